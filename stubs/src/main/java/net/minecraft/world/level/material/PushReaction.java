// Stand-in for Minecraft's net.minecraft.world.level.material.PushReaction (1.20.1), written for this project:
// how a block reacts to a piston.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK,
    IGNORE,
    PUSH_ONLY
}
