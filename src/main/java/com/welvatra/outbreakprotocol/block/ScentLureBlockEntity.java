/*
 * Runs a lure's life on the server: on its first tick it arms a wither time from the configured
 * minutes, then fires a noise-aggro pulse at each configured interval until that time passes and
 * it removes its own block. A witherAt of zero marks an unarmed lure, and both the server tick and
 * lifeLeft rely on it. witherIn can set the time from outside, before or after arming. Both timers
 * are written to and read from NBT so a reloaded lure keeps its schedule, and the client tick only
 * draws a red dust particle every 20 game ticks.
 */
package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.awareness.NoiseAggroService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.registry.ModBlockEntities;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * State for a {@link ScentLureBlock}: when it withers, and the timer that
 * paces its pulses.
 */
public class ScentLureBlockEntity extends BlockEntity {

    private static final DustParticleOptions PULSE =
            new DustParticleOptions(new Vector3f(0.85F, 0.08F, 0.1F), 0.9F);

    /**
     * This is the game time at which the lure removes itself, and 0 is the unarmed marker.
     */
    private long witherAt;
    /**
     * This is the game time at or after which the next pulse fires.
     */
    private long nextPulse;

    public ScentLureBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SCENT_LURE.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ScentLureBlockEntity lure) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        long now = level.m_46467_();
        if (lure.witherAt == 0L) {
            // not armed yet: start the life timer from the configured minutes
            lure.witherAt = now + OutbreakConfig.LURE_LIFE_MINUTES.get() * 60L * 20L;
            // Setting nextPulse to now makes the first pulse fire in this same tick. For example,
            // with LURE_LIFE_MINUTES at 5 and now at 1000, witherAt becomes 1000 + 5*60*20 = 7000.
            lure.nextPulse = now;
            // m_6596_ marks the entity as changed so that the new timers get saved.
            lure.m_6596_();
        }
        if (now >= lure.witherAt) {
            // life is over: puff of smoke, sound, and the block is removed
            server.m_8767_(ParticleTypes.f_123762_, pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.2, pos.m_123343_() + 0.5,
                    8, 0.15, 0.1, 0.15, 0.01);
            level.m_5594_(null, pos, SoundEvents.f_12389_, SoundSource.BLOCKS, 0.6F, 0.6F);
            // Removing the block also takes this entity away, and the return stops any pulse in
            // this tick.
            level.m_7471_(pos, false);
            return;
        }
        if (now >= lure.nextPulse) {
            // The next pulse is scheduled before the dome check, so a lure inside a dome keeps its
            // timing and only skips the effect.
            lure.nextPulse = now + OutbreakConfig.LURE_INTERVAL_TICKS.get();
            lure.m_6596_();
            // a pulse inside a beacon dome attracts nothing
            if (!SafeZones.inBeaconDome(server, pos)) {
                NoiseAggroService.applyPulseWithRadius(server, pos, OutbreakConfig.LURE_RADIUS.get());
                level.m_5594_(null, pos, SoundEvents.f_12470_, SoundSource.BLOCKS, 0.5F, 0.4F);
            }
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, ScentLureBlockEntity lure) {
        // When game time is a multiple of 20, one dust particle drifts slowly upward from just
        // above the lure.
        if (level.m_46467_() % 20L == 0L) {
            level.m_7106_(PULSE, pos.m_123341_() + 0.5, pos.m_123342_() + 0.3, pos.m_123343_() + 0.5,
                    0.0, 0.02, 0.0);
        }
    }

    /** Sets the lure to wither after the given number of ticks (at least one). */
    public void witherIn(long ticks) {
        // Without a level there is no game time to count from, so the call does nothing.
        if (this.f_58857_ == null) {
            return;
        }
        // Math.max turns zero or negative ticks into 1. For example, witherIn(0) at time 500 gives
        // witherAt 501.
        this.witherAt = this.f_58857_.m_46467_() + Math.max(1L, ticks);
        // An existing pulse schedule is kept, and only a lure that was never scheduled gets an
        // immediate pulse.
        if (this.nextPulse == 0L) {
            this.nextPulse = this.f_58857_.m_46467_();
        }
        this.m_6596_();
    }

    /** Ticks left to live, or 0 for a lure that was never armed. */
    public long lifeLeft(long gameTime) {
        // For example, witherAt 7000 at gameTime 6400 gives 600, and at 7200 the negative
        // difference clamps to 0.
        return this.witherAt == 0L ? 0L : Math.max(0L, this.witherAt - gameTime);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Both timers are stored as longs under fixed keys, which m_142466_ reads back.
        tag.m_128356_("WitherAt", this.witherAt);
        tag.m_128356_("NextPulse", this.nextPulse);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key reads as 0, so a tag without WitherAt loads as an unarmed lure, which
        // re-arms on its next server tick.
        this.witherAt = tag.m_128454_("WitherAt");
        this.nextPulse = tag.m_128454_("NextPulse");
    }
}
