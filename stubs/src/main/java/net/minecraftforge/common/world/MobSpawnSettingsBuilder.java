// Stand-in for Forge's net.minecraftforge.common.world.MobSpawnSettingsBuilder (Forge 47), written for this project:
// the mutable spawner lists of a biome (per mob category) that biome modifiers add to or remove from.
package net.minecraftforge.common.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class MobSpawnSettingsBuilder {
    private final Map<MobCategory, List<MobSpawnSettings.SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

    public MobSpawnSettingsBuilder() {}

    public MobSpawnSettingsBuilder(Map<MobCategory, List<MobSpawnSettings.SpawnerData>> original) {
        original.forEach((category, list) -> spawners.put(category, new ArrayList<>(list)));
    }

    /** addSpawn: adds a spawner for the category. */
    public MobSpawnSettingsBuilder m_48376_(MobCategory category, MobSpawnSettings.SpawnerData data) {
        spawners.computeIfAbsent(category, c -> new ArrayList<>()).add(data);
        return this;
    }

    public List<MobSpawnSettings.SpawnerData> getSpawner(MobCategory category) {
        return spawners.computeIfAbsent(category, c -> new ArrayList<>());
    }

    public Map<MobCategory, List<MobSpawnSettings.SpawnerData>> build() {
        Map<MobCategory, List<MobSpawnSettings.SpawnerData>> out = new EnumMap<>(MobCategory.class);
        spawners.forEach((category, list) -> out.put(category, Collections.unmodifiableList(new ArrayList<>(list))));
        return Collections.unmodifiableMap(out);
    }
}
