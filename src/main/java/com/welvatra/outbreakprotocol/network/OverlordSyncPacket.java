/*
 * Serialises the record's fields in declaration order and, on the client, passes the decoded
 * record to ClientOverlordState.update. The buffer has no field tags, so encode and decode must
 * keep the same sequence with matching calls: a boolean, eleven ints through m_130130_, the
 * cooldowns array, five more ints, then the cloaked boolean.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientOverlordState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client mirror of one player's overlord-mode state.
 */
public record OverlordSyncPacket(boolean overlord, int drones, int droneCap, int lives, int zedsAlive,
                                 int level, int energy, int energyMax, int brothTicks, int nerveTicks,
                                 int hollowTicks, int boostTicks, int[] cooldowns,
                                 int culture, int concentrate, int serum,
                                 int shieldTicks, int channelTicks, boolean cloaked) {

    public static void encode(OverlordSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.overlord);
        buffer.m_130130_(packet.drones);
        buffer.m_130130_(packet.droneCap);
        buffer.m_130130_(packet.lives);
        buffer.m_130130_(packet.zedsAlive);
        buffer.m_130130_(packet.level);
        buffer.m_130130_(packet.energy);
        buffer.m_130130_(packet.energyMax);
        buffer.m_130130_(packet.brothTicks);
        buffer.m_130130_(packet.nerveTicks);
        buffer.m_130130_(packet.hollowTicks);
        buffer.m_130130_(packet.boostTicks);
        // cooldowns goes through m_130089_ and decode reads it with m_130116_(8) at the same spot,
        // between boostTicks and culture.
        buffer.m_130089_(packet.cooldowns);
        buffer.m_130130_(packet.culture);
        buffer.m_130130_(packet.concentrate);
        buffer.m_130130_(packet.serum);
        buffer.m_130130_(packet.shieldTicks);
        buffer.m_130130_(packet.channelTicks);
        buffer.writeBoolean(packet.cloaked);
    }

    public static OverlordSyncPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, which is what lines these reads up
        // with the write order in encode.
        return new OverlordSyncPacket(buffer.readBoolean(), buffer.m_130242_(), buffer.m_130242_(),
                buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(),
                buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(),
                buffer.m_130242_(), buffer.m_130116_(8), buffer.m_130242_(),
                buffer.m_130242_(), buffer.m_130242_(),
                buffer.m_130242_(), buffer.m_130242_(), buffer.readBoolean());
    }

    public static void handle(OverlordSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // The reception-side check leaves the handler doing nothing if this packet ever
            // arrives on the server.
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientOverlordState.update(packet);
            }
        });
        context.setPacketHandled(true);
    }
}
