package com.welvatra.outbreakprotocol.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * A Carrion tonic's effect (cortex broth, nerve serum, hollow mind). It has no behaviour of its own:
 * PsychicEnergy reads whether it is active.
 */
public class TonicEffect extends MobEffect {

    public TonicEffect(int colour) {
        super(MobEffectCategory.BENEFICIAL, colour);
    }
}
