// Stand-in for Forge's net.minecraftforge.common.world.ModifiableBiomeInfo (Forge 47), written for this project: a
// biome's original info (its spawners) and the info after biome modifiers ran over it.
package net.minecraftforge.common.world;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import org.jetbrains.annotations.Nullable;

public class ModifiableBiomeInfo {
    private final BiomeInfo originalBiomeInfo;
    @Nullable
    private BiomeInfo modifiedBiomeInfo;

    public ModifiableBiomeInfo(BiomeInfo originalBiomeInfo) {
        this.originalBiomeInfo = originalBiomeInfo;
    }

    public BiomeInfo get() {
        return modifiedBiomeInfo != null ? modifiedBiomeInfo : originalBiomeInfo;
    }

    public BiomeInfo getOriginalBiomeInfo() {
        return originalBiomeInfo;
    }

    @Nullable
    public BiomeInfo getModifiedBiomeInfo() {
        return modifiedBiomeInfo;
    }

    /** Runs every modifier over a copy of the original info, phase by phase, and keeps the result. */
    public void applyBiomeModifications(Holder<Biome> biome, List<BiomeModifier> modifiers) {
        BiomeInfo.Builder builder = BiomeInfo.Builder.copyOf(originalBiomeInfo);
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) {
            for (BiomeModifier modifier : modifiers) {
                modifier.modify(biome, phase, builder);
            }
        }
        modifiedBiomeInfo = builder.build();
    }

    /** A biome's info: its spawners per mob category. */
    public record BiomeInfo(Map<MobCategory, List<MobSpawnSettings.SpawnerData>> spawners) {
        public List<MobSpawnSettings.SpawnerData> spawners(MobCategory category) {
            return spawners.getOrDefault(category, List.of());
        }

        public static class Builder {
            private final MobSpawnSettingsBuilder mobSpawnSettings;

            private Builder(MobSpawnSettingsBuilder mobSpawnSettings) {
                this.mobSpawnSettings = mobSpawnSettings;
            }

            public static Builder copyOf(BiomeInfo original) {
                return new Builder(new MobSpawnSettingsBuilder(original.spawners()));
            }

            public MobSpawnSettingsBuilder getMobSpawnSettings() {
                return mobSpawnSettings;
            }

            public BiomeInfo build() {
                return new BiomeInfo(mobSpawnSettings.build());
            }
        }
    }
}
