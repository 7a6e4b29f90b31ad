// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeType (1.20.1), written for this project: the recipe kinds, registered under their minecraft: ids.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    /** CRAFTING */
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
    /** SMELTING */
    RecipeType<SmeltingRecipe> f_44108_ = m_44119_("smelting");
    /** BLASTING */
    RecipeType<BlastingRecipe> f_44109_ = m_44119_("blasting");
    /** SMOKING */
    RecipeType<SmokingRecipe> f_44110_ = m_44119_("smoking");
    /** CAMPFIRE_COOKING */
    RecipeType<CampfireCookingRecipe> f_44111_ = m_44119_("campfire_cooking");

    /** register */
    static <T extends Recipe<?>> RecipeType<T> m_44119_(String id) {
        RecipeType<T> type = simple(new ResourceLocation("minecraft", id));
        return Registry.m_122961_(BuiltInRegistries.RECIPE_TYPE, new ResourceLocation("minecraft", id), type);
    }

    /** Forge: a plain recipe type whose name is its id. */
    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation name) {
        String text = name.toString();
        return new RecipeType<>() {
            @Override
            public String toString() {
                return text;
            }
        };
    }
}
