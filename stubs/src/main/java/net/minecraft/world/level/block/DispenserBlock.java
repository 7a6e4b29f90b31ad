// Stand-in for Minecraft's net.minecraft.world.level.block.DispenserBlock (1.20.1), written for this project: a
// nine-slot dispenser facing any direction; its contents drop when it is broken (no dispensing behaviours).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class DispenserBlock extends BaseEntityBlock {
    public static final DirectionProperty f_52659_ = DirectionalBlock.f_52588_;
    /**
     * Nothing in this class sets the triggered flag; Minecraft's dispenser sets it from redstone
     * power and dispenses when power arrives.
     */
    public static final BooleanProperty f_52660_ = BlockStateProperties.f_61360_;

    public DispenserBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_52659_, Direction.NORTH).m_61124_(f_52660_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52659_, f_52660_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DispenserBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof DispenserBlockEntity dispenser) {
            Containers.m_19002_(level, pos, dispenser);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /**
     * Only rotation is overridden here. Minecraft's dispenser also mirrors its facing and on
     * placement faces away from the player's look.
     */
    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_52659_, rotation.m_55954_(state.m_61143_(f_52659_)));
    }
}
