package com.welvatra.outbreakprotocol.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * The Infected Feral — a tougher, slightly faster zombie variant that spawns
 * without gear, never picks up loot, never converts in water and does not
 * burn in daylight.
 */
public class InfectedFeral extends Zombie {

    public InfectedFeral(EntityType<? extends InfectedFeral> type, Level level) {
        super(type, level);
    }

    /**
     * This static method hides Zombie's rather than overriding it, so registration must call it
     * through InfectedFeral to get the 24 health and 4 damage values.
     */
    public static AttributeSupplier.Builder m_34328_() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 24.0D)
                .m_22268_(Attributes.f_22279_, 0.31D)
                .m_22268_(Attributes.f_22281_, 4.0D);
    }

    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        // No gear: ferals fight unarmed
    }

    @Override
    public boolean m_21531_() {
        return false;
    }

    @Override
    protected boolean m_5884_() {
        return false;
    }

    @Override
    protected boolean m_7593_() {
        return false;
    }
}
