/*
 * Replaces the client's overlord roster with the list of UUIDs the server sends, through
 * ClientOverlordRoster.set on the main thread.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientOverlordRoster;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: every active overlord. */
public record OverlordRosterPacket(List<UUID> overlords) {

    public static void encode(OverlordRosterPacket msg, FriendlyByteBuf buf) {
        // The list is written with m_236828_, each UUID through m_130077_. decode pairs m_236845_
        // with m_130259_ to read it back element by element.
        buf.m_236828_(msg.overlords, FriendlyByteBuf::m_130077_);
    }

    public static OverlordRosterPacket decode(FriendlyByteBuf buf) {
        return new OverlordRosterPacket(buf.m_236845_(FriendlyByteBuf::m_130259_));
    }

    public static void handle(OverlordRosterPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // Receipt on the server side leaves the roster untouched.
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientOverlordRoster.set(msg.overlords);
            }
        });
        context.setPacketHandled(true);
    }
}
