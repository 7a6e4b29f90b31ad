// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.MenuAccess (1.20.1), written for this project: a
// screen showing a container menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess<T extends AbstractContainerMenu> {
    T m_6262_();
}
