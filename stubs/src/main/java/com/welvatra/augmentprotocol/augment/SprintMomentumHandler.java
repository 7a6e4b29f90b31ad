// Stand-in for Augment Protocol's com.welvatra.augmentprotocol.augment.SprintMomentumHandler (linked API of the maker's
// other mod), written for this project: each player's sprint-momentum noise multiplier, 1.0 (no momentum) unless set.
package com.welvatra.augmentprotocol.augment;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public final class SprintMomentumHandler {
    private static final Map<UUID, Double> MULTIPLIERS = new ConcurrentHashMap<>();

    private SprintMomentumHandler() {
    }

    public static double noiseMultiplier(Player player) {
        return MULTIPLIERS.getOrDefault(player.m_20148_(), 1.0);
    }

    public static void setNoiseMultiplier(Player player, double multiplier) {
        MULTIPLIERS.put(player.m_20148_(), multiplier);
    }

    public static void clear(Player player) {
        MULTIPLIERS.remove(player.m_20148_());
    }
}
