package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.ai.ScreamerFleeGoal;
import com.welvatra.outbreakprotocol.awareness.NoiseSource;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.director.DirectorManager;
import com.welvatra.outbreakprotocol.event.NoiseEventHandler;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An infected that screams when it sees its target. With specials active, each
 * cry in a chain climbs a rung of a pitch ladder, enough cries call a horde from
 * the director, and after each cry it either rushes its target or, at low
 * health, flees.
 */
public class Screamer extends ShapedInfected {
    private static final EntityDataAccessor<Boolean> SCREAMING =
            SynchedEntityData.m_135353_(Screamer.class, EntityDataSerializers.f_135035_);
    /** 0 = idle; otherwise rung+1. */
    private static final EntityDataAccessor<Byte> HOWL_STAGE =
            SynchedEntityData.m_135353_(Screamer.class, EntityDataSerializers.f_135027_);

    /**
     * 40 ticks, during which the Screamer stands still.
     */
    private static final int SCREAM_TICKS = 40;
    /** Pitch per rung of the ladder, low to high. */
    private static final float[] RUNG_PITCH = {0.55F, 0.72F, 0.95F};

    private enum Mode { STALK, RUSH, FLEE }

    /**
     * The fixed id lets setMode remove exactly the modifier it added, so rush boosts never stack.
     */
    private static final UUID RUSH_SPEED_ID =
            UUID.fromString("6f0c1f4e-2b0a-4a67-9a53-5d1a3c0b7e21");

    /**
     * Counts down. A value above zero means a scream is in progress.
     */
    private int screamTicks;
    private int screamCooldown;

    private Mode mode = Mode.STALK;
    private int rushTicks;
    /** Consecutive cries in the current ladder; resets when it runs cold. */
    private int howlCount;
    /**
     * Game time of the last completed cry. tickLadder measures the chain window from it.
     */
    private long lastHowlTick;
    /** True once the latest cry chain has earned a horde that the director has not yet accepted. */
    private boolean hordePending;

    // Client-side record, updated whenever a HOWL_STAGE sync lands, so the
    // model can blend from the previous stage to the current one.
    private int howlStageStartTick;
    private byte howlStageOnClient;
    private byte previousHowlStage;

