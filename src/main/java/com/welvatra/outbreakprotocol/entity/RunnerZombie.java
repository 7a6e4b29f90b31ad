package com.welvatra.outbreakprotocol.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * A fast, fragile zombie: low health, high movement speed, no starting gear.
 */
public class RunnerZombie extends Zombie {

    public RunnerZombie(EntityType<? extends RunnerZombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_34328_() {
        // Health 16 is four less than a vanilla zombie's 20; speed 0.322 is 1.4 × its 0.23.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 16.0)
                .m_22268_(Attributes.f_22279_, 0.322);
    }

    // Does not burn in daylight.
    @Override
    protected boolean m_5884_() {
        return false;
    }

    // No random starting equipment.
    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
    }

    // Never picks up loot.
    @Override
    public boolean m_21531_() {
        return false;
    }

    // Never converts in water.
    @Override
    protected boolean m_7593_() {
        return false;
    }
}
