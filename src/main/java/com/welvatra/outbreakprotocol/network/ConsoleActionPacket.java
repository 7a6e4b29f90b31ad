package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.carrion.DirectorConsole;
import com.welvatra.outbreakprotocol.carrion.MiteLink;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: a player pressed one of the Director's console controls.
 * {@code action} is an action id in 0..3; {@code arg} is its argument. The server
 * checks that the sender is still linked before passing it to {@link DirectorConsole}.
 */
public record ConsoleActionPacket(int action, int arg) {

    /**
     * Both fields go out as var-ints, and decode must read them back in the same order.
     */
    public static void encode(ConsoleActionPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.action);
        buf.m_130130_(pkt.arg);
    }

    public static ConsoleActionPacket decode(FriendlyByteBuf buf) {
        return new ConsoleActionPacket(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(ConsoleActionPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        // The checks run inside the queued work, on the server thread, so they see the state at
        // the moment of handling rather than at receipt.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (!MiteLink.isLinked(player)) return; // unlinked since the screen was drawn
            // Range-check the action id before touching anything.
            if (pkt.action < 0 || pkt.action > 3) return;
            // Only the action id is bounded here. The arg reaches DirectorConsole as sent.
            DirectorConsole.press(player, pkt.action, pkt.arg);
        });
        context.setPacketHandled(true);
    }
}
