/*
 * Maps six tape parts to five north-authored shapes that LairDecorBlock turns to FACING, keeping
 * collision only for the post state.
 */
package com.welvatra.outbreakprotocol.block.lair;

import java.util.Locale;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Cordon tape strung between posts, with sloped, level, torn and crossed tape parts. Only the
 *  post has collision. */
public class LairTapeBlock extends LairDecorBlock {

    public static final EnumProperty<Part> PART = EnumProperty.m_61587_("part", Part.class);

    /**
     * A 4-by-4 column centered in the block, full height.
     */
    private static final VoxelShape POST_SHAPE = m_49796_(6, 0, 6, 10, 16, 10);
    /**
     * A 2-wide strip through the middle spanning the full west-east width, 3 to 11 high, 5 units
     * taller than LEVEL's 3 to 6.
     */
    private static final VoxelShape SLOPE_SHAPE = m_49796_(0, 3, 7, 16, 11, 9);
    private static final VoxelShape LEVEL_SHAPE = m_49796_(0, 3, 7, 16, 6, 9);
    /**
     * Stops at 10 across, leaving the east 6 units empty, and reaches down to the floor.
     */
    private static final VoxelShape TORN_SHAPE = m_49796_(0, 0, 7, 10, 11, 9);
    /**
     * A full-size panel 1 unit thick against the north face.
     */
    private static final VoxelShape CROSS_SHAPE = m_49796_(0, 0, 0, 16, 16, 1);

    public LairTapeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH).m_61124_(PART, Part.POST));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PART);
    }

    @Override
    protected VoxelShape northShape(BlockState s) {
        return switch (s.m_61143_(PART)) {
            case POST -> POST_SHAPE;
            // UP and DOWN share one shape, so which end is high does not change it.
            case DOWN, UP -> SLOPE_SHAPE;
            case LEVEL -> LEVEL_SHAPE;
            case TORN -> TORN_SHAPE;
            case CROSS -> CROSS_SHAPE;
        };
    }

    @Override
    protected boolean solid(BlockState s) {
        return s.m_61143_(PART) == Part.POST; // only the post blocks movement
    }

    public enum Part implements StringRepresentable {
        POST, DOWN, LEVEL, UP, TORN, CROSS;

        @Override
        public String m_7912_() {
            // Lowercase constant name under Locale.ROOT, e.g. CROSS gives "cross".
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
