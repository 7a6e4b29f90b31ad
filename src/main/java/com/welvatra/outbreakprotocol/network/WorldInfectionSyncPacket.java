/*
 * Writes the record's fields in declaration order and reads them back in the same order, then
 * hands the result to ClientWorldInfectionState.update on the client. Counts go through m_130130_
 * and m_130242_, percent as a float, tier as one byte and the flags as booleans.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientWorldInfectionState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client pack of the world outbreak state: spread percentage, zed tallies,
 * tier and end-state flags.
 */
public record WorldInfectionSyncPacket(float percent, int zedsAlive, int zedsCreated, int zedTotal,
                                       int tier, boolean fallen, boolean wyrm,
                                       int crystalsActive, int crystalsPending,
                                       boolean pushed) {

    public static void encode(WorldInfectionSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.percent);
        buffer.m_130130_(packet.zedsAlive);
        buffer.m_130130_(packet.zedsCreated);
        buffer.m_130130_(packet.zedTotal);
        // tier is squeezed into one signed byte: values 0..127 round-trip, while 200 would decode
        // as -56.
        buffer.writeByte(packet.tier);
        buffer.writeBoolean(packet.fallen);
        buffer.writeBoolean(packet.wyrm);
        buffer.m_130130_(packet.crystalsActive);
        buffer.m_130130_(packet.crystalsPending);
        // pushed is written last and read last; ModNetworking's shorter sendWorldInfection
        // overload always sets it to false.
        buffer.writeBoolean(packet.pushed);
    }

    public static WorldInfectionSyncPacket decode(FriendlyByteBuf buffer) {
        return new WorldInfectionSyncPacket(buffer.readFloat(), buffer.m_130242_(),
                buffer.m_130242_(), buffer.m_130242_(), buffer.readByte(),
                buffer.readBoolean(), buffer.readBoolean(), buffer.m_130242_(),
                buffer.m_130242_(), buffer.readBoolean());
    }

    public static void handle(WorldInfectionSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Only a client-side reception updates ClientWorldInfectionState; on the server the
            // queued task does nothing.
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientWorldInfectionState.update(packet);
            }
        });
        context.setPacketHandled(true);
    }
}
