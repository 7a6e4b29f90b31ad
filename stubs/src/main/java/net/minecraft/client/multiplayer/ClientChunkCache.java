// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientChunkCache (1.20.1), written for this project: the
// client level's chunks: the source level's when it has one, else the same flat chunks made on demand.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Unlike Minecraft, whose client cache holds only chunks the server sent and returns one shared
 * empty chunk for the rest, this stub reads a source level's chunks or creates and keeps one chunk
 * per position.
 */
public class ClientChunkCache extends ChunkSource {
    private final ClientLevel level;
    @Nullable
    private final Level source;
    private final Map<Long, LevelChunk> loaded = new HashMap<>();

    public ClientChunkCache(ClientLevel level, @Nullable Level source) {
        this.level = level;
        this.source = source;
    }

    @Nullable
    @Override
    public synchronized LevelChunk m_7131_(int chunkX, int chunkZ) {
        if (source != null) {
            return source.m_7726_().m_7131_(chunkX, chunkZ);
        }
        return loaded.get(ChunkPos.m_45589_(chunkX, chunkZ));
    }

    @Nullable
    @Override
    public synchronized LevelChunk m_62227_(int chunkX, int chunkZ, boolean load) {
        if (source != null) {
            return source.m_7726_().m_62227_(chunkX, chunkZ, load);
        }
        long key = ChunkPos.m_45589_(chunkX, chunkZ);
        LevelChunk chunk = loaded.get(key);
        if (chunk == null && load) {
            chunk = new LevelChunk(level, new ChunkPos(chunkX, chunkZ));
            loaded.put(key, chunk);
        }
        return chunk;
    }

    @Override
    public synchronized int m_8482_() {
        return source != null ? source.m_7726_().m_8482_() : loaded.size();
    }
}
