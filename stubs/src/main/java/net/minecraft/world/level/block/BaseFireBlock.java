// Stand-in for Minecraft's net.minecraft.world.level.block.BaseFireBlock (1.20.1), written for this project: fire:
// where it may be placed, and entities inside it catch fire.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** The fire state to put at pos. */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) {
        return Blocks.f_50083_.m_49966_();
    }

    /** Whether fire may be lit at pos: the spot is empty and the fire could stay there. */
    public static boolean m_49255_(Level level, BlockPos pos, Direction direction) {
        BlockState here = level.m_8055_(pos);
        return here.m_60795_() && m_49245_(level, pos).m_60710_(level, pos);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_49796_(0, 0, 0, 16, 1, 16);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!entity.m_5825_()) {
            entity.m_20254_(8);
        }
    }
}
