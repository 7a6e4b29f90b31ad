// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ItemSupplier (1.20.1), written for this project: an
// entity drawn as an item.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
    /** getItem() */
    ItemStack m_7846_();
}
