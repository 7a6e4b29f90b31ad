/*
 * Keeps per-block state for a remains block: the owner's identity and name, an expiry time, and a
 * harvest channel. The channel records who is harvesting, for how many ticks, and the server tick
 * of their last hold. The server ticker passes the entity to RemainsService.tick, which drives the
 * channel through hold, advance and breakChannel; the client ticker only spawns dust particles.
 * Only the owner, name and expiry are saved, so a reloaded entity starts with no harvester.
 */
package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.carrion.RemainsService;
import com.welvatra.outbreakprotocol.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Overlord remains: tracks owner, expiry and the current harvest channel; shows flies on the client. */
public class OverlordRemainsBlockEntity extends BlockEntity {

    /**
     * A small dust particle with a fixed dark colour, used for the fly effect.
     */
    private static final ParticleOptions FLY =
            new DustParticleOptions(new Vector3f(0.12f, 0.09f, 0.05f), 0.6f);

    @Nullable
    private UUID owner;
    private String ownerName = "";
    private long expiresAt;

    @Nullable
    private UUID harvester;
    private int harvestTicks;
    /**
     * Starts at half of Integer.MIN_VALUE, far below any non-negative tick, which leaves headroom
     * for arithmetic with a current tick before int overflow.
     */
    private int lastHold = Integer.MIN_VALUE / 2;

    public OverlordRemainsBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.OVERLORD_REMAINS.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, OverlordRemainsBlockEntity remains) {
        if (level instanceof ServerLevel serverLevel) {
            RemainsService.tick(serverLevel, remains);
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, OverlordRemainsBlockEntity remains) {
        // About half of client ticks spawn one particle within the middle 0.6 of the block
        // horizontally, 0.4 to 1.3 up, drifting slowly upward.
        if (level.f_46441_.m_188503_(2) == 0) {
            level.m_7106_(FLY,
                    pos.m_123341_() + 0.2 + level.f_46441_.m_188500_() * 0.6,
                    pos.m_123342_() + 0.4 + level.f_46441_.m_188500_() * 0.9,
                    pos.m_123343_() + 0.2 + level.f_46441_.m_188500_() * 0.6,
                    0.0, 0.01, 0.0);
        }
    }

    public void setup(UUID ownerId, String name, long expiry) {
        this.owner = ownerId;
        this.ownerName = name;
        this.expiresAt = expiry;
        // Marked dirty so the new owner, name and expiry are saved.
        m_6596_();
    }

    @Nullable
    public UUID owner() {
        return owner;
    }

    public String ownerName() {
        return ownerName;
    }

    public long expiresAt() {
        return expiresAt;
    }

    @Nullable
    public UUID harvester() {
        return harvester;
    }

    public int harvestTicks() {
        return harvestTicks;
    }

    public int lastHold() {
        return lastHold;
    }

    public void hold(UUID player, int serverTick) {
        // A different player taking over restarts the count at zero; the same player keeps their
        // progress and only refreshes lastHold.
        if (harvester == null || !harvester.equals(player)) {
            harvester = player;
            harvestTicks = 0;
        }
        lastHold = serverTick;
    }

    /**
     * Adds one tick of progress without checking who holds the channel, so callers must call hold
     * first.
     */
    public void advance() {
        harvestTicks++;
    }

    public void breakChannel() {
        // Clears the harvester and progress but leaves lastHold as it was.
        harvester = null;
        harvestTicks = 0;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Owner is written only when set, and loading maps a missing key back to null.
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
        tag.m_128359_("OwnerName", ownerName);
        tag.m_128356_("ExpiresAt", expiresAt);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        ownerName = tag.m_128461_("OwnerName");
        expiresAt = tag.m_128454_("ExpiresAt");
    }
}
