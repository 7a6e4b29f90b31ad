// Stand-in for Minecraft's net.minecraft.world.inventory.MenuConstructor (1.20.1), written for this project: builds a menu for a player.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
    /** createMenu */
    @Nullable
    AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player);
}
