// Stand-in for Kaos Credits' com.welvatra.credits.api.ReputationApi, written for this project: named reputation
// tracks and per-player levels kept in memory (levels never drop below 0).
package com.welvatra.credits.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class ReputationApi {
    private static final Map<ResourceLocation, Component> TRACKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<ResourceLocation, Integer>> LEVELS = new ConcurrentHashMap<>();

    private ReputationApi() {}

    public static ResourceLocation registerTrack(ResourceLocation id, Component displayName) {
        TRACKS.putIfAbsent(id, displayName);
        return id;
    }

    public static boolean isTrack(ResourceLocation id) {
        return TRACKS.containsKey(id);
    }

    /** Adds delta to the player's level on a registered track; returns the new level (0 for an unknown track). */
    public static int add(ServerPlayer player, ResourceLocation track, int delta) {
        if (player == null || !TRACKS.containsKey(track)) {
            return 0;
        }
        return LEVELS.computeIfAbsent(player.m_20148_(), k -> new ConcurrentHashMap<>())
                .merge(track, delta, (a, b) -> Math.max(0, a + b));
    }

    public static int get(ServerPlayer player, ResourceLocation track) {
        Map<ResourceLocation, Integer> levels = LEVELS.get(player.m_20148_());
        return levels == null ? 0 : levels.getOrDefault(track, 0);
    }
}
