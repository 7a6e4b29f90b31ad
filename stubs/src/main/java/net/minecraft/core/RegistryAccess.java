// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (1.20.1), written for this project: access to every
// registry by key. Data-driven registries (damage types, ...) are filled on first access from data/<ns>/<registry>/*.json
// on the classpath through a loader their owner registers.
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class RegistryAccess {
    /** The one registry access of the stand-in (levels and the server hand this out). */
    public static final RegistryAccess BUILTIN = new RegistryAccess();
    private static final Map<ResourceLocation, Function<JsonObject, ?>> DATA_LOADERS = new ConcurrentHashMap<>();
    private final Set<ResourceLocation> loaded = ConcurrentHashMap.newKeySet();

    /** Stand-in helper: registers how a data-driven registry's JSON files become values. */
    public static <T> void registerDataLoader(ResourceKey<? extends Registry<T>> key, Function<JsonObject, T> loader) {
        DATA_LOADERS.put(key.m_135782_(), loader);
    }

    /** registryOrThrow(key) */
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    /** registry(key) */
    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
        // Any key yields a registry here, created empty if unknown, so the result is never empty
        // and registryOrThrow never throws; Minecraft gives empty for a registry it lacks.
        MappedRegistry<E> registry = BuiltInRegistries.getOrCreate((ResourceKey<? extends Registry<E>>) key);
        loadData(key.m_135782_(), registry);
        return Optional.of(registry);
    }

    @SuppressWarnings("unchecked")
    private <E> void loadData(ResourceLocation registryId, MappedRegistry<E> registry) {
        Function<JsonObject, ?> loader = DATA_LOADERS.get(registryId);
        if (loader == null || !loaded.add(registryId)) return;
        String dir = registryId.m_135827_().equals("minecraft") ? registryId.m_135815_()
                : registryId.m_135827_() + "/" + registryId.m_135815_();
        for (Map.Entry<String, URL> file : Util.listClasspathResources("data", ".json").entrySet()) {
            String[] parts = file.getKey().split("/", 3);
            if (parts.length < 3 || !parts[2].startsWith(dir + "/")) continue;
            String path = parts[2].substring(dir.length() + 1, parts[2].length() - 5);
            ResourceKey<E> key = ResourceKey.m_135785_(registry.m_123023_(), new ResourceLocation(parts[1], path));
            // Files load once per registry, on first access, and a key already registered keeps
            // its value with its file skipped; Minecraft fills these registries from data packs as
            // the world loads.
            if (registry.m_6246_(key) != null) continue;
            try (Reader reader = new InputStreamReader(Util.openResource(file.getValue()), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                registry.m_255290_(key, (E) loader.apply(json));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file.getKey(), e);
            }
        }
    }
}
