package com.welvatra.outbreakprotocol.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * The standard outbreak zombie: a vanilla zombie with more health, slower
 * movement and half knockback resistance.
 */
public class OutbreakZombie extends Zombie {

    public OutbreakZombie(EntityType<? extends OutbreakZombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_34328_() {
        // Health 40 is twice a vanilla zombie's 20; speed 0.161 is 70% of its 0.23. Attributes not
        // listed keep zombie values.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.161)
                .m_22268_(Attributes.f_22278_, 0.5);
    }

    /** No random starting equipment. */
    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
    }

    /** Never picks up loot. */
    @Override
    public boolean m_21531_() {
        return false;
    }

    /** Does not burn in daylight. */
    @Override
    protected boolean m_5884_() {
        return false;
    }

    /** Never converts in water. */
    @Override
    protected boolean m_7593_() {
        return false;
    }
}
