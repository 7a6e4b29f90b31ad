package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientLashTongues;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: the state of one player's lash tongue — phase, anchor, latch point, rope lengths and the latched
 * entity (-1 for none). A negative phase says the tongue is gone.
 */
public record LashTonguePacket(int entityId, int phase, double anchorX, double anchorY, double anchorZ,
                               double latchX, double latchY, double latchZ, float rope, float minRope,
                               float maxRope, int targetId) {

    /** The cleared state for this entity. */
    public static LashTonguePacket gone(int entityId) {
        return new LashTonguePacket(entityId, -1, 0, 0, 0, 0, 0, 0, 0f, 0f, 0f, -1);
    }

    /** Fields in declaration order; phase and targetId may be negative. */
    public static void encode(LashTonguePacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.entityId);
        buf.writeInt(pkt.phase);
        buf.writeDouble(pkt.anchorX);
        buf.writeDouble(pkt.anchorY);
        buf.writeDouble(pkt.anchorZ);
        buf.writeDouble(pkt.latchX);
        buf.writeDouble(pkt.latchY);
        buf.writeDouble(pkt.latchZ);
        buf.writeFloat(pkt.rope);
        buf.writeFloat(pkt.minRope);
        buf.writeFloat(pkt.maxRope);
        buf.writeInt(pkt.targetId);
    }

    public static LashTonguePacket decode(FriendlyByteBuf buf) {
        return new LashTonguePacket(buf.m_130242_(), buf.readInt(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readInt());
    }

    public static void handle(LashTonguePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientLashTongues.update(pkt);
            }
        });
        context.setPacketHandled(true);
    }
}
