// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGenerator (1.20.1), written for this project: the
// flat stand-in generator (its biome source; the terrain layers are made on demand by the level).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.biome.BiomeSource;

public class ChunkGenerator {
    private final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource m_62218_() {
        return biomeSource;
    }
}
