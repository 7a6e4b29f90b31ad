package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.ai.SowerVolleyGoal;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.ZedRepel;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Patient Zero, the Sower: a tall infected that lobs volleys of sacs at its
 * target, drops mines, kicks when close and stoops to fit under low ceilings.
 */
public class PatientZeroSower extends ShapedInfected {

    /** Box height while stooping (crouching pose). */
    public static final float STOOP_HEIGHT = 1.9F;

    // Volley phases, synced to clients to drive animation.
    public static final byte PHASE_NONE = 0;
    public static final byte PHASE_WINDUP = 1;
    public static final byte PHASE_FIRE = 2;
    public static final byte PHASE_RECOVER = 3;
    public static final byte PHASE_RETREAT = 4;
    /**
     * All phases share one synced byte, so a kick and a volley phase can never be active together.
     */
    public static final byte PHASE_KICK = 5;

    /**
     * 18 ticks is 0.9 s at 20 ticks per second.
     */
    public static final int WINDUP_TICKS = 18;
    /** Ticks between sacs in a volley. */
    public static final int SHOT_INTERVAL_TICKS = 4;
    /** Settle time after the final sac. */
    public static final int RECOVER_TICKS = 10;
    /** Length of the retreat. */
    public static final int RETREAT_TICKS = 8;
    /** Tick of the second stride within the retreat. */
    public static final int RETREAT_SECOND_STRIDE_TICK = RETREAT_TICKS / 2;
    /** Length of the kick. */
    public static final int KICK_TICKS = 8;
    /** Tick within the kick at which the hit lands. */
    public static final int KICK_HIT_TICK = KICK_TICKS / 2;

    /**
     * Holds one of the PHASE_* values; set on the server and read by clients for animation.
     */
    private static final EntityDataAccessor<Byte> VOLLEY_PHASE =
            SynchedEntityData.m_135353_(PatientZeroSower.class, EntityDataSerializers.f_135027_);

    /**
     * Orange dust at scale 0.9, shown at the mouth for each sac and over the body on death.
     */
    private static final DustParticleOptions SAC_DUST =
            new DustParticleOptions(new Vector3f(1.0F, 0.54F, 0.12F), 0.9F);

    /**
     * 0.2 per tick takes the stoop from upright to full in 5 ticks.
     */
    private static final float STOOP_BLEND_PER_TICK = 0.2F;

    /** Client-side copy of the phase whose age the renderer animates against. */
    private byte currentPhaseOnClient = PHASE_NONE;
    /**
     * Client-only; updated each time a new phase arrives.
     */
    private byte previousPhase = PHASE_NONE;
    /**
     * The value of f_19797_ when the current phase arrived, compared against the renderer's age.
     */
    private int phaseStartTick;

    /**
     * Client-only: stoop is this tick's blend, stoopO last tick's, for partial-tick interpolation.
     */
    private float stoop;
    private float stoopO;

    /**
     * Changed only by onVolleyFinished.
     */
    private int volleysCompleted;
    private int sacsInLastVolley;

    public PatientZeroSower(EntityType<? extends PatientZeroSower> type, Level level) {
        super(type, level);
        // Experience reward.
        this.f_21364_ = 20;
    }

    public static AttributeSupplier.Builder m_34328_() {
        // Builds on the vanilla zombie set; attributes not listed keep zombie values.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 120.0)
                .m_22268_(Attributes.f_22279_, 0.24)
                .m_22268_(Attributes.f_22281_, 7.0)
                .m_22268_(Attributes.f_22282_, 1.5)
                .m_22268_(Attributes.f_22278_, 0.6)
                .m_22268_(Attributes.f_22277_, 40.0)
                .m_22268_(Attributes.f_22287_, 0.0); // no reinforcements
    }

    /** Cobwebs never catch a Patient Zero: it tears through them at full pace. */
    @Override
    public void m_7601_(BlockState state, Vec3 motionMultiplier) {
    }

    @Override
    protected void m_8097_() {
        // Super first so inherited keys are defined; VOLLEY_PHASE must be defined here before any
        // get or set.
        super.m_8097_();
        this.f_19804_.m_135372_(VOLLEY_PHASE, PHASE_NONE);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Only clients track phase age; the server never reads previousPhase or phaseStartTick.
        if (VOLLEY_PHASE.equals(key) && this.m_9236_().f_46443_) {
            // Captured before the new value overwrites currentPhaseOnClient.
            this.previousPhase = this.currentPhaseOnClient;
            this.currentPhaseOnClient = this.f_19804_.m_135370_(VOLLEY_PHASE);
            // Age counts from when the change arrived, so animation starts at zero even if the
            // packet was late.
            this.phaseStartTick = this.f_19797_;
        }
    }

