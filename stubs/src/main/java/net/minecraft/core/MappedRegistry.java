// Stand-in for Minecraft's net.minecraft.core.MappedRegistry (1.20.1), written for this project: the in-memory
// registry (id <-> value, numeric ids in registration order, holders) whose tags load from data/*/tags/ on the classpath.
package net.minecraft.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.Util;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import org.jetbrains.annotations.Nullable;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    /** Tag contents by tag id, as resolved values; filled from data files on first use and by {@link #addToTag}. */
    private final Map<ResourceLocation, Set<T>> tags = new HashMap<>();
    private final Map<ResourceLocation, Set<T>> extraTagValues = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    @Override
    public synchronized Holder.Reference<T> m_255290_(ResourceKey<T> entryKey, T value) {
        Holder.Reference<T> existing = byKey.get(entryKey);
        if (existing != null) {
            if (existing.m_203633_()) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key);
            existing.m_247654_(value);
        } else {
            existing = new Holder.Reference<>(this, entryKey, value);
            byKey.put(entryKey, existing);
            byLocation.put(entryKey.m_135782_(), existing);
        }
        toId.put(value, byId.size());
        byId.add(existing);
        byValue.put(value, existing);
        tags.clear();
        return existing;
    }

    @Override
    public boolean m_142427_() {
        return byValue.isEmpty();
    }

    @Nullable
    @Override
    public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.m_205785_().m_135782_();
    }

    @Override
    public Optional<ResourceKey<T>> m_7854_(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? Optional.empty() : Optional.of(h.m_205785_());
    }

    @Override
    public int m_7447_(@Nullable T value) {
        Integer id = value == null ? null : toId.get(value);
        return id == null ? -1 : id;
    }

    @Nullable
    @Override
    public T m_7942_(int id) {
        return id < 0 || id >= byId.size() ? null : byId.get(id).m_203334_();
    }

    @Nullable
    @Override
    public T m_6246_(@Nullable ResourceKey<T> k) {
        Holder.Reference<T> h = k == null ? null : byKey.get(k);
        return h == null || !h.m_203633_() ? null : h.m_203334_();
    }

    @Nullable
    @Override
    public T m_7745_(@Nullable ResourceLocation id) {
        Holder.Reference<T> h = id == null ? null : byLocation.get(id);
        return h == null || !h.m_203633_() ? null : h.m_203334_();
    }

    @Override
    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
        Map<ResourceKey<T>, T> out = new LinkedHashMap<>();
        byKey.forEach((k, h) -> {
            if (h.m_203633_()) out.put(k, h.m_203334_());
        });
        return Collections.unmodifiableSet(out.entrySet());
    }

    @Override
    public boolean m_7804_(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    @Override
    public int m_13562_() {
        return byValue.size();
    }

    @Override
    public Stream<T> m_123024_() {
        return byId.stream().map(Holder.Reference::m_203334_);
    }

    @Override
    public Iterator<T> iterator() {
        return m_123024_().iterator();
    }

    @Override
    public Optional<Holder.Reference<T>> m_213642_(RandomSource random) {
        return byId.isEmpty() ? Optional.empty() : Optional.of(byId.get(random.m_188503_(byId.size())));
    }

    @Override
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) {
        return Optional.ofNullable(byKey.get(k));
    }

    @Override
    public Holder<T> m_263177_(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h : Holder.m_205709_(value);
    }

    @Override
    public Stream<Holder.Reference<T>> m_203611_() {
        return new ArrayList<>(byId).stream();
    }

    @Override
    public Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        // A tag counts as present if it resolves to any value or has a data file on the classpath;
        // in Minecraft only tags bound by loading are present.
        return tagValues(tag.f_203868_()).isEmpty() && !tagFiles(tag.f_203868_()).iterator().hasNext()
                ? Optional.empty() : Optional.of(new HolderSet.Named<>(this, tag));
    }

    @Override
    public HolderSet.Named<T> m_203561_(TagKey<T> tag) {
        return new HolderSet.Named<>(this, tag);
    }

    @Override
    public boolean isInTag(TagKey<T> tag, T value) {
        return tagValues(tag.f_203868_()).contains(value);
    }

    /** Stand-in helper: put values into a tag in code (added to whatever the data files list). */
    public synchronized void addToTag(ResourceLocation tag, Collection<? extends T> values) {
        extraTagValues.computeIfAbsent(tag, t -> new LinkedHashSet<>()).addAll(values);
        tags.clear();
    }

    /** Stand-in helper: the values of a tag, by tag id. */
    public synchronized Set<T> tagValues(ResourceLocation tag) {
        Set<T> cached = tags.get(tag);
        if (cached == null) {
            cached = resolveTag(tag, new HashSet<>());
            tags.put(tag, cached);
        }
        return cached;
    }

    /** Stand-in helper: the ids of every tag that has a data file or code entries for this registry. */
    public synchronized Set<ResourceLocation> tagIds() {
        Set<ResourceLocation> out = new LinkedHashSet<>(extraTagValues.keySet());
        String dir = "tags/" + tagDirectory() + "/";
        for (String path : Util.listClasspathResources("data", ".json").keySet()) {
            String[] parts = path.split("/", 3);
            if (parts.length == 3 && parts[2].startsWith(dir)) {
                out.add(new ResourceLocation(parts[1], parts[2].substring(dir.length(), parts[2].length() - 5)));
            }
        }
        return out;
    }

    private String tagDirectory() {
        ResourceLocation id = key.m_135782_();
        String path = id.m_135815_();
        if (id.m_135827_().equals("minecraft")) {
            switch (path) {
                case "item", "block", "entity_type", "fluid", "game_event" -> {
                    return path + "s";
                }
                default -> {
                    return path;
                }
            }
        }
        return id.m_135827_() + "/" + path;
    }

    private Iterable<URL> tagFiles(ResourceLocation tag) {
        String path = "data/" + tag.m_135827_() + "/tags/" + tagDirectory() + "/" + tag.m_135815_() + ".json";
        List<URL> out = new ArrayList<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = MappedRegistry.class.getClassLoader();
            var urls = cl.getResources(path);
            while (urls.hasMoreElements()) out.add(urls.nextElement());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read tag " + tag, e);
        }
        return out;
    }

    private Set<T> resolveTag(ResourceLocation tag, Set<ResourceLocation> visiting) {
        Set<T> out = new LinkedHashSet<>();
        if (!visiting.add(tag)) return out;
        for (URL url : tagFiles(tag)) {
            try (Reader reader = new InputStreamReader(Util.openResource(url), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                JsonArray values = json.has("values") ? json.getAsJsonArray("values") : new JsonArray();
                for (JsonElement e : values) {
                    String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                    if (id.startsWith("#")) {
                        out.addAll(resolveTag(new ResourceLocation(id.substring(1)), visiting));
                    } else {
                        T value = m_7745_(new ResourceLocation(id));
                        // Unknown ids are dropped silently and the "required" field of object
                        // entries is never read; in Minecraft a tag whose required entries do not
                        // resolve fails to load.
                        if (value != null) out.add(value);
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException("Cannot read tag " + tag + " from " + url, e);
            }
        }
        out.addAll(extraTagValues.getOrDefault(tag, Set.of()));
        visiting.remove(tag);
        return Collections.unmodifiableSet(out);
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
