package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.ai.ChargeGoal;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreakDoorGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Heavy, slow, armoured infected. Breaks doors on any difficulty and charges its target; the
 * charge stage and door smashing are synced so the client can animate them.
 */
public class Brute extends ShapedInfected {
    /** Ticks to break a door. */
    private static final int DOOR_BREAK_TICKS = 40;

    /** Values for {@code CHARGE_STAGE}. */
    public static final byte CHARGE_NONE = 0;
    /**
     * Stages in the order a charge goes through them. They are synced as a byte.
     */
    public static final byte CHARGE_WINDUP = 1;
    public static final byte CHARGE_RUSH = 2;
    public static final byte CHARGE_RECOVER = 3;

    private static final EntityDataAccessor<Byte> CHARGE_STAGE =
            SynchedEntityData.m_135353_(Brute.class, EntityDataSerializers.f_135027_);
    /** Synced cue for the door-smash animation. */
    private static final EntityDataAccessor<Boolean> DOOR_SMASHING =
            SynchedEntityData.m_135353_(Brute.class, EntityDataSerializers.f_135035_);

    /** Client-side {@code tickCount} at the last charge stage change. */
    private int chargeStageStartTick;
    private byte currentChargeStageOnClient = CHARGE_NONE; // mirror CHARGE_STAGE as of the last value-change callback
    private byte previousChargeStage = CHARGE_NONE; // mirror stage from the value-change callback before the latest flip
    /** Client-side {@code tickCount} when the current door smash began. */
    private int doorSmashStartTick;

    public Brute(EntityType<? extends Brute> type, Level level) {
        super(type, level);
        // Door routing is turned on only when the navigation is ground navigation.
        if (this.m_21573_() instanceof GroundPathNavigation groundPathNavigation) {
            groundPathNavigation.m_26477_(true); // let the path finder route through doors
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(CHARGE_STAGE, CHARGE_NONE);
        this.f_19804_.m_135372_(DOOR_SMASHING, false);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> pKey) {
        super.m_7350_(pKey);
        // Everything below is client-only. The server never updates the snapshot fields.
        if (!this.m_9236_().f_46443_) {
            return;
        }
        if (CHARGE_STAGE.equals(pKey)) {
            // Starts from CHARGE_NONE and holds the stage this client last saw, which may not be
            // every stage the server set.
            this.previousChargeStage = this.currentChargeStageOnClient;
            this.currentChargeStageOnClient = this.f_19804_.m_135370_(CHARGE_STAGE);
            this.chargeStageStartTick = this.f_19797_;
        } else if (DOOR_SMASHING.equals(pKey) && this.f_19804_.m_135370_(DOOR_SMASHING)) {
            this.doorSmashStartTick = this.f_19797_;
        }
    }

    public byte getChargeStage() {
        return this.f_19804_.m_135370_(CHARGE_STAGE);
    }

    public void setChargeStage(byte stage) {
        this.f_19804_.m_135381_(CHARGE_STAGE, stage);
    }

    /** Client-side: the stage before the latest flip. */
    public byte getPreviousChargeStage() {
        return this.previousChargeStage;
    }

    /** Client-side ticks since the latest charge stage change, given the current age in ticks. */
    public float getChargeStageAge(float ageInTicks) {
        // Clamped at 0 so the age never goes negative. Example: a stage started at tick 200, seen
        // at 212.5, gives 12.5.
        return Math.max(0.0F, ageInTicks - this.chargeStageStartTick);
    }

    public boolean isDoorSmashing() {
        return this.f_19804_.m_135370_(DOOR_SMASHING);
    }

    private void setDoorSmashing(boolean smashing) {
        this.f_19804_.m_135381_(DOOR_SMASHING, smashing);
    }

    /** Client-side ticks since the current door smash began, given the current age in ticks. */
    public float getDoorSmashAge(float ageInTicks) {
        return Math.max(0.0F, ageInTicks - this.doorSmashStartTick);
    }

    public static AttributeSupplier.Builder m_34328_() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 40D)
                .m_22268_(Attributes.f_22279_, 0.184D)
                .m_22268_(Attributes.f_22281_, 7D)
                .m_22268_(Attributes.f_22282_, 1.5D)
                .m_22268_(Attributes.f_22278_, 0.8D)
                .m_22268_(Attributes.f_22284_, 4D);
    }

    @Override
    protected void m_6878_() {
        super.m_6878_();
        this.f_21345_.m_25352_(1, new BreakDoorGoal(this, DOOR_BREAK_TICKS, difficulty -> true) {
            @Override
            protected int m_25100_() {
                // Returns the same 40 ticks passed to the constructor above.
                return Brute.DOOR_BREAK_TICKS;
            }

            @Override
            public void m_8056_() {
                super.m_8056_();
                // Raised when the door goal starts and cleared when it stops, so the client cue
                // lasts exactly as long as the goal.
                Brute.this.setDoorSmashing(true);
            }

            @Override
            public void m_8041_() {
                super.m_8041_();
                Brute.this.setDoorSmashing(false);
            }
        });
        // Same priority as door breaking.
        this.f_21345_.m_25352_(1, new ChargeGoal(this));
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor pLevel, DifficultyInstance pDifficulty, MobSpawnType pReason, @Nullable SpawnGroupData pSpawnData, @Nullable CompoundTag pDataTag) {
        SpawnGroupData result = super.m_6518_(pLevel, pDifficulty, pReason, pSpawnData, pDataTag);
        // Runs after super, only while specials are active. The configured value replaces the 40
        // set by m_34328_. The next line then sets health from the new value.
        if (OutbreakConfig.specialsActive()) {
            this.m_21051_(Attributes.f_22276_).m_22100_(OutbreakConfig.BRUTE_HEALTH.get());
            this.m_21153_(this.m_21233_());
        }
        return result;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12356_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource pDamageSource) {
        return SoundEvents.f_12360_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12359_;
    }

    @Override
    protected void m_7355_(BlockPos pPos, BlockState pState) {
        this.m_5496_(SoundEvents.f_12010_, 0.6F, 0.7F);
    }

    @Override
    public float m_6100_() {
        return 0.7F;
    }
}
