// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk (1.20.1), written for this project: one
// 16x16 column of the flat stand-in world: the states set in it (unset positions have the flat-world default) and
// its block entities.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final Map<Long, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    /** Per column (x & 15, z & 15): the highest y that was set explicitly, or Integer.MIN_VALUE. */
    private final int[] topSet = new int[256];
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        java.util.Arrays.fill(topSet, Integer.MIN_VALUE);
    }

    public ChunkPos m_7697_() {
        return pos;
    }

    public Level m_62953_() {
        return level;
    }

    public BlockState m_8055_(BlockPos at) {
        BlockState set = states.get(at.m_121878_());
        return set != null ? set : level.hostGeneratedState(at.m_123341_(), at.m_123342_(), at.m_123343_());
    }

    /** Stores the state; returns the previous one. */
    public BlockState hostSetState(BlockPos at, BlockState state) {
        BlockState old = m_8055_(at);
        states.put(at.m_121878_(), state);
        int column = (at.m_123341_() & 15) + (at.m_123343_() & 15) * 16;
        if (at.m_123342_() > topSet[column]) topSet[column] = at.m_123342_();
        unsaved = true;
        return old;
    }

    /** Height (first y above the top counted block) of a column, for a heightmap type. */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        int column = (x & 15) + (z & 15) * 16;
        int bx = (pos.f_45578_ << 4) + (x & 15);
        int bz = (pos.f_45579_ << 4) + (z & 15);
        int start = Math.max(topSet[column], level.hostGeneratedTop() + level.hostMoundHeight(bx, bz));
        for (int y = Math.min(start, level.m_151558_() - 1); y >= level.m_141937_(); y--) {
            if (type.m_64299_().test(m_8055_(new BlockPos(bx, y, bz)))) return y + 1;
        }
        return level.m_141937_();
    }

    @Nullable
    public BlockEntity m_7702_(BlockPos at) {
        return blockEntities.get(at);
    }

    public Map<BlockPos, BlockEntity> m_62954_() {
        return Collections.unmodifiableMap(blockEntities);
    }

    public void hostPutBlockEntity(BlockEntity blockEntity) {
        BlockEntity old = blockEntities.put(blockEntity.m_58899_().m_7949_(), blockEntity);
        if (old != null && old != blockEntity) old.m_7651_();
        unsaved = true;
    }

    @Nullable
    public BlockEntity hostRemoveBlockEntity(BlockPos at) {
        BlockEntity old = blockEntities.remove(at);
        if (old != null) {
            old.m_7651_();
            unsaved = true;
        }
        return old;
    }

    public void m_8092_(boolean unsaved) {
        this.unsaved = unsaved;
    }

    public boolean m_6344_() {
        return unsaved;
    }
}
