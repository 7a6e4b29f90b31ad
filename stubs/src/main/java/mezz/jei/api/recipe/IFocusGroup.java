// Stand-in for JEI's mezz.jei.api.recipe.IFocusGroup (15.x API), written for this project: what the user is looking up.
package mezz.jei.api.recipe;

public interface IFocusGroup {
    boolean isEmpty();
}
