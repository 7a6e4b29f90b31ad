// Stand-in for Minecraft's net.minecraft.world.item.crafting.CraftingRecipe (1.20.1), written for this project: a recipe of the crafting grid.
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

public interface CraftingRecipe extends Recipe<CraftingContainer> {
    @Override
    default RecipeType<?> m_6671_() {
        return RecipeType.f_44107_;
    }

    /** category */
    CraftingBookCategory m_245232_();
}
