// Stand-in for Minecraft's net.minecraft.world.level.PathNavigationRegion (1.20.1), written for this project: a
// view of a level limited to a box of blocks, handed to path finders.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;

public class PathNavigationRegion implements CollisionGetter {
    protected final Level f_47165_;
    private final BlockPos from;
    private final BlockPos to;

    public PathNavigationRegion(Level level, BlockPos from, BlockPos to) {
        this.f_47165_ = level;
        this.from = new BlockPos(Math.min(from.m_123341_(), to.m_123341_()), Math.min(from.m_123342_(), to.m_123342_()),
                Math.min(from.m_123343_(), to.m_123343_()));
        this.to = new BlockPos(Math.max(from.m_123341_(), to.m_123341_()), Math.max(from.m_123342_(), to.m_123342_()),
                Math.max(from.m_123343_(), to.m_123343_()));
    }

    /**
     * Bounds lookups by the exact x and z of the box and never by y. Minecraft's region instead
     * covers every whole chunk the box touches and gives air outside the build height.
     */
    private boolean inside(BlockPos pos) {
        return pos.m_123341_() >= from.m_123341_() && pos.m_123341_() <= to.m_123341_()
                && pos.m_123343_() >= from.m_123343_() && pos.m_123343_() <= to.m_123343_();
    }

    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return inside(pos) ? f_47165_.m_7702_(pos) : null;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return inside(pos) ? f_47165_.m_8055_(pos) : Blocks.f_50016_.m_49966_();
    }

    @Override
    public WorldBorder m_6857_() {
        return f_47165_.m_6857_();
    }

    @Override
    public int m_141937_() {
        return f_47165_.m_141937_();
    }

    @Override
    public int m_151558_() {
        return f_47165_.m_151558_();
    }

    public Level hostLevel() {
        return f_47165_;
    }
}
