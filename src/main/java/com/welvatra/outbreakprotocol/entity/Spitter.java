/*
 * Spitter is a zombie-based infected that keeps its distance and lobs acid spit at its target.
 * SpitGoal chases the target until it has stayed within 14 blocks for five ticks in a row, then
 * stops it and fires on a fixed 50-tick timer. The spit phase (none, windup, recoil) lives in
 * synced entity data: the goal sets windup, firing sets recoil, and the server's countdown clears
 * it. Clients record each phase change and the tick it began, which the render getters turn into
 * animation timing.
 */
package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.special.PlayerMovementTracker;

import java.util.EnumSet;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class Spitter extends ShapedInfected implements RangedAttackMob {

    private static final int SPIT_INTERVAL_TICKS = 50;
    /** Range within which the spitter stops moving and spits. */
    private static final float SPIT_RANGE = 14.0F;

    // Spit animation phases — server-authoritative, synced to client via SPIT_PHASE so the animation stays in sync across clients.
    public static final int SPIT_WINDUP_TICKS = 15;
    public static final int SPIT_RECOIL_TICKS = 14;
    public static final byte SPIT_PHASE_NONE = 0;
    public static final byte SPIT_PHASE_WINDUP = 1;
    public static final byte SPIT_PHASE_RECOIL = 2;

    private static final EntityDataAccessor<Byte> SPIT_PHASE =
            SynchedEntityData.m_135353_(Spitter.class, EntityDataSerializers.f_135027_);

    /**
     * Ticks left in the recoil phase; set to SPIT_RECOIL_TICKS when a spit fires and decremented
     * on the server until it clears the phase.
     */
    private int recoilTicks;

    /** Client-side tick at which the current phase began; drives the render animation. */
    private int spitPhaseStartTick;
    /**
     * Client copies of the last two synced phases; each change shifts the current value into
     * previousSpitPhase before reading the new one, so a renderer can blend between them.
     */
    private byte currentPhaseOnClient = SPIT_PHASE_NONE;
    private byte previousSpitPhase = SPIT_PHASE_NONE;

    public Spitter(EntityType<? extends Spitter> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the zombie attribute set and overrides three of its values.
     */
    public static AttributeSupplier.Builder m_34328_() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 22.0)
                .m_22268_(Attributes.f_22279_, 0.207)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SPIT_PHASE, SPIT_PHASE_NONE);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Client side only, so on the server these tracking fields keep their defaults and the
        // client-only getters return them.
        if (SPIT_PHASE.equals(key) && this.m_9236_().f_46443_) {
            this.previousSpitPhase = this.currentPhaseOnClient;
            this.currentPhaseOnClient = this.f_19804_.m_135370_(SPIT_PHASE);
            this.spitPhaseStartTick = this.f_19797_;
        }
    }

    @Override
    protected void m_6878_() {
        super.m_6878_();
        // Priority 1; the goal claims both movement and look control (see its constructor).
        this.f_21345_.m_25352_(1, new SpitGoal(this, 1.0, SPIT_INTERVAL_TICKS, SPIT_RANGE));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Server-side countdown; clears the recoil phase when it runs out.
        if (this.recoilTicks > 0 && --this.recoilTicks == 0
                && this.getSpitPhase() == SPIT_PHASE_RECOIL) {
            this.setSpitPhase(SPIT_PHASE_NONE);
        }
    }

    @Override
    public void m_6504_(LivingEntity target, float distanceFactor) {
        AcidSpit spit = new AcidSpit(ModEntities.ACID_SPIT.get(), this.m_9236_());
        spit.m_5602_(this);
        // The spit starts (width + 1) / 2 blocks ahead of the body along its yaw, just below eye
        // height; for a width of 0.6 that is 0.8 blocks out.
        spit.m_6034_(
                this.m_20185_() - (double)(this.m_20205_() + 1.0F) * 0.5 * Mth.m_14031_(this.f_20883_ * ((float)Math.PI / 180F)),
                this.m_20188_() - 0.1,
                this.m_20189_() + (double)(this.m_20205_() + 1.0F) * 0.5 * Mth.m_14089_(this.f_20883_ * ((float)Math.PI / 180F)));

        double dx = target.m_20185_() - this.m_20185_();
        // A player who has stood still long enough is aimed at the feet instead of
        // a third of the way up the body.
        boolean camped = OutbreakConfig.specialsActive() && target instanceof ServerPlayer patient
                && PlayerMovementTracker.stationarySeconds(patient)
                        >= OutbreakConfig.SPITTER_CAMP_SECONDS.get();
        // A camped player is aimed at the feet, a moving one a third of the way up its bounding
        // box; both are measured from the spit's own start height.
        double dy = (camped ? target.m_20186_() : target.m_20227_(0.3333333333333333)) - spit.m_20186_();
        double dz = target.m_20189_() - this.m_20189_();
        // Lob arc: +0.2 rise per block of horizontal distance.
        double arcCompensation = Math.sqrt(dx * dx + dz * dz) * 0.2;
        // Example: a target 10 blocks away horizontally adds 2.0 to the vertical aim, then the
        // spit is launched at speed 1.5 with a spread of 8.
        spit.m_6686_(dx, dy + arcCompensation, dz, 1.5F, 8.0F);

        if (!this.m_20067_()) {
            this.m_5496_(SoundEvents.f_12098_, 1.2F, 0.7F + this.f_19796_.m_188501_() * 0.2F);
        }

        this.m_9236_().m_7967_(spit);

        // Trigger recoil phase immediately after firing (recoilTicks countdown handles clearing).
        this.setSpitPhase(SPIT_PHASE_RECOIL);
        // Example: fired now, recoilTicks reaches 0 fourteen server ticks later and the phase
        // returns to none, unless something else changed it meanwhile.
        this.recoilTicks = SPIT_RECOIL_TICKS;
    }

    public byte getSpitPhase() {
        return this.f_19804_.m_135370_(SPIT_PHASE);
    }

    private void setSpitPhase(byte phase) {
        this.f_19804_.m_135381_(SPIT_PHASE, phase);
    }

    /** Client-only: which phase was active before the current one (for cross-fade tweening). */
    public byte getPreviousSpitPhase() {
        return this.previousSpitPhase;
    }

    /** Client-only: elapsed time (ticks) since the current phase began. */
    public float getSpitPhaseAge(float ageInTicks) {
        // Clamped at zero so a phase synced after the render frame's age never yields a negative
        // time.
        return Math.max(0.0F, ageInTicks - this.spitPhaseStartTick);
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11836_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11835_;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return 1.4F;
    }

    static class SpitGoal extends Goal {
        private final Spitter mob;
        private LivingEntity target;
        /**
         * -1 means no timer is running; the first tick of the goal starts one.
         */
        private int attackTime = -1;
        private final double speedModifier;
        private int seeTime;
        private final int attackIntervalMin;
        private final int attackIntervalMax;
        private final float attackRadius;
        private final float attackRadiusSqr;

        SpitGoal(Spitter mob, double speedModifier, int attackInterval, float attackRadius) {
            this.mob = mob;
            this.speedModifier = speedModifier;
            this.attackIntervalMin = attackInterval;
            // Minimum and maximum are the same value, so both interval formulas below always give
            // 50 ticks regardless of distance.
            this.attackIntervalMax = attackInterval;
            this.attackRadius = attackRadius;
            this.attackRadiusSqr = attackRadius * attackRadius;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity candidate = this.mob.m_5448_();
            if (candidate != null && candidate.m_6084_()) {
                this.target = candidate;
                return true;
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            // Keeps running while the mob still has a live target, or while the previously stored
            // target is alive and the mob is still moving.
            return this.m_8036_() || this.target.m_6084_() && !this.mob.m_21573_().m_26571_();
        }

        @Override
        public void m_8041_() {
            this.target = null;
            this.seeTime = 0;
            // Recoil is not cleared here; its own countdown finishes it.
            this.attackTime = -1;
            // Cancel a stuck windup when the goal stops before it fires.
            if (this.mob.getSpitPhase() == SPIT_PHASE_WINDUP) {
                this.mob.setSpitPhase(SPIT_PHASE_NONE);
            }
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            double distanceSqr = this.mob.m_20275_(this.target.m_20185_(), this.target.m_20186_(), this.target.m_20189_());
            // Counts consecutive ticks within the 14-block radius (196 squared); there is no
            // line-of-sight check, and leaving range resets it.
            if (distanceSqr <= this.attackRadiusSqr) {
                this.seeTime++;
            } else {
                this.seeTime = 0;
            }

            if (this.seeTime >= 5) {
                this.mob.m_21573_().m_26573_();
            } else {
                this.mob.m_21573_().m_5624_(this.target, this.speedModifier);
            }

            this.mob.m_21563_().m_24960_(this.target, 30.0F, 30.0F);

            // Example: after a reset to 50, the counter hits 0 on the 50th following tick, and the
            // spit fires only if the target has been in range for five ticks by then.
            if (--this.attackTime == 0) {
                if (this.seeTime < 5) {
                    // Target not in range long enough when the timer ran out — cancel the windup.
                    if (this.mob.getSpitPhase() == SPIT_PHASE_WINDUP) {
                        this.mob.setSpitPhase(SPIT_PHASE_NONE);
                    }
                    // attackTime stays 0 here, so next tick it drops to -1 and the branch below
                    // restarts a fresh 50-tick timer, delaying the next shot.
                    return;
                }

                float f = (float)Math.sqrt(distanceSqr) / this.attackRadius;
                float distanceFactor = Mth.m_14036_(f, 0.1F, 1.0F);
                this.mob.m_6504_(this.target, distanceFactor);
                // With equal bounds this is floor(f * 0 + 50), so the next shot is always 50 ticks
                // after this one.
                this.attackTime = Mth.m_14143_(f * (float)(this.attackIntervalMax - this.attackIntervalMin) + (float)this.attackIntervalMin);
            } else if (this.attackTime < 0) {
                double f2 = Math.sqrt(distanceSqr) / this.attackRadius;
                this.attackTime = Mth.m_14107_(Mth.m_14139_(f2, this.attackIntervalMin, this.attackIntervalMax));
            }

            // Signal windup phase for the last SPIT_WINDUP_TICKS before firing.
            if (this.attackTime == SPIT_WINDUP_TICKS && this.mob.getSpitPhase() != SPIT_PHASE_WINDUP) {
                // Checked after the decrement, so windup begins when 15 ticks remain; the shot
                // fires 15 ticks later when the counter reaches 0.
                this.mob.setSpitPhase(SPIT_PHASE_WINDUP);
            }
        }
    }
}
