package com.welvatra.outbreakprotocol.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.ItemStack;

/**
 * Harmful effect with no behaviour of its own; it only shows up as a status effect.
 */
public class AcuteCarrionEffect extends MobEffect {
    /** Dark red. */
    private static final int COLOR = 0x5A0A0A;

    public AcuteCarrionEffect() {
        super(MobEffectCategory.HARMFUL, COLOR);
    }

    /** No curative items, so milk does not clear it. */
    @Override
    public List<ItemStack> getCurativeItems() {
        // A new empty list is returned on every call, so a caller that adds to it changes nothing
        // for later calls.
        return new ArrayList<>();
    }
}
