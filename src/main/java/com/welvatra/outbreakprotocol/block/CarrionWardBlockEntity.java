/*
 * Block entity holding one ward's owner UUID, a non-negative culture count and a last-upkeep long,
 * saved to and restored from NBT. Its static ticker hands the entity and state to WardService only
 * on a server level. Each setter marks the entity changed so the new value is saved with the
 * chunk.
 */
package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.carrion.WardService;
import com.welvatra.outbreakprotocol.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Persisted state for one Carrion Ward: its owner, the culture it holds and the tick of the
 * last upkeep. Server ticking is delegated to
 * {@link com.welvatra.outbreakprotocol.carrion.WardService}.
 */
public class CarrionWardBlockEntity extends BlockEntity {
    @Nullable
    private UUID owner;
    private int culture;
    private long lastUpkeep;

    public CarrionWardBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CARRION_WARD.get(), pos, state);
    }

    /**
     * Ticker entry point: on a client level the instanceof check fails and nothing runs.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, CarrionWardBlockEntity be) {
        if (level instanceof ServerLevel serverLevel) {
            WardService.tick(serverLevel, be, state);
        }
    }

    @Nullable
    public UUID owner() {
        return owner;
    }

    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
        m_6596_();
    }

    public int culture() {
        return culture;
    }

    public void setCulture(int culture) {
        // Negative input is clamped to 0, so this setter never stores a negative culture.
        this.culture = Math.max(0, culture);
        m_6596_();
    }

    public long lastUpkeep() {
        return lastUpkeep;
    }

    public void setLastUpkeep(long lastUpkeep) {
        this.lastUpkeep = lastUpkeep;
        m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // A null owner writes no Owner key, which load reads back as null.
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
        tag.m_128405_("Culture", culture);
        tag.m_128356_("LastUpkeep", lastUpkeep);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        // Absent keys read as 0 through the standard tag getters, so an empty tag loads as zero
        // culture and zero upkeep. The clamp applies the setter's rule to loaded data too.
        culture = Math.max(0, tag.m_128451_("Culture"));
        lastUpkeep = tag.m_128454_("LastUpkeep");
    }
}
