package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.ai.ConcussiveStompGoal;
import com.welvatra.outbreakprotocol.ai.FeedingHoistGoal;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.ZedRepel;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * A hulking "shaped" infected with two scripted attacks: the feeding hoist
 * (grab a target, lift it to the maw and drain it) and the concussive stomp
 * (a ground slam that damages, darkens and shoves everything nearby).
 * Hits from far-off ranged sources are reduced.
 */
public class PatientZeroOrderly extends ShapedInfected {

    // --- Hoist (the feeding hook) ------------------------------------------

    public static final byte HOIST_NONE = 0;
    /** Wind-up before the grab. */
    public static final byte HOIST_WINDUP = 1;
    /** Rider is lifted up to the maw. */
    public static final byte HOIST_LIFT = 2;
    /** Rider held: one drain pulse every PULSE_TICKS. */
    public static final byte HOIST_HOLD = 3;
    /** Recovery after a release or a missed grab. */
    public static final byte HOIST_RELEASE = 4;

    private static final EntityDataAccessor<Byte> HOIST_PHASE =
            SynchedEntityData.m_135353_(PatientZeroOrderly.class, EntityDataSerializers.f_135027_);

    public static final int HOIST_WINDUP_TICKS = 14; // 0.7s
    public static final int LIFT_TICKS = 8;          // 0.4s lift
    public static final int RELEASE_TICKS = 10;
    public static final int PULSE_TICKS = 20;        // one drain pulse per second

    // --- Stomp -------------------------------------------------------------

    public static final byte STOMP_NONE = 0;
    public static final byte STOMP_WINDUP = 1;
    public static final byte STOMP_SLAM = 2;

    private static final EntityDataAccessor<Byte> STOMP_PHASE =
            SynchedEntityData.m_135353_(PatientZeroOrderly.class, EntityDataSerializers.f_135027_);

    public static final int STOMP_WINDUP_TICKS = 16;  // 0.8s telegraph
    public static final int STOMP_RECOVER_TICKS = 12;

    // --- State ---------------------------------------------------------------

    private static final EntityDataAccessor<Boolean> HUNCHED =
            SynchedEntityData.m_135353_(PatientZeroOrderly.class, EntityDataSerializers.f_135035_);

    /** Full standing height; the headroom check must be clear up to this. */
    public static final float STANDING_HEIGHT = 2.7F;
    /** Hitbox height while hunched under a low ceiling. */
    public static final float HUNCH_HEIGHT = 1.95F;
    /**
     * At 20 ticks per second this is half a second of clear headroom before standing.
     */
    private static final int UNHUNCH_TICKS = 10;
    private static final double HEADROOM_LOOKAHEAD = 0.6;
    /** Horizontal grab reach. */
    public static final double GRAB_REACH = 3.2;
    private static final float MAX_HOIST_WIDTH = 1.0F;
    private static final float MAX_HOIST_HEIGHT = 2.2F;
    private static final double RIDER_REACH_FORWARD = 1.55;
    private static final double RIDER_HOLD_FORWARD = 1.3;
    private static final double RIDER_SIDE = 0.2;
    private static final double MAW_HEIGHT = 1.78;
    private static final double TOSS_SPEED = 0.9;
    private static final double TOSS_LIFT = 0.45;

    @Nullable private LivingEntity hoistVictim;
    private int hoistTicks;
    private float hoistDamageTaken;
    /** Health the rider lost to hoist drain pulses. */
    private float hoistDrained;
    /** Game time at which the hoist may be used again. */
    private long hoistReadyAt;
    private int stompTicks;
    private long stompReadyAt;
    private int clearHeadroomTicks;
    /** Local copy of the synced HUNCHED flag, read by the dimensions override. */
    private boolean hunchedCache;
    /** Tick of the last hunch change; the hunch blend eases from it. */
    private int hunchChangeTick = -100;

    /** Client-side last-seen phases: the model samples these for phase ticks. */
    private byte currentHoistOnClient = HOIST_NONE;
    private byte previousHoist = HOIST_NONE;
    private int hoistPhaseStartTick;
    private byte currentStompOnClient = STOMP_NONE;
    private byte previousStomp = STOMP_NONE;
    private int stompPhaseStartTick;

    public PatientZeroOrderly(EntityType<? extends PatientZeroOrderly> type, Level level) {
        super(type, level);
        this.f_21364_ = 50; // experience reward
    }

