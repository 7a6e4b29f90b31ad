// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries (1.20.1), written for this project:
// the in-memory vanilla registries; Forge's registries and DeferredRegister register into these same objects.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BuiltInRegistries {
    /**
     * Unlike Minecraft, where the set of built-in registries is fixed, any key gets a new empty
     * registry here on its first lookup.
     */
    private static final Map<ResourceLocation, MappedRegistry<?>> BY_KEY = new ConcurrentHashMap<>();
    /** The root registry: every registry by its id. */
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.m_135788_(new ResourceLocation("minecraft", "root")));

    /**
     * Made without a default id, whereas Minecraft's item and block registries are defaulted
     * registries that fall back to air.
     */
    public static final Registry<Item> ITEM = getOrCreate(Registries.ITEM);
    public static final Registry<Block> BLOCK = getOrCreate(Registries.BLOCK);
    public static final Registry<Fluid> FLUID = getOrCreate(Registries.FLUID);
    public static final Registry<EntityType<?>> ENTITY_TYPE = getOrCreate(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = getOrCreate(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MobEffect> MOB_EFFECT = getOrCreate(Registries.MOB_EFFECT);
    public static final Registry<Potion> POTION = getOrCreate(Registries.POTION);
    public static final Registry<Enchantment> ENCHANTMENT = getOrCreate(Registries.ENCHANTMENT);
    public static final Registry<SoundEvent> SOUND_EVENT = getOrCreate(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = getOrCreate(Registries.PARTICLE_TYPE);
    public static final Registry<MenuType<?>> MENU = getOrCreate(Registries.MENU);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = getOrCreate(Registries.RECIPE_TYPE);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = getOrCreate(Registries.RECIPE_SERIALIZER);
    public static final Registry<Attribute> ATTRIBUTE = getOrCreate(Registries.ATTRIBUTE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = getOrCreate(Registries.CREATIVE_MODE_TAB);

    /** SOUND_EVENT */
    public static final Registry<SoundEvent> f_256894_ = SOUND_EVENT;

    private BuiltInRegistries() {
    }

    /**
     * Stand-in helper: the registry for a key, made (empty) on first use. Forge's own registries (biome modifier
     * serializers, loot modifier serializers, ...) and the data-driven ones (damage types, biomes) live here too.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> MappedRegistry<T> getOrCreate(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<?> existing = BY_KEY.get(key.m_135782_());
        if (existing != null) return (MappedRegistry<T>) existing;
        synchronized (BY_KEY) {
            existing = BY_KEY.get(key.m_135782_());
            if (existing != null) return (MappedRegistry<T>) existing;
            MappedRegistry<T> created = new MappedRegistry<>(key);
            BY_KEY.put(key.m_135782_(), created);
            REGISTRY.m_255290_((ResourceKey) ResourceKey.m_135785_((ResourceKey) REGISTRY.m_123023_(), key.m_135782_()), created);
            return created;
        }
    }
}
