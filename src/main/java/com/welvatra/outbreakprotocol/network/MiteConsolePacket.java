/*
 * Sends the whole Director console state from server to client as a single record. encode writes
 * every field in one fixed order and decode reads them back in that same order, so the two methods
 * must change together. handle rebuilds nothing itself: it passes the decoded record to the client
 * mite state on the main thread. Two ints are shifted or clamped on the way out, and the bearing
 * array is capped in both directions.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientMiteState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: the full console snapshot for a linked player. One blob
 * rather than a packet per gauge - the console redraws as a unit. At most
 * {@link #MAX_BEARINGS} bearings are sent.
 */
public record MiteConsolePacket(int energy, int energyMax, int upkeepTicks, int lures, int musk,
		float heat, int phase, boolean event, boolean relax,
		int specials, int specialCap, float bodyHealth, float bodyMax,
		int sinceHit, float hitFrom, float[] bearings, int trickleCooldown,
		int hordeCooldown, boolean lurePlanted,
		int trickleCost, int specialCost, int hordeCost, int itemCost) {

	/**
	 * Shared by encode and decode. encode truncates to it, and decode clamps the count it reads,
	 * so decoding never allocates more than 16 floats.
	 */
	private static final int MAX_BEARINGS = 16;

	public static void encode(MiteConsolePacket pkt, FriendlyByteBuf buf) {
		buf.m_130130_(pkt.energy);
		buf.m_130130_(pkt.energyMax);
		buf.m_130130_(pkt.upkeepTicks);
		buf.m_130130_(pkt.lures);
		buf.m_130130_(pkt.musk);
		buf.writeFloat(pkt.heat);
		buf.m_130130_(pkt.phase + 1); // -1 encodes as 0, one byte
		buf.writeBoolean(pkt.event);
		buf.writeBoolean(pkt.relax);
		buf.m_130130_(pkt.specials);
		buf.m_130130_(pkt.specialCap);
		buf.writeFloat(pkt.bodyHealth);
		buf.writeFloat(pkt.bodyMax);
		buf.m_130130_(Math.max(0, pkt.sinceHit)); // negatives encode as 0
		buf.writeFloat(pkt.hitFrom);
		// Worked case: 20 bearings give n = 16, so only the first 16 are sent and the rest are
		// dropped. The count goes first so decode knows how many floats follow.
		int n = Math.min(MAX_BEARINGS, pkt.bearings.length);
		buf.m_130130_(n);
		for (int i = 0; i < n; i++) buf.writeFloat(pkt.bearings[i]);
		buf.m_130130_(pkt.trickleCooldown);
		buf.m_130130_(pkt.hordeCooldown);
		buf.writeBoolean(pkt.lurePlanted);
		buf.m_130130_(pkt.trickleCost);
		buf.m_130130_(pkt.specialCost);
		buf.m_130130_(pkt.hordeCost);
		buf.m_130130_(pkt.itemCost);
	}

	/**
	 * Each read matches the write at the same position in encode. Moving one read shifts every
	 * field after it.
	 */
	public static MiteConsolePacket decode(FriendlyByteBuf buf) {
		int energy = buf.m_130242_();
		int energyMax = buf.m_130242_();
		int upkeep = buf.m_130242_();
		int lures = buf.m_130242_();
		int musk = buf.m_130242_();
		float heat = buf.readFloat();
		// Undoes the +1 from encode, so a read of 0 becomes phase -1 again.
		int phase = buf.m_130242_() - 1;
		boolean event = buf.readBoolean();
		boolean relax = buf.readBoolean();
		int specials = buf.m_130242_();
		int specialCap = buf.m_130242_();
		float bodyHealth = buf.readFloat();
		float bodyMax = buf.readFloat();
		// Always 0 or more after a round trip, because encode clamped it.
		int sinceHit = buf.m_130242_();
		float hitFrom = buf.readFloat();
		int n = Math.min(MAX_BEARINGS, buf.m_130242_());
		float[] bearings = new float[n];
		for (int i = 0; i < n; i++) bearings[i] = buf.readFloat();
		int trickleCooldown = buf.m_130242_();
		int hordeCooldown = buf.m_130242_();
		boolean lurePlanted = buf.readBoolean();
		int trickleCost = buf.m_130242_();
		int specialCost = buf.m_130242_();
		int hordeCost = buf.m_130242_();
		int itemCost = buf.m_130242_();
		return new MiteConsolePacket(energy, energyMax, upkeep, lures, musk, heat, phase, event, relax,
				specials, specialCap, bodyHealth, bodyMax, sinceHit, hitFrom,
				bearings, trickleCooldown, hordeCooldown, lurePlanted, trickleCost, specialCost, hordeCost, itemCost);
	}

	public static void handle(MiteConsolePacket pkt, Supplier<NetworkEvent.Context> ctx) {
		var context = ctx.get();
		// The client-state call runs only on the client distribution, so a dedicated server never
		// touches ClientMiteState.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
				() -> () -> ClientMiteState.onConsole(pkt)));
		context.setPacketHandled(true);
	}
}
