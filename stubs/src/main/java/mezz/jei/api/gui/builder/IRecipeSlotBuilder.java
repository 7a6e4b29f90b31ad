// Stand-in for JEI's mezz.jei.api.gui.builder.IRecipeSlotBuilder (15.x API), written for this project: fills one slot
// of a recipe layout.
package mezz.jei.api.gui.builder;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);

    IRecipeSlotBuilder addItemStack(ItemStack stack);
}
