// Stand-in for JEI's mezz.jei.api.registration.IRecipeCatalystRegistration (15.x API), written for this project: where
// plugins name the blocks/items that make a category's recipes.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.ItemStack;

public interface IRecipeCatalystRegistration {
    void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... recipeTypes);
}
