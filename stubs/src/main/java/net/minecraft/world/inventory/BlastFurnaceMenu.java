// Stand-in for Minecraft's net.minecraft.world.inventory.BlastFurnaceMenu (1.20.1), written for this project: the
// blast furnace's menu (blasting recipes).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipeType;

public class BlastFurnaceMenu extends AbstractFurnaceMenu {
    public BlastFurnaceMenu(int id, Inventory inventory, Container container) {
        super(null, RecipeType.f_44109_, id, inventory, container);
    }
}
