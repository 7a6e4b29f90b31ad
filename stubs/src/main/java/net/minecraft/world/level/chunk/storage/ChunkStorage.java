// Stand-in for Minecraft's net.minecraft.world.level.chunk.storage.ChunkStorage (1.20.1), written for this project:
// the stored (saved) data of chunks, read asynchronously: a chunk that has ever been made reads back with status
// "minecraft:full", others read as absent. As a real server's IO worker answers within the 50 ms of a tick, a read
// asked during one tick is answered at the start of the level's next tick (hostAnswerReads), however fast ticks run.
package net.minecraft.world.level.chunk.storage;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

public class ChunkStorage {
    private final Set<Long> stored = ConcurrentHashMap.newKeySet();
    private final java.util.Queue<Runnable> reads = new java.util.concurrent.ConcurrentLinkedQueue<>();

    /** Records that the chunk was made (generated) and so exists in storage. */
    public void hostMarkStored(ChunkPos pos) {
        stored.add(pos.m_45588_());
    }

    /** Answers the reads asked so far, as the time between two real ticks lets them finish. */
    public void hostAnswerReads() {
        Runnable read;
        while ((read = reads.poll()) != null) read.run();
    }

    public CompletableFuture<Optional<CompoundTag>> m_223454_(ChunkPos pos) {
        return CompletableFuture.supplyAsync(() -> {
            if (!stored.contains(pos.m_45588_())) return Optional.empty();
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("xPos", pos.f_45578_);
            tag.m_128405_("zPos", pos.f_45579_);
            tag.m_128359_("Status", "minecraft:full");
            return Optional.of(tag);
        }, reads::add);
    }
}