    public static AttributeSupplier.Builder m_34328_() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 180.0)
                .m_22268_(Attributes.f_22279_, 0.20)
                .m_22268_(Attributes.f_22281_, 9.0)
                .m_22268_(Attributes.f_22282_, 1.2)
                .m_22268_(Attributes.f_22278_, 0.9)
                .m_22268_(Attributes.f_22284_, 6.0)
                .m_22268_(Attributes.f_22277_, 40.0);
    }

    /** Cobwebs never catch a Patient Zero: it tears through them at full pace. */
    @Override
    public void m_7601_(BlockState state, Vec3 motionMultiplier) {
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(HOIST_PHASE, HOIST_NONE);
        this.f_19804_.m_135372_(STOMP_PHASE, STOMP_NONE);
        this.f_19804_.m_135372_(HUNCHED, false);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // This runs on both sides, so the server and client hitboxes agree. Only the phase
        // bookkeeping below is limited to the client.
        if (HUNCHED.equals(key)) {
            this.hunchedCache = this.f_19804_.m_135370_(HUNCHED);
            this.hunchChangeTick = this.f_19797_;
            this.m_6210_(); // refresh the hitbox
        }
        // Only the client tracks phase start ticks. The server times phases with hoistTicks and
        // stompTicks instead.
        if (!this.m_9236_().f_46443_) return;
        if (HOIST_PHASE.equals(key)) {
            this.previousHoist = this.currentHoistOnClient;
            this.currentHoistOnClient = this.f_19804_.m_135370_(HOIST_PHASE);
            this.hoistPhaseStartTick = this.f_19797_;
        } else if (STOMP_PHASE.equals(key)) {
            this.previousStomp = this.currentStompOnClient;
            this.currentStompOnClient = this.f_19804_.m_135370_(STOMP_PHASE);
            this.stompPhaseStartTick = this.f_19797_;
        }
    }

    @Override
    protected void m_6878_() {
        super.m_6878_();
        this.f_21345_.m_25352_(1, new ConcussiveStompGoal(this));
        this.f_21345_.m_25352_(1, new FeedingHoistGoal(this));
    }

    /**
     * Ground navigation that can pass doors and plans for a body no more than
     * 2 blocks in size, since he hunches through low gaps.
     */
    @Override
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level) {
            @Override
            protected PathFinder m_5532_(int range) {
                this.f_26508_ = new WalkNodeEvaluator() {
                    @Override
                    public void m_6028_(PathNavigationRegion region, Mob mob) {
                        super.m_6028_(region, mob);
                        // The cap is applied after super. A 2.7-tall body would otherwise need
                        // three-block gaps, while the 1.95 hunch height fits in two. tickHeadroom
                        // does the actual hunching.
                        this.f_77316_ = Math.min(this.f_77316_, 2);
                    }
                };
                this.f_26508_.m_77351_(true);
                return new PathFinder(this.f_26508_, range);
            }
        };
    }

    // --- Hoist phase accessors (client render side reads these too) ---------

    public byte getHoistPhase() {
        return this.f_19804_.m_135370_(HOIST_PHASE);
    }

    private void setHoistPhase(byte phase) {
        this.f_19804_.m_135381_(HOIST_PHASE, phase);
    }

    public byte getPreviousHoistPhase() {
        return this.previousHoist;
    }

    public float getHoistPhaseAge(float ageInTicks) {
        // Never negative, even when ageInTicks falls before the recorded start tick.
        return Math.max(0F, ageInTicks - this.hoistPhaseStartTick);
    }

    // --- Stomp phase accessors ----------------------------------------------

    public byte getStompPhase() {
        return this.f_19804_.m_135370_(STOMP_PHASE);
    }

    private void setStompPhase(byte phase) {
        this.f_19804_.m_135381_(STOMP_PHASE, phase);
    }

    public byte getPreviousStompPhase() {
        return this.previousStomp;
    }

    public float getStompPhaseAge(float ageInTicks) {
        return Math.max(0F, ageInTicks - this.stompPhaseStartTick);
    }

    /** True while the hitbox is lowered under a low ceiling. */
    public boolean isHunched() {
        return this.hunchedCache;
    }

    private void setHunched(boolean hunched) {
        this.f_19804_.m_135381_(HUNCHED, hunched);
    }

    /**
     * Client render side: 0..1 hunch blend, eased with a smoothstep over
     * 8 ticks from the last hunch change.
     */
    public float getHunchAmount(float ageInTicks) {
        float t = Mth.m_14036_(
                (ageInTicks - this.hunchChangeTick) / 8.0F, 0F, 1F);
        // Smoothstep eases in and out. t = 0.25 gives 0.156, and t = 0.5 gives 0.5.
        t = t * t * (3F - 2F * t);
        return this.hunchedCache ? t : 1F - t;
    }

    /** True while a hoist or a stomp is in progress. */
    public boolean isBusy() {
        return this.getHoistPhase() != HOIST_NONE || this.getStompPhase() != STOMP_NONE;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        EntityDimensions dims = super.m_6972_(pose);
        // Only the height changes while hunched. The width stays as the base dimensions give it.
        return this.hunchedCache ? EntityDimensions.m_20395_(dims.f_20377_, HUNCH_HEIGHT) : dims;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dims) {
        // For example, standing at 2.7 this is 2.16, and hunched at 1.95 it is 1.56.
        return dims.f_20378_ * 0.8F;
    }

    // --- AI -----------------------------------------------------------------

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_ || this.m_213877_()) return;

        this.tickHoist();
        this.tickStomp();
        this.tickHeadroom();
    }

    /**
     * Headroom: hunches when the space above the hunched height (here or just
     * ahead) is blocked, and stands back up after UNHUNCH_TICKS clear ticks.
     */
    private void tickHeadroom() {
        Vec3 horizontal = this.m_20184_().m_82542_(1, 0, 1);
        // Below a horizontal speed of 0.01 no lookahead is used, so a near-zero vector is never
        // normalised.
        Vec3 step = horizontal.m_82556_() > 1.0E-4 ? horizontal.m_82541_().m_82490_(HEADROOM_LOOKAHEAD) : Vec3.f_82478_;
        // The box is shrunk by 0.01 per side so walls merely touching the hitbox do not count as a
        // ceiling.
        double radius = this.m_20205_() / 2.0 - 0.01;
        // The box spans from 0.05 below the hunch height up to just under standing height. A
        // ceiling exactly at the hunched top still counts as blocked.
        AABB above = new AABB(
                this.m_20185_() - radius, this.m_20186_() + HUNCH_HEIGHT - 0.05, this.m_20189_() - radius,
                this.m_20185_() + radius, this.m_20186_() + STANDING_HEIGHT - 0.01, this.m_20189_() + radius);
        boolean blocked = !this.m_9236_().m_45756_(this, above) || !this.m_9236_().m_45756_(this, above.m_82383_(step));

        // Hunching is immediate, but standing needs UNHUNCH_TICKS clear ticks in a row. Any
        // blocked tick restarts the count, which keeps the hitbox from flickering at a ceiling
        // edge.
        if (blocked) {
            this.clearHeadroomTicks = 0;
            if (!this.isHunched()) this.setHunched(true);
        } else if (this.isHunched()) {
            if (++this.clearHeadroomTicks >= UNHUNCH_TICKS) this.setHunched(false);
        }
    }

    // --- Hoist --------------------------------------------------------------

    public boolean hoistReady() {
        return !this.isBusy()
                && !this.m_20159_()
                && this.hoistVictim == null
                && this.m_9236_().m_46467_() >= this.hoistReadyAt;
    }

    /** Whether the target is small enough and in a state to be hoisted. */
    public boolean canHoist(@Nullable LivingEntity target) {
        return target != null
                && target != this
                && target.m_6084_()
                && !target.m_213877_()
                && !target.m_20160_()
                && !(target instanceof ArmorStand)
                && target.m_20205_() <= MAX_HOIST_WIDTH
                && target.m_20206_() <= MAX_HOIST_HEIGHT
                // creative and spectator players are never grabbed
                && !(target instanceof Player p && (p.m_7500_() || p.m_5833_()));
    }

    public boolean inGrabReach(LivingEntity target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // Grab reach is horizontal (3.2 squared is 10.24), with less than 2 blocks of height
        // difference.
        return dx * dx + dz * dz <= GRAB_REACH * GRAB_REACH
                && Math.abs(target.m_20186_() - this.m_20186_()) < 2
                && this.m_142582_(target);
    }

    /** Grabs the target if it can be hoisted and is within reach. */
    public boolean tryGrab(@Nullable LivingEntity target) {
        return target != null && this.canHoist(target) && this.inGrabReach(target) && this.startHoist(target);
    }

    /** A grab that found nothing: recovery phase and a shorter cooldown. */
    public void missHoist() {
        this.setHoistPhase(HOIST_RELEASE);
        this.hoistTicks = 0;
        // This is half the full cooldown. Seconds times 10 ticks, against times 20 in
        // releaseHoist.
        this.hoistReadyAt = this.m_9236_().m_46467_() + OutbreakConfig.ORDERLY_HOIST_COOLDOWN_SECONDS.get() * 10L;
    }

    public void beginHoistWindup() {
        this.setHoistPhase(HOIST_WINDUP);
        this.hoistTicks = 0;
        this.m_5496_(SoundEvents.f_12363_, 1.6F, 0.6F);
    }

    /** Mounts the target on the Orderly and starts the lift. Server only. */
    public boolean startHoist(LivingEntity target) {
        // Server only. A second grab while holding is refused.
        if (!this.canHoist(target) || this.hoistVictim != null || this.m_9236_().f_46443_) return false;
        // If the mount is refused, no state has changed yet.
        if (!target.m_7998_(this, true)) return false;

        this.hoistVictim = target;
        this.hoistTicks = 0;
        this.hoistDamageTaken = 0F;
        this.hoistDrained = 0F;
        // Any stomp wind-up is dropped so isBusy reflects only the hoist.
        this.setStompPhase(STOMP_NONE);
        this.setHoistPhase(HOIST_LIFT);
        // Both the victim and the Orderly stop pathing so the lift is not dragged around.
        if (target instanceof Mob victim) victim.m_21573_().m_26573_();
        this.m_21573_().m_26573_();
        this.m_5496_(SoundEvents.f_12314_, 1.4F, 0.6F);
        return true;
    }

    @Nullable
    public LivingEntity getHoistVictim() {
        return this.hoistVictim;
    }

    public float getHoistDrained() {
        return this.hoistDrained;
    }

    public float getHoistDamageTaken() {
        return this.hoistDamageTaken;
    }

    private int holdSeconds() {
        return Math.max(1, OutbreakConfig.ORDERLY_HOIST_SECONDS.get());
    }

    private int holdTicks() {
        return this.holdSeconds() * 20;
    }

    private boolean holdsVictim() {
        LivingEntity victim = this.hoistVictim;
        // Anything that takes the rider off this Orderly ends the hoist without a toss on the next
        // tick.
        return victim != null
                && victim.m_6084_()
                && !victim.m_213877_()
                && victim.m_20202_() == this
                && !(victim instanceof Player p && (p.m_7500_() || p.m_5833_()));
    }

    /**
     * The hoist phase machine: LIFT for LIFT_TICKS, then HOLD with a drain
     * pulse every PULSE_TICKS until the hold time runs out and the rider is
     * tossed. Losing the rider ends the hoist without a toss.
     */
    private void tickHoist() {
        byte phase = this.getHoistPhase();
        if (phase == HOIST_LIFT || phase == HOIST_HOLD) {
            if (!this.holdsVictim()) {
                this.releaseHoist(false);
                return;
            }
            // The counter is bumped before the phase checks, so LIFT lasts exactly LIFT_TICKS
            // ticks. HOLD restarts it from 0, so its first pulse comes PULSE_TICKS after the lift
            // ends.
            this.hoistTicks++;
            if (phase == HOIST_LIFT) {
                if (this.hoistTicks >= LIFT_TICKS) {
                    this.setHoistPhase(HOIST_HOLD);
                    this.hoistTicks = 0;
                }
                return;
            }
            // Pulses land at hold ticks 20, 40, 60 and so on. With a 4 second hold (80 ticks) that
            // is 4 pulses, and the last one lands on the same tick the release check below fires.
            if (this.hoistTicks % PULSE_TICKS == 0) {
                this.drainPulse();
                // drainPulse may have released the hoist. Stop here so the hold-time check does
                // not run a second release.
                if (this.hoistVictim == null) return; // the pulse ended the hoist
            }
            // The check runs after the pulse so the final pulse lands before the toss.
            if (this.hoistTicks >= this.holdTicks()) this.releaseHoist(true);
        } else if (phase == HOIST_RELEASE) {
            if (++this.hoistTicks >= RELEASE_TICKS) {
                this.setHoistPhase(HOIST_NONE);
                this.hoistTicks = 0;
            }
        }
        // Passengers without a hoist victim are thrown off.
        if (this.hoistVictim == null && this.m_20160_()) this.ejectHeld();
    }

    private void tickStomp() {
        if (this.getStompPhase() == STOMP_SLAM && ++this.stompTicks >= STOMP_RECOVER_TICKS) {
            this.setStompPhase(STOMP_NONE);
            this.stompTicks = 0;
        }
    }

    /**
     * One drain pulse: hurts the rider by its share of the configured drain
     * and heals the Orderly by the health the rider actually lost.
     */
    private void drainPulse() {
        LivingEntity victim = this.hoistVictim;
        if (victim == null) return;

        // The configured drain is split evenly across the pulses, so a full hold deals all of it.
        // For example, a drain of 12 over 4 seconds bites 3 per pulse. holdSeconds() is at least
        // 1, so this never divides by zero.
        float bite = (float) (OutbreakConfig.ORDERLY_HOIST_DRAIN.get() / this.holdSeconds());
        // The before and after readings add up the same two values, so the heal matches what the
        // rider really lost rather than the nominal bite.
        float before = victim.m_21223_() + victim.m_6103_();
        victim.f_19802_ = 0;
        victim.m_6469_(this.m_269291_().m_269104_(this, this), bite);
        // A rider that died counts as 0 after the pulse, so the heal is capped at what it had
        // left.
        float after = victim.m_6084_() ? victim.m_21223_() + victim.m_6103_() : 0F;

        float taken = Math.max(0F, before - after);
        // The Orderly is healed and the drain counted only while it is itself alive.
        if (taken > 0F && this.m_6084_()) {
            this.m_5634_(taken);
            this.hoistDrained += taken;
        }

        this.m_5496_(SoundEvents.f_11912_, 1.4F, 0.5F);
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123798_, victim.m_20185_(), victim.m_20227_(0.6), victim.m_20189_(),
                    4, 0.2, 0.2, 0.2, 0.1);
        }

        // A rider killed by the pulse ends the hoist without a toss. This clears hoistVictim,
        // which tickHoist checks right after the pulse.
        if (!victim.m_6084_()) this.releaseHoist(false);
    }

    /**
     * End the hoist. With toss, a living rider is thrown forward. Puts the
     * hoist on cooldown if it was in progress.
     */
    public void releaseHoist(boolean toss) {
        if (this.m_9236_().f_46443_) return;

        LivingEntity victim = this.hoistVictim;
        // hoistVictim is cleared and releasingRider is set before the dismount. Otherwise
        // locksRider would match the rider and the dismount handler would cancel this release.
        this.hoistVictim = null;
        this.releasingRider = true; // lets the dismount through the rider lock
        try {
            if (victim != null && victim.m_20202_() == this) {
                victim.m_8127_();
                if (toss && victim.m_6084_()) {
                    // The body yaw is turned into the same forward direction used to place the
                    // rider. The toss is 0.9 forward and 0.45 up.
                    float yaw = this.f_20883_ * Mth.f_14135_;
                    victim.m_20334_(-Mth.m_14031_(yaw) * TOSS_SPEED, TOSS_LIFT, Mth.m_14089_(yaw) * TOSS_SPEED);
                    victim.f_19864_ = true;
                    this.m_5496_(SoundEvents.f_12357_, 1.4F, 0.7F);
                }
            }
            this.m_20153_();
        } finally {
            this.releasingRider = false;
        }

        byte phase = this.getHoistPhase();
        // The cooldown is set only when a hoist was actually running. This makes it harmless to
        // call this again on death, removal or logout, or while in RELEASE, since none of those
        // restart the cooldown.
        if (phase == HOIST_LIFT || phase == HOIST_HOLD || phase == HOIST_WINDUP) {
            this.hoistReadyAt = this.m_9236_().m_46467_()
                    + OutbreakConfig.ORDERLY_HOIST_COOLDOWN_SECONDS.get() * 20L;
            // A dead or removed Orderly skips the recovery phase.
            this.setHoistPhase(this.m_6084_() && !this.m_213877_() ? HOIST_RELEASE : HOIST_NONE);
        }
        this.hoistTicks = 0;
    }

    private boolean releasingRider;

    /** Ejects all passengers past the rider lock, without a toss. */
    private void ejectHeld() {
        this.releasingRider = true;
        try {
            this.m_20153_();
        } finally {
            this.releasingRider = false;
        }
    }

    /** Used by the dismount-cancel handler: held riders don't get off on their own. */
    public boolean locksRider(Entity dismounting) {
        // The lock holds only for the current victim, only while no release is in progress, and
        // only while the Orderly is alive and present.
        return !this.releasingRider && dismounting == this.hoistVictim && this.m_6084_() && !this.m_213877_();
    }

    /** Lift progress 0..1: the client uses its phase age, the server its tick counter. */
    private float liftProgress() {
        // HOLD and RELEASE count as fully lifted. Any other phase counts as not lifted.
        byte phase = this.getHoistPhase();
        if (phase == HOIST_HOLD || phase == HOIST_RELEASE) return 1F;
        if (phase != HOIST_LIFT) return 0F;
        // Both counters start at 0 when LIFT begins, so the client and server place the rider
        // along the same path.
        float t = Mth.m_14036_((this.m_9236_().f_46443_
                ? this.f_19797_ - this.hoistPhaseStartTick : this.hoistTicks) / (float) LIFT_TICKS, 0F, 1F);
        return t * t * (3F - 2F * t); // smoothstep
    }

    /**
     * Holds the rider in front of the body, lifting it towards the maw as the
     * lift progresses, with a short shake after each drain pulse while held.
     */
    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction moveFunction) {
        if (!this.m_20363_(passenger)) return;

        float lift = this.liftProgress();
        // The hold geometry shrinks with the body. Hunched, the scale is 1.95 / 2.7, about 0.72.
        double scale = this.m_20206_() / STANDING_HEIGHT;
        double forward = Mth.m_14139_(lift, RIDER_REACH_FORWARD, RIDER_HOLD_FORWARD) * scale;
        // For a 1.8-tall rider the centre starts at 1.05 and rises to 1.78 times the scale. The y
        // below subtracts half the rider's height so this value is its centre.
        double height = Mth.m_14139_(lift, passenger.m_20206_() * 0.5 + 0.15, MAW_HEIGHT * scale);
        double side = RIDER_SIDE * scale * lift;

        // Shake for the first 4 ticks after each drain pulse.
        double sway = 0D;
        if (this.getHoistPhase() == HOIST_HOLD) {
            int age = this.m_9236_().f_46443_ ? this.f_19797_ - this.hoistPhaseStartTick : this.hoistTicks;
            // Ticks 20 to 23, 40 to 43 and so on are the first 4 ticks after each drain pulse.
            if (age >= PULSE_TICKS && age % PULSE_TICKS < 4) sway = Mth.m_14031_(age * 3.0F) * 0.06D;
        }

        float yaw = this.f_20883_ * Mth.f_14135_;
        // The side axis (cos, sin) is perpendicular to the forward axis (-sin, cos).
        double fx = -Mth.m_14031_(yaw), fz = Mth.m_14089_(yaw);
        double sx = Mth.m_14089_(yaw), sz = Mth.m_14031_(yaw);
        moveFunction.m_20372_(passenger,
                this.m_20185_() + fx * forward + sx * (side + sway),
                this.m_20186_() + height - passenger.m_20206_() * 0.5,
                this.m_20189_() + fz * forward + sz * (side + sway));

        if (!(passenger instanceof Player) && passenger instanceof LivingEntity living) {
            living.m_5618_(this.f_20883_ + 180.0F); // held mobs face the Orderly
            living.m_5616_(this.f_20883_ + 180.0F);
        }
    }

    @Override
    public Vec3 m_7688_(LivingEntity passenger) {
        // If the rider's box is free where it hangs, it is dropped right there.
        if (this.m_9236_().m_45756_(passenger, passenger.m_20191_())) return passenger.m_20182_();
        return super.m_7688_(passenger);
    }

    /** Nothing mounts him by choice. */
    @Override
    protected boolean m_7310_(Entity passenger) {
        // Nothing can choose to mount him. The only way on is the mount in startHoist.
        return false;
    }

    /** No rider ever controls him. */
    @Override
    @Nullable
    public LivingEntity m_6688_() {
        return null;
    }

    /** Held riders hang rather than sit. */
    public boolean shouldRiderSit() {
        return false;
    }

    public boolean canRiderInteract() {
        return true;
    }

    // --- Stomp --------------------------------------------------------------

    public boolean stompReady() {
        return !this.isBusy()
                && !this.m_20159_()
                && this.hoistVictim == null
                && this.m_9236_().m_46467_() >= this.stompReadyAt;
    }

    /** Whether the stomp hits this entity. */
    public boolean isStompTarget(LivingEntity target) {
        return target != this
                && target.m_6084_()
                && !target.m_5833_()
                && !(target instanceof ArmorStand)
                && !(target instanceof Zombie)
                && !CarrionTag.isLoyal(target)
                // overlords are spared
                && !(target instanceof Player p && OverlordService.isOverlord(p));
    }

    public int playersInStompRange() {
        double reach = OutbreakConfig.ORDERLY_STOMP_RADIUS.get();
        int count = 0;
        // The box query is a cube, so the squared-distance test trims its corners down to the
        // sphere.
        for (Player player : this.m_9236_().m_45976_(Player.class, this.m_20191_().m_82400_(reach))) {
            // Spectators are already excluded by isStompTarget.
            if (!player.m_7500_() && this.isStompTarget(player) && player.m_20280_(this) <= reach * reach) count++;
        }
        return count;
    }

    public void beginStompWindup() {
        this.setStompPhase(STOMP_WINDUP);
        this.stompTicks = 0;
        this.m_5496_(SoundEvents.f_215769_, 1.2F, 0.8F);
    }

    /** Drops a pending wind-up without a slam and applies a shorter cooldown. */
    public void cancelStomp() {
        if (this.getStompPhase() == STOMP_WINDUP) {
            this.setStompPhase(STOMP_NONE);
            // This is half the stomp cooldown. Seconds times 10 ticks, against times 20 after a
            // real slam.
            this.stompReadyAt = this.m_9236_().m_46467_()
                    + OutbreakConfig.ORDERLY_STOMP_COOLDOWN_SECONDS.get() * 10L;
        }
    }

    /**
     * The slam: every target within the radius takes damage, darkness and a
     * shove. Returns the entities hit.
     */
    public List<LivingEntity> stomp() {
        List<LivingEntity> stomped = new ArrayList<>();
        // On the client nothing happens: the list comes back empty and no phase or cooldown
        // changes.
        if (this.m_9236_() instanceof ServerLevel level) {
            double reach = OutbreakConfig.ORDERLY_STOMP_RADIUS.get();
            float damage = OutbreakConfig.ORDERLY_STOMP_DAMAGE.get().floatValue();
            int darkness = OutbreakConfig.ORDERLY_STOMP_DARKNESS_SECONDS.get() * 20;

            for (LivingEntity victim : level.m_45976_(LivingEntity.class, this.m_20191_().m_82400_(reach))) {
                // This uses the same sphere filter as playersInStompRange.
                if (!this.isStompTarget(victim) || victim.m_20280_(this) > reach * reach) continue;
                stomped.add(victim);
                this.stompHit(victim, damage, darkness);
            }

            this.shakeGround(level, reach);

            this.setStompPhase(STOMP_SLAM);
            this.stompTicks = 0;
            this.stompReadyAt = level.m_46467_()
                    + OutbreakConfig.ORDERLY_STOMP_COOLDOWN_SECONDS.get() * 20L;
        }
        return stomped;
    }

    /** Damage, darkness for players, and a horizontal shove away from the Orderly. */
    public void stompHit(LivingEntity victim, float damage, int darknessTicks) {
        victim.m_6469_(this.m_269291_().m_269333_(this), damage);
        if (victim instanceof Player player && darknessTicks > 0) {
            player.m_147207_(new MobEffectInstance(MobEffects.f_216964_, darknessTicks, 0), this);
        }
        Vec3 out = victim.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1);
        // A victim standing within 0.01 of the centre has no direction, so it is only pushed up.
        out = out.m_82556_() < 1e-4 ? Vec3.f_82478_ : out.m_82541_().m_82490_(0.4);
        // The shove is added to the victim's current motion. It is 0.4 horizontal and 0.35 up.
        victim.m_20256_(victim.m_20184_().m_82520_(out.f_82479_, 0.35, out.f_82481_));
        victim.f_19864_ = true;
    }

    /** Rings of ground dust out to the radius, plus heavy thump sounds. */
    private void shakeGround(ServerLevel level, double radius) {
        BlockPos below = this.m_20183_().m_7495_();
        BlockState ground = level.m_8055_(below);
        // With air below, dirt dust is used instead.
        if (ground.m_60795_()) ground = Blocks.f_50493_.m_49966_(); // air below: fall back to dirt dust

        BlockParticleOption dust = new BlockParticleOption(ParticleTypes.f_123794_, ground);
        // Rings sit at r = 1, 2.25, 3.5, 4.75 and so on, with 8 points per block of radius. A
        // radius of 5 gives rings of 8, 18, 28 and 38 points. A radius below 1 gives no rings.
        for (double r = 1.0; r <= radius; r += 1.25) {
            int count = (int) (r * 8);
            for (int i = 0; i < count; i++) {
                double angle = (Math.PI * 2) * i / count;
                level.m_8767_(dust, this.m_20185_() + Math.cos(angle) * r, this.m_20186_() + 0.1,
                        this.m_20189_() + Math.sin(angle) * r, 3, 0.15, 0.05, 0.15, 0.15);
            }
        }
        level.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(), 2, 0.6, 0.1, 0.6, 0);
        level.m_8767_(ParticleTypes.f_123777_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), 10, radius * 0.3, 0.1, radius * 0.3, 0.01);

        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, this.m_5720_(), 2.0F, 0.55F);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12362_, this.m_5720_(), 1.5F, 0.6F);
    }

    // --- Perimeter / ranged fence --------------------------------------------

    /**
     * Ranged damage: projectile-tagged, dealt through a different direct
     * entity than its cause, or of a damage type in the TACZ namespace.
     */
    public static boolean isRanged(DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268524_)) return true;
        Entity direct = source.m_7640_();
        // A direct entity that differs from its cause, such as a projectile apart from its
        // shooter, counts as ranged.
        if (direct != null && direct != source.m_7639_()) return true;
        return source.m_269150_().m_203543_()
                .map(key -> key.m_135782_())
                .map(ResourceLocation::m_135827_)
                .map(TACZ_NAMESPACE::equals)
                .orElse(false);
    }

    private static final String TACZ_NAMESPACE = "tacz";

    /** A ranged hit whose shooter is farther away than the configured near distance. */
    public boolean isFarRanged(DamageSource source) {
        if (!isRanged(source)) return false;
        // When there is no cause entity, the direct entity stands in as the shooter.
        Entity shooter = source.m_7639_() != null ? source.m_7639_() : source.m_7640_();
        return shooter != null && shooter != this
                && this.m_20270_(shooter) > OutbreakConfig.ORDERLY_RANGED_NEAR_BLOCKS.get();
    }

    /** Far ranged hits are reduced by the configured fraction and visibly shrugged off. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Zero-damage hits are not reduced and do not show the shrug-off effect.
        if (!this.m_9236_().f_46443_ && amount > 0F && this.isFarRanged(source)) {
            // The fraction is clamped to 0..1. A reduction of 0.6 turns 10 damage into 4, and 1.0
            // turns any hit into 0.
            amount *= (float) (1.0 - Mth.m_14008_(OutbreakConfig.ORDERLY_RANGED_REDUCTION.get(), 0.0, 1.0));
            this.shrugOff(source);
        }
        return super.m_6469_(source, amount);
    }

    /**
     * Health lost while lifting or holding adds up; past the configured
     * threshold the hoist breaks without a toss.
     */
    @Override
    protected void m_6475_(DamageSource source, float amount) {
        // The tally counts only actual health lost. Hits fully absorbed before health are not
        // counted toward breaking the hoist.
        float before = this.m_21223_();
        super.m_6475_(source, amount);
        if (this.m_9236_().f_46443_) return;
        float after = this.m_21223_();

        byte phase = this.getHoistPhase();
        // Only damage taken during LIFT and HOLD counts. The tally is reset when each hoist
        // starts.
        if (before > after && (phase == HOIST_LIFT || phase == HOIST_HOLD)) {
            this.hoistDamageTaken += before - after;
            if (this.hoistDamageTaken >= OutbreakConfig.ORDERLY_HOIST_BREAK_DAMAGE.get().floatValue()) {
                this.releaseHoist(false);
                this.m_5496_(SoundEvents.f_12362_, 1.3F, 0.8F);
            }
        }

        ZedRepel.afterHurt(this, before, after);
    }

    private void shrugOff(DamageSource source) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        // Effects at the direct damage entity, or at chest height without one.
        Vec3 chip = source.m_7640_() != null
                ? source.m_7640_().m_20182_()
                : this.m_20182_().m_82520_(0, this.m_20206_() * 0.6, 0);
        level.m_8767_(ParticleTypes.f_123759_, chip.f_82479_, chip.f_82480_, chip.f_82481_, 6, 0.15, 0.15, 0.15, 0.02);
        level.m_8767_(ParticleTypes.f_123797_, chip.f_82479_, chip.f_82480_, chip.f_82481_, 4, 0.1, 0.1, 0.1, 0.2);
        level.m_5594_(null, BlockPos.m_274446_(chip), SoundEvents.f_12346_, this.m_5720_(), 1.0F, 0.55F);
    }

    // --- Lifecycle ----------------------------------------------------------

    @Override
    public void m_6667_(DamageSource source) {
        // The hoist and stomp are ended before the death handling, so no rider is left mounted and
        // no phase is left running.
        this.releaseHoist(false);
        this.setStompPhase(STOMP_NONE);
        super.m_6667_(source);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!this.m_9236_().f_46443_) this.releaseHoist(false);
        super.m_142687_(reason);
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12356_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12360_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12359_;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState block) {
        this.m_5496_(SoundEvents.f_12010_, 0.9F, 0.6F);
    }

    @Override
    public float m_6100_() {
        return 0.6F;
    }

    // --- Mount/interact cancel ----------------------------------------------

    @Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class HoistEvents {
        private HoistEvents() {}

        /** While the Orderly holds a rider, the rider can't dismount. */
        @SubscribeEvent
        public static void onMount(EntityMountEvent event) {
            // This cancels only dismounts, and only while locksRider holds.
            if (event.isDismounting() && !event.getLevel().m_5776_()
                    && event.getEntityBeingMounted() instanceof PatientZeroOrderly orderly
                    && orderly.locksRider(event.getEntityMounting())) {
                event.setCanceled(true);
            }
        }

        /** A player logging out while held is released. */
        @SubscribeEvent
        public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
            // A player held at logout is released so it is not left mounted.
            if (event.getEntity().m_20202_() instanceof PatientZeroOrderly orderly) {
                orderly.releaseHoist(false);
            }
        }
    }
}
