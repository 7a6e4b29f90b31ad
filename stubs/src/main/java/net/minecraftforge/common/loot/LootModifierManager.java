// Stand-in for Forge's net.minecraftforge.common.loot.LootModifierManager (Forge 47), written for this project: loads
// the global loot modifiers listed in data/forge/loot_modifiers/global_loot_modifiers.json on the class path.
package net.minecraftforge.common.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LootModifierManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("LootModifierManager");
    private static volatile LootModifierManager instance;

    private final Map<ResourceLocation, IGlobalLootModifier> modifiers;

    private LootModifierManager(Map<ResourceLocation, IGlobalLootModifier> modifiers) {
        this.modifiers = modifiers;
    }

    /** The loaded modifiers, loading them from the class path on first use. */
    public static LootModifierManager get() {
        LootModifierManager m = instance;
        if (m == null) {
            synchronized (LootModifierManager.class) {
                if (instance == null) {
                    // Loads once from the context class loader's class path and keeps that result
                    // until reset(). Forge reads loot modifiers from data packs through the
                    // resource manager on every data reload.
                    instance = load(Thread.currentThread().getContextClassLoader());
                }
                m = instance;
            }
        }
        return m;
    }

    /** Drops the loaded modifiers so the next use loads them again. */
    public static void reset() {
        instance = null;
    }

    public Map<ResourceLocation, IGlobalLootModifier> getModifiers() {
        return Collections.unmodifiableMap(modifiers);
    }

    public List<IGlobalLootModifier> getAllLootMods() {
        return new ArrayList<>(modifiers.values());
    }

    public static LootModifierManager load(ClassLoader loader) {
        Map<ResourceLocation, IGlobalLootModifier> out = new LinkedHashMap<>();
        List<ResourceLocation> entries = new ArrayList<>();
        try {
            // Index files come in the class loader's resource order, and that order decides what
            // an index with replace clears. In Forge that order is the data pack order.
            Enumeration<URL> indexes = loader.getResources("data/forge/loot_modifiers/global_loot_modifiers.json");
            for (URL url : Collections.list(indexes)) {
                JsonObject index = read(url).getAsJsonObject();
                if (index.has("replace") && index.get("replace").getAsBoolean()) {
                    entries.clear();
                }
                for (JsonElement e : index.getAsJsonArray("entries")) {
                    ResourceLocation id = new ResourceLocation(e.getAsString());
                    if (!entries.contains(id)) {
                        entries.add(id);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ResourceLocation id : entries) {
            URL url = loader.getResource("data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json");
            if (url == null) {
                LOGGER.warn("Loot modifier {} is listed but has no file", id);
                continue;
            }
            try {
                JsonElement json = read(url);
                ResourceLocation type = new ResourceLocation(json.getAsJsonObject().get("type").getAsString());
                Codec<? extends IGlobalLootModifier> codec =
                        BuiltInRegistries.getOrCreate(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).m_7745_(type);
                if (codec == null) {
                    LOGGER.warn("Loot modifier {} has unknown type {}", id, type);
                    continue;
                }
                codec.parse(JsonOps.INSTANCE, json)
                        .resultOrPartial(err -> LOGGER.warn("Could not decode loot modifier {}: {}", id, err))
                        .ifPresent(mod -> out.put(id, mod));
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Could not read loot modifier {}", id, e);
            }
        }
        return new LootModifierManager(out);
    }

    private static JsonElement read(URL url) throws IOException {
        try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
