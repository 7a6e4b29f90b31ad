/*
 * Carries one frame of mite steering input from client to server. encode and decode move the same
 * five fields in the same order. handle runs on the server thread and drops the packet if there is
 * no sending player or any float is non-finite. Otherwise it passes the values unchanged to
 * MiteLink.steer.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.carrion.MiteLink;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: the driver's steering input for the mite - forward/strafe,
 * jump, and the look yaw/pitch. Non-finite values are dropped; the rest is handed
 * to {@link com.welvatra.outbreakprotocol.carrion.MiteLink#steer}.
 */
public record MiteSteerPacket(float forward, float strafe, boolean jump, float yaw, float pitch) {

	public static void encode(MiteSteerPacket pkt, FriendlyByteBuf buf) {
		buf.writeFloat(pkt.forward);
		buf.writeFloat(pkt.strafe);
		buf.writeBoolean(pkt.jump);
		buf.writeFloat(pkt.yaw);
		buf.writeFloat(pkt.pitch);
	}

	public static MiteSteerPacket decode(FriendlyByteBuf buf) {
		return new MiteSteerPacket(
				buf.readFloat(),
				buf.readFloat(),
				buf.readBoolean(),
				buf.readFloat(),
				buf.readFloat());
	}

	public static void handle(MiteSteerPacket pkt, Supplier<NetworkEvent.Context> ctx) {
		var context = ctx.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			// Without a sending player there is no link to steer.
			if (player == null) return;
			// A single NaN or infinite value drops the whole input. jump is a boolean and needs no
			// check.
			if (!Float.isFinite(pkt.forward) || !Float.isFinite(pkt.strafe)
					|| !Float.isFinite(pkt.yaw) || !Float.isFinite(pkt.pitch)) return;
			MiteLink.steer(player, pkt.forward, pkt.strafe, pkt.jump, pkt.yaw, pkt.pitch);
		});
		context.setPacketHandled(true);
	}
}