    public Screamer(EntityType<? extends Screamer> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_34328_() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 14.0D)
                .m_22268_(Attributes.f_22279_, 0.23D)
                .m_22268_(Attributes.f_22281_, 2.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SCREAMING, false);
        this.f_19804_.m_135372_(HOWL_STAGE, (byte) 0);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Client only. The old stage is kept before overwriting so the model can blend between
        // them.
        if (HOWL_STAGE.equals(key) && this.m_9236_().f_46443_) {
            this.previousHowlStage = this.howlStageOnClient;
            this.howlStageOnClient = this.f_19804_.m_135370_(HOWL_STAGE);
            this.howlStageStartTick = this.f_19797_;
        }
    }

    @Override
    protected void m_6878_() {
        super.m_6878_();
        this.f_21345_.m_25352_(1, new ScreamerFleeGoal(this));
    }

    /** True while this Screamer is in flee mode. */
    public boolean isFleeing() {
        return this.mode == Mode.FLEE;
    }

    /** How many cries the current howl ladder has completed (0 = no cry yet). */
    public int howlCount() {
        return this.howlCount;
    }

    public boolean isScreaming() {
        return this.f_19804_.m_135370_(SCREAMING);
    }

    /** Which rung of the ladder the current cry is on, plus one (0 = not screaming). */
    public int getHowlStage() {
        return this.f_19804_.m_135370_(HOWL_STAGE);
    }

    /** The howl stage that was synced before the current one. */
    public int getPreviousHowlStage() {
        return this.previousHowlStage;
    }

    /** Client-side ticks since the current HOWL_STAGE value arrived. */
    public float getHowlStageAge(float ageInTicks) {
        return Math.max(0.0F, ageInTicks - this.howlStageStartTick);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (this.screamCooldown > 0) {
            this.screamCooldown--;
        }

        boolean special = OutbreakConfig.specialsActive();

        if (this.screamTicks > 0) {
            // Stand still while screaming.
            this.m_21573_().m_26573_();
            if (--this.screamTicks == 0) {
                this.f_19804_.m_135381_(SCREAMING, false);
                this.f_19804_.m_135381_(HOWL_STAGE, (byte) 0);
                // With specials active, the call goes out when the scream ends.
                if (special) {
                    completeHowl();
                }
            }
            // While screaming, ladder upkeep, the rush timer and new screams all wait.
            return;
        }

        if (special) {
            tickLadder();
        }

        LivingEntity target = this.m_5448_();
        // A scream needs the cooldown to have expired and a living target that passes the
        // m_148306_ check.
        if (this.screamCooldown <= 0 && target != null
                && target.m_6084_() && this.m_21574_().m_148306_(target)) {
            scream(special);
        }
    }

    private void scream(boolean special) {
        this.screamTicks = SCREAM_TICKS;
        // Special cooldowns are configured in seconds (5 s becomes 100 ticks). The other setting
        // is already in ticks.
        this.screamCooldown = special
                ? OutbreakConfig.SCREAMER_HOWL_COOLDOWN_SECONDS.get() * 20
                : OutbreakConfig.SCREAMER_COOLDOWN_TICKS.get();
        // Each scream drops the Screamer back to STALK, which removes any rush speed.
        setMode(Mode.STALK);
        this.f_19804_.m_135381_(SCREAMING, true);

        // With specials active, each cry in the chain climbs a rung of the pitch
        // ladder. Without specials the scream stays on the first rung and its
        // noise is broadcast at once.
        int rung = special ? Math.min(this.howlCount, RUNG_PITCH.length - 1) : 0;
        float pitch = RUNG_PITCH[rung];
        this.f_19804_.m_135381_(HOWL_STAGE, (byte) (rung + 1));
        this.m_5496_(SoundEvents.f_12620_, 4.0F, pitch);
        if (!special && this.m_9236_() instanceof ServerLevel sl) {
            NoiseEventHandler.broadcastPulse(sl, this.m_20183_(), NoiseSource.SCREAMER);
        }
    }

    /**
     * Finishes a cry: counts it in the chain, broadcasts its noise, owes a horde
     * once enough cries have been made, then rushes or flees.
     */
    private void completeHowl() {
        // Server only, so a client never changes the chain.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        this.howlCount++;
        this.lastHowlTick = sl.m_46467_();
        NoiseEventHandler.broadcastPulse(sl, this.m_20183_(), NoiseSource.SCREAMER);
        // With 3 cries needed, the second cry marks the Screamer as located and the third owes a
        // horde. With 1 needed, it is never marked.
        int howlsForHorde = OutbreakConfig.SCREAMER_HOWLS_FOR_HORDE.get();
        if (this.howlCount >= howlsForHorde) {
            this.hordePending = true;
        } else if (this.howlCount == howlsForHorde - 1) {
            // The cry before the horde marks this Screamer as located.
            DirectorManager.markLocated(sl, this);
        }

        // Below the panic threshold it flees; otherwise it rushes.
        float panicHealth = this.m_21233_()
                * OutbreakConfig.SCREAMER_PANIC_HEALTH_PERCENT.get() / 100.0F;
        if (this.m_21223_() < panicHealth) {
            setMode(Mode.FLEE);
        } else {
            setMode(Mode.RUSH);
            this.rushTicks = OutbreakConfig.SCREAMER_RUSH_TIMEOUT_SECONDS.get() * 20;
        }
    }

    /** Server-side upkeep of the howl chain, the owed horde and the rush/flee modes. */
    private void tickLadder() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        // Owed horde: ask the director once a second until it accepts.
        if (this.hordePending && this.f_19797_ % 20 == 0
                && DirectorManager.requestScreamerHorde(sl, this)) {
            this.hordePending = false;
            // The horde has been called: reset so the ladder is ready for the
            // next approach.
            this.howlCount = 0;
        }

        // Stale rungs cool off after the chain window passes.
        long chainTicks = OutbreakConfig.SCREAMER_HOWL_CHAIN_SECONDS.get() * 20L;
        // The chain is kept while a horde is owed, so waiting for the director cannot lose it.
        if (this.howlCount > 0 && !this.hordePending
                && sl.m_46467_() - this.lastHowlTick > chainTicks) {
            this.howlCount = 0;
        }

        // The rush timer advances only here, so only with specials active and outside a scream.
        if (this.mode == Mode.RUSH && --this.rushTicks <= 0) {
            setMode(Mode.FLEE); // rush timed out
        } else if (this.mode == Mode.FLEE && (this.screamCooldown <= 0 || this.m_5448_() == null)) {
            setMode(Mode.STALK); // cooldown over or no target left
        }
    }

    private void setMode(Mode newMode) {
        // Returning early leaves the current modifier untouched. Otherwise the old one is removed,
        // and a new one is added only for RUSH.
        if (this.mode == newMode) return;
        this.mode = newMode;
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        if (speed == null) return;
        speed.m_22120_(RUSH_SPEED_ID);
        if (newMode == Mode.RUSH) {
            // The value is speed − 1 under MULTIPLY_TOTAL, so a config of 1.5 turns 0.23 into
            // 0.345.
            speed.m_22118_(new AttributeModifier(RUSH_SPEED_ID, "Screamer rush",
                    OutbreakConfig.SCREAMER_RUSH_SPEED.get() - 1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean landed = super.m_7327_(target);
        if (landed && this.mode == Mode.RUSH) {
            // A landed rush hit knocks the target back and ends the rush.
            if (target instanceof LivingEntity living) {
                // The offsets run from the target towards this Screamer.
                living.m_147240_(OutbreakConfig.SCREAMER_RUSH_KNOCKBACK.get(),
                        this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
                living.f_19864_ = true;
            }
            setMode(Mode.FLEE);
        }
        return landed;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // Only damage that actually lands breaks a rush.
        if (hurt && this.mode == Mode.RUSH) {
            // Taking damage mid-rush breaks it off.
            setMode(Mode.FLEE);
        }
        return hurt;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12619_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12621_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12618_;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        this.m_5496_(SoundEvents.f_12624_, 0.15F, 1.0F);
    }

    @Override
    public float m_6100_() {
        return 0.6F;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return 0.8F;
    }
}
