package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.ai.PounceGoal;
import com.welvatra.outbreakprotocol.client.StalkerWhisperSound;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.joml.Vector3f;

/**
 * Stays cloaked unless a player is within REVEAL_DISTANCE or a reveal timer is running. The client
 * also tracks pounce-phase and uncloak timing for animation.
 */
public class Stalker extends ShapedInfected {
    /**
     * Polled only every CLOAK_CHECK_INTERVAL ticks, so a reveal can lag a player's approach by up
     * to 4 ticks.
     */
    private static final double REVEAL_DISTANCE = 8.0;
    private static final int CLOAK_CHECK_INTERVAL = 5;
    /**
     * Assigned outright on each landed hit, not combined with max() as in revealFor.
     */
    private static final int HURT_REVEAL_TICKS = 60;
    private static final double WALK_SPEED = 0.14;

    /** Two red ember sparks drifting up from the eyes while cloaked — the
     *  only sign the thing is there. */
    private static final double EYE_SPREAD = 0.094;
    /**
     * Blocks ahead of the entity along its facing; EYE_SPREAD is the sideways offset of each eye.
     */
    private static final double EYE_FORWARD = 0.7;
    private static final DustParticleOptions EYE_EMBER =
            new DustParticleOptions(new Vector3f(1.0F, 0.08F, 0.08F), 0.45F);

    /** Spacing of the distant breath sound while cloaked. */
    private static final int WHISPER_MIN_GAP_TICKS = 160;
    /**
     * Gap is 160 plus 0–119 ticks of jitter, so breaths come 160–279 ticks apart.
     */
    private static final int WHISPER_GAP_JITTER_TICKS = 120;

    /** Dash-attack animation phase shared over SynchedEntityData. */
    public static final byte POUNCE_PHASE_NONE = 0;
    public static final byte POUNCE_PHASE_WINDUP = 1;
    public static final byte POUNCE_PHASE_LEAP = 2;
    public static final byte POUNCE_PHASE_PINNING = 3;
    public static final byte POUNCE_PHASE_RECOVER = 4;
    private static final EntityDataAccessor<Byte> POUNCE_PHASE =
            SynchedEntityData.m_135353_(Stalker.class, EntityDataSerializers.f_135027_);

    /**
     * Server-side countdown, decremented once per m_8024_ call until it reaches 0.
     */
    private int revealTicks;
    /** Client-only: tick the current phase began, for render-side lerps. */
    private int pouncePhaseStartTick;
    /** Client-only: last synced phase, to spot transitions in m_7350_. */
    private byte currentPouncePhaseOnClient = POUNCE_PHASE_NONE;
    /** Client-only: the phase before the last transition. */
    private byte previousPouncePhase = POUNCE_PHASE_NONE;
    /** Client-only: tick the uncloak began, for the flinch animation. */
    private int revealedAtTick = Integer.MIN_VALUE / 2;
    /**
     * Client-only: cloak state seen on the previous tick.
     */
    private boolean cloakedLastTick;
    /** Client-only: a cloak state has been observed, so the first observation
     *  never reads as an uncloak. */
    private boolean cloakSeen;
    /** Client-only: ticks until the next distant breath. */
    private int whisperCooldown;

    public Stalker(EntityType<? extends Stalker> type, Level level) {
        super(type, level);
        // The first breath comes 40–139 ticks in. The counter only runs down on the client while
        // cloaked and alive.
        this.whisperCooldown = 40 + (int) (Math.random() * 100);
    }

