package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.carrion.MiteLink;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WallClimberNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * A carrion mite: a small, fragile, wall-climbing swarm unit. Unlinked mites wander on their own; mites linked to an
 * owner through {@link MiteLink} are driven by the owner's steering input, cling to ceilings, and cloak after standing
 * still for long enough.
 */
public class CarrionMite extends Monster {
    /**
     * One synced byte holds three independent bit flags. Each constant must be a distinct power of
     * two.
     */
    private static final EntityDataAccessor<Byte> FLAGS =
            SynchedEntityData.m_135353_(CarrionMite.class, EntityDataSerializers.f_135027_);

    private static final byte FLAG_CLIMBING = 1;
    private static final byte FLAG_CLINGING = 2;
    private static final byte FLAG_CLOAKED = 4;

    /** A stored owner input is only trusted this many ticks; half a second without a new one and it lapses. */
    private static final int INPUT_STALE_TICKS = 10;

    /** Speed multiplier while the mite climbs a wall off the ground. */
    private static final double WALL_SPEED_FACTOR = 0.66D;

    /** Below this much movement (squared, per tick) the mite counts as stationary for stealth. */
    private static final double STILL_EPSILON_SQR = 4.0E-4D;

    /** Ambient client-side dust speck drifting around a visible mite. */
    private static final DustParticleOptions FLY =
            new DustParticleOptions(new Vector3f(0.12F, 0.09F, 0.05F), 0.45F);

    @Nullable
    private UUID owner;
    private int tier = 1;

    // ---------------------------------------------------------------------------------------- owner input

    // The owner's latest steering input and the game time it arrived.
    private float inputForward;
    private float inputStrafe;
    private boolean inputJump;
    private float inputYaw;
    private float inputPitch;
    private long inputTick = Long.MIN_VALUE;

    // ---------------------------------------------------------------------------------------- stealth state

    /** Consecutive ticks spent standing (almost) still; drives the cloak once it passes the configured threshold. */
    private int stillTicks;
    /** Position last tick, to measure how far this mite actually moved. */
    @Nullable
    private Vec3 lastPos;

