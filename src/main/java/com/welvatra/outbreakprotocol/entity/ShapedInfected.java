package com.welvatra.outbreakprotocol.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/**
 * Shared base for zombie-derived infected: never a baby, no default gear, no item
 * pickup and never burns in sunlight.
 */
public abstract class ShapedInfected extends Zombie {

    protected ShapedInfected(EntityType<? extends ShapedInfected> type, Level level) {
        super(type, level);
    }

    /**
     * Whatever spawn data the caller passes is dropped. Every spawn goes to the parent with a
     * fresh ZombieGroupData(false, false), so shared group data can't turn one of these into a
     * baby or a jockey.
     */
    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData spawnData,
                                  @Nullable CompoundTag tag) {
        // Never a baby, never a chicken jockey.
        return super.m_6518_(level, difficulty, reason, new ZombieGroupData(false, false), tag);
    }

    @Override
    public boolean m_6162_() {
        return false;
    }

    @Override
    public void m_6863_(boolean baby) {
        // No-op — never a baby.
    }

    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        // No default equipment.
    }

    /** Never burns in sunlight. */
    @Override
    protected boolean m_5884_() {
        return false;
    }

    @Override
    public boolean m_7252_(ItemStack stack) {
        return false;
    }

    @Override
    protected boolean m_7593_() {
        return false;
    }

    @Override
    protected boolean m_7586_() {
        return false;
    }
}
