/*
 * Registers the codec Forge uses to turn the mod's biome modifier JSON into
 * InfectedSpawnsBiomeModifier instances. The codec is built inside a supplier, so it is created
 * when Forge runs registration, not when this class loads. register(IEventBus) must be called on
 * the mod event bus while the mod is being constructed, so the codec exists before data packs are
 * read.
 */
package com.welvatra.outbreakprotocol.registry;

import com.welvatra.outbreakprotocol.entity.InfectedSpawnsBiomeModifier;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBiomeModifiers {
    public static final DeferredRegister<Codec<? extends BiomeModifier>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "fok_outbreak_protocol");

    /**
     * The JSON key "biomes" is decoded with Biome.f_47432_ and passed to the constructor; when
     * encoding, the value is read back through biomes().
     */
    public static final RegistryObject<Codec<InfectedSpawnsBiomeModifier>> INFECTED_SPAWNS =
            SERIALIZERS.register("infected_spawns", () -> RecordCodecBuilder.create(builder -> builder.group(
                    Biome.f_47432_.fieldOf("biomes").forGetter(InfectedSpawnsBiomeModifier::biomes))
                    .apply(builder, InfectedSpawnsBiomeModifier::new)));

    private ModBiomeModifiers() {
    }

    public static void register(IEventBus modEventBus) {
        SERIALIZERS.register(modEventBus);
    }
}
