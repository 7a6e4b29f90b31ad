/*
 * Sends a player's infection and immunity counters to the client, which forwards all six values to
 * ClientInfectionState.update on its main thread.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientInfectionState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: the player's infection state. */
public record InfectionSyncPacket(boolean infected, int ticksRemaining, int stageId,
                                  int immunityTicksRemaining, int infectionTotalTicks,
                                  int immunityTotalTicks) {

    /**
     * The wire order is infected, ticksRemaining, stageId, immunityTicksRemaining,
     * infectionTotalTicks, immunityTotalTicks. decode's constructor arguments are evaluated left
     * to right in that same order, so adding a field means changing both methods together.
     */
    public static void encode(InfectionSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.infected);
        buf.m_130130_(msg.ticksRemaining);
        buf.m_130130_(msg.stageId);
        buf.m_130130_(msg.immunityTicksRemaining);
        buf.m_130130_(msg.infectionTotalTicks);
        buf.m_130130_(msg.immunityTotalTicks);
    }

    public static InfectionSyncPacket decode(FriendlyByteBuf buf) {
        return new InfectionSyncPacket(buf.readBoolean(), buf.m_130242_(), buf.m_130242_(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(InfectionSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // If the packet is received on a server, it is consumed without updating anything.
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientInfectionState.update(
                        msg.infected, msg.ticksRemaining, msg.stageId, msg.immunityTicksRemaining,
                        msg.infectionTotalTicks, msg.immunityTotalTicks);
            }
        });
        context.setPacketHandled(true);
    }
}
