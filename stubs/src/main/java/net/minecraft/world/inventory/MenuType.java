// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType (1.20.1), written for this project: a menu kind that builds client-side menus.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;
    private final FeatureFlagSet requiredFeatures;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
        this.requiredFeatures = requiredFeatures;
    }

    /** create: builds the menu the way a client does on open. */
    public T m_39985_(int id, Inventory inventory) {
        return constructor.m_39994_(id, inventory);
    }

    /** requiredFeatures */
    public FeatureFlagSet m_245183_() {
        return requiredFeatures;
    }

    /** The constructor a client uses for this menu type. */
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        /** create */
        T m_39994_(int id, Inventory inventory);
    }
}
