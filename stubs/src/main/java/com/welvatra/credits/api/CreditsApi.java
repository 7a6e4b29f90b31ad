// Stand-in for Kaos Credits' com.welvatra.credits.api.CreditsApi, written for this project: per-player credit
// balances kept in memory; pay() credits a positive amount under a registered source and returns what was credited.
package com.welvatra.credits.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class CreditsApi {
    /** One credited payout. */
    public record Payout(UUID player, long amount, ResourceLocation source) {}

    private static final Map<UUID, Long> BALANCES = new ConcurrentHashMap<>();
    private static final List<Payout> HISTORY = new ArrayList<>();

    private CreditsApi() {}

    /** Credits amount to the player under the source; 0 when the amount is not positive or the source is unknown. */
    public static long pay(ServerPlayer player, long amount, ResourceLocation source) {
        if (player == null || amount <= 0 || PayoutSource.get(source) == null) {
            return 0;
        }
        UUID id = player.m_20148_();
        BALANCES.merge(id, amount, Long::sum);
        synchronized (HISTORY) {
            HISTORY.add(new Payout(id, amount, source));
        }
        return amount;
    }

    public static long balance(ServerPlayer player) {
        return BALANCES.getOrDefault(player.m_20148_(), 0L);
    }

    public static List<Payout> history() {
        synchronized (HISTORY) {
            return new ArrayList<>(HISTORY);
        }
    }
}
