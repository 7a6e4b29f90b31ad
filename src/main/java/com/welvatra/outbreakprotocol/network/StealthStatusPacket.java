/*
 * Sends a stealth status, hunter count, nearest distance and a list of per-entity marks from
 * server to client, where ClientStealthState.update receives the decoded record. Marks carry only
 * an entity id and a Kind. Both enums travel as their ordinal in one byte, so reordering Kind or
 * StealthState changes what an ordinal decodes to.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.awareness.StealthState;
import com.welvatra.outbreakprotocol.client.ClientStealthState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record StealthStatusPacket(StealthState state, int hunters, int nearestBlocks, List<Mark> marks) {

    /** One nearby living entity's pip relation to the carrier (see {@link Mark}). */
    public enum Kind {
        IN_RANGE,
        SPOTTER,
        HUNTER;

        private static final Kind[] VALUES = values();

        static Kind byId(int id) {
            // Unknown ids fall back to IN_RANGE instead of throwing: 2 gives HUNTER, while 3 or -1
            // gives IN_RANGE.
            return (id >= 0 && id < VALUES.length) ? VALUES[id] : IN_RANGE;
        }
    }

    /** Packet-safe pip datum: enough to draw a mark without shipping entities. */
    public record Mark(int entityId, Kind kind) {}

    /** Cleared status with no hunters, no distance and no marks. */
    public static final StealthStatusPacket EMPTY = new StealthStatusPacket(StealthState.UNSEEN, 0, -1, List.of());

    public static void encode(StealthStatusPacket packet, FriendlyByteBuf buffer) {
        buffer.writeByte(packet.state.ordinal());
        buffer.m_130130_(packet.hunters);
        // -1 (no distance) shifts to 0 so the value stays non-negative.
        buffer.m_130130_(packet.nearestBlocks + 1);
        // The count goes first so decode knows how many id and kind pairs follow; an empty list
        // writes just 0.
        buffer.m_130130_(packet.marks.size());
        for (Mark mark : packet.marks) {
            buffer.m_130130_(mark.entityId());
            buffer.writeByte(mark.kind().ordinal());
        }
    }

    public static StealthStatusPacket decode(FriendlyByteBuf buffer) {
        StealthState state = StealthState.byId(buffer.readByte());
        int hunters = buffer.m_130242_();
        // Undoes the +1 shift in encode: a stored 0 comes back as -1 and a stored 13 as 12.
        int nearest = buffer.m_130242_() - 1;
        int size = buffer.m_130242_();
        List<Mark> marks = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            int id = buffer.m_130242_();
            Kind kind = Kind.byId(buffer.readByte());
            marks.add(new Mark(id, kind));
        }
        return new StealthStatusPacket(state, hunters, nearest, marks);
    }

    public static void handle(StealthStatusPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientStealthState.update(packet);
            }
        });
        context.setPacketHandled(true);
    }
}
