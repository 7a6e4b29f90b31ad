// Stand-in for JEI's mezz.jei.api.recipe.RecipeIngredientRole (15.x API), written for this project: the role of a
// recipe slot.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT, CATALYST, RENDER_ONLY
}
