/*
 * Turns a noise at a block position into investigation targets for infected zombies. A NoiseSource
 * maps to a configured level, and the level to a radius of base plus level times multiplier. Every
 * infected zombie within that radius of the block centre gets a target at the origin that expires
 * after the configured TTL. When group investigate propagation is on, zombies without an attack
 * target that are within chain radius of any direct hearer get the same target, one hop only.
 */
package com.welvatra.outbreakprotocol.awareness;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class NoiseAggroService {
    private NoiseAggroService() {
    }

    public static int calculateRadius(int noiseLevel) {
        // With base 8, multiplier 4 and level 3 the radius is 8 + 12 = 20 blocks.
        return OutbreakConfig.NOISE_BASE_RADIUS.get() + (noiseLevel * OutbreakConfig.NOISE_MULTIPLIER.get());
    }

    public static int resolveLevel(NoiseSource source) {
        return switch (source) {
            case SPRINT -> OutbreakConfig.NOISE_SPRINT_LEVEL.get();
            case SOFT_BREAK -> OutbreakConfig.NOISE_SOFT_BREAK_LEVEL.get();
            case HARD_BREAK -> OutbreakConfig.NOISE_HARD_BREAK_LEVEL.get();
            case GUNFIRE -> OutbreakConfig.NOISE_GUNFIRE_LEVEL.get();
            case SCREAMER -> OutbreakConfig.NOISE_SCREAMER_LEVEL.get();
            case INFECTED_SCREAM -> OutbreakConfig.NOISE_INFECTED_SCREAM_LEVEL.get();
            case EXPLOSION -> OutbreakConfig.NOISE_EXPLOSION_LEVEL.get();
        };
    }

    public static void applyPulse(ServerLevel level, BlockPos origin, NoiseSource source) {
        if (!OutbreakConfig.NOISE_ENABLED.get()) {
            return;
        }
        int noiseLevel = resolveLevel(source);
        applyPulseWithRadius(level, origin, calculateRadius(noiseLevel), source, noiseLevel);
    }

    // scales the source category's own radius; a pulse that rounds to radius 0 is skipped
    public static void applyScaledPulse(ServerLevel level, BlockPos origin, NoiseSource source,
            double radiusMultiplier) {
        if (!OutbreakConfig.NOISE_ENABLED.get()) {
            return;
        }
        int noiseLevel = resolveLevel(source);
        // Radius 20 times 0.3 rounds to 6; times 0.02 gives 0.4, which rounds to 0, so no pulse is
        // applied.
        int radius = (int) Math.round(calculateRadius(noiseLevel) * radiusMultiplier);
        if (radius > 0) {
            applyPulseWithRadius(level, origin, radius, source, noiseLevel);
        }
    }

    /**
     * A raw radius has no level, so the pulse is labelled GUNFIRE with level -1, which the debug
     * log prints as "gunfire".
     */
    public static void applyPulseWithRadius(ServerLevel level, BlockPos origin, int radiusBlocks) {
        if (!OutbreakConfig.NOISE_ENABLED.get()) {
            return;
        }
        applyPulseWithRadius(level, origin, radiusBlocks, NoiseSource.GUNFIRE, -1);
    }

    private static void applyPulseWithRadius(ServerLevel level, BlockPos origin, int radius,
                                             NoiseSource source, int noiseLevel) {
        Vec3 center = Vec3.m_82512_(origin);
        // The cast comes before the multiplication to avoid int overflow.
        double radiusSqr = radius * (double) radius;
        long expireTick = level.m_46467_() + OutbreakConfig.NOISE_TARGET_TTL_TICKS.get();

        int chainRadius = GroupAggroHandler.investigateChainRadius();
        double chainRadiusSqr = chainRadius * (double) chainRadius;
        // The box reaches chain radius past the hearing radius, so one query also finds mobs that
        // can only be chained; Math.max keeps a negative chain radius from shrinking it.
        double reach = radius + Math.max(0, chainRadius);
        AABB box = AABB.m_165882_(center, reach * 2.0D, reach * 2.0D, reach * 2.0D);
        List<Mob> candidates = level.m_6443_(Mob.class, box, InfectedMobFilter::isInfectedZombie);

        // two passes: chaining is based on the mobs that heard this pulse directly,
        // not on mobs that already had a target from an earlier noise
        List<Mob> heard = new ArrayList<>();
        List<Mob> chainable = new ArrayList<>();
        for (Mob mob : candidates) {
            // Mobs inside the radius hear even if they already have an attack target; outside it,
            // only targetless mobs qualify for chaining.
            if (mob.m_20238_(center) <= radiusSqr) {
                heard.add(mob);
            } else if (chainRadius > 0 && mob.m_5448_() == null) {
                chainable.add(mob);
            }
        }

        boolean debug = OutbreakProtocolMod.LOGGER.isDebugEnabled();
        for (Mob mob : heard) {
            // Uses the NOISE source and overwrites any earlier investigate target.
            AwarenessTargets.set(mob, origin, expireTick);
            if (debug) {
                OutbreakProtocolMod.LOGGER.debug("Noise target set on {} at {} from {} (level {}, radius {})",
                        mob.m_6095_().m_20676_().getString(), origin, noiseLevel >= 0 ? source : "gunfire", noiseLevel, radius);
            }
        }
        // mobs without a target within chain range of any hearer get the same
        // investigate target; chained mobs don't chain further (one hop per pulse)
        for (Mob mob : chainable) {
            for (Mob listener : heard) {
                // Chain distance is measured to each hearer, not to the origin, and the break sets
                // the target at most once per mob.
                if (mob.m_20280_(listener) <= chainRadiusSqr) {
                    AwarenessTargets.set(mob, origin, expireTick);
                    if (debug) {
                        OutbreakProtocolMod.LOGGER.debug("Investigate chain to {} at {}",
                                mob.m_6095_().m_20676_().getString(), origin);
                    }
                    break;
                }
            }
        }
    }
}
