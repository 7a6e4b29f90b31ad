package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.ai.RetchGoal;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.registry.ModSounds;
import com.welvatra.outbreakprotocol.special.BileHandler;
import com.welvatra.outbreakprotocol.special.Blasts;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Slow, bloated infected that retches bile and bursts shortly after death, covering nearby
 * players in bile and optionally blasting surrounding blocks.
 */
public class Bloater extends ShapedInfected {
    /** Synced retch windup length in ticks; non-zero while a retch is playing. */
    private static final EntityDataAccessor<Integer> RETCH_WINDUP =
            SynchedEntityData.m_135353_(Bloater.class, EntityDataSerializers.f_135028_);
    public static final int BURST_DELAY_TICKS = 15; // ticks after death before the burst

    /**
     * Never reset to 0 once set, so after the first retch, retchAnimTicks no longer returns -1.
     */
    private int clientRetchWindup;
    /**
     * Server-side flag, set on death and cleared just before the burst so the burst runs at most
     * once.
     */
    private boolean burstPending;
    private int clientRetchStartTick;

    public Bloater(EntityType<? extends Bloater> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults to 0 so that no retch plays on spawn.
        this.f_19804_.m_135372_(RETCH_WINDUP, 0);
    }

    /** Server side: flipping this non-zero is what plays the swell on the client. */
    public void startRetchWindup(int ticks) {
        // Pass a positive value; 0 or less leaves the client snapshot unchanged.
        this.f_19804_.m_135381_(RETCH_WINDUP, ticks);
    }

    public void endRetch() {
        this.f_19804_.m_135381_(RETCH_WINDUP, 0);
    }

    // Client side: snapshot the windup and the tick it started, so the animation keeps running
    // after the server zeroes the synced value.
    @Override
    public void m_7350_(EntityDataAccessor<?> pKey) {
        super.m_7350_(pKey);
        // Only the client reacts. The windup > 0 check ignores the reset to 0 from endRetch, so
        // the animation is not cut short.
        if (RETCH_WINDUP.equals(pKey) && this.m_9236_().f_46443_) {
            int windup = this.f_19804_.m_135370_(RETCH_WINDUP);
            if (windup > 0) {
                this.clientRetchWindup = windup;
                this.clientRetchStartTick = this.f_19797_;
            }
        }
    }

    /**
     * Client-side: ticks since the windup started, or -1 when no retch has played.
     */
    public float retchAnimTicks(float partialTick) {
        // Example: started at tick 100, now tick 105 with a partial tick of 0.5, this gives 5.5.
        return this.clientRetchWindup > 0 ? (this.f_19797_ - this.clientRetchStartTick) + partialTick : -1.0F;
    }

    public int retchWindupTicks() {
        return this.clientRetchWindup;
    }

    public static AttributeSupplier.Builder m_34328_() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.115D)
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22278_, 0.5D);
    }

    @Override
    protected void m_6878_() {
        super.m_6878_();
        this.f_21345_.m_25352_(1, new RetchGoal(this));
    }

    @Override
    public void m_6667_(DamageSource pDamageSource) {
        super.m_6667_(pDamageSource);
        // The burst itself waits until the death animation has run for BURST_DELAY_TICKS.
        if (this.m_9236_() instanceof ServerLevel && OutbreakConfig.specialsActive()) {
            this.burstPending = true;
        }
    }

    @Override
    protected void m_6153_() {
        super.m_6153_();
        // Checked on every death tick. Clearing the flag first means a single burst.
        if (this.burstPending && this.f_20919_ >= BURST_DELAY_TICKS && this.m_9236_() instanceof ServerLevel serverLevel) {
            this.burstPending = false;
            burst(serverLevel);
        }
    }

    /**
     * Burst sound and particles, bile on every player in range, then the optional block blast.
     */
    private void burst(ServerLevel serverLevel) {
        // The radius also sets the horizontal particle spread at half its value; for example,
        // radius 4 spreads particles 2 blocks on each axis.
        double radius = OutbreakConfig.BLOATER_BURST_RADIUS.get();
        serverLevel.m_5594_(null, this.m_20183_(), ModSounds.BLOATER_BURST.get(), this.m_5720_(), 2.0F, 0.7F);
        serverLevel.m_8767_(BileHandler.BILE_DUST, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(),
                120, radius * 0.5, 0.8, radius * 0.5, 0.15);
        serverLevel.m_8767_(ParticleTypes.f_123763_, this.m_20185_(), this.m_20186_() + 0.8,
                this.m_20189_(), 60, radius * 0.5, 0.6, radius * 0.5, 0.05);
        // Only players in this level are checked. Mobs and other entities get no bile.
        for (ServerPlayer player : serverLevel.m_6907_()) {
            // Real 3D distance, compared squared.
            if (player.m_20280_(this) <= radius * radius) {
                BileHandler.apply(player);
            }
        }
        int blastRadius = OutbreakConfig.BLOATER_BLAST_RADIUS.get();
        // A blast radius of 0 or less skips block damage. Sound, particles and bile still happen.
        if (blastRadius > 0) {
            // The blast centre is raised 0.7 above the entity's position.
            Vec3 blastCenter = this.m_20182_().m_82520_(0.0D, 0.7D, 0.0D);
            Blasts.crackle(serverLevel, blastCenter);
            Blasts.blastBlocks(serverLevel, this, blastCenter, blastRadius);
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.BLOATER_BREATHE.get();
    }

    @Override
    public int m_8100_() {
        return 60;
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
        this.m_5496_(SoundEvents.f_12388_, 0.5F, 0.6F);
    }

    @Override
    public float m_6100_() {
        return 0.6F;
    }

    @Override
    protected float m_6431_(Pose pPose, EntityDimensions pSize) {
        return 1.1F;
    }
}
