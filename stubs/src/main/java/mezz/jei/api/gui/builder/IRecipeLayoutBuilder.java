// Stand-in for JEI's mezz.jei.api.gui.builder.IRecipeLayoutBuilder (15.x API), written for this project: lays out a
// recipe's slots.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    void setShapeless();
}
