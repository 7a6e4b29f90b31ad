// Stand-in for Forge's net.minecraftforge.registries.RegisterEvent (Forge 47), written for this project: posted on
// the mod bus once per registry (see GameData); listeners register entries into that registry.
package net.minecraftforge.registries;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> Registry<T> getVanillaRegistry() {
        return (Registry<T>) BuiltInRegistries.getOrCreate((ResourceKey) registryKey);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> IForgeRegistry<T> getForgeRegistry() {
        // This stub always returns a new view, even for a registry Forge does not wrap, where
        // Forge's event gives null.
        return new ForgeRegistry<>((ResourceKey) registryKey);
    }

    /** Registers the supplied value when this event is for that registry; otherwise does nothing. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!registryKey.equals(key)) {
            return;
        }
        MappedRegistry<T> registry = BuiltInRegistries.getOrCreate(key);
        Registry.m_194579_(registry, ResourceKey.m_135785_(key, name), valueSupplier.get());
    }

    public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
        if (!registryKey.equals(key)) {
            return;
        }
        consumer.accept(new RegisterHelper<>() {
            @Override
            public void register(ResourceLocation name, T value) {
                RegisterEvent.this.register(key, name, () -> value);
            }
        });
    }

    @FunctionalInterface
    public interface RegisterHelper<T> {
        default void register(String name, T value) {
            register(new ResourceLocation(name), value);
        }

        default void register(ResourceKey<T> key, T value) {
            register(key.m_135782_(), value);
        }

        void register(ResourceLocation name, T value);
    }
}