    @Override
    protected void m_6878_() {
        super.m_6878_();
        this.f_21345_.m_25352_(1, new SowerVolleyGoal(this));
    }

    // -------------------------------------------------------------------------
    // Volley
    // -------------------------------------------------------------------------

    /** Spit one sac of a volley, leading the target. */
    public void spitSac(LivingEntity target, int index, int sacCount) {
        Vec3 mouth = mouthPosition();

        // How long the flight will take is sized to how far away the target is;
        // the landing spot is the target's velocity carried forward by that long,
        // then nudged sideways so a volley spreads as a fan.
        Vec3 aim = target.m_20182_();
        double dx = aim.f_82479_ - mouth.f_82479_;
        double dz = aim.f_82481_ - mouth.f_82481_;
        // Floored at 0.1 so the divisions below never hit zero when the target is straight below
        // the mouth.
        double horizontal = Math.max(0.1, Math.sqrt(dx * dx + dz * dz));
        // Flight is 12 ticks plus the horizontal distance, kept within 12..36: 10 blocks gives 22
        // ticks, 30 or more gives 36.
        int flightTicks = Mth.m_14045_(Mth.m_14107_(12.0 + horizontal), 12, 36);

        // Vertical velocity is dropped. A target moving 0.2 blocks per tick with a 22-tick flight
        // is led by 0.2 × 22 × 0.6 = 2.64 blocks.
        Vec3 lead = target.m_20184_().m_82542_(1.0, 0.0, 1.0).m_82490_(flightTicks * 0.6);
        // Centred fan: 5 sacs give offsets −5, −2.5, 0, 2.5, 5 blocks; a single sac gets 0.
        double side = (index - (sacCount - 1) * 0.5) * 2.5;
        // Unit vector perpendicular to the line of fire, so side spreads sacs across it.
        double px = -dz / horizontal;
        double pz = dx / horizontal;
        // A touch of random scatter along the line of fire.
        double jitter = (this.f_19796_.m_188500_() - 0.5) * 1.2;
        Vec3 landing = aim.m_82549_(lead)
                .m_82520_(px * side + dx / horizontal * jitter, 0.0, pz * side + dz / horizontal * jitter);

        SowerSac sac = new SowerSac(ModEntities.SOWER_SAC.get(), this.m_9236_());
        sac.m_5602_(this);
        sac.setSower(this.m_20148_());
        sac.setCarrionOwner(CarrionTag.owner(this));
        sac.m_6034_(mouth.f_82479_, mouth.f_82480_, mouth.f_82481_);
        sac.lobTo(landing, flightTicks);
        // Position and flight are set before the sac enters the level.
        this.m_9236_().m_7967_(sac);

        if (!this.m_20067_()) {
            this.m_5496_(SoundEvents.f_12098_, 1.4F, 0.45F + this.f_19796_.m_188501_() * 0.15F);
            this.m_5496_(SoundEvents.f_12388_, 0.8F, 0.6F);
        }
        // Particles only on a server level; on a client this step does nothing.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(SAC_DUST, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 6,
                    0.15, 0.15, 0.15, 0.02);
        }
    }

    /**
     * Drops a sac at his own position and arms it as a mine.
     */
    public void dropMine() {
        SowerSac mine = new SowerSac(ModEntities.SOWER_SAC.get(), this.m_9236_());
        mine.m_5602_(this);
        mine.setSower(this.m_20148_());
        mine.setCarrionOwner(CarrionTag.owner(this));
        // Placed 0.9 blocks above his feet.
        mine.m_6034_(this.m_20185_(), this.m_20186_() + 0.9, this.m_20189_());
        mine.armAsMine();
        this.m_9236_().m_7967_(mine);
        this.m_5496_(SoundEvents.f_12486_, 1.0F, 0.7F);
    }

    /**
     * Kicks the target: configured melee damage, configured knockback away
     * from the Sower plus a small upward hop. Returns false if the hit was not
     * taken.
     */
    public boolean stiltKick(LivingEntity target) {
        float damage = OutbreakConfig.SOWER_MELEE_DAMAGE.get().floatValue();
        // A rejected hit applies no knockback, hop or sound.
        if (!target.m_6469_(this.m_269291_().m_269333_(this), damage)) {
            return false;
        }
        double knockX = target.m_20185_() - this.m_20185_();
        double knockZ = target.m_20189_() - this.m_20189_();
        // Horizontal offset under 0.01 blocks (0.0001 squared) gives no usable direction.
        if (knockX * knockX + knockZ * knockZ < 1.0E-4) {
            // Standing on him: kick toward where he was looking.
            float yaw = this.f_20883_ * ((float) Math.PI / 180F);
            knockX = -Mth.m_14031_(yaw);
            knockZ = Mth.m_14089_(yaw);
        }
        // Passed negated; keep the sign tied to the target-minus-Sower vector above so the push
        // stays away from him.
        target.m_147240_(OutbreakConfig.SOWER_MELEE_KNOCKBACK.get(), -knockX, -knockZ);
        // Added after the knockback so the hop stacks on top of it.
        target.m_20256_(target.m_20184_().m_82520_(0.0, 0.3, 0.0));
        target.f_19864_ = true;
        this.m_21335_(target);
        this.m_5496_(SoundEvents.f_12314_, 1.2F, 0.6F);
        return true;
    }

    @Override
    protected void m_6475_(DamageSource source, float amount) {
        // Read before super so ZedRepel gets health both before and after this hit.
        float before = this.m_21223_();
        super.m_6475_(source, amount);
        ZedRepel.afterHurt(this, before, this.m_21223_());
    }

    // -------------------------------------------------------------------------
    // Geometry the renderer reads
    // -------------------------------------------------------------------------

    /** Where the sac-mouth is: ahead of the body and below the eyes. */
    public Vec3 mouthPosition() {
        // Facing is (−sin yaw, cos yaw); the mouth is 0.75 blocks ahead and 0.45 below the eyes.
        float yaw = this.f_20883_ * ((float) Math.PI / 180F);
        double forward = 0.75;
        return new Vec3(
                this.m_20185_() - Mth.m_14031_(yaw) * forward,
                this.m_20186_() + this.m_20192_() - 0.45,
                this.m_20189_() + Mth.m_14089_(yaw) * forward);
    }

    /**
     * sacsFired replaces the previous count rather than adding to it.
     */
    public void onVolleyFinished(int sacsFired) {
        this.volleysCompleted += 1;
        this.sacsInLastVolley = sacsFired;
    }

    public int getVolleysCompleted() {
        return this.volleysCompleted;
    }

    public int getSacsInLastVolley() {
        return this.sacsInLastVolley;
    }

    public byte getVolleyPhase() {
        return this.f_19804_.m_135370_(VOLLEY_PHASE);
    }

    public void setVolleyPhase(byte phase) {
        // Setting the current value again sends nothing, so the client's phase age does not
        // restart.
        this.f_19804_.m_135381_(VOLLEY_PHASE, phase);
    }

    public byte getPreviousVolleyPhase() {
        return this.previousPhase;
    }

    /**
     * Age in ticks of the phase the client most recently received, measured
     * from the tick the phase change arrived.
     */
    public float getVolleyPhaseAge(float ageInTicks) {
        // Phase arriving at tick 100 with ageInTicks 103.5 gives 3.5; never negative.
        return Math.max(0.0F, ageInTicks - this.phaseStartTick);
    }

    /** 0 = upright, 1 = full stoop. Interpolated client-side from Pose. */
    public float getStoop(float partialTick) {
        return Mth.m_14179_(partialTick, this.stoopO, this.stoop);
    }

    // -------------------------------------------------------------------------
    // Stooping under low ceilings
    // -------------------------------------------------------------------------

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            this.stoopO = this.stoop;
            // Ease toward the pose over a few ticks instead of snapping.
            float want = this.m_20089_() == Pose.CROUCHING ? 1.0F : 0.0F;
            // From 0: 0.2, 0.4 … 1.0 after 5 ticks; min and max stop any overshoot.
            this.stoop = this.stoop < want
                    ? Math.min(want, this.stoop + STOOP_BLEND_PER_TICK)
                    : Math.max(want, this.stoop - STOOP_BLEND_PER_TICK);
        } else if (this.m_6084_() && (this.f_19797_ & 1) == 0) {
            this.updateStoop();
        }
    }

    private void updateStoop() {
        Pose pose = this.m_20089_();
        if (pose != Pose.STANDING && pose != Pose.CROUCHING) {
            return; // leave other poses alone
        }
        boolean fitsHere = this.fits(Pose.STANDING, this.m_20182_());
        // Look ahead: stoop before walking under a low ceiling,
        // stand up only once neither here nor ahead is low.
        Vec3 ahead = this.aheadPosition();
        boolean lowAhead = ahead != null
                && !this.fits(Pose.STANDING, ahead)
                && this.fits(Pose.CROUCHING, ahead);
        // Crouches only if the stooped box fits here; otherwise he stays standing.
        if (pose == Pose.STANDING && (!fitsHere || lowAhead) && this.fits(Pose.CROUCHING, this.m_20182_())) {
            this.m_20124_(Pose.CROUCHING);
        } else if (pose == Pose.CROUCHING && fitsHere && !lowAhead) {
            this.m_20124_(Pose.STANDING);
        }
    }

    private boolean fits(Pose pose, Vec3 at) {
        // Shrunk by a hair so faces flush with blocks don't count as collisions.
        AABB box = this.m_6972_(pose).m_20393_(at).m_82406_(1.0E-7);
        return this.m_9236_().m_45756_(this, box);
    }

    /** A point 0.6 blocks toward the next path node if he has one, else along current velocity. */
    private Vec3 aheadPosition() {
        Vec3 dir = null;
        Path path = this.m_21573_().m_26570_();
        // A finished or absent path falls back to current velocity.
        if (path != null && !path.m_77392_()) {
            Node next = path.m_77401_();
            // Aims at the next node's block centre, horizontal only.
            dir = new Vec3(next.f_77271_ + 0.5 - this.m_20185_(), 0.0, next.f_77273_ + 0.5 - this.m_20189_());
        } else {
            Vec3 motion = this.m_20184_();
            dir = new Vec3(motion.f_82479_, 0.0, motion.f_82481_);
        }
        // Under 0.01 blocks of horizontal direction there is no look-ahead.
        if (dir.m_82556_() < 1.0E-4) {
            return null;
        }
        return this.m_20182_().m_82549_(dir.m_82541_().m_82490_(0.6));
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        if (pose == Pose.CROUCHING) {
            // Same width as standing, lowered to the stoop height.
            EntityDimensions standing = super.m_6972_(Pose.STANDING);
            // Width is unchanged so the stooped box still covers the standing footprint.
            return EntityDimensions.m_20395_(standing.f_20377_, STOOP_HEIGHT);
        }
        return super.m_6972_(pose);
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // With the mouth 0.45 below the eyes, it sits 2.15 above his feet standing and 1.15
        // stooped.
        return pose == Pose.CROUCHING ? 1.6F : 2.6F;
    }

    protected PathNavigation m_6037_(Level level) {
        return new StoopingNavigation(this, level);
    }

    /**
     * Ground navigation that plans paths with the stooping height, so he routes
     * through gaps he can only pass while stooped.
     */
    private static final class StoopingNavigation extends GroundPathNavigation {

        StoopingNavigation(PatientZeroSower mob, Level level) {
            super(mob, level);
        }

        @Override
        protected PathFinder m_5532_(int maxVisitedNodes) {
            WalkNodeEvaluator evaluator = new WalkNodeEvaluator() {
                @Override
                public void m_6028_(PathNavigationRegion region, Mob mob) {
                    super.m_6028_(region, mob);
                    // Judge headroom against the stooping height,
                    // not the standing height the super computed.
                    this.f_77316_ = Math.min(this.f_77316_, Mth.m_14167_(STOOP_HEIGHT));
                }
            };
            // Stored on the navigation too, so it and the finder share this evaluator.
            this.f_26508_ = evaluator;
            evaluator.m_77351_(true);
            return new PathFinder(evaluator, maxVisitedNodes);
        }
    }

    // -------------------------------------------------------------------------
    // Sounds
    // -------------------------------------------------------------------------

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12615_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12646_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12645_;
    }

    public float m_6100_() {
        // Pitch ranges from 0.55 to 0.65.
        return 0.55F + this.f_19796_.m_188501_() * 0.1F;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // 40 particles at 2.4 blocks up, spread 0.7 across and 0.5 vertically.
            serverLevel.m_8767_(SAC_DUST, this.m_20185_(), this.m_20186_() + 2.4, this.m_20189_(), 40,
                    0.7, 0.5, 0.7, 0.05);
            this.m_5496_(SoundEvents.f_12533_, 1.5F, 0.6F);
        }
    }

}
