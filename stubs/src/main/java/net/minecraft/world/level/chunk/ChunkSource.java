// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkSource (1.20.1), written for this project: the
// chunks of a level, asked for with or without loading them.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

public abstract class ChunkSource {
    /** The chunk if it is loaded, else null (never loads). */
    @Nullable
    public abstract LevelChunk m_7131_(int chunkX, int chunkZ);

    /** The chunk, loading it when {@code load} is set; null when not loaded and not to be loaded. */
    @Nullable
    public abstract LevelChunk m_62227_(int chunkX, int chunkZ, boolean load);

    public boolean m_5563_(int chunkX, int chunkZ) {
        return m_7131_(chunkX, chunkZ) != null;
    }

    public abstract int m_8482_();
}
