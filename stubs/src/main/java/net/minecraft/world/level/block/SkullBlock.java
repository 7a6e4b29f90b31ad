// Stand-in for Minecraft's net.minecraft.world.level.block.SkullBlock (1.20.1), written for this project: a mob
// head on the floor, turned in sixteen steps.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A floor mob head turned in sixteen steps; unlike Minecraft, whose SkullBlock descends from a
 * block-entity base class, this stub extends Block directly and creates no skull block entity.
 */
public class SkullBlock extends Block {
    public static final IntegerProperty f_56314_ = BlockStateProperties.f_61390_;

    public SkullBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_56314_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_56314_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_49796_(4, 0, 4, 12, 8, 12);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_56314_, rotation.m_55949_(state.m_61143_(f_56314_), 16));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_61124_(f_56314_, mirror.m_54843_(state.m_61143_(f_56314_), 16));
    }
}
