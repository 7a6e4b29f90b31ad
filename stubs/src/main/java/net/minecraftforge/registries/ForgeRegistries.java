// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries (Forge 47), written for this project: Forge's
// views of the vanilla registries (backed by BuiltInRegistries) and the keys of Forge's own registries.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.world.BiomeModifier;

/**
 * Gives a Forge registry view for each of fourteen vanilla registry keys, each built directly on
 * its key, plus a Keys holder whose vanilla entries reuse the Registries constants and whose three
 * Forge-only entries are registry keys under the forge namespace. This stub declares far fewer
 * registries and keys than Forge's class.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Registries.BLOCK);
    public static final IForgeRegistry<Fluid> FLUIDS = new ForgeRegistry<>(Registries.FLUID);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.ITEM);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(Registries.MOB_EFFECT);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(Registries.SOUND_EVENT);
    public static final IForgeRegistry<Potion> POTIONS = new ForgeRegistry<>(Registries.POTION);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>(Registries.ENCHANTMENT);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(Registries.ENTITY_TYPE);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>(Registries.PARTICLE_TYPE);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(Registries.MENU);
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = new ForgeRegistry<>(Registries.RECIPE_TYPE);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = new ForgeRegistry<>(Registries.RECIPE_SERIALIZER);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>(Registries.ATTRIBUTE);

    private ForgeRegistries() {}

    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = Registries.BLOCK;
        public static final ResourceKey<Registry<Item>> ITEMS = Registries.ITEM;
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = Registries.ENTITY_TYPE;
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                forge("global_loot_modifier_serializers");
        public static final ResourceKey<Registry<Codec<? extends BiomeModifier>>> BIOME_MODIFIER_SERIALIZERS =
                forge("biome_modifier_serializers");
        public static final ResourceKey<Registry<BiomeModifier>> BIOME_MODIFIERS = forge("biome_modifier");

        private Keys() {}

        private static <T> ResourceKey<Registry<T>> forge(String name) {
            return ResourceKey.m_135788_(new ResourceLocation("forge", name));
        }
    }
}
