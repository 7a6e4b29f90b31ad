// Stand-in for Minecraft's net.minecraft.world.MenuProvider (1.20.1), written for this project: names and builds a menu for a player.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    /** getDisplayName */
    Component m_5446_();

    /** Forge: whether opening this closes the client-side menu first. */
    default boolean shouldTriggerClientSideContainerClosingOnOpen() {
        return true;
    }
}
