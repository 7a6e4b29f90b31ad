/*
 * Makes an idle mob drift toward the average position of nearby infected zombies. The mob counts
 * as idle only with herding enabled, no attack target and no shared-awareness targets. Scans are
 * throttled by `nextScanTick`, and each scan sets `herdTarget`. While the goal runs, the mob looks
 * at `herdTarget` every tick but re-resolves it and repaths only when `pathCooldown` runs out. The
 * goal ends once the mob is within 2 blocks of the centroid, the herd breaks up, or the mob stops
 * being idle.
 */
package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.awareness.AwarenessTargets;
import com.welvatra.outbreakprotocol.awareness.InfectedMobFilter;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Idle mobs drift toward the centroid of nearby infected zombies, so they roam in clusters instead of
 * standing apart. Only infected zombies count as herd neighbors.
 */
public class HerdCohesionGoal extends Goal {
    private final Mob mob;
    private BlockPos herdTarget;
    private int pathCooldown;
    private long nextScanTick;

    public HerdCohesionGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!isIdle()) {
            return false;
        }
        long gameTime = mob.m_9236_().m_46467_();
        if (gameTime < nextScanTick) {
            return false;
        }
        // The random extra delay keeps mobs that share an interval from all scanning on the same
        // tick.
        nextScanTick = gameTime + OutbreakConfig.HERD_TICK_INTERVAL.get()
                + mob.m_217043_().m_188503_(20);
        herdTarget = resolveHerdCentroid().orElse(null);
        return herdTarget != null && !hasArrived();
    }

    @Override
    public boolean m_8045_() {
        return isIdle() && herdTarget != null && !hasArrived();
    }

    /** Cohesion only applies when not fighting or being summoned by shared awareness. */
    private boolean isIdle() {
        return OutbreakConfig.HERD_ENABLED.get()
                && mob.m_5448_() == null
                && AwarenessTargets.get(mob, mob.m_9236_().m_46467_()).isEmpty();
    }

    @Override
    public void m_8056_() {
        moveToTarget();
    }

    @Override
    public void m_8037_() {
        if (herdTarget == null) {
            return;
        }
        mob.m_21563_().m_24964_(Vec3.m_82512_(herdTarget));
        // `moveToTarget` resets `pathCooldown` to the scan interval, so pathfinding runs at most
        // once per interval while looking runs every tick.
        if (pathCooldown > 0) {
            pathCooldown--;
            return;
        }
        // Re-resolve so the drift tracks the herd as it moves, not a stale snapshot.
        herdTarget = resolveHerdCentroid().orElse(null);
        moveToTarget();
    }

    @Override
    public void m_8041_() {
        // Stops the current path so the mob does not keep walking to an old centroid after the
        // goal ends.
        mob.m_21573_().m_26573_();
        herdTarget = null;
    }

    /** Centroid of nearby infected zombies, or empty if there aren't enough neighbors to be a herd. */
    private Optional<BlockPos> resolveHerdCentroid() {
        int radius = OutbreakConfig.HERD_RADIUS.get();
        // The query box is a cube, so the loop below uses the squared radius to drop corner
        // entities outside the sphere.
        double radiusSqr = (double) radius * radius;
        AABB box = mob.m_20191_().m_82400_(radius);
        List<Zombie> nearby = mob.m_9236_().m_6443_(Zombie.class, box,
                candidate -> candidate != mob && InfectedMobFilter.isInfectedZombie(candidate));
        // The box count is an upper bound on the in-sphere count, so too few here means the loop
        // can be skipped.
        if (nearby.size() < OutbreakConfig.HERD_MIN_NEIGHBORS.get()) {
            return Optional.empty();
        }
        double sumX = 0.0D;
        double sumY = 0.0D;
        double sumZ = 0.0D;
        int count = 0;
        for (Zombie other : nearby) {
            if (mob.m_20280_(other) > radiusSqr) {
                continue;
            }
            sumX += other.m_20185_();
            sumY += other.m_20186_();
            sumZ += other.m_20189_();
            ++count;
        }
        // Checked again after sphere filtering, e.g. with a minimum of 3, four zombies in the box
        // but two in range gives empty.
        if (count < OutbreakConfig.HERD_MIN_NEIGHBORS.get()) {
            return Optional.empty();
        }
        return Optional.of(BlockPos.m_274561_(sumX / count, sumY / count, sumZ / count));
    }

    private void moveToTarget() {
        if (herdTarget == null) {
            return;
        }
        pathCooldown = OutbreakConfig.HERD_TICK_INTERVAL.get();
        Vec3 center = Vec3.m_82512_(herdTarget);
        mob.m_21573_().m_26519_(center.f_82479_, center.f_82480_, center.f_82481_, OutbreakConfig.HERD_SPEED_MODIFIER.get());
    }

    private boolean hasArrived() {
        if (herdTarget == null) {
            return true;
        }
        // 4.0 is the squared distance, i.e. within 2 blocks of the block center.
        return mob.m_20238_(Vec3.m_82512_(herdTarget)) <= 4.0D;
    }
}
