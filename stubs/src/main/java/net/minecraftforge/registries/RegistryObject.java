// Stand-in for Forge's net.minecraftforge.registries.RegistryObject (Forge 47), written for this project: a named
// reference to a registry entry; get() answers once the entry has been registered (throws before).
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private volatile T value;

    private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry.getRegistryKey());
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name,
            ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new RegistryObject<>(name, registryKey);
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceLocation registryName,
            String modid) {
        return new RegistryObject<>(name, ResourceKey.m_135788_(registryName));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private T lookup() {
        // The first non-null lookup is kept for good, so a value later replaced in the registry is
        // not seen, while Forge updates the reference on registry events. A null result is not
        // kept, so each call tries the lookup again.
        T v = value;
        if (v == null) {
            v = (T) BuiltInRegistries.getOrCreate((ResourceKey) registryKey).m_7745_(name);
            value = v;
        }
        return v;
    }

    @Override
    public T get() {
        T v = lookup();
        Objects.requireNonNull(v, () -> "Registry Object not present: " + name);
        return v;
    }

    public ResourceLocation getId() {
        return name;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ResourceKey<T> getKey() {
        return ResourceKey.m_135785_((ResourceKey) registryKey, name);
    }

    public boolean isPresent() {
        return lookup() != null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Optional<Holder<T>> getHolder() {
        return BuiltInRegistries.getOrCreate((ResourceKey) registryKey).m_203636_(getKey())
                .filter(h -> ((Holder<?>) h).m_203633_()).map(h -> (Holder<T>) h);
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (isPresent()) {
            consumer.accept(get());
        }
    }

    public Optional<T> filter(Predicate<? super T> predicate) {
        return Optional.ofNullable(lookup()).filter(predicate);
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        return Optional.ofNullable(lookup()).map(mapper);
    }

    public T orElse(T other) {
        T v = lookup();
        return v != null ? v : other;
    }

    public T orElseGet(Supplier<? extends T> other) {
        T v = lookup();
        return v != null ? v : other.get();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RegistryObject<?> other && other.name.equals(name) && other.registryKey.equals(registryKey);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