    public CarrionMite(EntityType<? extends CarrionMite> type, Level world) {
        super(type, world);
        // No experience on death.
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8.0D)
                .m_22268_(Attributes.f_22279_, 0.30D)
                .m_22268_(Attributes.f_22281_, 0.0D)
                .m_22268_(Attributes.f_22277_, 16.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(FLAGS, (byte) 0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    @Override
    protected PathNavigation m_6037_(Level world) {
        // Wall-climbing navigation pairs with the climbable check below, which reads the same
        // climbing flag.
        return new WallClimberNavigation(this, world);
    }

    // ---------------------------------------------------------------------------------------- owner binding

    public void bind(UUID owner, int tier) {
        this.owner = owner;
        // Out-of-range tiers are clamped to 1..3 rather than rejected.
        this.tier = Mth.m_14045_(tier, 1, 3);
        // Tiers 2 and 3 get 4 extra health: with a configured 6, tier 1 has 6 and tiers 2 and 3
        // have 10.
        double health = OutbreakConfig.MITE_HEALTH.get() + (this.tier >= 2 ? 4.0D : 0.0D);
        // The maximum is raised before health is set, because health is limited to the current
        // maximum. Reversing the two calls would cut a tier 2 mite's health back to the old cap.
        Objects.requireNonNull(m_21051_(Attributes.f_22276_)).m_22100_(health);
        m_21153_((float) health);
        m_21530_();
    }

    @Nullable
    public UUID owner() {
        return owner;
    }

    public int tier() {
        return tier;
    }

    public boolean isLinked() {
        return owner != null;
    }

    // ---------------------------------------------------------------------------------------- host steering

    /** Stores the owner's steering input; {@link #m_7023_(Vec3)} applies it while it is fresh. */
    public void steer(float forward, float strafe, boolean jump, float yaw, float pitch) {
        this.inputForward = Mth.m_14036_(forward, -1.0F, 1.0F);
        this.inputStrafe = Mth.m_14036_(strafe, -1.0F, 1.0F);
        this.inputJump = jump;
        // Yaw is wrapped into -180..180 and pitch clamped to straight up or down before storing.
        this.inputYaw = Mth.m_14177_(yaw);
        this.inputPitch = Mth.m_14036_(pitch, -90.0F, 90.0F);
        this.inputTick = this.m_9236_().m_46467_();
    }

    /** Whether an owner input has arrived and is fresh enough to drive the mite. */
    private boolean steered() {
        // The explicit check for the Long.MIN_VALUE marker is required: with no input ever stored,
        // the game time minus Long.MIN_VALUE overflows to a negative number, which would pass the
        // freshness test. Input stored at tick T stays fresh through T+10 inclusive, so 11 ticks
        // in all.
        return this.owner != null && this.inputTick != Long.MIN_VALUE
                && this.m_9236_().m_46467_() - this.inputTick <= INPUT_STALE_TICKS;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Linked mites move by steering, not by pathing.
        if (this.owner != null) {
            // Navigation is stopped every step so the stroll goals cannot pull a linked mite away
            // from its owner's steering.
            this.m_21573_().m_26573_();
        }
    }

    @Override
    public void m_7023_(Vec3 input) {
        if (this.owner == null || this.m_9236_().f_46443_) {
            // Wild mites and the client side move as usual.
            super.m_7023_(input);
            return;
        }

        // Freshness is read once so facing, jumping and movement all agree within this tick.
        boolean live = steered();
        float speed = (float) this.m_21133_(Attributes.f_22279_);
        // Slower only while actually off the ground on a wall.
        if (this.isClimbing() && !this.m_20096_()) {
            speed *= (float) WALL_SPEED_FACTOR;
        }
        this.m_7910_(speed);

        if (live) {
            // Face the owner's heading directly, body and head alike.
            this.m_146922_(this.inputYaw);
            this.m_5616_(this.inputYaw);
            this.f_20883_ = this.inputYaw;
            this.m_146926_(this.inputPitch);
        }

        // Only fresh input may jump.
        boolean jump = live && this.inputJump;
        this.m_6862_(jump);
        if (jump && this.m_20096_()) {
            this.m_6135_();
        }

        // Under a sturdy ceiling the mite clings instead of falling, pressed gently upward with gravity off.
        boolean cling = !jump && this.ceilingAbove() && !this.m_20096_()
                && (this.isClinging() || this.f_19863_ || this.isClimbing());
        this.setClinging(cling);
        this.m_20242_(cling);
        if (cling) {
            Vec3 motion = this.m_20184_();
            // A small fixed upward push keeps the mite pressed to the ceiling while horizontal
            // motion is kept.
            this.m_20334_(motion.f_82479_, 0.03D, motion.f_82481_);
        }

        // Fresh input moves the mite; stale input gives no movement input at all.
        super.m_7023_(live ? new Vec3(inputStrafe * 0.98F, 0.0D, inputForward * 0.98F) : Vec3.f_82478_);
    }

    /** Whether the block just above the mite's head has a sturdy underside to cling to. */
    private boolean ceilingAbove() {
        // The sample is 0.1 above the top of the bounding box, which is the block directly over
        // the head.
        BlockPos above = BlockPos.m_274561_(this.m_20185_(), this.m_20191_().f_82292_ + 0.1D, this.m_20189_());
        BlockState state = this.m_9236_().m_8055_(above);
        return state.m_60783_(this.m_9236_(), above, Direction.DOWN);
    }

    // ---------------------------------------------------------------------------------------- per-tick hooks

    @Override
    public void m_8119_() {
        super.m_8119_();

        // The client only spawns particles and returns. Flags, stealth and the ownership check run
        // server-side alone, and the synced flags carry their result to clients.
        if (this.m_9236_().f_46443_) {
            // Occasional ambient dust around a visible mite.
            if (!this.m_20145_() && this.f_19796_.m_188503_(6) == 0) {
                this.m_9236_().m_7106_(FLY,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.6D,
                        this.m_20186_() + 0.3D + this.f_19796_.m_188500_() * 0.3D,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.6D,
                        0.0D, 0.01D, 0.0D);
            }
            return;
        }

        // Horizontal collision marks the mite as climbing.
        this.setClimbing(this.f_19862_);

        this.tickStealth();

        // A mite its owner no longer claims crumbles away.
        if (this.owner != null && this.m_9236_() instanceof ServerLevel level
                && !MiteLink.ownsMite(level.m_7654_(), this.owner, this)) {
            this.dryUp();
        }
    }

    /** Measures whether this mite moved since last tick and runs the stealth counter and cloak edges from it. */
    private void tickStealth() {
        Vec3 pos = this.m_20182_();
        // On the first tick there is no earlier position, so the mite counts as moving. The
        // threshold 4.0E-4 squared equals 0.02 blocks per tick.
        final boolean still = this.lastPos != null && this.lastPos.m_82557_(pos) < STILL_EPSILON_SQR;
        this.lastPos = pos;

        if (!still) {
            // Any movement drops the cloak with a soft sound and the standstill count starts over.
            this.stillTicks = 0;
            if (this.isCloaked()) {
                this.setCloaked(false);
                this.m_5496_(SoundEvents.f_11852_, 0.25F, 1.8F);
            }
            return;
        }
        // The counter only grows while visible, so it stops at the threshold once the mite cloaks.
        if (!this.isCloaked() && ++this.stillTicks >= this.cloakTicks()) {
            this.setCloaked(true);
        }
    }

    /** Ticks a mite stands still before it cloaks — the configured seconds scaled down for higher tiers. */
    public int cloakTicks() {
        final double seconds = OutbreakConfig.MITE_STEALTH_STILL_SECONDS.get()
                * switch (this.tier) {
                    case 3 -> 0.5D;
                    case 2 -> 0.75D;
                    default -> 1.0D;
                };
        // A configured 3 seconds gives 60 ticks at tier 1, 45 at tier 2 and 30 at tier 3. The
        // floor of 1 means a zero or negative setting still needs one still tick before cloaking.
        return Math.max(1, (int) Math.round(seconds * 20.0D));
    }

    /** Crumbles the mite into a puff of dust, unlinks it and removes it. */
    public void dryUp() {
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(new DustParticleOptions(new Vector3f(0.35F, 0.28F, 0.22F), 1.0F),
                    this.m_20185_(), this.m_20227_(0.5D), this.m_20189_(), 14, 0.2D, 0.15D, 0.2D, 0.02D);
            this.m_5496_(SoundEvents.f_12331_, 0.6F, 1.4F);
        }
        // The owner is cleared before removal so the mite no longer counts as linked from here on.
        this.owner = null;
        this.m_146870_();
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Linked mites report their death to the owner's link.
        if (this.m_9236_() instanceof ServerLevel level && this.owner != null) {
            // Reported only on the server and only while an owner is set. Mites removed through
            // dryUp never reach here.
            com.welvatra.outbreakprotocol.carrion.MiteLink.onMiteKilled(level, this, source);
        }
    }

    // ---------------------------------------------------------------------------------------- flags

    private boolean flag(byte bit) {
        return (this.f_19804_.m_135370_(FLAGS) & bit) != 0;
    }

    private void setFlag(byte bit, boolean on) {
        byte flags = this.f_19804_.m_135370_(FLAGS);
        // The ~bit mask clears only that bit, leaving the others as they were.
        this.f_19804_.m_135381_(FLAGS, on ? (byte) (flags | bit) : (byte) (flags & ~bit));
    }

    public boolean isClimbing() {
        return flag(FLAG_CLIMBING);
    }

    public void setClimbing(boolean climbing) {
        setFlag(FLAG_CLIMBING, climbing);
    }

    public boolean isClinging() {
        return flag(FLAG_CLINGING);
    }

    private void setClinging(boolean clinging) {
        setFlag(FLAG_CLINGING, clinging);
    }

    /** Whether this mite has cloaked after standing still: invisible, silent and without footsteps. */
    public boolean isCloaked() {
        return flag(FLAG_CLOAKED);
    }

    private void setCloaked(boolean cloaked) {
        setFlag(FLAG_CLOAKED, cloaked);
        // The cloak flag and invisibility are always set together here, so they cannot drift
        // apart.
        this.m_6842_(cloaked);
    }

    // ---------------------------------------------------------------------------------------- behaviour

    @Override
    public boolean m_6147_() {
        return this.isClimbing();
    }

    @Override
    public boolean m_7327_(Entity target) {
        return false; // carrion mites never deal contact damage
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return false;
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6094_() {
        // Only wild mites answer true here.
        return !isLinked();
    }

    @Override
    protected boolean m_6125_() {
        return false;
    }

    @Override
    public boolean m_6149_() {
        return false;
    }

    @Override
    public int m_213860_() {
        return 0;
    }

    /** Linked mites are never removed for being far from players. */
    @Override
    public boolean m_6785_(double distanceSqr) {
        return this.owner == null;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21642_;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return 0.3F;
    }

    @Override
    protected MovementEmission m_142319_() {
        // A cloaked mite emits no movement sounds or events.
        return isCloaked() ? MovementEmission.NONE : MovementEmission.ALL;
    }

    @Override
    public int m_8100_() {
        return 100;
    }

    @Nullable
    @Override
    protected SoundEvent m_7515_() {
        // No ambient sound while cloaked.
        return isCloaked() ? null : SoundEvents.f_12419_;
    }

    @Override
    public float m_6100_() {
        return 1.6F + this.f_19796_.m_188501_() * 0.2F;
    }

    @Override
    protected float m_6121_() {
        return 0.35F;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12421_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12420_;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        if (!isCloaked()) {
            this.m_5496_(SoundEvents.f_12435_, 0.08F, 1.8F);
        }
    }

    // ---------------------------------------------------------------------------------------- save/load

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Linked mites don't linger across saves.
        tag.m_128379_("WasLinked", this.owner != null);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A reloaded linked mite has no owner link left, so it is removed.
        if (tag.m_128471_("WasLinked")) {
            this.m_146870_();
        }
    }
}
