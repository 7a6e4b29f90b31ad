package com.welvatra.outbreakprotocol.horde;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Counts consecutive stalled samples per player and reports once when a player reaches the
 * required number of strikes.
 */
public final class HordeStall {

    /**
     * An entry exists only while a run of stalled samples is in progress. It is dropped on a clean
     * sample or when the response fires.
     */
    private final Map<UUID, Integer> strikes = new HashMap<>();
    /**
     * Nothing here ever removes from this set, so each player triggers at most once per instance.
     */
    private final Set<UUID> responded = new HashSet<>();

    /**
     * Records one sample. A sample that is not stalled clears the player's count.
     *
     * @return true exactly once per player: the sample that reaches the required strikes
     */
    public boolean sample(UUID player, boolean stalled, int required) {
        if (!stalled) {
            strikes.remove(player);
            return false;
        }
        int count = strikes.merge(player, 1, Integer::sum);
        // A required value below 1 acts as 1, so the first stalled sample triggers. After a
        // response, stalled samples keep counting but never trigger again.
        if (count >= Math.max(1, required) && !responded.contains(player)) {
            responded.add(player);
            strikes.remove(player);
            return true;
        }
        return false;
    }

    public int strikes(UUID player) {
        return strikes.getOrDefault(player, 0);
    }

    /** Whether a response has already been triggered for this player. */
    public boolean hasResponded(UUID player) {
        return responded.contains(player);
    }
}
