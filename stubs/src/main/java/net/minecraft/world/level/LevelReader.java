// Stand-in for Minecraft's net.minecraft.world.level.LevelReader (1.20.1), written for this project:
// read access to a level: chunks (loaded or not), heights, light, sky visibility, dimension type.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends CollisionGetter {
    /** Whether the chunk at chunk coordinates is loaded (never loads it). */
    boolean m_7232_(int chunkX, int chunkZ);

    /** The chunk at chunk coordinates, loading (making) it when needed. */
    LevelChunk m_6325_(int chunkX, int chunkZ);

    default LevelChunk m_46865_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    default boolean m_46805_(BlockPos pos) {
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    DimensionType m_6042_();

    int m_5736_();

    /** Height of the column (first free y above the top block counted by the heightmap type). */
    int m_6924_(Heightmap.Types type, int x, int z);

    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    boolean m_5776_();

    RegistryAccess m_9598_();

    Holder<Biome> m_204166_(BlockPos pos);

    /** How much the sky light is dimmed now (0 = full daylight, 11 = night). */
    int m_7445_();

    int m_45517_(LightLayer layer, BlockPos pos);

    default int m_45524_(BlockPos pos, int darken) {
        return Math.max(m_45517_(LightLayer.SKY, pos) - darken, m_45517_(LightLayer.BLOCK, pos));
    }

    default int m_46803_(BlockPos pos) {
        return m_45524_(pos, m_7445_());
    }

    default boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }

    default boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    default boolean m_46749_(BlockPos pos) {
        return m_46805_(pos);
    }
}
