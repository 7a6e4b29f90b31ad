// Stand-in for Minecraft's net.minecraft.world.level.chunk.storage.ChunkStorage (1.20.1), written for this project:
// the stored (saved) data of chunks, read asynchronously: a chunk that has ever been made reads back with status
// "minecraft:full", others read as absent.
package net.minecraft.world.level.chunk.storage;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

public class ChunkStorage {
    private final Set<Long> stored = ConcurrentHashMap.newKeySet();

    /** Records that the chunk was made (generated) and so exists in storage. */
    public void hostMarkStored(ChunkPos pos) {
        stored.add(pos.m_45588_());
    }

    public CompletableFuture<Optional<CompoundTag>> m_223454_(ChunkPos pos) {
        return CompletableFuture.supplyAsync(() -> {
            if (!stored.contains(pos.m_45588_())) return Optional.empty();
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("xPos", pos.f_45578_);
            tag.m_128405_("zPos", pos.f_45579_);
            tag.m_128359_("Status", "minecraft:full");
            return Optional.of(tag);
        });
    }
}
