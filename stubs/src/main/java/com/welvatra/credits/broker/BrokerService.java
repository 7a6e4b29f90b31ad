// Stand-in for Kaos Credits' com.welvatra.credits.broker.BrokerService, written for this project: opening a broker
// records the player's open session (catalog, position, title); the latest session per player can be read back.
package com.welvatra.credits.broker;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public final class BrokerService {
    /** One open broker session. */
    public record Session(ResourceLocation catalog, @Nullable BlockPos pos, Component title) {}

    private static final Map<UUID, Session> OPEN = new ConcurrentHashMap<>();

    private BrokerService() {}

    public static boolean open(ServerPlayer player, ResourceLocation catalog, @Nullable BlockPos pos, Component title) {
        if (player == null || catalog == null) {
            return false;
        }
        OPEN.put(player.m_20148_(), new Session(catalog, pos, title));
        return true;
    }

    @Nullable
    public static Session session(ServerPlayer player) {
        return OPEN.get(player.m_20148_());
    }

    public static void close(ServerPlayer player) {
        OPEN.remove(player.m_20148_());
    }
}
