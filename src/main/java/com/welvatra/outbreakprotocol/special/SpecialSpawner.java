package com.welvatra.outbreakprotocol.special;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.awareness.AwarenessSource;
import com.welvatra.outbreakprotocol.awareness.AwarenessTargets;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.horde.HordeMemberTag;
import com.welvatra.outbreakprotocol.horde.HordeSpawnPlacement;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.event.ForgeEventFactory;

import org.jetbrains.annotations.Nullable;

/**
 * Finds spawn positions for a Special around its target, places it (and its pack and escorts),
 * and registers it.
 */
public final class SpecialSpawner {

    /** Spawn ring depth beyond the configured minimum spawn distance. */
    private static final int RING_DEPTH = 20;

    /** Placement attempts passed to the position search. */
    private static final int PLACEMENT_ATTEMPTS = 32;

    /** 60s: this long the Special investigates the target's position. */
    private static final long INVESTIGATE_TICKS = 1200;

    private SpecialSpawner() {
    }

    /**
     * Places one Special (a whole pack for pack types) in a ring between the configured minimum
     * spawn distance and RING_DEPTH beyond it, then spawns escorts next to the first member.
     * Returns the first placed member, or null when nothing could be placed.
     */
    @Nullable
    public static Monster spawn(ServerLevel level, SpecialType type, List<ServerPlayer> cluster,
                                ServerPlayer target, List<ServerPlayer> nearbyPlayers, int eventId,
                                boolean relaxLineOfSight) {
        // Ring example: a minimum distance of 24 searches 24 to 44 blocks from the target.
        int escorts = SpecialEscort.count(level, target); // decided before placement
        int baseDistance = OutbreakConfig.SPECIAL_MIN_SPAWN_DISTANCE.get();
        int packSize = type.packSize();
        HordeSpawnPlacement.Result found = HordeSpawnPlacement.search(level, target.m_20183_(),
                nearbyPlayers, type.entityType(), packSize, PLACEMENT_ATTEMPTS,
                baseDistance, baseDistance + RING_DEPTH, relaxLineOfSight, false);
        // When nothing can be placed, nothing is registered and no cooldown or recency is set.
        if (found.positions().isEmpty()) {
            if (OutbreakProtocolMod.LOGGER.isDebugEnabled()) {
                OutbreakProtocolMod.LOGGER.debug("Special {} not placed: {}", type, found.summary());
            }
            return null;
        }
        List<UUID> owners = new ArrayList<>();
        cluster.forEach(p -> owners.add(p.m_20148_()));
        Monster first = null;
        BlockPos firstSpot = null;
        for (int i = 0; i < packSize; i++) {
            // With fewer positions than pack members, positions are reused in order. A pack of 5
            // over 2 spots uses 0, 1, 0, 1, 0.
            BlockPos spawnPos = found.positions().get(i % found.positions().size());
            Monster mob = place(level, type, spawnPos, target, eventId, owners);
            // Members that fail to place are skipped. The first success is returned and anchors
            // the escorts.
            if (mob != null && first == null) {
                first = mob;
                firstSpot = spawnPos;
                if (OutbreakProtocolMod.LOGGER.isDebugEnabled()) {
                    OutbreakProtocolMod.LOGGER.debug("Special {} placed at {} for {} ({})",
                            type, spawnPos, target.m_36316_().getName(), found.summary());
                }
            }
        }
        // No escorts spawn when no member could be placed.
        if (first != null) {
            SpecialEscort.spawn(level, target, nearbyPlayers, firstSpot, escorts);
        }
        return first;
    }

    /** Null when the entity could not be created or was not added to the level. */
    @Nullable
    private static Monster place(ServerLevel level, SpecialType type, BlockPos spawnPos,
                                 ServerPlayer target, int eventId, List<UUID> owners) {
        Monster mob = type.entityType().m_20615_(level);
        if (mob == null) {
            return null;
        }
        double y = spawnPos.m_123342_();
        // Both blocks above the spot must be empty before lifting the mob.
        if (mob.m_20068_() && level.m_46859_(spawnPos.m_7494_())
                && level.m_46859_(spawnPos.m_6630_(2))) {
            y += 2.0; // no-gravity mobs start two blocks up when the space is open
        }
        // Centred on the block with a random yaw.
        mob.m_7678_(spawnPos.m_123341_() + 0.5, y, spawnPos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(spawnPos), MobSpawnType.EVENT, null, null);

        long now = level.m_46467_();
        // The tag's expiry uses the same idle timeout that the registry applies to unseen
        // Specials.
        HordeMemberTag.apply(mob, eventId, now + OutbreakConfig.SPECIAL_IDLE_TIMEOUT_SECONDS.get() * 20L, true);
        AwarenessTargets.set(mob, target.m_20183_(), now + INVESTIGATE_TICKS, AwarenessSource.HORDE);
        SpecialRegistry.register(level, mob, type, owners);
        return level.m_7967_(mob) ? mob : null;
    }
}
