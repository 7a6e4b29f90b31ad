// Stand-in for Minecraft's net.minecraft.core.Registry (1.20.1), written for this project:
// an id <-> value registry with holders and tags (see MappedRegistry for the in-memory implementation).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface Registry<T> extends Iterable<T> {
    /** key(): the key of this registry */
    ResourceKey<? extends Registry<T>> m_123023_();

    /** getKey(value) */
    @Nullable
    ResourceLocation m_7981_(T value);

    /** getResourceKey(value) */
    Optional<ResourceKey<T>> m_7854_(T value);

    /** getId(value), -1 when absent */
    int m_7447_(@Nullable T value);

    /** byId(id) */
    @Nullable
    T m_7942_(int id);

    /** get(key) */
    @Nullable
    T m_6246_(@Nullable ResourceKey<T> key);

    /** get(id) */
    @Nullable
    T m_7745_(@Nullable ResourceLocation id);

    /** getOptional(id) */
    default Optional<T> m_6612_(@Nullable ResourceLocation id) {
        return Optional.ofNullable(m_7745_(id));
    }

    /** getOptional(key) */
    default Optional<T> m_123009_(@Nullable ResourceKey<T> key) {
        return Optional.ofNullable(m_6246_(key));
    }

    /** getOrThrow(key) */
    default T m_123013_(ResourceKey<T> key) {
        T value = m_6246_(key);
        if (value == null) throw new IllegalStateException("Missing key in " + m_123023_() + ": " + key);
        return value;
    }

    /** keySet() */
    Set<ResourceLocation> m_6566_();

    /** entrySet() */
    Set<Map.Entry<ResourceKey<T>, T>> m_6579_();

    /** containsKey(id) */
    boolean m_7804_(ResourceLocation id);

    /** size() */
    int m_13562_();

    /** stream() */
    Stream<T> m_123024_();

    /** getRandom(random) */
    Optional<Holder.Reference<T>> m_213642_(RandomSource random);

    /** getHolder(key) */
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    /** getHolderOrThrow(key) */
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }

    /** wrapAsHolder(value) */
    Holder<T> m_263177_(T value);

    /** holders() */
    Stream<Holder.Reference<T>> m_203611_();

    /** getTag(tagKey) */
    Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag);

    /** getOrCreateTag(tagKey) */
    HolderSet.Named<T> m_203561_(TagKey<T> tag);

    /** The stand-in's tag test used by holders: whether the value is in the tag (tags load from data/ on first use). */
    boolean isInTag(TagKey<T> tag, T value);

    /** register(registry, id, value) */
    static <V, T extends V> T m_122961_(Registry<V> registry, ResourceLocation id, T value) {
        return m_194579_(registry, ResourceKey.m_135785_(registry.m_123023_(), id), value);
    }

    /** register(registry, "id", value) */
    static <V, T extends V> T m_122965_(Registry<V> registry, String id, T value) {
        return m_122961_(registry, new ResourceLocation(id), value);
    }

    /** register(registry, key, value) */
    static <V, T extends V> T m_194579_(Registry<V> registry, ResourceKey<V> key, T value) {
        ((WritableRegistry<V>) registry).m_255290_(key, value);
        return value;
    }
}
