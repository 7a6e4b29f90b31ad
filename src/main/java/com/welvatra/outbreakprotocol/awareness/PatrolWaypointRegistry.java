/*
 * Holds patrol waypoints in per-dimension lists, keyed by the level's dimension key and appended
 * in creation order. add caps each player's share by evicting their oldest entry. tick prunes
 * expired entries and drops a dimension's list once it is empty. findNearest picks the closest
 * live waypoint within a range, and clear empties everything.
 */
package com.welvatra.outbreakprotocol.awareness;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * In-memory per-dimension store of patrol waypoints. Not persisted across
 * restarts.
 */
public final class PatrolWaypointRegistry {

    private static final Map<ResourceKey<Level>, List<PatrolWaypoint>> WAYPOINTS =
            new ConcurrentHashMap<>();

    private PatrolWaypointRegistry() {}

    public static void tick(ServerLevel level) {
        long now = level.m_46467_();
        WAYPOINTS.computeIfPresent(level.m_46472_(), (key, list) -> {
            list.removeIf(w -> w.isExpired(now));
            // Returning null makes computeIfPresent remove the key, so an emptied dimension
            // disappears and the next add starts a fresh list.
            return list.isEmpty() ? null : list;
        });
    }

    /** Drops every waypoint: their expiry ticks belong to the world that stopped. */
    public static void clear() {
        WAYPOINTS.clear();
    }

    public static void add(ServerLevel level, UUID playerId, BlockPos pos, long expireTick) {
        List<PatrolWaypoint> list = WAYPOINTS.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>());
        int maxPerPlayer = OutbreakConfig.PATROL_MAX_WAYPOINTS_PER_PLAYER.get();
        long countForPlayer = list.stream().filter(w -> w.playerId().equals(playerId)).count();
        // Only one entry is evicted per add; because lists are appended in order, the first match
        // for the player is their oldest.
        if (countForPlayer >= maxPerPlayer) {
            removeOldestForPlayer(list, playerId);
        }
        list.add(new PatrolWaypoint(pos, expireTick, playerId));
    }

    public static Optional<BlockPos> findNearest(ServerLevel level, Vec3 mobPos, double range) {
        List<PatrolWaypoint> list = WAYPOINTS.get(level.m_46472_());
        if (list == null || list.isEmpty()) return Optional.empty();

        long now = level.m_46467_();
        double rangeSqr = range * range;
        BlockPos nearest = null;
        double nearestDist = Double.MAX_VALUE;

        for (PatrolWaypoint waypoint : list) {
            // Expiry is rechecked because waypoints past their tick stay listed until the next
            // tick call prunes them.
            if (waypoint.isExpired(now)) continue;
            Vec3 center = Vec3.m_82512_(waypoint.pos());
            double dist = mobPos.m_82557_(center);
            // Both comparisons use squared distances, so no square root is taken: range 10 gives
            // 100, so a waypoint at squared distance 64 qualifies; a tie keeps the earlier
            // waypoint.
            if (dist <= rangeSqr && dist < nearestDist) {
                nearestDist = dist;
                nearest = waypoint.pos();
            }
        }
        return Optional.ofNullable(nearest);
    }

    private static void removeOldestForPlayer(List<PatrolWaypoint> list, UUID playerId) {
        Iterator<PatrolWaypoint> it = list.iterator();
        while (it.hasNext()) {
            PatrolWaypoint w = it.next();
            if (w.playerId().equals(playerId)) {
                it.remove();
                return;
            }
        }
    }
}
