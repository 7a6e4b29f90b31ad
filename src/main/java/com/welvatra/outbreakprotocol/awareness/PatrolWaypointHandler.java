/*
 * Every server-side level tick with patrols enabled, expired waypoints for that dimension are
 * pruned first. Then, on every 20th tick, each player's seconds counter goes up by one. When a
 * player's counter reaches the configured interval, it resets to zero and a waypoint is planted at
 * a random surface spot near them. Accepted spots go to PatrolWaypointRegistry with an expiry tick
 * of now plus the configured TTL.
 */
package com.welvatra.outbreakprotocol.awareness;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plants patrol waypoints around player positions. Waypoints tell infected mobs
 * where to investigate.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PatrolWaypointHandler {

    /**
     * Keyed by player UUID only, not by dimension, so a counter carries over when a player changes
     * level; entries are never removed here.
     */
    private static final Map<UUID, Integer> SECONDS_SINCE_WAYPOINT = new HashMap<>();

    private PatrolWaypointHandler() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) {
            return;
        }
        if (!(event.level instanceof ServerLevel level)) {
            return;
        }
        if (!OutbreakConfig.PATROL_ENABLED.get()) {
            return;
        }

        // Pruning runs every tick, before the once-per-second gate, so expired waypoints leave the
        // registry on the tick they expire.
        PatrolWaypointRegistry.tick(level);

        if (level.m_46467_() % 20 != 0) {
            return; // check once per second
        }

        int intervalSeconds = OutbreakConfig.PATROL_INTERVAL_SECONDS.get();
        for (ServerPlayer player : level.m_6907_()) {
            // Players skipped here keep their counter unchanged, so their interval pauses rather
            // than restarts.
            if (player.m_7500_() || player.m_5833_()) continue;
            UUID id = player.m_20148_();
            // merge starts an absent player at 1 and adds 1 otherwise; with an interval of 30 the
            // first waypoint comes on the 30th counted second.
            int seconds = SECONDS_SINCE_WAYPOINT.merge(id, 1, Integer::sum);
            if (seconds >= intervalSeconds) {
                SECONDS_SINCE_WAYPOINT.put(id, 0);
                spawnWaypoint(level, player);
            }
        }
    }

    private static void spawnWaypoint(ServerLevel level, ServerPlayer player) {
        int range = OutbreakConfig.PATROL_RANGE.get();
        BlockPos origin = player.m_20183_();
        BlockPos surface = findSurfacePos(level, origin, range);
        if (surface == null) return;

        long expireTick = level.m_46467_() + OutbreakConfig.PATROL_WAYPOINT_TTL_TICKS.get();
        PatrolWaypointRegistry.add(level, player.m_20148_(), surface, expireTick);
        OutbreakProtocolMod.LOGGER.debug("Patrol waypoint at {} for player {}",
                surface, player.m_7755_().getString());
    }

    private static BlockPos findSurfacePos(ServerLevel level, BlockPos origin, int range) {
        for (int attempt = 0; attempt < 8; attempt++) {
            // nextInt(2*range+1) yields 0..2*range, so subtracting range centres the offset on the
            // player: range 16 gives -16..16.
            int x = origin.m_123341_() + level.f_46441_.m_188503_(range * 2 + 1) - range;
            int z = origin.m_123343_() + level.f_46441_.m_188503_(range * 2 + 1) - range;
            if (!level.m_7232_(x >> 4, z >> 4)) continue;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            if (level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_())) return pos;
        }
        // After 8 rejected columns no waypoint is planted; the counter was already reset, so the
        // next try waits a full interval.
        return null;
    }
}
