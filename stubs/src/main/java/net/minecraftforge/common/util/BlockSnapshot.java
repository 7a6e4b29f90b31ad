// Stand-in for Forge's net.minecraftforge.common.util.BlockSnapshot (Forge 47), written for this project: the block
// state at a position when the snapshot was taken (e.g. before a placement), with the level to read or restore it.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BlockSnapshot {
    private final ResourceKey<Level> dim;
    private final BlockPos pos;
    private final int flags;
    private final BlockState block;
    @Nullable
    private final LevelAccessor level;

    private BlockSnapshot(ResourceKey<Level> dim, @Nullable LevelAccessor level, BlockPos pos, BlockState state, int flags) {
        this.dim = dim;
        this.level = level;
        this.pos = pos.m_7949_();
        this.block = state;
        this.flags = flags;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) {
        return create(dim, level, pos, 3);
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, int flag) {
        return new BlockSnapshot(dim, level, pos, level.m_8055_(pos), flag);
    }

    /** The state now at the position. */
    public BlockState getCurrentBlock() {
        return level == null ? block : level.m_8055_(pos);
    }

    /** The state at the position when the snapshot was taken. */
    public BlockState getReplacedBlock() {
        return block;
    }

    @Nullable
    public LevelAccessor getLevel() {
        return level;
    }

    public ResourceKey<Level> getDimension() {
        return dim;
    }

    public BlockPos getPos() {
        return pos;
    }

    public int getFlag() {
        return flags;
    }

    /** Puts the snapshot's state back; returns whether the level changed. */
    public boolean restore() {
        return restore(false, true);
    }

    public boolean restore(boolean force, boolean notifyNeighbors) {
        if (level == null) {
            return false;
        }
        if (!force && getCurrentBlock().m_60734_() != block.m_60734_()) {
            return false;
        }
        return level.m_7731_(pos, block, notifyNeighbors ? flags : flags & ~1);
    }

    @Override
    public String toString() {
        return "BlockSnapshot[" + dim.m_135782_() + " " + pos + " " + block + "]";
    }
}
