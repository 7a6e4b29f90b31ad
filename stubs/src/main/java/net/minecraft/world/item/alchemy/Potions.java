// Stand-in for Minecraft's net.minecraft.world.item.alchemy.Potions (1.20.1), written for this project: a few vanilla potions, registered under their minecraft: ids.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Registers only these six potions, each under its minecraft id, when the class first loads; the
 * real class declares many more.
 */
public final class Potions {
    /** EMPTY */
    public static final Potion f_43598_ = register("empty", new Potion());
    /** WATER */
    public static final Potion f_43599_ = register("water", new Potion());
    /** AWKWARD */
    public static final Potion f_43602_ = register("awkward", new Potion());
    /** POISON */
    public static final Potion f_43584_ = register("poison", new Potion(new MobEffectInstance(MobEffects.f_19614_, 900, 0)));
    /** LONG_POISON */
    public static final Potion f_43585_ = register("long_poison", new Potion("poison", new MobEffectInstance(MobEffects.f_19614_, 1800, 0)));
    /** STRONG_POISON */
    public static final Potion f_43586_ = register("strong_poison", new Potion("poison", new MobEffectInstance(MobEffects.f_19614_, 432, 1)));

    private Potions() {
    }

    private static Potion register(String id, Potion potion) {
        return Registry.m_122961_(BuiltInRegistries.POTION, new ResourceLocation("minecraft", id), potion);
    }
}
