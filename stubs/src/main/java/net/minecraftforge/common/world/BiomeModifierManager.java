// Stand-in host part of Forge's biome modifiers, written for this project: loads data/<ns>/forge/biome_modifier/*.json
// on the class path and, at server start, gives each biome its modified spawn settings.
package net.minecraftforge.common.world;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BiomeModifierManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("BiomeModifierManager");
    private static final Map<ResourceLocation, BiomeModifier> MODIFIERS = new LinkedHashMap<>();
    private static final Map<ResourceKey<Biome>, ModifiableBiomeInfo> BIOMES = new LinkedHashMap<>();

    private BiomeModifierManager() {}

    /** Loads the biome modifier files from the class path (replacing any loaded before); returns them by id. */
    public static synchronized Map<ResourceLocation, BiomeModifier> loadModifiers() {
        MODIFIERS.clear();
        String marker = "/forge/biome_modifier/";
        for (Map.Entry<String, URL> e : Util.listClasspathResources("data", ".json").entrySet()) {
            String path = e.getKey();
            int at = path.indexOf(marker);
            String[] parts = path.split("/", 3);
            if (at < 0 || parts.length < 3) {
                continue;
            }
            String name = path.substring(at + marker.length(), path.length() - ".json".length());
            ResourceLocation id = new ResourceLocation(parts[1], name);
            try (InputStream in = Util.openResource(e.getValue());
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonElement json = JsonParser.parseReader(reader);
                ResourceLocation type = new ResourceLocation(json.getAsJsonObject().get("type").getAsString());
                Codec<? extends BiomeModifier> codec =
                        BuiltInRegistries.getOrCreate(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS).m_7745_(type);
                if (codec == null) {
                    LOGGER.warn("Biome modifier {} has unknown type {}", id, type);
                    continue;
                }
                codec.parse(JsonOps.INSTANCE, json)
                        .resultOrPartial(err -> LOGGER.warn("Could not decode biome modifier {}: {}", id, err))
                        .ifPresent(mod -> MODIFIERS.put(id, mod));
            } catch (Exception ex) {
                LOGGER.warn("Could not read biome modifier {}", id, ex);
            }
        }
        return Collections.unmodifiableMap(new LinkedHashMap<>(MODIFIERS));
    }

    /** Applies the loaded modifiers to the biome (whose own spawners are given) and keeps the result. */
    public static synchronized ModifiableBiomeInfo apply(Holder<Biome> biome,
            Map<MobCategory, List<MobSpawnSettings.SpawnerData>> originalSpawners) {
        ModifiableBiomeInfo info = new ModifiableBiomeInfo(new ModifiableBiomeInfo.BiomeInfo(originalSpawners));
        info.applyBiomeModifications(biome, new ArrayList<>(MODIFIERS.values()));
        biome.m_203543_().ifPresent(key -> BIOMES.put(key, info));
        return info;
    }

    /**
     * Server start: loads the modifier files, then applies them to every registered biome (from its original
     * spawners, so running it again does not stack) and gives each biome its modified spawn settings.
     */
    public static synchronized void applyAtServerStart() {
        loadModifiers();
        MappedRegistry<Biome> registry = Biome.hostRegistry();
        for (Holder.Reference<Biome> holder : registry.m_203611_().toList()) {
            ModifiableBiomeInfo previous = BIOMES.get(holder.m_205785_());
            Map<MobCategory, List<MobSpawnSettings.SpawnerData>> original;
            if (previous != null) {
                original = previous.getOriginalBiomeInfo().spawners();
            } else {
                original = new EnumMap<>(MobCategory.class);
                for (MobCategory category : MobCategory.values()) {
                    original.put(category, new ArrayList<>(holder.m_203334_().m_47518_().m_151798_(category)));
                }
            }
            ModifiableBiomeInfo info = apply(holder, original);
            MobSpawnSettings.Builder settings = new MobSpawnSettings.Builder();
            info.get().spawners().forEach((category, list) -> list.forEach(data -> settings.m_48376_(category, data)));
            holder.m_203334_().hostSetMobSettings(settings.m_48381_());
        }
    }

    /** The modified info of a biome, or null when modifiers were not applied to it. */
    public static synchronized ModifiableBiomeInfo info(ResourceKey<Biome> biome) {
        return BIOMES.get(biome);
    }

    /** The biome's spawners for the category after modification (empty when none). */
    public static synchronized List<MobSpawnSettings.SpawnerData> spawners(ResourceKey<Biome> biome, MobCategory category) {
        ModifiableBiomeInfo info = BIOMES.get(biome);
        return info == null ? List.of() : info.get().spawners(category);
    }

    public static synchronized Map<ResourceLocation, BiomeModifier> modifiers() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(MODIFIERS));
    }
}
