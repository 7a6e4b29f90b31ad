/*
 * Registers the serializer codec for the carrion ampoule global loot modifier, so Forge can decode
 * data-pack entries that name fok_outbreak_protocol:carrion_ampoule.
 */
package com.welvatra.outbreakprotocol.registry;

import com.welvatra.outbreakprotocol.loot.CarrionAmpouleModifier;
import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModLootModifiers {
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "fok_outbreak_protocol");

    /**
     * CarrionAmpouleModifier.CODEC is passed as the supplier itself, so its codec is only fetched
     * when Forge runs registration.
     */
    public static final RegistryObject<Codec<CarrionAmpouleModifier>> CARRION_AMPOULE =
            SERIALIZERS.register("carrion_ampoule", CarrionAmpouleModifier.CODEC);

    private ModLootModifiers() {
    }

    public static void register(IEventBus modEventBus) {
        SERIALIZERS.register(modEventBus);
    }
}
