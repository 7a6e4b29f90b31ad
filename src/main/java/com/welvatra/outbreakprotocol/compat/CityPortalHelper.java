package com.welvatra.outbreakprotocol.compat;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Teleportation helper for City Waystones.
 * <p>
 * City Waystones exist in both the Overworld and the Lost Cities dimension.
 * When a player uses a waystone:
 * <ul>
 *   <li>From the Overworld → teleport to a city in the Lost Cities dimension</li>
 *   <li>From the Lost Cities dimension → teleport back to the Overworld</li>
 * </ul>
 * <p>
 * Without Lost Cities installed, the waystone simply fails gracefully (no crash).
 */
public final class CityPortalHelper {

    private static final int TELEPORT_COOLDOWN_TICKS = 100; // 5 seconds
    /**
     * 128 chunks is 2048 blocks from the search origin.
     */
    private static final int CITY_SEARCH_RADIUS_CHUNKS = 128;

    private static final Map<UUID, Long> LAST_TELEPORT_TICK = new ConcurrentHashMap<>();

    /** Stored overworld gate positions for returning from Lost Cities. */
    private static final Map<UUID, BlockPos> OVERWORLD_GATE_RETURN = new ConcurrentHashMap<>();

    /**
     * Only static members; no instances.
     */
    private CityPortalHelper() {}

    /**
     * Attempt to use a City Waystone as a gate.
     *
     * @param player  the interacting player
     * @param gatePos the world position of the waystone block
     * @return true if the player was teleported
     */
    public static boolean tryUseGate(ServerPlayer player, BlockPos gatePos) {
        if (!LostCitiesCompat.isModLoaded()) {
            notifyGateFailure(player, "message.fok_outbreak_protocol.city_waystone.no_lost_cities");
            return false;
        }

        MinecraftServer server = player.f_8924_;
        ServerLevel lostCityLevel = server.m_129880_(LostCitiesCompat.lostCityDimension());
        if (lostCityLevel == null) {
            notifyGateFailure(player, "message.fok_outbreak_protocol.city_waystone.dimension_missing");
            return false;
        }

        long gameTime = player.m_9236_().m_46467_();
        Long lastTick = LAST_TELEPORT_TICK.get(player.m_20148_());
        // With a last use at tick 1000, the gate stays blocked until tick 1100.
        if (lastTick != null && gameTime - lastTick < TELEPORT_COOLDOWN_TICKS) {
            notifyGateFailure(player, "message.fok_outbreak_protocol.city_waystone.cooldown");
            return false;
        }

        ResourceKey<Level> currentDimension = player.m_9236_().m_46472_();
        ResourceKey<Level> targetDimension;

        if (LostCitiesCompat.isLostCityDimension(player.m_9236_())) {
            // Currently in Lost Cities → return to Overworld
            targetDimension = Level.f_46428_;
        } else if (currentDimension.equals(Level.f_46428_)) {
            // Currently in Overworld → go to Lost Cities
            targetDimension = LostCitiesCompat.lostCityDimension();
        } else {
            // In another dimension (Nether/End) → can't use
            notifyGateFailure(player, "message.fok_outbreak_protocol.city_waystone.wrong_dimension");
            return false;
        }

        ServerLevel targetLevel = server.m_129880_(targetDimension);
        if (targetLevel == null) {
            notifyGateFailure(player, "message.fok_outbreak_protocol.city_waystone.target_dimension_missing");
            return false;
        }

        // Determine teleport destination
        var destination = resolveDestination(player, targetLevel, gatePos);
        if (destination.isEmpty()) {
            notifyGateFailure(player, "message.fok_outbreak_protocol.city_waystone.no_city_found");
            return false;
        }

        // Store return position if going to Lost Cities
        if (targetDimension.equals(LostCitiesCompat.lostCityDimension())) {
            // Keyed by player UUID, so a newer trip replaces the earlier gate. The entry is
            // written only when heading into Lost Cities.
            OVERWORLD_GATE_RETURN.put(player.m_20148_(), gatePos.m_7949_());
        }

        // Play gate sound
        player.m_9236_().m_5594_(
                null,
                gatePos,
                SoundEvents.f_12287_,
                SoundSource.BLOCKS,
                0.75f,
                1.0f
        );

        boolean success = teleportPlayer(player, targetLevel, destination.get());
        if (!success) {
            notifyGateFailure(player, "message.fok_outbreak_protocol.city_waystone.teleport_failed");
            return false;
        }

        // The cooldown is stamped only after a successful teleport, so failed attempts never start
        // it.
        LAST_TELEPORT_TICK.put(player.m_20148_(), gameTime);
        OutbreakProtocolMod.LOGGER.debug("City waystone teleport: {} -> {}",
                currentDimension.m_135782_(), targetDimension.m_135782_());
        return true;
    }

    /**
     * Find the teleport destination for the target dimension.
     */
    private static Optional<Vec3> resolveDestination(ServerPlayer player, ServerLevel targetLevel, BlockPos gatePos) {
        // Going to Lost Cities
        if (LostCitiesCompat.isLostCityDimension(targetLevel)) {
            return resolveLostCityDestination(targetLevel, gatePos);
        }

        // Returning to Overworld
        BlockPos returnGate = OVERWORLD_GATE_RETURN.remove(player.m_20148_());
        // The stored gate is removed as it is read, so it serves one return only; a later return
        // without a fresh trip falls back to spawn. The player is centred on the block and raised
        // one block above the gate position.
        if (returnGate != null) {
            // Return to the gate the player left from
            return Optional.of(new Vec3(returnGate.m_123341_() + 0.5, returnGate.m_123342_() + 1.0, returnGate.m_123343_() + 0.5));
        }

        // Fallback: return to Overworld spawn
        return Optional.of(resolveOverworldSpawn(targetLevel));
    }

