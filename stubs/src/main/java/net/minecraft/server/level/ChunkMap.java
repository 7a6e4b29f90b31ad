// Stand-in for Minecraft's net.minecraft.server.level.ChunkMap (1.20.1), written for this project: the chunk store
// of a server level (which chunks were ever made, readable without loading them).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.storage.ChunkStorage;

public class ChunkMap extends ChunkStorage {
    private final ServerLevel level;

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel hostLevel() {
        return level;
    }
}
