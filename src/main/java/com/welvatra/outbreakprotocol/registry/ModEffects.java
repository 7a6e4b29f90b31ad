/*
 * Registers the mod's status effects: four with their own effect classes and three that share
 * TonicEffect and differ only in the integer passed to its constructor. Each constructor is passed
 * as a supplier, so every effect is built during Forge registration after register(IEventBus) has
 * attached EFFECTS to the mod event bus. Other code reaches the effects only through these
 * RegistryObject fields.
 */
package com.welvatra.outbreakprotocol.registry;

import com.welvatra.outbreakprotocol.effect.AcuteCarrionEffect;
import com.welvatra.outbreakprotocol.effect.BileEffect;
import com.welvatra.outbreakprotocol.effect.BleedEffect;
import com.welvatra.outbreakprotocol.effect.InfectionPoisonEffect;
import com.welvatra.outbreakprotocol.effect.TonicEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "fok_outbreak_protocol");

    public static final RegistryObject<MobEffect> BILE =
            EFFECTS.register("bile", BileEffect::new);

    public static final RegistryObject<MobEffect> INFECTION_POISON =
            EFFECTS.register("infection_poison", InfectionPoisonEffect::new);

    public static final RegistryObject<MobEffect> BLEED =
            EFFECTS.register("bleed", BleedEffect::new);

    public static final RegistryObject<MobEffect> ACUTE_CARRION =
            EFFECTS.register("acute_carrion", AcuteCarrionEffect::new);

    /**
     * Each tonic id gets its own new TonicEffect; sharing one instance between two ids would
     * register the same object twice, which a Forge registry rejects.
     */
    public static final RegistryObject<MobEffect> CORTEX_BROTH =
            EFFECTS.register("cortex_broth", () -> new TonicEffect(0x7A2A3A));

    public static final RegistryObject<MobEffect> NERVE_SERUM =
            EFFECTS.register("nerve_serum", () -> new TonicEffect(0x3A6A8A));

    public static final RegistryObject<MobEffect> HOLLOW_MIND =
            EFFECTS.register("hollow_mind", () -> new TonicEffect(0x4A3A6A));

    private ModEffects() {
    }

    public static void register(IEventBus modEventBus) {
        EFFECTS.register(modEventBus);
    }
}
