// Stand-in for JEI's mezz.jei.api.gui.ingredient.IRecipeSlotsView (15.x API), written for this project: read access to
// a laid-out recipe's slots (only passed through by the mod).
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
