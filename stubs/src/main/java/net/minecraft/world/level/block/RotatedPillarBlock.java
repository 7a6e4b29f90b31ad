// Stand-in for Minecraft's net.minecraft.world.level.block.RotatedPillarBlock (1.20.1), written for this project:
// a block lying along one axis (logs, chains, bone blocks).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class RotatedPillarBlock extends Block {
    public static final EnumProperty<Direction.Axis> f_55923_ = BlockStateProperties.f_61365_;

    public RotatedPillarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // This stub has no placement override, whereas Minecraft's RotatedPillarBlock takes the
        // axis from the clicked face.
        m_49959_(f_49792_.m_61090_().m_61124_(f_55923_, Direction.Axis.Y));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_55923_);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        if (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90) {
            Direction.Axis axis = state.m_61143_(f_55923_);
            if (axis == Direction.Axis.X) return state.m_61124_(f_55923_, Direction.Axis.Z);
            if (axis == Direction.Axis.Z) return state.m_61124_(f_55923_, Direction.Axis.X);
        }
        return state;
    }
}
