package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientMiteState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: the player's mite link state. {@code linked} tells whether
 * the player is linked; {@code miteId} is the mite's entity id and {@code huskId}
 * the husk's entity id.
 */
public record MiteLinkPacket(boolean linked, int miteId, int huskId) {

	/**
	 * miteId and huskId are always written, even when linked is false, so the layout never varies.
	 */
	public static void encode(MiteLinkPacket pkt, FriendlyByteBuf buf) {
		buf.writeBoolean(pkt.linked);
		buf.m_130130_(pkt.miteId);
		buf.m_130130_(pkt.huskId);
	}

	public static MiteLinkPacket decode(FriendlyByteBuf buf) {
		return new MiteLinkPacket(buf.readBoolean(), buf.m_130242_(), buf.m_130242_());
	}

	public static void handle(MiteLinkPacket pkt, Supplier<NetworkEvent.Context> ctx) {
		var context = ctx.get();
		// Runs only on the client, through the same DistExecutor guard as the other mite packets.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
				() -> () -> ClientMiteState.onLink(pkt)));
		context.setPacketHandled(true);
	}
}
