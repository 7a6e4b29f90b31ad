package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.awareness.StealthState;
import com.welvatra.outbreakprotocol.network.StealthStatusPacket;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.Util;

import org.jetbrains.annotations.Nullable;

/**
 * The survivor awareness meter, cached off {@link StealthStatusPacket}. It records
 * when the current state began, when the player was last hunted and when each
 * hunter mark appeared, so the HUD can animate between updates.
 */
public final class ClientStealthState {

    private static StealthState state = StealthState.UNSEEN;
    private static int hunters;
    private static int nearestBlocks = -1;
    private static final Map<Integer, StealthStatusPacket.Kind> MARKS = new HashMap<>();
    /** Entity id -> when that entity was first marked as a hunter. */
    private static final Map<Integer, Long> HUNTING_SINCE = new HashMap<>();
    private static long lastChangeMillis;
    private static long huntedSinceMillis;

    private ClientStealthState() {}

    public static void update(StealthStatusPacket packet) {
        // Every timestamp comes from this one clock, so the millis getters below subtract like for
        // like.
        long now = Util.m_137550_();
        // Stamps move only on a real state change, so a repeated HUNTED status keeps the original
        // huntedSince.
        if (packet.state() != state) {
            lastChangeMillis = now;
            if (packet.state() == StealthState.HUNTED) {
                huntedSinceMillis = now;
            }
        }
        state = packet.state();
        hunters = packet.hunters();
        nearestBlocks = packet.nearestBlocks();

        // Rebuilt from this packet. Hunters already marked keep their first-seen time, new ones
        // start now, and any missing from the packet are dropped.
        Map<Integer, Long> stillHunting = new HashMap<>();
        MARKS.clear();
        for (StealthStatusPacket.Mark mark : packet.marks()) {
            MARKS.put(mark.entityId(), mark.kind());
            if (mark.kind() == StealthStatusPacket.Kind.HUNTER) {
                Long since = HUNTING_SINCE.get(mark.entityId());
                stillHunting.put(mark.entityId(), since != null ? since : now);
            }
        }
        HUNTING_SINCE.clear();
        HUNTING_SINCE.putAll(stillHunting);
    }

    /**
     * Feeds the empty status through update to clear the marks. The stamps are zeroed afterwards
     * because update may have set them to now.
     */
    public static void reset() {
        update(StealthStatusPacket.EMPTY);
        lastChangeMillis = 0;
        huntedSinceMillis = 0;
    }

    public static StealthState state() {
        return state;
    }

    public static int hunters() {
        return hunters;
    }

    /** Distance in blocks from the last status; -1 until one says otherwise. */
    public static int nearestBlocks() {
        return nearestBlocks;
    }

    @Nullable
    public static StealthStatusPacket.Kind kindOf(int entityId) {
        return MARKS.get(entityId);
    }

    /** Milliseconds since {@code entityId} became a hunter, or -1 when it isn't one. */
    public static long millisHunting(int entityId) {
        Long since = HUNTING_SINCE.get(entityId);
        return since == null ? -1 : Util.m_137550_() - since;
    }

    public static long millisSinceHunted() {
        // Before any HUNTED state, huntedSinceMillis is 0, so this returns the raw clock value.
        return Util.m_137550_() - huntedSinceMillis;
    }

    public static long millisSinceChange() {
        return Util.m_137550_() - lastChangeMillis;
    }
}
