// Stand-in for Minecraft's net.minecraft.world.level.WorldGenLevel (1.20.1), written for this project:
// the view a world generator gets of a server level (here the server level itself).
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long m_7328_();
}
