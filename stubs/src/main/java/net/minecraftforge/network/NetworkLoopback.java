// Stand-in host part of Forge's networking, written for this project: the loopback replacing sockets; records every
// packet and hands packets to the pluggable other side (ClientSide) the launcher or a test attaches.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import org.jetbrains.annotations.Nullable;

public final class NetworkLoopback {
    /** The client attached to this JVM (the launcher's --client mode, or a test). */
    public interface ClientSide {
        /** True when server->client packets for this player are handled by this client. */
        boolean isConnected(ServerPlayer player);

        /** The server player whose client sends client->server packets; null when none. */
        @Nullable
        ServerPlayer serverPlayer();

        /** A menu was opened on the server for the player; the client builds its own menu/screen from it. */
        default void openScreen(ServerPlayer player, AbstractContainerMenu serverMenu, int windowId, Component title,
                FriendlyByteBuf extraData) {}
    }

    /** One packet as sent: channel, direction, the target (or sending) player, the decoded message, whether handled. */
    public record Sent(ResourceLocation channel, NetworkDirection direction, @Nullable ServerPlayer player, Object message,
            boolean handled) {}

    private static final int MAX_RECORDED = 4096;
    private static final Deque<Sent> SENT = new ArrayDeque<>();
    private static volatile ClientSide client;

    private NetworkLoopback() {}

    public static void setClient(@Nullable ClientSide side) {
        client = side;
    }

    @Nullable
    public static ClientSide client() {
        return client;
    }

    public static void record(Sent sent) {
        synchronized (SENT) {
            if (SENT.size() >= MAX_RECORDED) {
                SENT.removeFirst();
            }
            SENT.addLast(sent);
        }
    }

    public static List<Sent> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static <M> List<M> sentOfType(Class<M> type) {
        List<M> out = new ArrayList<>();
        for (Sent s : sent()) {
            if (type.isInstance(s.message())) {
                out.add(type.cast(s.message()));
            }
        }
        return out;
    }

    public static void clearSent() {
        synchronized (SENT) {
            SENT.clear();
        }
    }
}
