package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.awareness.AwarenessTargets;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.special.Blasts;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * Death Bat — a permanently burning hostile flier. A slain Death Bat does not
 * simply die: after a short swell during the death animation it detonates in
 * a small destructive blast, like a Creeper.
 *
 * <p>Behaviour is driven by these goals:</p>
 * <ul>
 *   <li>{@link CircleGoal} — an orbit above the target, or above the place a
 *       target was last seen.</li>
 *   <li>{@link SwoopGoal} — a dive at the target; on contact it bites and sets
 *       the target alight, or detonates on a kamikaze run.</li>
 * </ul>
 */
public class DeathBat extends Monster {

    /**
     * Only StrategyGoal moves the phase to SWOOP. A bite, a failed smash, the end of a dive or the
     * loss of the target puts it back to CIRCLE.
     */
    private enum Phase { CIRCLE, SWOOP }

    /**
     * Topped back up to 40 whenever the value checked in m_8119_ drops under 20, so the fire never
     * runs out between refills.
     */
    private static final int FIRE_TICKS = 40;
    /**
     * Given in seconds, not ticks, because it goes straight to the ignite call in SwoopGoal's
     * m_8037_.
     */
    private static final int BITE_FIRE_SECONDS = 3;
    private static final float CIRCLE_SPEED = 0.75F;
    private static final float SWOOP_SPEED = 1.5F;
    private static final int SWOOP_MAX_TICKS = 80;   // bail if it can't catch up
    private static final int SWOOP_MIN_TICKS = 60;   // at least ~3s between passes
    /**
     * Must stay at or above SWOOP_MIN_TICKS, or the random bound built from both in SwoopGoal's
     * m_8041_ falls to zero or below.
     */
    private static final int SWOOP_MAX_TICKS_BETWEEN = 120;
    private static final float ANCHOR_MIN_HEIGHT = 6F;
    /**
     * Must stay at or above ANCHOR_MAX_HEIGHT's partner; the orbit sits 6 to 10 blocks above its
     * base point, drawn once each time circling starts.
     */
    private static final float ANCHOR_MAX_HEIGHT = 10F;
    private static final double FOLLOW_RANGE = 48.0D;
    private static final int LAST_SEEN_MEMORY_TICKS = 600; // 30s

    public static final int SWELL_TICKS = 10;
    public static final int BITE_TICKS = 4;

    /** Entity event sent to clients when a bite lands. */
    private static final byte EVENT_BITE = 83;
    /** How far ahead of the eyes a dive may smash a block. */
    private static final double DIVE_SMASH_REACH = 1.75D;

    /** Synced dive flag. */
    private static final EntityDataAccessor<Boolean> DIVING =
            SynchedEntityData.m_135353_(DeathBat.class, EntityDataSerializers.f_135035_);

    /** Scheduled blast on death: fires after a short swell, once the death anim starts. */
    private boolean blastPending;
    /** Current swoop is a kamikaze run that detonates on contact instead of biting. */
    private boolean kamikaze;
    /** Blocks the current dive can still break through. */
    private int diveBreaksLeft;
    /** The axes of the last move that a collision stopped, pointing at the block run into. */
    private Vec3 blockedMotion = Vec3.f_82478_;

    /** Last known position of the target. */
    private Vec3 lastSeenTarget;
    /**
     * Only read in anchor() after lastSeenTarget is non-null, and both are set together in
     * m_8119_, so the subtraction never meets this initial value.
     */
    private long lastSeenTick = Long.MIN_VALUE;
    /** Where the bat was when circling last started: the base of its idle orbit. */
    private Vec3 circleStart = Vec3.f_82478_;

    /**
     * Replaced by selectNext() as soon as CircleGoal starts.
     */
    private Vec3 moveTargetPoint = Vec3.f_82478_;
    private Phase phase = Phase.CIRCLE;
    private int nextSwoopTick;
    private int swoopTicks;

