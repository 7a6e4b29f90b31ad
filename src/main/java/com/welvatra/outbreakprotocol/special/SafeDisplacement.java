package com.welvatra.outbreakprotocol.special;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Geometry checks for special-attack victim displacement.
 */
public final class SafeDisplacement {
    private SafeDisplacement() {}

    /**
     * True if any block within {@code radius} of the entity's feet has no
     * safe floor within {@code maxFall} below it — i.e. the entity stands at an edge.
     */
    public static boolean isNearDrop(Entity entity, int radius, int maxFall) {
        BlockPos feet = entity.m_20183_();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // The entity's own column is skipped, leaving (2r+1)²−1 columns to test, which is
                // 8 for radius 1.
                if (dx == 0 && dz == 0) {
                    continue;
                }
                if (!hasSafeFloor(entity.m_9236_(), feet.m_7918_(dx, 0, dz), maxFall)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True if a {@code distance}-block horizontal push from the entity's
     * position never crosses a drop deeper than {@code maxFall}.
     */
    public static boolean isSafePush(Entity entity, Vec3 direction, double distance, int maxFall) {
        Vec3 step = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        // A zero or purely vertical direction crosses no ground, so the push counts as safe.
        if (step.m_82556_() < 1.0E-4) {
            return true;
        }
        step = step.m_82541_();
        // One point is sampled per whole block along the normalised direction: a distance of 2.5
        // checks 1, 2 and 3 blocks out.
        for (int blocks = 1; blocks <= Math.ceil(distance); blocks++) {
            BlockPos pos = BlockPos.m_274446_(entity.m_20182_().m_82549_(step.m_82490_(blocks)));
            if (!hasSafeFloor(entity.m_9236_(), pos, maxFall)) {
                return false;
            }
        }
        return true;
    }

    /** Accepts any fall depth down to the world bottom, but still rejects fluids and missing floors. */
    public static boolean isHazardFreePush(Entity entity, Vec3 direction, double distance) {
        // The allowed fall is the entity's block Y minus the level's minimum build height, so any
        // floor down to the bottom is acceptable.
        return isSafePush(entity, direction, distance, entity.m_146904_() - entity.m_9236_().m_141937_());
    }

    /**
     * True if a solid, non-lava floor lies within {@code maxFall} below without
     * passing through water or lava on the way down.
     */
    private static boolean hasSafeFloor(Level level, BlockPos from, int maxFall) {
        BlockPos.MutableBlockPos cursor = from.m_122032_();
        // Each column cell is checked for fluid before stepping down. A maxFall of 0 still
        // inspects the block directly below the start.
        for (int depth = 0; depth <= maxFall; depth++) {
            if (level.m_6425_(cursor).m_205070_(FluidTags.f_13132_)
                    || level.m_6425_(cursor).m_205070_(FluidTags.f_13131_)) {
                return false;
            }
            cursor.m_122184_(0, -1, 0);
            if (level.m_8055_(cursor).m_280555_()) {
                // The first solid block ends the search. Per the rule above, it is refused only if
                // it holds lava.
                return !level.m_6425_(cursor).m_205070_(FluidTags.f_13132_);
            }
        }
        // Running out of depth without finding a floor counts as unsafe.
        return false;
    }
}
