/*
 * Shared safe-zone policy. isSuppressed decides which spawn reasons a dome blocks, and
 * inBeaconDome tests a block against the beacons in the level's dimension, using the configured
 * radius and depth.
 */
package com.welvatra.outbreakprotocol.safezone;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;

/** Shared safe-zone policy: which spawn types are suppressed inside dome. */
public final class SafeZones {
    private SafeZones() {}

    public static boolean isSuppressed(MobSpawnType spawnType) {
        return switch (spawnType) {
            case NATURAL, REINFORCEMENT, PATROL, JOCKEY -> true;
            // Spawner spawns are blocked only when this option is on; every type not listed falls
            // to default and is never suppressed.
            case SPAWNER -> OutbreakConfig.PERIMETER_BEACON_BLOCKS_SPAWNERS.get();
            default -> false;
        };
    }

    public static boolean inBeaconDome(ServerLevel level, BlockPos pos) {
        return PerimeterBeaconData.get(level.m_7654_()).isProtected(
                level.m_46472_(), pos,
                OutbreakConfig.PERIMETER_BEACON_RADIUS.get(),
                OutbreakConfig.PERIMETER_BEACON_DEPTH_BELOW.get());
    }
}
