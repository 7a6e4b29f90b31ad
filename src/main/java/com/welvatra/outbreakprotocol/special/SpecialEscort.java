package com.welvatra.outbreakprotocol.special;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.awareness.AwarenessSource;
import com.welvatra.outbreakprotocol.awareness.AwarenessTargets;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.director.TensionMeter;
import com.welvatra.outbreakprotocol.horde.HordeEvent;
import com.welvatra.outbreakprotocol.horde.HordeSpawnPlacement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * Escort waves for specials: common mobs spawned around the target and sent
 * to investigate the target's position.
 */
public final class SpecialEscort {
    /** Idle seconds at which idleness saturates. */
    private static final double IDLE_FULL_SECONDS = 30.0;

    /** Radial depth of the placement ring around the target. */
    private static final int RING_DEPTH = 32;

    private static final int PLACEMENT_ATTEMPTS = 48;

    /** Candidates harvested per requested escort before spacing vetoes. */
    private static final int CANDIDATES_PER_ESCORT = 4;

    /** How long escorts investigate the target's position (one minute). */
    private static final long INVESTIGATE_TICKS = 1200L;

    private SpecialEscort() {}

    /** How many commons to send right now; 0 when escorts are disabled. */
    public static int count(ServerLevel level, ServerPlayer target) {
        if (!OutbreakConfig.SPECIAL_ESCORT_ENABLED.get()) {
            return 0;
        }
        int min = OutbreakConfig.SPECIAL_ESCORT_MIN.get();
        // Max is raised to min when it is configured lower, so the range never inverts.
        int max = Math.max(min, OutbreakConfig.SPECIAL_ESCORT_MAX.get());
        double calm = calm(level, target);
        // The random addend rounds the scaled span up or down at random. With min 1, max 5 and
        // calm 0.6 the span is 2.4, giving 3 commons 60% of the time and 4 otherwise.
        int count = min + Mth.m_14107_((max - min) * calm + level.f_46441_.m_188500_());
        return Mth.m_14045_(count, min, max);
    }

    /**
     * Calm score from 0 to 1, weighted from the target's health, how long they
     * have stood still and how low the current tension is.
     */
    static double calm(ServerLevel level, ServerPlayer target) {
        // Max health is floored at 1 to avoid dividing by zero. 10 of 20 health gives 0.5.
        double health = target.m_21223_() / Math.max(1.0F, target.m_21233_());
        // Idleness saturates at 30 s; standing still for 15 s gives 0.5.
        double idleness = Math.min(1.0, PlayerMovementTracker.stationarySeconds(target) / IDLE_FULL_SECONDS);
        // The tension total is divided by 100. Higher tension lowers the calm score.
        double pressure = TensionMeter.sample(level, target, false).total() / 100.0;
        // The weights sum to 1. Half health, 15 s still and tension 50 give 0.2 + 0.15 + 0.15 =
        // 0.5. The clamp bounds the result when tension falls outside 0–100.
        return Mth.m_14008_(0.4 * health + 0.3 * idleness + 0.3 * (1.0 - pressure), 0.0, 1.0);
    }

    /**
     * Places commons around the target, keeping the configured spacing from the
     * special and from each other. Returns how many actually spawned.
     */
    public static int spawn(ServerLevel level, ServerPlayer target, List<ServerPlayer> nearbyPlayers,
            BlockPos specialPos, int count) {
        if (count <= 0) {
            return 0;
        }
        int minDistance = OutbreakConfig.SPECIAL_MIN_SPAWN_DISTANCE.get();
        // Four candidates are requested per escort because the spacing check vetoes some. The ring
        // runs from minDistance out to minDistance + 32.
        HordeSpawnPlacement.Result placement = HordeSpawnPlacement.search(level, target.m_20183_(), nearbyPlayers,
                EntityType.f_20501_, count * CANDIDATES_PER_ESCORT, PLACEMENT_ATTEMPTS, minDistance,
                minDistance + RING_DEPTH, false, false);
        double spacing = OutbreakConfig.SPECIAL_ESCORT_SPACING.get();
        double spacingSqr = spacing * spacing;
        List<BlockPos> taken = new ArrayList<>();
        // The special's position is seeded into taken, so escorts also keep their spacing from it.
        taken.add(specialPos);
        // One expiry, a minute from now, is shared by the whole wave.
        long expire = level.m_46467_() + INVESTIGATE_TICKS;
        int placed = 0;
        for (BlockPos pos : placement.positions()) {
            if (placed >= count) {
                break;
            }
            // A spot that fails to spawn is not added to taken, so it reserves no space.
            if (taken.stream().anyMatch(other -> other.m_123331_(pos) < spacingSqr)
                    || !place(level, pos, target, expire)) {
                continue;
            }
            taken.add(pos);
            placed++;
        }
        // The guard skips the name and summary calls unless debug logging is on.
        if (OutbreakProtocolMod.LOGGER.isDebugEnabled()) {
            OutbreakProtocolMod.LOGGER.debug("Special escort for {}: {}/{} commons placed ({})",
                    target.m_36316_().getName(), placed, count, placement.summary());
        }
        return placed;
    }

    /** Places one common and directs it at the target's position. */
    private static boolean place(ServerLevel level, BlockPos pos, ServerPlayer target, long expire) {
        EntityType<? extends net.minecraft.world.entity.monster.Monster> type =
                HordeEvent.rollCommon(level);
        net.minecraft.world.entity.monster.Monster mob = type.m_20615_(level);
        if (mob == null) {
            return false;
        }
        // The mob is centred on the block with a random yaw.
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // Spawn finalisation runs before the awareness target is set and before the mob is added.
        ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        AwarenessTargets.set(mob, target.m_20183_(), expire, AwarenessSource.HORDE);
        // A rejected add counts as not placed.
        return level.m_8860_(mob);
    }
}
