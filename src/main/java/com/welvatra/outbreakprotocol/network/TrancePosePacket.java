/*
 * Carries an entity id, two long values named start and until, and an on flag, written and read in
 * that order. handle forwards the record to ClientTranceState.onPacket only on the physical
 * client.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientTranceState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record TrancePosePacket(int entityId, long start, long until, boolean on) {

    public static void encode(TrancePosePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId);
        buffer.writeLong(packet.start);
        buffer.writeLong(packet.until);
        buffer.writeBoolean(packet.on);
    }

    public static TrancePosePacket decode(FriendlyByteBuf buffer) {
        return new TrancePosePacket(buffer.m_130242_(), buffer.readLong(),
                buffer.readLong(), buffer.readBoolean());
    }

    public static void handle(TrancePosePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor with the nested supplier runs the call only on Dist.CLIENT, so a dedicated
        // server never touches ClientTranceState; the other sync packets check the reception side
        // instead.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientTranceState.onPacket(packet)));
        context.setPacketHandled(true);
    }
}
