// Stand-in for Minecraft's net.minecraft.world.level.block.TrapDoorBlock (1.20.1), written for this project: a
// trapdoor that opens by hand (when its set allows) and follows redstone power from its neighbours.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TrapDoorBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty f_57514_ = BlockStateProperties.f_61446_;
    public static final EnumProperty<Half> f_57515_ = BlockStateProperties.f_61402_;
    public static final BooleanProperty f_57516_ = BlockStateProperties.f_61448_;
    public static final BooleanProperty f_57517_ = BlockStateProperties.f_61362_;

    private final BlockSetType type;

    public TrapDoorBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties.m_60918_(type.soundType()));
        this.type = type;
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_57514_, false)
                .m_61124_(f_57515_, Half.BOTTOM).m_61124_(f_57516_, false).m_61124_(f_57517_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, f_57514_, f_57515_, f_57516_, f_57517_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (!state.m_61143_(f_57514_)) {
            return state.m_61143_(f_57515_) == Half.TOP ? m_49796_(0, 13, 0, 16, 16, 16) : m_49796_(0, 0, 0, 16, 3, 16);
        }
        return switch (state.m_61143_(f_54117_)) {
            case NORTH -> m_49796_(0, 0, 13, 16, 16, 16);
            case SOUTH -> m_49796_(0, 0, 0, 16, 16, 3);
            case WEST -> m_49796_(13, 0, 0, 16, 16, 16);
            default -> m_49796_(0, 0, 0, 3, 16, 16);
        };
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        if (!type.canOpenByHand()) {
            return InteractionResult.PASS;
        }
        // Minecraft also schedules a water tick here when the trapdoor is waterlogged; this stub
        // schedules no fluid tick.
        BlockState toggled = state.m_61122_(f_57514_);
        level.m_7731_(pos, toggled, 2);
        playSound(player, level, pos, toggled.m_61143_(f_57514_));
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Minecraft's trapdoor also emits a block open or close game event here; this stub only plays
     * the sound.
     */
    protected void playSound(Player player, Level level, BlockPos pos, boolean open) {
        level.m_5594_(player, pos, open ? type.trapdoorOpen() : type.trapdoorClose(), SoundSource.BLOCKS, 1.0F,
                level.m_213780_().m_188501_() * 0.1F + 0.9F);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                        boolean isMoving) {
        if (level.f_46443_) return;
        boolean powered = level.m_276867_(pos);
        if (powered != state.m_61143_(f_57516_)) {
            BlockState next = state.m_61124_(f_57516_, powered);
            if (state.m_61143_(f_57514_) != powered) {
                next = next.m_61124_(f_57514_, powered);
                playSound(null, level, pos, powered);
            }
            level.m_7731_(pos, next, 2);
        }
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Always gives the BOTTOM half, facing away from the player's horizontal direction,
        // whereas Minecraft takes facing and half from the clicked face and hit height and sets
        // its waterlogged flag from the fluid there.
        BlockState state = m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_()).m_61124_(f_57515_, Half.BOTTOM);
        boolean powered = context.m_43725_().m_276867_(context.m_8083_());
        return state.m_61124_(f_57514_, powered).m_61124_(f_57516_, powered);
    }

    public BlockSetType hostType() {
        return type;
    }
}
