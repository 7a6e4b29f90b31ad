/*
 * Runs the bloater's retch against a live player target it can see within 3.5 blocks, once
 * specials are active and the cooldown has passed. Starting sets the configured windup, tells the
 * bloater, halts navigation and plays the retch sound. Each tick keeps the bloater still and aims
 * at the target until the last five windup ticks. When the windup reaches zero, it sprays a
 * particle trail and applies bile to visible players inside a forward cone. Stopping ends the
 * bloater's retch and sets a 160-tick cooldown.
 */
package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.Bloater;
import com.welvatra.outbreakprotocol.registry.ModSounds;
import com.welvatra.outbreakprotocol.special.BileHandler;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Bloater retch: stationary windup, then a forward cone of bile on the server.
 */
public class RetchGoal extends Goal {

    private static final double TRIGGER_RANGE = 3.5;
    private static final double CONE_RANGE = 4.0;
    /** Cos(angle) — ~50° cone from forward. */
    private static final double CONE_DOT = 0.64;
    private static final int COOLDOWN_TICKS = 160;

    private final Bloater bloater;
    private int windup;
    private long cooldownUntilTick;

    public RetchGoal(Bloater bloater) {
        this.bloater = bloater;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        var target = this.bloater.m_5448_();
        return OutbreakConfig.specialsActive()
                && this.bloater.m_9236_().m_46467_() >= this.cooldownUntilTick
                && target instanceof ServerPlayer
                && target.m_6084_()
                && this.bloater.m_20280_(target) <= TRIGGER_RANGE * TRIGGER_RANGE
                && this.bloater.m_21574_().m_148306_(target);
    }

    @Override
    public boolean m_8045_() {
        // Continuing depends only on the windup, so losing the target mid-windup does not cancel
        // the retch.
        return this.windup > 0;
    }

    @Override
    public boolean m_6767_() {
        // The retch cannot be interrupted, so once started it runs to the spray.
        return false;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8056_() {
        this.windup = OutbreakConfig.BLOATER_RETCH_WINDUP_TICKS.get();
        this.bloater.startRetchWindup(this.windup);
        this.bloater.m_21573_().m_26573_();
        this.bloater.m_5496_(ModSounds.BLOATER_RETCH.get(), 2.0F, 0.6F);
    }

    @Override
    public void m_8037_() {
        this.bloater.m_21573_().m_26573_();
        var target = this.bloater.m_5448_();
        // Aiming stops for the final five windup ticks, which fixes the cone's direction before
        // the spray.
        if (target != null && this.windup > 5) {
            this.bloater.m_21563_().m_24960_(target, 20f, 20f);
        }

        this.windup--;
        // The decrement comes before the check, so a windup of N fires on the Nth tick. The spray
        // and bile run only on a server level.
        if (this.windup == 0 && this.bloater.m_9236_() instanceof ServerLevel serverLevel) {
            retch(serverLevel);
        }
    }

    @Override
    public void m_8041_() {
        this.windup = 0;
        this.bloater.endRetch();
        this.cooldownUntilTick = this.bloater.m_9236_().m_46467_() + COOLDOWN_TICKS;
    }

    private void retch(ServerLevel level) {
        // The direction uses head yaw with pitch 0, so the cone is horizontal and ignores any
        // upward or downward aim.
        var forward = Vec3.m_82498_(0.0f, this.bloater.m_6080_());
        var mouth = this.bloater.m_146892_();

        // Telegraph the cone with a trail of bile + toxic particles.
        for (var d = 1; d <= 4; d++) {
            var p = mouth.m_82549_(forward.m_82490_(d));
            level.m_8767_(BileHandler.BILE_DUST, p.f_82479_, p.f_82480_ - 0.2, p.f_82481_,
                    14, 0.2 * d, 0.25, 0.2 * d, 0.05);
            level.m_8767_(ParticleTypes.f_123763_, p.f_82479_, p.f_82480_ - 0.2, p.f_82481_,
                    6, 0.2 * d, 0.2, 0.2 * d, 0.02);
        }

        for (var player : level.m_6907_()) {
            var to = player.m_20182_().m_82546_(this.bloater.m_20182_());
            var flatTo = new Vec3(to.f_82479_, 0.0, to.f_82481_);
            // Players farther than 4 blocks in full 3D distance are skipped. So are players almost
            // directly above or below, whose flat offset is too short to normalize.
            if (to.m_82556_() > CONE_RANGE * CONE_RANGE || flatTo.m_82556_() <= 0.0001) continue;
            // The flat direction's dot product with forward must reach 0.64. A player straight
            // ahead scores 1 and passes, while one at 90 degrees scores 0 and is skipped.
            if (flatTo.m_82541_().m_82526_(forward) < CONE_DOT) continue;
            if (this.bloater.m_21574_().m_148306_(player)) {
                BileHandler.apply(player);
            }
        }
    }
}
