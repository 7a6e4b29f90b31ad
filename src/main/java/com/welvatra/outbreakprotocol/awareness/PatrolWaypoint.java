package com.welvatra.outbreakprotocol.awareness;

import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * A patrol waypoint — a position a horde should investigate. Waypoints expire
 * after {@code PATROL_WAYPOINT_TTL_TICKS} and are dropped by
 * {@code PatrolWaypointRegistry}.
 */
public record PatrolWaypoint(BlockPos pos, long expireTick, UUID playerId) {

    /**
     * Expiry is inclusive, so at exactly expireTick the waypoint already counts as expired.
     */
    public boolean isExpired(long gameTime) {
        return gameTime >= expireTick;
    }
}
