/*
 * Deals bleed damage through two hooks: the tick check decides from the remaining duration whether
 * this tick bleeds, and the damage hook then applies it.
 */
package com.welvatra.outbreakprotocol.effect;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

// Bleeding: generic damage on a configurable interval, never below 1 health. No milk bucket cure.
public class BleedEffect extends MobEffect {
    public static final int COLOR = 0xB3202A;

    public BleedEffect() {
        super(MobEffectCategory.HARMFUL, COLOR);
    }

    @Override
    public void m_6742_(LivingEntity target, int amplifier) {
        // Clients return early, so only the server deals damage.
        if (target.m_9236_().f_46443_) return;
        if (target.m_21223_() > 1.0F) {
            target.m_6469_(target.m_269291_().m_269264_(), 1.0F);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Falls back to 300 ticks while the config spec is not loaded.
        int interval = OutbreakConfig.SPEC.isLoaded()
                ? OutbreakConfig.BLEED_DAMAGE_INTERVAL_TICKS.get()
                : 300;
        // Bleeds only on positive multiples: with interval 300, durations 600 and 300 bleed, while
        // 599 and 0 do not.
        return duration > 0 && duration % interval == 0;
    }

    @Override
    public List<ItemStack> getCurativeItems() {
        return List.of();
    }
}
