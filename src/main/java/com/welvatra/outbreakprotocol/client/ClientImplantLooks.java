package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.network.ImplantLookPacket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side mirror of each entity's implant look, kept fresh by
 * {@link ImplantLookPacket}.
 */
public final class ClientImplantLooks {

    /** The latest implant state received for a single entity. */
    public record Look(int categories, int flags) {
    }

    /**
     * Concurrent, so that updates and lookups from different threads need no extra locking.
     */
    private static final Map<Integer, Look> LOOKS = new ConcurrentHashMap<>();

    private ClientImplantLooks() {
    }

    /** Record a server update; an all-zero payload drops the entry. */
    public static void update(ImplantLookPacket packet) {
        // An all-zero look is never stored, so of() returns the same zero value whether an entity
        // was cleared or never seen.
        if (packet.categories() == 0 && packet.flags() == 0) {
            LOOKS.remove(packet.entityId());
        } else {
            LOOKS.put(packet.entityId(), new Look(packet.categories(), packet.flags()));
        }
    }

    /**
     * The known look of one entity id, or an all-zero default.
     */
    public static Look of(int entityId) {
        // Missing ids read as zero categories and zero flags.
        return LOOKS.getOrDefault(entityId, new Look(0, 0));
    }

    /** Forget everything. */
    public static void clear() {
        LOOKS.clear();
    }
}
