package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientImplantState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: the entities the player's implants can see, each with its marks.
 *
 * <p>Three parallel arrays, the same index naming one sighting: {@code ids} are the
 * entity ids, {@code distances} their distances, and {@code marks} a bitmask of:
 * <ul>
 *   <li>{@link #PIT}</li>
 *   <li>{@link #ARMY}</li>
 *   <li>{@link #WOUNDED} - a carried wound.</li>
 * </ul>
 */
public record ImplantSightingsPacket(int[] ids, int[] marks, int[] distances) {

    /**
     * Bit values for marks, combined with OR. For example, PIT|WOUNDED = 5.
     */
    public static final int PIT = 1;
    public static final int ARMY = 2;
    public static final int WOUNDED = 4;

    /** Most entries per array that decode accepts; the sender keeps to it. */
    public static final int MAX_SIGHTINGS = 64;

    /**
     * The arrays go out in the order ids, marks, distances, and decode reads them in that same
     * order.
     */
    public static void encode(ImplantSightingsPacket pkt, FriendlyByteBuf buf) {
        buf.m_130089_(pkt.ids);
        buf.m_130089_(pkt.marks);
        buf.m_130089_(pkt.distances);
    }

    public static ImplantSightingsPacket decode(FriendlyByteBuf buf) {
        // Cap each read at 64 so a malformed length can never allocate more.
        // Senders must keep each array at 64 entries or fewer to stay within the decode cap. The
        // three lengths are read separately and are not compared with each other.
        return new ImplantSightingsPacket(
                buf.m_130116_(MAX_SIGHTINGS),
                buf.m_130116_(MAX_SIGHTINGS),
                buf.m_130116_(MAX_SIGHTINGS));
    }

    public static void handle(ImplantSightingsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientImplantState.sightings(pkt);
            }
        });
        context.setPacketHandled(true);
    }
}
