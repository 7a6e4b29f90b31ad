/*
 * Carries the director's heat and an event flag to the client, where handle passes both to
 * ClientDirectorState.update on the main thread.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientDirectorState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the director's heat value + whether an event is active. */
public record DirectorHeatSyncPacket(float heat, boolean eventActive) {

    /**
     * The float goes first, then the boolean, and decode must read them in this exact order.
     */
    public static void encode(DirectorHeatSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.heat);
        buf.writeBoolean(msg.eventActive);
    }

    public static DirectorHeatSyncPacket decode(FriendlyByteBuf buf) {
        return new DirectorHeatSyncPacket(buf.readFloat(), buf.readBoolean());
    }

    public static void handle(DirectorHeatSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // The side check stops the update from running if the packet is received on a server.
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientDirectorState.update(msg.heat, msg.eventActive);
            }
        });
        context.setPacketHandled(true);
    }
}
