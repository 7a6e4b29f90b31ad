// Stand-in for JEI's mezz.jei.api.ingredients.IIngredientType (15.x API), written for this project: a kind of
// ingredient, known by its class.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();

    default String getUid() {
        return getIngredientClass().getName();
    }
}
