package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientImplantLooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: a player's implant look changed, so the client should update
 * what it draws for that entity - the graft {@code categories} and the extra
 * look {@code flags}, each sent as one unsigned byte.
 */
public record ImplantLookPacket(int entityId, int categories, int flags) {

    /**
     * Only the low 8 bits of categories and flags make the trip, so 0x1FF arrives as 0xFF.
     * entityId goes as a var-int.
     */
    public static void encode(ImplantLookPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.entityId);
        buf.writeByte(pkt.categories & 0xFF);
        buf.writeByte(pkt.flags & 0xFF);
    }

    public static ImplantLookPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        int categories = buf.readUnsignedByte();
        int flags = buf.readUnsignedByte();
        return new ImplantLookPacket(entityId, categories, flags);
    }

    /**
     * Acts only when received on the client. On any other side the queued work does nothing.
     */
    public static void handle(ImplantLookPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientImplantLooks.update(pkt);
            }
        });
        context.setPacketHandled(true);
    }
}
