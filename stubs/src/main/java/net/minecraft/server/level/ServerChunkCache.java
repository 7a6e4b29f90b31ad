// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache (1.20.1), written for this project: the
// chunks of a server level: made on demand (flat world), kept loaded once made, plus region tickets that load the
// chunks around a position.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Chunks appear at once as bare LevelChunk objects here; Minecraft generates them in stages with
 * the generator, which this stub only holds.
 */
public class ServerChunkCache extends ChunkSource {
    public final ChunkMap f_8325_;
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final Map<Long, LevelChunk> loaded = new HashMap<>();
    private final List<Ticket<?>> tickets = new ArrayList<>();

    private record Ticket<T>(TicketType<T> type, ChunkPos pos, int distance, T value) {
    }

    public ServerChunkCache(ServerLevel level, long seed) {
        this.level = level;
        this.f_8325_ = new ChunkMap(level);
        this.generator = new ChunkGenerator(new BiomeSource.Fixed(Biome.hostPlains()));
        this.randomState = new RandomState(seed);
    }

    @Nullable
    @Override
    public synchronized LevelChunk m_7131_(int chunkX, int chunkZ) {
        return loaded.get(ChunkPos.m_45589_(chunkX, chunkZ));
    }

    @Nullable
    @Override
    public synchronized LevelChunk m_62227_(int chunkX, int chunkZ, boolean load) {
        long key = ChunkPos.m_45589_(chunkX, chunkZ);
        LevelChunk chunk = loaded.get(key);
        if (chunk == null && load) {
            ChunkPos pos = new ChunkPos(chunkX, chunkZ);
            chunk = new LevelChunk(level, pos);
            loaded.put(key, chunk);
            f_8325_.hostMarkStored(pos);
        }
        return chunk;
    }

    @Override
    public synchronized int m_8482_() {
        return loaded.size();
    }

    public synchronized List<LevelChunk> hostLoadedChunks() {
        return new ArrayList<>(loaded.values());
    }

    public ChunkGenerator m_8481_() {
        return generator;
    }

    public RandomState m_214994_() {
        return randomState;
    }

    public ServerLevel m_8475_() {
        return level;
    }

    /** Adds a ticket and loads the chunks within {@code distance} of its position. */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        synchronized (this) {
            // Duplicate tickets stack here, each needing its own removal, whereas Minecraft keeps
            // one per type, position and level; chunks load before this returns, not on a later
            // ticket update.
            tickets.add(new Ticket<>(type, pos, distance, value));
        }
        for (int dx = -distance; dx <= distance; dx++) {
            for (int dz = -distance; dz <= distance; dz++) {
                m_62227_(pos.f_45578_ + dx, pos.f_45579_ + dz, true);
            }
        }
    }

    /** Removes a ticket added with the same type, position, distance and value (chunks stay in memory). */
    public synchronized <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        for (int i = 0; i < tickets.size(); i++) {
            Ticket<?> t = tickets.get(i);
            if (t.type() == type && t.pos().equals(pos) && t.distance() == distance
                    && java.util.Objects.equals(t.value(), value)) {
                tickets.remove(i);
                return;
            }
        }
    }

    /** Force-loads (or releases) one chunk. */
    public void m_6692_(ChunkPos pos, boolean add) {
        if (add) m_8387_(TicketType.f_9448_, pos, 0, pos);
        else m_8438_(TicketType.f_9448_, pos, 0, pos);
    }

    public synchronized int hostTicketCount() {
        return tickets.size();
    }
}
