/*
 * Network message with an empty body: encode writes nothing and decode builds a fresh instance, so
 * the message's arrival is its whole content. The handler queues work onto the main thread, where
 * it calls ClientDirectorState.triggerAlert only if the message was received on the client.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientDirectorState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a horde is coming. No fields; the message itself starts the HUD callout. */
public class DirectorAlertPacket {
    public static void encode(DirectorAlertPacket msg, FriendlyByteBuf buf) {}

    public static DirectorAlertPacket decode(FriendlyByteBuf buf) {
        return new DirectorAlertPacket();
    }

    public static void handle(DirectorAlertPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientDirectorState.triggerAlert();
            }
        });
        // The message is marked handled straight away, before the queued alert has run.
        context.setPacketHandled(true);
    }
}
