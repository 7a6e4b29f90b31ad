// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry (Forge 47), written for this project: Forge's view
// of the vanilla in-memory registry of the same key in BuiltInRegistries, so Forge and vanilla lookups agree.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;

    public ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    /** The vanilla registry behind this view. */
    public MappedRegistry<V> vanilla() {
        return BuiltInRegistries.getOrCreate(key);
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    @Override
    public void register(String name, V value) {
        // A name without a namespace gets the minecraft namespace in this stub. Forge instead
        // prefixes it with the active mod's id.
        register(new ResourceLocation(name), value);
    }

    @Override
    public void register(ResourceLocation name, V value) {
        Registry.m_194579_(vanilla(), ResourceKey.m_135785_(key, name), value);
    }

    @Override
    public boolean containsKey(ResourceLocation name) {
        return vanilla().m_7804_(name);
    }

    @Override
    public boolean containsValue(V value) {
        return vanilla().m_7981_(value) != null;
    }

    @Override
    public boolean isEmpty() {
        return vanilla().m_13562_() == 0;
    }

    @Override
    public V getValue(ResourceLocation name) {
        return vanilla().m_7745_(name);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return vanilla().m_7981_(value);
    }

    @Override
    public Optional<ResourceKey<V>> getResourceKey(V value) {
        return vanilla().m_7854_(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return vanilla().m_6566_();
    }

    @Override
    public Collection<V> getValues() {
        return new ArrayList<>(vanilla().m_123024_().toList());
    }

    @Override
    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        return vanilla().m_6579_();
    }

    @Override
    public Optional<Holder<V>> getHolder(ResourceKey<V> entry) {
        return vanilla().m_203636_(entry).filter(Holder::m_203633_).map(h -> (Holder<V>) h);
    }

    @Override
    public Optional<Holder<V>> getHolder(ResourceLocation location) {
        return getHolder(ResourceKey.m_135785_(key, location));
    }

    @Override
    public Optional<Holder<V>> getHolder(V value) {
        return getResourceKey(value).flatMap(this::getHolder);
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + key.m_135782_() + "]";
    }
}
