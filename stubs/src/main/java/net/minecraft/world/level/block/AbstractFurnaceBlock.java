// Stand-in for Minecraft's net.minecraft.world.level.block.AbstractFurnaceBlock (1.20.1), written for this project:
// a furnace-type block with facing and a lit flag, whose block entity smelts on the server; use opens its menu.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public abstract class AbstractFurnaceBlock extends BaseEntityBlock {
    public static final DirectionProperty f_48683_ = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty f_48684_ = BlockStateProperties.f_61443_;

    protected AbstractFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_48683_, Direction.NORTH).m_61124_(f_48684_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_48683_, f_48684_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(f_48683_, context.m_8125_().m_122424_());
    }

    /** use: opens the furnace's menu. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // Opens the menu straight from here and counts no interaction statistic. Minecraft's
        // furnace blocks open it through a per-block method that also counts the use.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof AbstractFurnaceBlockEntity furnace) player.m_5893_(furnace);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only drops the contents. Minecraft here also pays out the furnace's stored smelting
        // experience and updates comparator neighbours.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof AbstractFurnaceBlockEntity furnace) {
            Containers.m_19002_(level, pos, furnace);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_48683_, rotation.m_55954_(state.m_61143_(f_48683_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_48683_)));
    }

    @Nullable
    protected static <T extends BlockEntity> BlockEntityTicker<T> m_151987_(Level level, BlockEntityType<T> asked,
            BlockEntityType<? extends AbstractFurnaceBlockEntity> expected) {
        return level.f_46443_ ? null : m_152132_(asked, expected, AbstractFurnaceBlockEntity::m_155013_);
    }
}
