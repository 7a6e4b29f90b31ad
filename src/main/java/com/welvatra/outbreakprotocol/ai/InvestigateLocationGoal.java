/*
 * Steers an infected mob that has no attack target toward a point to check: its awareness target
 * if one is live at the current game time, otherwise the nearest patrol waypoint in the configured
 * query range. Both the start and continue checks re-resolve that point, so targetPos follows a
 * changing awareness target. The goal ends once the mob gains a target, the feature is off,
 * nothing resolves, or the mob is within the arrival distance.
 */
package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.awareness.AwarenessTarget;
import com.welvatra.outbreakprotocol.awareness.AwarenessTargets;
import com.welvatra.outbreakprotocol.awareness.PatrolWaypointRegistry;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Idle AI for infected without a target: walk to a live awareness target, or otherwise toward the
 * nearest patrol waypoint (see {@link PatrolWaypointRegistry}).
 */
public class InvestigateLocationGoal extends Goal {

    private final Mob mob;
    private BlockPos targetPos;
    /**
     * Ticks left before the path is re-issued. Each moveToTarget call resets it to the configured
     * cooldown, and start zeroes it so the first tick is not delayed.
     */
    private int pathCooldown;

    public InvestigateLocationGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!OutbreakConfig.INVESTIGATE_ENABLED.get() || mob.m_5448_() != null) return false;
        var pos = resolveInvestigatePos();
        if (pos.isEmpty()) return false;
        this.targetPos = pos.get();
        return !hasArrived();
    }

    @Override
    public boolean m_8045_() {
        if (!OutbreakConfig.INVESTIGATE_ENABLED.get() || mob.m_5448_() != null) return false;
        var pos = resolveInvestigatePos();
        if (pos.isEmpty()) return false;
        this.targetPos = pos.get();
        return !hasArrived();
    }

    @Override
    public void m_8056_() {
        this.pathCooldown = 0;
        this.moveToTarget();
        if (OutbreakProtocolMod.LOGGER.isDebugEnabled())
            OutbreakProtocolMod.LOGGER.debug("Investigating target at {} for {}",
                    this.targetPos, this.mob.m_6095_().m_20676_().getString());
    }

    @Override
    public void m_8037_() {
        this.mob.m_21563_().m_24964_(Vec3.m_82512_(this.targetPos));

        // Looking at the point happens every tick, but re-pathing waits out the cooldown. With a
        // cooldown of 20, moveToTarget sets 20, the next 20 ticks count it down to 0, and the tick
        // after that re-paths, so paths refresh every 21 ticks.
        if (this.pathCooldown > 0) {
            this.pathCooldown--;
            return;
        }
        this.moveToTarget();
    }

    @Override
    public void m_8041_() {
        // Navigation is halted for any reason of stopping. The awareness target is cleared only
        // when the mob is inside the arrival radius, so a goal cut short by a new attack target
        // leaves it for a later start check to pick up again.
        this.mob.m_21573_().m_26573_();
        // Drop this mob's awareness target once it has reached the destination.
        if (this.targetPos != null && hasArrived())
            AwarenessTargets.clear(this.mob);
        this.targetPos = null;
    }

    // ---- target resolution ------------------------------------------------------------

    /**
     * Prefer a live {@link AwarenessTarget} over the nearest {@link PatrolWaypointRegistry}
     * waypoint; waypoints are only used when patrols or director pacing are enabled.
     */
    private Optional<BlockPos> resolveInvestigatePos() {
        // The lookup takes the current game time, so whether an awareness target still counts is
        // decided against that time.
        var now = this.mob.m_9236_().m_46467_();
        var target = AwarenessTargets.get(this.mob, now);
        if (target.isPresent()) return Optional.of(target.get().pos());

        var directorNudges = OutbreakConfig.DIRECTOR_ENABLED.get()
                && OutbreakConfig.DIRECTOR_PACING_ENABLED.get();
        // Waypoints need a server level. On any other level, or with both patrols and director
        // pacing off, nothing resolves and the goal neither starts nor continues.
        if (this.mob.m_9236_() instanceof ServerLevel serverLevel
                && (OutbreakConfig.PATROL_ENABLED.get() || directorNudges))
            return PatrolWaypointRegistry.findNearest(
                    serverLevel, this.mob.m_20182_(), OutbreakConfig.PATROL_QUERY_RANGE.get());
        return Optional.empty();
    }

    private void moveToTarget() {
        this.pathCooldown = OutbreakConfig.INVESTIGATE_PATH_COOLDOWN_TICKS.get();
        var target = Vec3.m_82512_(this.targetPos);
        this.mob.m_21573_().m_26519_(
                target.f_82479_, target.f_82480_, target.f_82481_,
                OutbreakConfig.INVESTIGATE_SPEED_MODIFIER.get());
    }

    private boolean hasArrived() {
        var arrival = OutbreakConfig.INVESTIGATE_ARRIVAL_DISTANCE.get();
        // Squared distances are compared to avoid a square root. For example, an arrival distance
        // of 2 accepts any squared distance up to 4.
        return this.mob.m_20238_(Vec3.m_82512_(this.targetPos)) <= arrival * arrival;
    }
}
