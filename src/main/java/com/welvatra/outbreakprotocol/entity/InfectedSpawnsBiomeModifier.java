/*
 * Turns the infected spawn table into biome spawns. In the ADD phase, for a biome inside the held
 * set, each entry's weight is sampled once, and any positive weight becomes a MONSTER spawner with
 * that entry's group size range. The lasher, bloater and death bat entries are fixed at 0, so they
 * never appear.
 */
package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.registry.ModBiomeModifiers;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;

/**
 * Adds every {@link InfectedSpawnTable} entry with a positive weight as a monster spawn to the
 * given biomes. Weights are read when the modifier is applied.
 */
public record InfectedSpawnsBiomeModifier(HolderSet<Biome> biomes) implements BiomeModifier {

    @Override
    public void modify(Holder<Biome> biome, BiomeModifier.Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        if (phase != BiomeModifier.Phase.ADD || !biomes.m_203333_(biome)) {
            return;
        }
        for (InfectedSpawnTable.Entry entry : InfectedSpawnTable.ENTRIES) {
            // Sampled when the modifier is applied: special entries read 0 if specials are active
            // at that moment, and a later config change only takes effect once the modifier is
            // applied again.
            int weight = entry.weight().getAsInt();
            if (weight <= 0) {
                continue;
            }
            builder.getMobSpawnSettings().m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(
                entry.type().get(), weight, entry.minCount(), entry.maxCount()));
        }
    }

    @Override
    public Codec<? extends BiomeModifier> codec() {
        return ModBiomeModifiers.INFECTED_SPAWNS.get();
    }
}
