// Stand-in for Minecraft's net.minecraft.world.level.block.DirectionalBlock (1.20.1), written for this project:
// a block facing any of the six directions.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class DirectionalBlock extends Block {
    public static final DirectionProperty f_52588_ = BlockStateProperties.f_61372_;

    protected DirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Minecraft's DirectionalBlock leaves rotating and mirroring to its subclasses; this stub
     * turns the facing here for all of them.
     */
    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61138_(f_52588_) ? state.m_61124_(f_52588_, rotation.m_55954_(state.m_61143_(f_52588_))) : state;
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_61138_(f_52588_) ? state.m_60717_(mirror.m_54846_(state.m_61143_(f_52588_))) : state;
    }
}
