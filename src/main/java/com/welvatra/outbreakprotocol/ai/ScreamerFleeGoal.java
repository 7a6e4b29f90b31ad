package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.Screamer;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Drives a fleeing {@link Screamer} away from its threat until it is
 * {@link OutbreakConfig#SCREAMER_FLEE_DISTANCE} blocks away.
 *
 * <p>Retreat spots are random positions away from the threat; one whose line of sight to the
 * threat is blocked is preferred.
 */
public class ScreamerFleeGoal extends Goal {

    private static final int CANDIDATES = 6;
    private static final int REPATH_TICKS = 30;

    private final Screamer screamer;
    private int repathCooldown;

    public ScreamerFleeGoal(Screamer screamer) {
        this.screamer = screamer;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return this.screamer.isFleeing();
    }

    @Override
    public boolean m_8045_() {
        return this.screamer.isFleeing();
    }

    @Override
    public void m_8056_() {
        this.repathCooldown = 0;
    }

    @Override
    public void m_8037_() {
        var threat = this.screamer.m_5448_();
        // With no threat the goal keeps running while isFleeing holds but does nothing.
        if (threat == null) return;

        var fleeDistance = OutbreakConfig.SCREAMER_FLEE_DISTANCE.get();
        var distSq = this.screamer.m_20280_(threat);
        // Casting before squaring keeps a large configured distance from overflowing int.
        if (distSq >= (double) fleeDistance * fleeDistance) {
            // Far enough away: hold position.
            this.screamer.m_21573_().m_26573_();
            return;
        }

        // The counter starts at 0, so the first tick repaths. After that it repaths every
        // REPATH_TICKS ticks, or sooner whenever m_26571_() holds.
        if (--this.repathCooldown > 0 && !this.screamer.m_21573_().m_26571_()) return;
        this.repathCooldown = REPATH_TICKS;

        var target = this.pickRetreat(threat);
        if (target != null) {
            this.screamer.m_21573_().m_26519_(
                    target.f_82479_, target.f_82480_, target.f_82481_,
                    OutbreakConfig.SCREAMER_FLEE_SPEED.get());
        }
    }

    @Override
    public void m_8041_() {
        this.screamer.m_21573_().m_26573_();
    }

    /**
     * Picks a random position away from the threat, preferring one the threat's line of sight
     * cannot reach. Falls back to the first candidate found, or null if there is none.
     */
    private Vec3 pickRetreat(LivingEntity threat) {
        Vec3 fallback = null;
        for (var i = 0; i < CANDIDATES; i++) {
            // Up to CANDIDATES tries are made, and null results are skipped.
            var candidate = DefaultRandomPos.m_148407_(this.screamer, 16, 7, threat.m_20182_());
            if (candidate == null) continue;
            if (fallback == null) fallback = candidate;

            // The ray runs from the threat's eye to 0.8 above the candidate and ignores fluids.
            // Any block hit counts as hidden.
            var hidden = this.screamer.m_9236_().m_45547_(new ClipContext(
                    threat.m_146892_(),
                    candidate.m_82520_(0.0, 0.8, 0.0),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    this.screamer
            )).m_6662_() != HitResult.Type.MISS;
            if (hidden) return candidate;
        }
        return fallback;
    }
}
