/*
 * Runs the lasher's tether attack against its current player target. It can start only after the
 * cooldown, with specials active, and with a live, visible player 8 to 24 blocks away who is not
 * already under a control effect. Starting halts navigation and begins a 12-tick windup. The goal
 * continues while windup ticks remain or the lasher reports it is tethering, and stopping releases
 * the tether and sets a 200-tick cooldown.
 */
package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.Lasher;
import com.welvatra.outbreakprotocol.special.ControlEffects;

import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Lasher tether: engages a visible player at <b>mid-range</b> (8–24), winds up, then attaches a
 * tether that lasts while the lasher keeps tethering.
 */
public class LashGoal extends Goal {

    private static final double MIN_RANGE = 8.0;
    private static final double MAX_RANGE = 24.0;
    private static final int WINDUP_TICKS = 12;
    /** Game-tick cooldown between tethers. */
    private static final int COOLDOWN_TICKS = 200;

    private final Lasher lasher;
    private ServerPlayer victim;
    private int windup;
    /**
     * Game time before which the start check refuses. Only stop sets it, so it begins at 0 and the
     * first lash is not delayed.
     */
    private long cooldownUntilTick;

    public LashGoal(Lasher lasher) {
        this.lasher = lasher;
        // LOOK is claimed while aiming at the victim.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (this.lasher.m_9236_().m_46467_() < this.cooldownUntilTick) return false;
        if (!OutbreakConfig.specialsActive()) return false;
        var target = this.lasher.m_5448_();
        if (!(target instanceof ServerPlayer player) || !player.m_6084_()) return false;
        // The bounds are squared to match the squared distance. A player 10 blocks away gives 100,
        // which lies inside 64 to 576.
        var distSq = this.lasher.m_20280_(player);
        // Only engage inside the mid-range band.
        if (distSq < MIN_RANGE * MIN_RANGE || distSq > MAX_RANGE * MAX_RANGE) return false;
        if (!this.lasher.m_21574_().m_148306_(player)) return false;
        if (player.m_20069_()) return false;
        if (ControlEffects.isControlled(player)) return false;
        this.victim = player;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return this.victim != null && this.victim.m_6084_()
                && (this.windup > 0 || this.lasher.isTethering());
    }

    @Override
    public boolean m_183429_() {
        // Ticking on every game tick keeps the 12-tick windup measured in whole ticks.
        return true;
    }

    @Override
    public void m_8056_() {
        this.windup = WINDUP_TICKS;
        this.lasher.signalLashWindup();
        this.lasher.m_21573_().m_26573_();
        this.lasher.m_5496_(SoundEvents.f_11821_, 1.5F, 0.6F);
    }

    @Override
    public void m_8037_() {
        var v = this.victim;
        if (v == null) return;
        // Navigation is stopped each tick so the lasher stays in place while aiming and while the
        // tether holds.
        this.lasher.m_21573_().m_26573_();
        this.lasher.m_21563_().m_24960_(v, 60f, 60f);
        if (this.windup > 0) {
            this.windup--;
            // On the last windup tick the victim must still be in sight and attach must succeed.
            // Otherwise victim is cleared, and the continue check then ends the goal.
            if (this.windup == 0) {
                if (!this.lasher.m_21574_().m_148306_(v) || !this.lasher.attach(v)) {
                    this.victim = null;
                }
            }
        }
    }

    @Override
    public void m_8041_() {
        this.lasher.releaseTether();
        this.victim = null;
        this.windup = 0;
        this.cooldownUntilTick = this.lasher.m_9236_().m_46467_() + COOLDOWN_TICKS;
    }
}
