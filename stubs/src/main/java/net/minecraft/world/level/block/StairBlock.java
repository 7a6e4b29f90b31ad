// Stand-in for Minecraft's net.minecraft.world.level.block.StairBlock (1.20.1), written for this project: a stair
// with facing, half and shape (a half-height step box plus a quarter box for its riser).
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike Minecraft's StairBlock, this stub has no WATERLOGGED property and no code that works out
 * SHAPE from neighbours.
 */
public class StairBlock extends Block {
    public static final DirectionProperty f_56841_ = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<Half> f_56842_ = BlockStateProperties.f_61402_;
    public static final EnumProperty<StairsShape> f_56843_ = BlockStateProperties.f_61398_;

    private final Supplier<BlockState> base;

    public StairBlock(Supplier<BlockState> base, BlockBehaviour.Properties properties) {
        super(properties);
        this.base = base;
        m_49959_(f_49792_.m_61090_().m_61124_(f_56841_, Direction.NORTH).m_61124_(f_56842_, Half.BOTTOM)
                .m_61124_(f_56843_, StairsShape.STRAIGHT));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_56841_, f_56842_, f_56843_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        boolean top = state.m_61143_(f_56842_) == Half.TOP;
        VoxelShape slab = top ? m_49796_(0, 8, 0, 16, 16, 16) : m_49796_(0, 0, 0, 16, 8, 16);
        double y0 = top ? 0 : 8, y1 = top ? 8 : 16;
        // SHAPE plays no part here, so corner stairs get the same box as straight ones, whereas
        // Minecraft adds or removes a quarter for corners.
        VoxelShape riser = switch (state.m_61143_(f_56841_)) {
            case NORTH -> m_49796_(0, y0, 0, 16, y1, 8);
            case SOUTH -> m_49796_(0, y0, 8, 16, y1, 16);
            case WEST -> m_49796_(0, y0, 0, 8, y1, 16);
            default -> m_49796_(8, y0, 0, 16, y1, 16);
        };
        return Shapes.m_83110_(slab, riser);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_56841_, rotation.m_55954_(state.m_61143_(f_56841_)));
    }

    /**
     * Only the facing turns; Minecraft also swaps left and right corner shapes when mirroring.
     */
    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_56841_)));
    }

    public BlockState hostBaseState() {
        return base.get();
    }
}
