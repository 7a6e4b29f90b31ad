// Stand-in for Minecraft's net.minecraft.world.level.biome.MobSpawnSettings (1.20.1), written for this project: the
// weighted mob spawn lists of a biome, per mob category.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    public static final MobSpawnSettings f_48327_ = new Builder().m_48381_();

    private final Map<MobCategory, List<SpawnerData>> spawners;

    MobSpawnSettings(Map<MobCategory, List<SpawnerData>> spawners) {
        this.spawners = spawners;
    }

    /**
     * Gives a plain list, not the weighted random list Minecraft returns, so choosing an entry by
     * weight is left to the caller through hostWeight.
     */
    public List<SpawnerData> m_151798_(MobCategory category) {
        return spawners.getOrDefault(category, Collections.emptyList());
    }

    /** One spawn entry: a mob type with its weight and group size range. */
    public static class SpawnerData {
        public final EntityType<?> f_48404_;
        public final int f_48405_;
        public final int f_48406_;
        private final int weight;

        /**
         * Keeps the type as given. Minecraft's entry replaces a type of the misc category with the
         * pig.
         */
        public SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
            this.f_48404_ = type;
            this.weight = weight;
            this.f_48405_ = minCount;
            this.f_48406_ = maxCount;
        }

        public int hostWeight() {
            return weight;
        }

        @Override
        public String toString() {
            return f_48404_ + "*(" + f_48405_ + "-" + f_48406_ + "):" + weight;
        }
    }

    public static class Builder {
        protected final Map<MobCategory, List<SpawnerData>> f_48362_ = new EnumMap<>(MobCategory.class);

        public Builder() {
            for (MobCategory c : MobCategory.values()) f_48362_.put(c, new ArrayList<>());
        }

        public Builder m_48376_(MobCategory category, SpawnerData data) {
            f_48362_.get(category).add(data);
            return this;
        }

        public List<SpawnerData> hostSpawners(MobCategory category) {
            return f_48362_.get(category);
        }

        public MobSpawnSettings m_48381_() {
            Map<MobCategory, List<SpawnerData>> copy = new EnumMap<>(MobCategory.class);
            for (Map.Entry<MobCategory, List<SpawnerData>> e : f_48362_.entrySet()) {
                copy.put(e.getKey(), List.copyOf(e.getValue()));
            }
            return new MobSpawnSettings(copy);
        }
    }
}