    public DeathBat(EntityType<? extends DeathBat> type, Level level) {
        super(type, level);
        this.f_21342_ = new SwoopMoveControl();
        this.m_20242_(true);
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8.0D)
                .m_22268_(Attributes.f_22280_, 0.6D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 2.0D)
                .m_22268_(Attributes.f_22277_, FOLLOW_RANGE);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // DIVING has to be registered here with its default before isDiving or setDiving can read
        // or write it.
        this.f_19804_.m_135372_(DIVING, false);
    }

    /** Client tick count when the dive flag last changed. */
    private int diveChangeTick = -1000;
    /** Client tick count of the last bite event. */
    private int biteTick = -1000;
    /** Entity-data change hook: when diving toggles on the client, remember when. */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Only clients record the change; on the server diveChangeTick stays at its initial value.
        if (DIVING.equals(key) && this.m_9236_().m_5776_()) {
            this.diveChangeTick = this.f_19797_;
        }
    }

    /**
     * Entity-event hook: a bite landed server-side, so the client records the
     * tick it happened on.
     */
    @Override
    public void m_7822_(byte id) {
        if (id == EVENT_BITE) {
            this.biteTick = this.f_19797_;
        } else {
            super.m_7822_(id);
        }
    }

    /** True while swooping in to attack; mirrored to clients. */
    public boolean isDiving() {
        return this.f_19804_.m_135370_(DIVING);
    }

    private void setDiving(boolean diving) {
        this.f_19804_.m_135381_(DIVING, diving);
    }

    /** Clientside ticks since the dive flag last changed. */
    public float getDiveChangeAge(float ageInTicks) {
        // Clamped at 0. With the initial -1000, an entity at age 5 reads 1005 until the flag first
        // changes.
        return Math.max(0.0F, ageInTicks - this.diveChangeTick);
    }

    /** Clientside ticks since the last bite event; large default means "no active snap". */
    public float getBiteAge(float ageInTicks) {
        return Math.max(0.0F, ageInTicks - this.biteTick);
    }

    @Override
    protected void m_8099_() {
        // StrategyGoal claims no flags, so it runs alongside the others. SwoopGoal and CircleGoal
        // both claim MOVE and LOOK, and phase decides which one may start.
        this.f_21345_.m_25352_(1, new StrategyGoal());
        this.f_21345_.m_25352_(2, new SwoopGoal());
        this.f_21345_.m_25352_(3, new CircleGoal());
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // React to a player inside the follow range
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, false, false, null));
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.m_26440_(false);
        nav.m_26443_(true);
        return nav;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client branch returns early, so the fire top-up and the last-seen memory run only on
        // the server.
        if (this.m_9236_().f_46443_) {
            // Particle wisps trailing off the body
            if (this.f_19796_.m_188503_(3) == 0) {
                this.m_9236_().m_7106_(
                        this.f_19796_.m_188499_() ? ParticleTypes.f_123744_ : ParticleTypes.f_123762_,
                        this.m_20208_(0.5D), this.m_20187_(), this.m_20262_(0.5D),
                        0, 0.02D, 0);
            }
            // Occasional particle dropping from beneath the body while alive
            if (this.f_20919_ == 0 && this.f_19796_.m_188503_(5) == 0) {
                this.m_9236_().m_7106_(
                        ParticleTypes.f_123801_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.15D,
                        this.m_20186_() - 0.1D,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.15D,
                        0, 0, 0);
            }
            return;
        }
        // Keep itself permanently alight
        if (this.m_20094_() < 20) {
            this.m_7311_(FIRE_TICKS);
        }
        // Remember where the target was last seen
        LivingEntity target = this.m_5448_();
        // A dead target is not recorded, so lastSeenTarget keeps its last living position.
        if (target != null && target.m_6084_()) {
            this.lastSeenTarget = target.m_20182_();
            this.lastSeenTick = this.m_9236_().m_46467_();
        }
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // The second tag is ignored only when the causing entity is a DeathBat, so bat blasts
        // spare bats while the same damage from anything else still lands.
        return super.m_6673_(source)
                || source.m_269533_(DamageTypeTags.f_268745_)
                || (source.m_269533_(DamageTypeTags.f_268415_) && source.m_7639_() instanceof DeathBat);
    }

    /** Slain: inflate and detonate in a small destructive blast, like a Creeper. */
    @Override
    public void m_6667_(DamageSource cause) {
        super.m_6667_(cause);
        // Only the server schedules the blast; clients never set blastPending.
        if (this.m_9236_() instanceof ServerLevel) {
            this.blastPending = true;
        }
    }

    @Override
    protected void m_6153_() {
        super.m_6153_();
        // Let the death animation swell for SWELL_TICKS before the blast goes off.
        if (this.blastPending && this.f_20919_ >= SWELL_TICKS && this.m_9236_() instanceof ServerLevel level) {
            // Cleared before exploding, so the blast fires once even though this hook repeats
            // every tick.
            this.blastPending = false;
            // The blast is centred half the bounding height above the feet.
            Blasts.explode(level, this, this.m_20182_().m_82520_(0, this.m_20206_() * 0.5, 0),
                    OutbreakConfig.DEATH_BAT_BLAST_POWER.get(), OutbreakConfig.DEATH_BAT_BLAST_RADIUS.get());
        }
    }

    @Override
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
        // Never take fall damage
    }

    @Override
    public boolean m_142039_() {
        return true;
    }

    @Override
    protected SoundEvent m_7515_() {
        // Occasionally swap in a second ambient sound
        return this.f_19796_.m_188503_(3) == 0 ? SoundEvents.f_11702_ : SoundEvents.f_12227_;
    }

    @Override
    public int m_8100_() {
        // Frequent ambient calls
        return 60;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12231_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12229_;
    }

    @Override
    public float m_6100_() {
        return 1.15F;
    }

    @Override
    protected float m_6121_() {
        return 1.0F;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        // flyers make no step sounds
    }

    private Vec3 anchor() {
        long now = this.m_9236_().m_46467_();
        // A sighting counts for up to 600 ticks inclusive. After that the awareness target is
        // used, and failing that the spot where circling started, so it circles there.
        if (lastSeenTarget != null && now - lastSeenTick <= LAST_SEEN_MEMORY_TICKS) {
            return lastSeenTarget;
        }
        return AwarenessTargets.get(this, now)
                .map(t -> Vec3.m_82512_(t.pos())) // otherwise orbit the current awareness target
                .orElse(this.circleStart);
    }

    /** Explode immediately and remove the bat; used by kamikaze swoops. */
    void detonate() {
        if (this.m_9236_() instanceof ServerLevel level && !this.m_213877_()) {
            // Cleared first so the death-time blast in m_6153_ cannot follow this one.
            this.blastPending = false;
            Blasts.explode(level, this, this.m_20182_().m_82520_(0, this.m_20206_() * 0.5, 0),
                    OutbreakConfig.DEATH_BAT_BLAST_POWER.get(), OutbreakConfig.DEATH_BAT_BLAST_RADIUS.get());
            this.m_146870_();
        }
    }

    /**
     * Break the first breakable block between the bat and its target, or the
     * block its flight path ran into. Returns whether a block was broken.
     */
    boolean smashToward(LivingEntity target) {
        // Returns false with no breaks left, off the server, or when the mob-griefing event denies
        // it, so no block is touched.
        if (this.diveBreaksLeft <= 0
                || !(this.m_9236_() instanceof ServerLevel level)
                || !ForgeEventFactory.getMobGriefingEvent(level, this)) {
            return false;
        }
        Vec3 eye = this.m_146892_();
        // A ray from this bat's eyes to the target's eyes that stops at collider blocks and passes
        // through fluids.
        BlockHitResult hit = level.m_45547_(new ClipContext(
                eye, target.m_146892_(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        BlockPos pos = hit.m_6662_() == HitResult.Type.BLOCK
                ? hit.m_82425_() : null;
        // A hit only counts within 1.75 blocks of the eyes (squared: 3.0625). Otherwise the aim
        // falls to the block 0.9 blocks ahead along the blocked part of the last move.
        if (pos == null || eye.m_82557_(Vec3.m_82512_(pos)) > DIVE_SMASH_REACH * DIVE_SMASH_REACH) {
            // Nothing pointed at the prey: smash what is straight ahead instead
            Vec3 motion = this.blockedMotion;
            // A near-zero blocked motion has no direction worth normalizing, so the smash is dropped.
            if (motion.m_82556_() < 1.0E-4D) {
                return false;
            }
            pos = BlockPos.m_274446_(eye.m_82549_(motion.m_82541_().m_82490_(0.9D)));
        }
        // Either check failing ends the attempt without spending a break.
        if (!Blasts.breakable(level, pos)
                || level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
            return false;
        }
        // The state is read before the break so the sound matches the block being destroyed.
        BlockState state = level.m_8055_(pos);
        level.m_5594_(null, pos, state.getSoundType(level, pos, this).m_56775_(),
                SoundSource.HOSTILE, 0.8F, 0.7F);
        boolean broke = level.m_46953_(pos, OutbreakConfig.HORDE_BREACH_DROP_BLOCKS.get(), this);
        if (broke) {
            // The budget drops only when the break succeeded.
            this.diveBreaksLeft--;
        }
        return broke;
    }

    /**
     * Strategy selector: while a valid target exists, counts down the circling
     * phase and starts the next swoop.
     */
    private class StrategyGoal extends Goal {
        @Override
        public boolean m_8036_() {
            LivingEntity target = DeathBat.this.m_5448_();
            return target != null && DeathBat.this.m_21040_(target, TargetingConditions.f_26872_);
        }

        @Override
        public void m_8056_() {
            // The first swoop comes 20 ticks plus a random draw bounded by 20 after a target is
            // acquired.
            DeathBat.this.nextSwoopTick = 20 + DeathBat.this.f_19796_.m_188503_(20);
            DeathBat.this.phase = Phase.CIRCLE;
        }

        @Override
        public void m_8041_() {
            // Losing the target drops back to the circle and clears the dive flag.
            DeathBat.this.phase = Phase.CIRCLE;
            DeathBat.this.setDiving(false);
        }

        @Override
        public void m_8037_() {
            // The countdown only runs during CIRCLE; the pre-decrement starts a swoop on the tick
            // it reaches 0.
            if (DeathBat.this.phase == Phase.CIRCLE && --DeathBat.this.nextSwoopTick <= 0) {
                DeathBat.this.phase = Phase.SWOOP;
                DeathBat.this.swoopTicks = 0;
                // Kamikaze is rolled once per swoop against the configured chance.
                DeathBat.this.kamikaze = DeathBat.this.f_19796_.m_188500_() < OutbreakConfig.DEATH_BAT_KAMIKAZE_CHANCE.get();
                // Each dive gets a fresh break budget from config.
                DeathBat.this.diveBreaksLeft = OutbreakConfig.DEATH_BAT_DIVE_BREAK_BLOCKS.get();
                DeathBat.this.setDiving(true);
                // A lower pitch marks a kamikaze run.
                DeathBat.this.m_5496_(SoundEvents.f_12232_, 2.0F, DeathBat.this.kamikaze ? 0.7F : 1.0F);
            }
        }
    }

    /**
     * The dive at the target. On contact it bites and sets the target alight,
     * or detonates on a kamikaze run; running into a block makes it try to
     * smash through.
     */
    private class SwoopGoal extends Goal {
        SwoopGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            return DeathBat.this.m_5448_() != null && DeathBat.this.phase == Phase.SWOOP;
        }

        @Override
        public boolean m_8045_() {
            LivingEntity target = DeathBat.this.m_5448_();
            // Caps a dive at 80 ticks so a bat that can't reach the target gives up.
            if (target == null || !target.m_6084_() || DeathBat.this.swoopTicks >= SWOOP_MAX_TICKS) {
                return false;
            }
            // Don't dive at creative or spectator players
            if (target instanceof Player player && (player.m_5833_() || player.m_7500_())) {
                return false;
            }
            // Rechecking the start condition ends the dive once the phase returns to CIRCLE on a
            // bite or a failed smash.
            return this.m_8036_();
        }

        @Override
        public void m_8041_() {
            DeathBat.this.phase = Phase.CIRCLE;
            // The draw is bounded by 61, so with an exclusive bound the pause between passes runs
            // from 60 up to 120 ticks.
            DeathBat.this.nextSwoopTick = SWOOP_MIN_TICKS + DeathBat.this.f_19796_.m_188503_(SWOOP_MAX_TICKS_BETWEEN - SWOOP_MIN_TICKS + 1);
            DeathBat.this.setDiving(false);
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            LivingEntity target = DeathBat.this.m_5448_();
            if (target == null) {
                return;
            }
            DeathBat.this.swoopTicks++;
            // Re-aims each tick at the target's mid-height, so the dive tracks a moving target.
            DeathBat.this.moveTargetPoint = new Vec3(target.m_20185_(), target.m_20227_(0.5), target.m_20189_());

            // Bite on contact: strike once, set the target alight, then go back to circling
            if (DeathBat.this.m_20191_().m_82400_(0.3D).m_82381_(target.m_20191_())) {
                // Kamikaze run: any contact — even thudding into a wall — detonates
                if (DeathBat.this.kamikaze) {
                    DeathBat.this.detonate();
                    return;
                }
                DeathBat.this.m_7327_(target);
                target.m_20254_(BITE_FIRE_SECONDS);
                DeathBat.this.m_5496_(SoundEvents.f_12228_, 1.0F, 1.1F);
                // Tell clients about the bite
                DeathBat.this.m_9236_().m_7605_(DeathBat.this, EVENT_BITE);
                // Returning to CIRCLE makes the continue check fail, which ends this goal and
                // schedules the next pause.
                DeathBat.this.phase = Phase.CIRCLE;
            } else if (DeathBat.this.f_19862_ || DeathBat.this.f_19863_) {
                // Dove into a block en route: the smasher ram for non-kamikaze bats,
                // an immediate detonation for kamikazes.
                if (DeathBat.this.kamikaze) {
                    DeathBat.this.detonate();
                    return;
                }
                // otherwise break what is in the way; give up the run if
                // nothing breaks.
                if (!DeathBat.this.smashToward(target)) {
                    // A failed smash abandons the run. A successful one keeps diving with one
                    // fewer break left.
                    DeathBat.this.phase = Phase.CIRCLE;
                }
            }
        }
    }

    private class CircleGoal extends Goal {
        private float angle;
        private float distance;
        private float height;
        private float anchorHeight;
        private float clockwise;

        CircleGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Also runs when there is no target at all, so an idle bat keeps orbiting its anchor.
            return DeathBat.this.m_5448_() == null || DeathBat.this.phase == Phase.CIRCLE;
        }

        @Override
        public void m_8056_() {
            // Orbit radius 5 to 10 blocks and height offset -1 to 2 blocks.
            this.distance = 5.0F + DeathBat.this.f_19796_.m_188501_() * 5.0F;
            this.height = -1.0F + DeathBat.this.f_19796_.m_188501_() * 3.0F;
            this.anchorHeight = ANCHOR_MIN_HEIGHT + DeathBat.this.f_19796_.m_188501_() * (ANCHOR_MAX_HEIGHT - ANCHOR_MIN_HEIGHT);
            this.clockwise = DeathBat.this.f_19796_.m_188499_() ? 1 : -1;
            DeathBat.this.circleStart = DeathBat.this.m_20182_();
            selectNext();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            if (DeathBat.this.f_19796_.m_188503_(this.m_186073_(200)) == 0) {
                this.height = -1.0F + DeathBat.this.f_19796_.m_188501_() * 3.0F;
            }
            if (DeathBat.this.f_19796_.m_188503_(this.m_186073_(160)) == 0) {
                // The radius grows by 1 at a time. Past 10 it wraps to 5 and the orbit reverses
                // direction.
                this.distance += 1.0F;
                if (this.distance > 10.0F) {
                    this.distance = 5.0F;
                    this.clockwise = -this.clockwise;
                }
            }
            if (DeathBat.this.f_19796_.m_188503_(this.m_186073_(300)) == 0) {
                this.angle = DeathBat.this.f_19796_.m_188501_() * 2.0F * 3.1415927F;
                selectNext();
            }
            // A new point is picked within 2 blocks of the current one (squared: 4).
            if (DeathBat.this.moveTargetPoint.m_82557_(DeathBat.this.m_20182_()) < 4.0D) {
                selectNext();
            }
            if (DeathBat.this.moveTargetPoint.f_82480_ < DeathBat.this.m_20186_()
                    && !DeathBat.this.m_9236_().m_46859_(DeathBat.this.m_20183_().m_6625_(1))) {
                // When the point lies below and the check on the block beneath fails, the height
                // is forced to at least 1 so the next point lifts away; the next check mirrors this
                // upward.
                this.height = Math.max(1.0F, this.height);
                selectNext();
            }
            if (DeathBat.this.moveTargetPoint.f_82480_ > DeathBat.this.m_20186_()
                    && !DeathBat.this.m_9236_().m_46859_(DeathBat.this.m_20183_().m_6630_(1))) {
                this.height = Math.min(-1.0F, this.height);
                selectNext();
            }
        }

        private Vec3 anchorPoint() {
            LivingEntity target = DeathBat.this.m_5448_();
            // A live target takes precedence over the remembered anchor.
            Vec3 base = target != null && target.m_6084_() ? target.m_20182_() : DeathBat.this.anchor();
            return base.m_82520_(0, this.anchorHeight, 0);
        }

        private void selectNext() {
            // Advances 15 degrees (about 0.2618 rad) per pick, so 24 picks make a full orbit.
            this.angle += this.clockwise * 15.0F * 0.017453292F;
            Vec3 anchor = this.anchorPoint();
            DeathBat.this.moveTargetPoint = anchor.m_82520_(
                    this.distance * Mth.m_14089_(this.angle),
                    this.height,
                    this.distance * Mth.m_14031_(this.angle));
        }
    }

    /** Steers toward the current move target point for both the orbit and the dive. */
    private class SwoopMoveControl extends MoveControl {
        private float speed = 0.1F;

        SwoopMoveControl() {
            super(DeathBat.this);
        }

        @Override
        public void m_8126_() {
            // If horizontally blocked during the circle phase, spin to fly in a
            // new direction instead of wedging flat against the wall.
            if (DeathBat.this.f_19862_ && DeathBat.this.phase == Phase.CIRCLE) {
                // The speed reset pairs with the 180-degree turn so the bat re-accelerates on its
                // new heading.
                DeathBat.this.m_146922_(DeathBat.this.m_146908_() + 180.0F);
                this.speed = 0.1F;
            }

            double dx = DeathBat.this.moveTargetPoint.f_82479_ - DeathBat.this.m_20185_();
            double dy = DeathBat.this.moveTargetPoint.f_82480_ - DeathBat.this.m_20186_();
            double dz = DeathBat.this.moveTargetPoint.f_82481_ - DeathBat.this.m_20189_();
            double horizontal = Math.sqrt(dx * dx + dz * dz);

            // Shrink the horizontal component so steep targets read as a climb or dive
            if (Math.abs(horizontal) > 1.0E-5D) {
                // Shrinks horizontal reach on steep paths. For example, dx=4, dz=0, dy=2 gives 1 -
                // 1.4/4 = 0.65, so dx becomes 2.6.
                double horizontalScale = 1.0D - Math.abs(dy * 0.7D) / horizontal;
                dx *= horizontalScale;
                dz *= horizontalScale;
                horizontal = Math.sqrt(dx * dx + dz * dz);
            }

            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // When this close, the current motion is left unchanged.
            if (distance < 1.0E-3D) {
                return;
            }

            float oldYaw = DeathBat.this.m_146908_();
            float targetYaw = (float) Mth.m_14136_(dz, dx) * 57.295776F;
            // The 90-degree offsets convert between the atan2 angle measured from +x and the
            // entity's yaw.
            float newYaw = Mth.m_14148_(Mth.m_14177_(DeathBat.this.m_146908_() + 90.0F), Mth.m_14177_(targetYaw), 4.0F) - 90.0F;
            DeathBat.this.m_146922_(newYaw);
            DeathBat.this.f_20883_ = DeathBat.this.m_146908_();

            float flySpeed = DeathBat.this.phase == Phase.SWOOP ? SWOOP_SPEED : CIRCLE_SPEED;
            if (Mth.m_14145_(oldYaw, DeathBat.this.m_146908_()) < 3.0F) {
                // The step grows with flySpeed/speed. For example, at speed 0.1 diving at 1.5, the
                // step is 0.005 × 15 = 0.075. Speed only moves toward 0.2, flySpeed or the reset
                // 0.1, so the divisor never reaches 0.
                this.speed = Mth.m_14121_(this.speed, flySpeed, 0.005F * (flySpeed / this.speed));
            } else {
                this.speed = Mth.m_14121_(this.speed, 0.2F, 0.025F);
            }

            float targetPitch = (float) -(Mth.m_14136_(-dy, horizontal) * 57.295776F);
            DeathBat.this.m_146926_(targetPitch);

            float yawRad = (DeathBat.this.m_146908_() + 90.0F) * 0.017453292F;
            double vx = this.speed * Mth.m_14089_(yawRad) * Math.abs(dx / distance);
            double vy = this.speed * Mth.m_14031_(targetPitch * 0.017453292F) * Math.abs(dy / distance);
            double vz = this.speed * Mth.m_14031_(yawRad) * Math.abs(dz / distance);

            Vec3 motion = DeathBat.this.m_20184_();
            // Blends 20% of the way toward the desired velocity each tick. From rest with a
            // desired 1.0, motion becomes 0.2.
            DeathBat.this.m_20256_(motion.m_82549_(new Vec3(vx, vy, vz).m_82546_(motion).m_82490_(0.2D)));
        }
    }

    private class FlightBodyControl extends BodyRotationControl {
        FlightBodyControl() {
            super(DeathBat.this);
        }

        @Override
        public void m_8121_() {
            DeathBat.this.f_20885_ = DeathBat.this.f_20883_;
            DeathBat.this.f_20883_ = DeathBat.this.m_146908_();
        }
    }

    @Override
    protected BodyRotationControl m_7560_() {
        return new FlightBodyControl();
    }

    @Override
    public void m_7023_(Vec3 delta) {
        if (this.m_20069_()) {
            // Every branch applies the same 0.02 acceleration. Only the velocity kept per tick
            // differs: 0.8, 0.5 or 0.91, so 1.0 falls to 0.91 after one tick in the last branch.
            this.m_19920_(0.02F, delta);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.8D));
        } else if (this.m_20077_()) {
            this.m_19920_(0.02F, delta);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.5D));
        } else {
            this.m_19920_(0.02F, delta);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.91D));
        }
        this.m_267651_(false);
    }

    @Override
    public void m_6478_(MoverType type, Vec3 motion) {
        super.m_6478_(type, motion);
        // A collision zeroes each blocked axis of the velocity, so a smash aims at the wall flown
        // into or the ground come down on.
        Vec3 left = this.m_20184_();
        this.blockedMotion = motion.m_82542_(left.f_82479_ == 0 ? 1 : 0, this.f_19863_ ? 1 : 0, left.f_82481_ == 0 ? 1 : 0);
    }
}
