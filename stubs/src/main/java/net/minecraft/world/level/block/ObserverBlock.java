// Stand-in for Minecraft's net.minecraft.world.level.block.ObserverBlock (1.20.1), written for this project: a
// directional block with a powered flag (no pulse logic: it is only placed as decoration here).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class ObserverBlock extends DirectionalBlock {
    public static final BooleanProperty f_52580_ = BlockStateProperties.f_61448_;

    public ObserverBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_52588_, Direction.SOUTH).m_61124_(f_52580_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52588_, f_52580_);
    }
}
