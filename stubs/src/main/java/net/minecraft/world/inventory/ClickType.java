// Stand-in for Minecraft's net.minecraft.world.inventory.ClickType (1.20.1), written for this project: the kinds of slot click.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    CLONE,
    THROW,
    QUICK_CRAFT,
    PICKUP_ALL
}
