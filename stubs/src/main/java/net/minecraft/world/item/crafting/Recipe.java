// Stand-in for Minecraft's net.minecraft.world.item.crafting.Recipe (1.20.1), written for this project: a recipe over a container with its id, type and serializer.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    /** matches */
    boolean m_5818_(C container, Level level);

    /** assemble */
    ItemStack m_5874_(C container, RegistryAccess registryAccess);

    /** canCraftInDimensions */
    boolean m_8004_(int width, int height);

    /** getResultItem */
    ItemStack m_8043_(RegistryAccess registryAccess);

    /** getRemainingItems: each slot's crafting remainder. */
    default NonNullList<ItemStack> m_7457_(C container) {
        NonNullList<ItemStack> out = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < out.size(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.hasCraftingRemainingItem()) out.set(i, stack.getCraftingRemainingItem());
        }
        return out;
    }

    /** getIngredients */
    default NonNullList<Ingredient> m_7527_() {
        return NonNullList.m_122779_();
    }

    /** isSpecial */
    default boolean m_5598_() {
        return false;
    }

    /** showNotification */
    default boolean m_271738_() {
        return true;
    }

    /** getGroup */
    default String m_6076_() {
        return "";
    }

    /** getToastSymbol */
    default ItemStack m_8042_() {
        return ItemStack.f_41583_;
    }

    /** getId */
    ResourceLocation m_6423_();

    /** getSerializer */
    RecipeSerializer<?> m_7707_();

    /** getType */
    RecipeType<?> m_6671_();

    /** isIncomplete: an ingredient that stands for no item. */
    default boolean m_142505_() {
        for (Ingredient ingredient : m_7527_()) {
            if (!ingredient.m_43947_() && ingredient.m_43908_().length == 0) return true;
        }
        return false;
    }
}