    /**
     * Find a city spawn in the Lost Cities dimension.
     */
    private static Optional<Vec3> resolveLostCityDestination(ServerLevel lostCityLevel, BlockPos gatePos) {
        // When the Lost Cities runtime is not available, no city search is made and the player
        // lands at this level's spawn.
        if (!LostCitiesCompat.isAvailable()) {
            // Without Lost Cities runtime, just drop near world spawn
            return Optional.of(resolveOverworldSpawn(lostCityLevel));
        }

        // Convert to chunk coordinates near the gate
        int originChunkX = gatePos.m_123341_() >> 4;
        // The arithmetic shift turns block coordinates into chunk coordinates, rounding toward
        // negative infinity: block -1 gives chunk -1 and block 37 gives chunk 2, where division by
        // 16 would give 0 and 2.
        int originChunkZ = gatePos.m_123343_() >> 4;

        // First try around the gate
        int budget = LostCitiesCompat.scanPositions(CITY_SEARCH_RADIUS_CHUNKS);
        var result = LostCitiesCompat.probeForCityCenter(lostCityLevel, originChunkX, originChunkZ,
                0, budget, CITY_SEARCH_RADIUS_CHUNKS);

        // The second search reuses the same budget and radius, centred on chunk 0, 0 instead of
        // the gate.
        if (result.isEmpty()) {
            // Fallback: search from world center
            result = LostCitiesCompat.probeForCityCenter(lostCityLevel, 0, 0,
                    0, budget, CITY_SEARCH_RADIUS_CHUNKS);
        }

        if (result.isPresent()) {
            var target = result.get();
            BlockPos standingPos = LostCitiesCompat.findStandingPositionInCityChunk(
                    lostCityLevel, target.chunkX(), target.chunkZ());
            // The casts truncate toward zero, so a negative centre such as -7.5 becomes -7.
            if (standingPos == null) {
                // Use chunk center as fallback
                standingPos = new BlockPos(
                        (int) target.centerX(),
                        lostCityLevel.m_6924_(
                                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                (int) target.centerX(),
                                (int) target.centerZ()
                        ),
                        (int) target.centerZ()
                );
            }
            return Optional.of(new Vec3(
                    standingPos.m_123341_() + 0.5,
                    standingPos.m_123342_(),
                    standingPos.m_123343_() + 0.5
            ));
        }

        // Last resort: use world spawn in Lost Cities dimension
        return Optional.of(resolveOverworldSpawn(lostCityLevel));
    }

    /**
     * Resolve the spawn point of the given level as a safe landing spot.
     */
    private static Vec3 resolveOverworldSpawn(ServerLevel targetLevel) {
        // This works on whatever level is passed in, including the Lost Cities level when it is
        // used as a fallback.
        BlockPos spawn = targetLevel.m_220360_();
        int y = targetLevel.m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                spawn.m_123341_(),
                spawn.m_123343_()
        );

        BlockPos landing = new BlockPos(spawn.m_123341_(), y, spawn.m_123343_());
        // If no safe column turns up within 8 blocks, the unsafe heightmap landing is still used.
        if (!isSafeStandingSpot(targetLevel, landing)) {
            BlockPos safe = findSafeNear(targetLevel, landing);
            if (safe != null) {
                landing = safe;
            }
        }

        return new Vec3(landing.m_123341_() + 0.5, landing.m_123342_(), landing.m_123343_() + 0.5);
    }

    /**
     * Perform the actual teleport.
     */
    private static boolean teleportPlayer(ServerPlayer player, ServerLevel targetLevel, Vec3 destination) {
        // Try the compat dimension change first
        boolean teleported = LostCitiesCompat.teleportToDimension(
                player,
                targetLevel,
                destination.f_82479_,
                destination.f_82480_,
                destination.f_82481_
        );
        // When the compat call declines, the second teleport runs and the result is always true.
        if (teleported) {
            return true;
        }

        // Fallback: vanilla teleport
        player.m_8999_(targetLevel, destination.f_82479_, destination.f_82480_, destination.f_82481_,
                player.m_146908_(), player.m_146909_());
        return true;
    }

    @Nullable
    private static BlockPos findSafeNear(ServerLevel level, BlockPos origin) {
        // Scan square rings of growing radius around the origin
        for (int r = 0; r <= 8; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Only cells on the outer edge of ring r are tested; inner cells were already
                    // tried at smaller radii. Ring r holds 8r cells (one at r = 0), so radii 0 to
                    // 8 cover a 17 x 17 square of 289 columns at most.
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    int x = origin.m_123341_() + dx, z = origin.m_123343_() + dz;
                    int y = level.m_6924_(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    BlockPos pos = new BlockPos(x, y, z);
                    if (isSafeStandingSpot(level, pos)) return pos;
                }
            }
        }
        return null;
    }

    /**
     * Checks three stacked positions: the one below the feet against its upward face, then the
     * feet position and the one above it.
     */
    private static boolean isSafeStandingSpot(ServerLevel level, BlockPos feet) {
        return level.m_8055_(feet.m_7495_()).m_60783_(level, feet.m_7495_(), Direction.UP)
                && level.m_8055_(feet).m_60795_()
                && level.m_8055_(feet.m_7494_()).m_60795_();
    }

    /**
     * The same message goes out through both calls below.
     */
    private static void notifyGateFailure(ServerPlayer player, String messageKey) {
        Component message = Component.m_237115_(messageKey);
        player.m_213846_(message);
        player.m_5661_(message, true);
    }
}
