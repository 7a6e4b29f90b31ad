package com.welvatra.outbreakprotocol.effect;

import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.ItemStack;

/**
 * Bile exposure. Has no curative items, so milk does not clear it.
 */
public class BileEffect extends MobEffect {
    public BileEffect() {
        super(MobEffectCategory.HARMFUL, 0xE6DFC2);
    }

    @Override
    public List<ItemStack> getCurativeItems() {
        // List.of() cannot be changed, so a caller that tries to add a cure item to it gets an
        // exception.
        return List.of();
    }
}
