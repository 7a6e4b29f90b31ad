package com.welvatra.outbreakprotocol.effect;

import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

// Poison-like infection damage that speeds up with the amplifier and cannot be cured with milk.
public class InfectionPoisonEffect extends MobEffect {
    private static final int BASE_DAMAGE_INTERVAL_TICKS = 25;
    private static final int PARTICLE_COLOR = 0xE06A1E;

    public InfectionPoisonEffect() {
        super(MobEffectCategory.HARMFUL, PARTICLE_COLOR);
    }

    @Override
    public void m_6742_(LivingEntity target, int amplifier) {
        // Never takes the target below 1 health.
        if (target.m_21223_() > 1F) {
            target.m_6469_(target.m_269291_().m_269425_(), 1.0F);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // A large amplifier shifts the interval down to zero; treat that as every tick
        // instead of dividing by zero.
        int damageInterval = BASE_DAMAGE_INTERVAL_TICKS >> amplifier;
        // Unlike bleeding, there is no duration > 0 check here, so damage also lands when the
        // remaining duration is 0.
        return damageInterval <= 0 || duration % damageInterval == 0;
    }

    @Override
    public List<ItemStack> getCurativeItems() {
        return List.of();
    }
}
