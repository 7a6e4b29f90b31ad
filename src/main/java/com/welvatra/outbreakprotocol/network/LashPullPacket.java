/*
 * Delivers a horizontal pull velocity from the server, which handle passes to LashPullClient.apply
 * on the client main thread. No vertical component is sent.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.LashPullClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the Overlord Lash's pull velocity, applied client-side. */
public record LashPullPacket(float velocityX, float velocityZ) {

    /**
     * X goes first and Z second, both as floats, and decode's argument order mirrors this.
     */
    public static void encode(LashPullPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.velocityX);
        buf.writeFloat(msg.velocityZ);
    }

    public static LashPullPacket decode(FriendlyByteBuf buf) {
        return new LashPullPacket(buf.readFloat(), buf.readFloat());
    }

    public static void handle(LashPullPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // The packet is skipped on the server reception side, so only the client applies the
            // velocity.
            if (context.getDirection().getReceptionSide().isClient()) {
                LashPullClient.apply(msg.velocityX, msg.velocityZ);
            }
        });
        context.setPacketHandled(true);
    }
}
