package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientImplantState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: this player's implant state, in full, so the client's copy
 * stays in step with the server.
 */
public record ImplantSyncPacket(int[] baseline, int[] slotItems, int workingMask, int[] graftTicks,
		int tongueCooldown, int flags, int cordyceps) {

	/** Flag bit: the sail is open. */
	public static final int FLAG_SAIL = 1;
	/** Flag bit: the scythe is out. */
	public static final int FLAG_SCYTHE = 2;
	/** Flag bit: the quills are active. */
	public static final int FLAG_QUILLS = 4;


	/**
	 * The field order here must match decode exactly. Decode caps baseline at 16 entries and
	 * slotItems and graftTicks at 32.
	 */
	public static void encode(ImplantSyncPacket pkt, FriendlyByteBuf buf) {
		buf.m_130089_(pkt.baseline);
		buf.m_130089_(pkt.slotItems);
		buf.m_130130_(pkt.workingMask);
		buf.m_130089_(pkt.graftTicks);
		buf.m_130130_(pkt.tongueCooldown);
		buf.m_130130_(pkt.flags);
		buf.m_130130_(pkt.cordyceps + 1); // -1 encodes as 0, one byte
	}

	/**
	 * The last read subtracts the one added in encode: 0 on the wire gives cordyceps -1, and 3
	 * gives 2.
	 */
	public static ImplantSyncPacket decode(FriendlyByteBuf buf) {
		return new ImplantSyncPacket(
				buf.m_130116_(16),
				buf.m_130116_(32),
				buf.m_130242_(),
				buf.m_130116_(32),
				buf.m_130242_(),
				buf.m_130242_(),
				buf.m_130242_() - 1);
	}

	/**
	 * Acts only when received on the client.
	 */
	public static void handle(ImplantSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
		var context = ctx.get();
		context.enqueueWork(() -> {
			if (context.getDirection().getReceptionSide().isClient()) {
				ClientImplantState.update(pkt);
			}
		});
		context.setPacketHandled(true);
	}
}
