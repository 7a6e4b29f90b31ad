package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.Stalker;
import com.welvatra.outbreakprotocol.special.ControlEffects;

import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Stalker pounce: leaps at a target from a distance, pins a player on a damaging hit, and leaves a
 * {@link #COOLDOWN_TICKS game-tick cooldown} so pounces cannot link back-to-back.
 */
public class PounceGoal extends Goal {

    private static final double MIN_RANGE = 6.0;
    private static final double MAX_RANGE = 16.0;
    private static final int COOLDOWN_TICKS = 160;
    /** Bounds the leap so a missed pounce can't hurtle the Stalker forever. */
    private static final int MAX_FLIGHT_TICKS = 40;
    private static final double AIR_DRAG = 0.91;
    private static final int FLIGHT_TICKS = 14;

    private final Stalker pouncer;
    private LivingEntity victim;
    private Stage stage;
    private int stageTicks;
    private long cooldownUntilTick;

    public PounceGoal(Stalker pouncer) {
        this.pouncer = pouncer;
        // JUMP is claimed so no other jumping work competes with the leap.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        // The cooldown is set in m_8041_, so it counts from the end of the last pounce, not its
        // start.
        if (pouncer.m_9236_().m_46467_() < cooldownUntilTick) return false;
        var target = pouncer.m_5448_();
        if (!OutbreakConfig.specialsActive()) return false;
        if (target == null || !target.m_6084_() || !pouncer.m_20096_()) return false;
        var distSq = pouncer.m_20280_(target);
        // The distance is squared, so the band is 36 to 256.
        if (distSq < MIN_RANGE * MIN_RANGE || distSq > MAX_RANGE * MAX_RANGE) return false;
        if (!pouncer.m_21574_().m_148306_(target)) return false;
        if (target.m_20069_()) return false;
        // Do not leap at a player who is already under control.
        if (target instanceof Player player && ControlEffects.isControlled(player)) return false;
        this.victim = target;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // A null stage is the goal's own finish signal. Every path that ends a pounce sets it to
        // null.
        return this.stage != null && this.victim != null && this.victim.m_6084_();
    }

    @Override
    public boolean m_6767_() {
        // A started pounce must see itself through.
        return false;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8056_() {
        this.stage = Stage.WINDUP;
        this.stageTicks = OutbreakConfig.POUNCE_WINDUP_TICKS.get();
        // Phase bytes follow the stages: 1 windup, 2 leap, 3 pinning, 4 recover, and 0 once the
        // goal stops.
        this.pouncer.setPouncePhase(Stalker.POUNCE_PHASE_WINDUP);
        this.pouncer.m_21573_().m_26573_();
        // Stay revealed through the windup and the flight window.
        this.pouncer.revealFor(this.stageTicks + MAX_FLIGHT_TICKS);
        this.pouncer.m_5496_(SoundEvents.f_11789_, 2.0F, 0.55F);
    }

    @Override
    public void m_8037_() {
        var v = this.victim;
        if (this.stage == null || v == null) return;
        this.pouncer.m_21563_().m_24960_(v, 60.0F, 60.0F);
        // The counter drops in every stage, but PINNING ignores it and waits on ControlEffects
        // instead.
        this.stageTicks--;

        switch (this.stage) {
            case WINDUP -> {
                this.pouncer.m_21573_().m_26573_();
                if (this.stageTicks <= 0) leap();
            }
            case LEAP -> tickLeap();
            case PINNING -> {
                this.pouncer.m_21573_().m_26573_();
                if (!ControlEffects.isPinning(this.pouncer)) this.stage = null;
            }
            case RECOVER -> {
                this.pouncer.m_21573_().m_26573_();
                if (this.stageTicks <= 0) this.stage = null;
            }
        }
    }

    @Override
    public void m_8041_() {
        this.stage = null;
        this.victim = null;
        this.pouncer.setPouncePhase(Stalker.POUNCE_PHASE_NONE);
        this.cooldownUntilTick = this.pouncer.m_9236_().m_46467_() + COOLDOWN_TICKS;
    }

    private void leap() {
        var victimPos = this.victim.m_20182_();
        var delta = victimPos.m_82546_(this.pouncer.m_20182_());
        var horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        // A gap under one block horizontally drops the pounce. This also keeps the later division
        // by horizontal away from zero.
        if (horizontal < 1.0) {
            this.stage = null;
            return;
        }

        // The horizontal velocity needed to cover the gap within FLIGHT_TICKS under drag — read off
        // the geometric series 1 + drag + .. + drag^(n-1) directly rather than iterating.
        var horizontalSpeed = horizontal / ((1.0 - Math.pow(AIR_DRAG, FLIGHT_TICKS)) / (1.0 - AIR_DRAG));
        // The height gap is spread over the flight, with a floor of 0.35 so a downhill leap still
        // lifts off. A target 2.8 blocks lower gives 0.56 - 0.2 = 0.36.
        var verticalSpeed = 0.56 + delta.f_82480_ / FLIGHT_TICKS;

        this.pouncer.m_20334_(
                delta.f_82479_ / horizontal * horizontalSpeed,
                Math.max(0.35, verticalSpeed),
                delta.f_82481_ / horizontal * horizontalSpeed);
        this.pouncer.f_19812_ = true;
        this.pouncer.m_6853_(false);
        this.pouncer.m_5496_(SoundEvents.f_11850_, 1.5F, 1.4F);

        this.stage = Stage.LEAP;
        // The airborne test in tickLeap counts down from this value.
        this.stageTicks = MAX_FLIGHT_TICKS;
        this.pouncer.setPouncePhase(Stalker.POUNCE_PHASE_LEAP);
    }

    private void tickLeap() {
        // The pouncer's box is grown by 0.35 before the overlap test, so contact counts slightly
        // before the boxes meet.
        if (this.pouncer.m_20191_().m_82400_(0.35).m_82381_(this.victim.m_20191_())) {
            var healthBefore = this.victim.m_21223_();
            var landed = this.victim.m_6469_(this.pouncer.m_269291_().m_269333_(this.pouncer),
                    OutbreakConfig.POUNCE_DAMAGE.get().floatValue());

            // Stop the leap, then pin the player if the hit actually did damage.
            this.pouncer.m_20256_(Vec3.f_82478_);
            // Health is compared with its value before the hit, so a hit that does no damage never
            // pins. Only a ServerPlayer can be pinned, and pin may still refuse.
            if (landed && this.victim.m_21223_() < healthBefore
                    && this.victim instanceof ServerPlayer player
                    && ControlEffects.pin(player, this.pouncer)) {
                this.stage = Stage.PINNING;
                this.pouncer.setPouncePhase(Stalker.POUNCE_PHASE_PINNING);
            } else {
                this.stage = null;
            }
            return;
        }

        // Recover once the flight timer has run out, or on touching ground after the first
        // few ticks of flight (so the launch frame doesn't count as a landing).
        var airborne = this.stageTicks < MAX_FLIGHT_TICKS - 3;
        // Ticks drop before tickLeap runs, so with 40 flight ticks the counter reads 39 on the
        // first flight tick. Ground contact only counts from the fourth tick, at 36.
        if (this.stageTicks <= 0 || (airborne && this.pouncer.m_20096_())) {
            this.stage = Stage.RECOVER;
            this.stageTicks = OutbreakConfig.POUNCE_RECOVER_TICKS.get();
            this.pouncer.setPouncePhase(Stalker.POUNCE_PHASE_RECOVER);
            this.pouncer.m_20256_(Vec3.f_82478_);
            this.pouncer.m_5496_(SoundEvents.f_11849_, 1.0F, 0.7F);
        }
    }

    private enum Stage { WINDUP, LEAP, PINNING, RECOVER }
}
