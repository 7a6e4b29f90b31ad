package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientMiteState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: a mite notice of the given {@code kind}, handed to the
 * client's mite state.
 */
public record MiteNoticePacket(int kind) {

    /** Notice kind: watched. */
    public static final int WATCHED = 0;
    /** Notice kind: severed. */
    public static final int SEVERED = 1;
    /** Notice kind: fade. */
    public static final int FADE = 2;

	/**
	 * The kind is sent as given. Decode accepts any int, not only WATCHED, SEVERED and FADE.
	 */
	public static void encode(MiteNoticePacket pkt, FriendlyByteBuf buf) {
		buf.m_130130_(pkt.kind);
	}

	public static MiteNoticePacket decode(FriendlyByteBuf buf) {
		return new MiteNoticePacket(buf.m_130242_());
	}

	public static void handle(MiteNoticePacket pkt, Supplier<NetworkEvent.Context> ctx) {
		var context = ctx.get();
		// Only the kind reaches the client state, not the packet itself.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
				() -> () -> ClientMiteState.onNotice(pkt.kind())));
		context.setPacketHandled(true);
	}
}
