// Stand-in for Minecraft's net.minecraft.world.inventory.CraftingContainer (1.20.1), written for this project: a width x height crafting grid.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface CraftingContainer extends Container {
    /** getWidth */
    int m_39347_();

    /** getHeight */
    int m_39346_();

    /** getItems */
    List<ItemStack> m_280657_();
}