    public static AttributeSupplier.Builder m_34328_() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 18.0)
                .m_22268_(Attributes.f_22279_, WALK_SPEED)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, 40.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(POUNCE_PHASE, POUNCE_PHASE_NONE);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Client-only, so the server never updates the phase clock or previous phase. Their
        // getters mean something only on the client.
        if (POUNCE_PHASE.equals(key) && this.m_9236_().f_46443_) {
            this.previousPouncePhase = this.currentPouncePhaseOnClient;
            this.currentPouncePhaseOnClient = this.f_19804_.m_135370_(POUNCE_PHASE);
            this.pouncePhaseStartTick = this.f_19797_;
        }
    }

    public byte getPouncePhase() {
        return this.f_19804_.m_135370_(POUNCE_PHASE);
    }

    /** Only writes when the value actually changes. */
    public void setPouncePhase(byte phase) {
        // Repeating the current phase writes nothing, so it never counts as a transition.
        if (this.getPouncePhase() != phase) {
            this.f_19804_.m_135381_(POUNCE_PHASE, phase);
        }
    }

    public byte getPreviousPouncePhase() {
        return this.previousPouncePhase;
    }

    /** Ticks since the most recent pounce-phase transition, given the
     *  interpolated age in ticks. */
    public float getPouncePhaseAge(float ageInTicks) {
        // Example: ageInTicks 100.5 with a phase that began at tick 98 gives 2.5.
        return Math.max(0f, ageInTicks - this.pouncePhaseStartTick);
    }

    /** Ticks since the last "reaction" event — the later of a hurt flash
     *  and an uncloak. Drives a single shared flinch animation. Reads as
     *  infinitely long ago once both events are inactive, so the pose
     *  resolves back to normal. */
    public float getFlinchAge(float ageInTicks) {
        // Fraction of a tick for render interpolation. With a hurt timer f_20916_ of 7, f_20917_
        // of 10 and partial 0.4, hurtAge is 3.4.
        float partial = ageInTicks - this.f_19797_;
        float hurtAge = this.f_20916_ > 0 ? (this.f_20917_ - this.f_20916_) + partial : Float.MAX_VALUE;
        // Before any uncloak, revealedAtTick is Integer.MIN_VALUE / 2, which makes this age about
        // a billion ticks.
        float uncloakAge = ageInTicks - this.revealedAtTick;
        return Math.max(0f, Math.min(hurtAge, uncloakAge));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_().f_46443_) {
            boolean cloaked = this.m_20145_();
            // Cloaked→uncloaked flip. The cloakSeen gate keeps the very first
            // observation from ever reading as an uncloak.
            if (this.cloakSeen && this.cloakedLastTick && !cloaked) {
                this.revealedAtTick = this.f_19797_;
            }
            this.cloakedLastTick = cloaked;
            this.cloakSeen = true;
        }

        // A faint red ember drifting up from the eyes while cloaked, and an
        // occasional distant breath.
        if (this.m_9236_().f_46443_ && this.m_20145_() && this.m_6084_()) {
            shedEyeEmbers();
            if (--this.whisperCooldown <= 0) {
                this.whisperCooldown = WHISPER_MIN_GAP_TICKS
                        + this.f_19796_.m_188503_(WHISPER_GAP_JITTER_TICKS);
                // DistExecutor keeps the client-only sound class from being touched on a dedicated
                // server.
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> StalkerWhisperSound.play(this));
            }
        }
    }

    private void shedEyeEmbers() {
        // Two of every three calls return early, so an ember appears on about a third of ticks.
        if (this.f_19796_.m_188503_(3) != 0) {
            return;
        }
        // Degrees to radians. (-sin, cos) is the facing vector. The side offset (forwardZ,
        // -forwardX) is perpendicular to it, placing the ember on one eye or the other.
        float yaw = this.f_20885_ * 0.017453292F;
        double forwardX = -Mth.m_14031_(yaw);
        double forwardZ = Mth.m_14089_(yaw);
        double side = this.f_19796_.m_188499_() ? EYE_SPREAD : -EYE_SPREAD;
        this.m_9236_().m_7106_(EYE_EMBER,
                this.m_20185_() + forwardX * EYE_FORWARD + forwardZ * side,
                this.m_20188_() - 0.01,
                this.m_20189_() + forwardZ * EYE_FORWARD - forwardX * side,
                0, 0.01, 0);
    }

    @Override
    protected void m_6878_() {
        super.m_6878_();
        this.f_21345_.m_25352_(1, new PounceGoal(this));
    }

    /** Uncloak the stalker and keep it visible for {@code ticks}. */
    public void revealFor(int ticks) {
        // max() so a shorter request never cuts a longer reveal already running.
        this.revealTicks = Math.max(this.revealTicks, ticks);
        // Uncloaks at once instead of waiting for the next 5-tick poll.
        this.m_6842_(false);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (this.revealTicks > 0) {
            this.revealTicks--;
        }

        // Cheap check: distance poll only every few ticks, and only a
        // revealed/cloaked state flip touches the cloak state. Reveal on
        // either trigger; re-cloak only once both the hurt timeout and
        // player proximity have lapsed.
        if (this.f_19797_ % CLOAK_CHECK_INTERVAL != 0) {
            return;
        }
        boolean revealed = this.revealTicks > 0
                || this.m_9236_().m_45930_(this, REVEAL_DISTANCE) != null;
        // Only writes when the wanted state differs from the current cloak state.
        if (revealed == this.m_20145_()) {
            this.m_6842_(!revealed);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // Only damage that actually lands reveals the stalker.
        if (hurt) {
            this.revealTicks = HURT_REVEAL_TICKS;
        }
        return hurt;
    }

    // No idle sound.
    @Override
    protected SoundEvent m_7515_() {
        return null;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11849_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11900_;
    }

    /** No step sounds. */
    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
    }
}
