// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome (1.20.1), written for this project: a biome with its
// climate numbers and mob spawn settings; the biome registry holds the vanilla plains used by the flat world.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Biome {
    /** Reads a biome list as in data files: "#namespace:tag", "namespace:id", or a list of ids. */
    public static final Codec<HolderSet<Biome>> f_47432_ = new Codec<>() {
        @Override
        public <T> DataResult<Pair<HolderSet<Biome>, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<String> single = ops.getStringValue(input);
            if (single.isSuccess()) {
                String text = single.result().get();
                if (text.startsWith("#")) {
                    TagKey<Biome> tag = TagKey.m_203882_(Registries.BIOME, new ResourceLocation(text.substring(1)));
                    return DataResult.success(Pair.of(hostRegistry().m_203561_(tag), input));
                }
                return DataResult.success(Pair.of(HolderSet.m_205800_(List.of(holder(text))), input));
            }
            DataResult<Stream<T>> list = ops.getStream(input);
            if (list.isError()) return DataResult.error("Not a biome or list of biomes: " + input);
            List<Holder<Biome>> holders = new ArrayList<>();
            for (T element : list.result().get().toList()) {
                DataResult<String> id = ops.getStringValue(element);
                if (id.isError()) return DataResult.error("Not a biome id: " + element);
                holders.add(holder(id.result().get()));
            }
            return DataResult.success(Pair.of(HolderSet.m_205800_(holders), input));
        }

        @Override
        public <T> DataResult<T> encode(HolderSet<Biome> input, DynamicOps<T> ops, T prefix) {
            if (input.m_245234_().isPresent()) {
                return DataResult.success(ops.createString("#" + input.m_245234_().get().f_203868_()));
            }
            List<T> ids = new ArrayList<>();
            for (Holder<Biome> h : input) {
                ResourceKey<Biome> key = h.m_203543_().orElse(null);
                if (key == null) return DataResult.error("Biome without id in " + input);
                ids.add(ops.createString(key.m_135782_().toString()));
            }
            return DataResult.success(ops.createList(ids.stream()));
        }
    };

    /** The plains biome of the flat stand-in world. */
    public static final ResourceKey<Biome> HOST_PLAINS = ResourceKey.m_135785_(Registries.BIOME, new ResourceLocation("minecraft", "plains"));

    private final float temperature;
    private final float downfall;
    private final boolean hasPrecipitation;
    /**
     * Not final here, so hostSetMobSettings can swap it. Minecraft's Biome keeps its spawn
     * settings fixed after construction.
     */
    private MobSpawnSettings mobSettings;

    public Biome(boolean hasPrecipitation, float temperature, float downfall, MobSpawnSettings mobSettings) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
        this.downfall = downfall;
        this.mobSettings = mobSettings;
    }

    /**
     * Registers the plains biome on first use when it is absent, so hostPlains finds it. Minecraft
     * fills its biome registry from data and freezes it rather than adding entries on demand.
     */
    public static MappedRegistry<Biome> hostRegistry() {
        MappedRegistry<Biome> registry = BuiltInRegistries.getOrCreate(Registries.BIOME);
        if (!registry.m_7804_(HOST_PLAINS.m_135782_())) {
            Registry.m_194579_(registry, HOST_PLAINS, new Biome(true, 0.8F, 0.4F, MobSpawnSettings.f_48327_));
        }
        return registry;
    }

    /** The holder of the plains biome used by the flat stand-in world. */
    public static Holder<Biome> hostPlains() {
        return hostRegistry().m_246971_(HOST_PLAINS);
    }

    private static Holder<Biome> holder(String id) {
        return hostRegistry().m_246971_(ResourceKey.m_135785_(Registries.BIOME, new ResourceLocation(id)));
    }

    public MobSpawnSettings m_47518_() {
        return mobSettings;
    }

    /** Replaces the spawn settings (biome modifiers apply here at server start). */
    public void hostSetMobSettings(MobSpawnSettings settings) {
        this.mobSettings = settings;
    }

    public boolean m_264473_() {
        return hasPrecipitation;
    }

    public float m_47554_() {
        return temperature;
    }

    public float hostDownfall() {
        return downfall;
    }
}
