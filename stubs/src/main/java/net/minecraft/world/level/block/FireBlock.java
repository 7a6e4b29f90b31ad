// Stand-in for Minecraft's net.minecraft.world.level.block.FireBlock (1.20.1), written for this project: fire that
// needs a sturdy block below it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class FireBlock extends BaseFireBlock {
    public FireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // Only a sturdy top face below keeps fire alive here; Minecraft also lets fire stay beside
        // any flammable block.
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                              BlockPos pos, BlockPos neighborPos) {
        return m_7898_(state, level, pos) ? state : Blocks.f_50016_.m_49966_();
    }
}
