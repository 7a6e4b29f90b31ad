// Stand-in for Minecraft's net.minecraft.world.level.block.RenderShape (1.20.1), written for this project: how a block renders.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
