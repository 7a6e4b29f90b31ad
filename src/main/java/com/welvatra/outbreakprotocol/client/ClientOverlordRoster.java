/*
 * Keeps a concurrent client-side set of Overlord player UUIDs, which set replaces wholesale,
 * isOverlord queries and clear empties.
 */
package com.welvatra.outbreakprotocol.client;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Client mirror of which players are currently Overlords. */
public final class ClientOverlordRoster {

    private static final Set<UUID> OVERLORDS = ConcurrentHashMap.newKeySet();

    private ClientOverlordRoster() {}

    /** Replaces the whole roster. */
    public static void set(Collection<UUID> overlords) {
        // Clearing before adding is two separate steps, so another thread's isOverlord can briefly
        // see an empty or partial roster.
        OVERLORDS.clear();
        OVERLORDS.addAll(overlords);
    }

    public static boolean isOverlord(UUID player) {
        return OVERLORDS.contains(player);
    }

    public static void clear() {
        OVERLORDS.clear();
    }
}
