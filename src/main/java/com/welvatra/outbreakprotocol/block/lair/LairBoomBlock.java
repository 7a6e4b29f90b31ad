/*
 * Maps each of four boom parts to one of three north-authored shapes, which LairDecorBlock turns
 * to FACING and leaves out of collision unless solid returns true.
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

/** Sentry boom with four part states: post, arm, snapped arm and fallen. Only the post has
 *  collision; the rest are player-passable. */
public class LairBoomBlock extends LairDecorBlock {

    public static final EnumProperty<Part> PART = EnumProperty.m_61587_("part", Part.class);

    private static final VoxelShape POST_SHAPE = m_49796_(3, 0, 3, 13, 13, 13);
    /**
     * A 3-wide bar in the top 3 units that runs the full north-south depth; one quarter turn makes
     * it run east-west across the block.
     */
    private static final VoxelShape ARM_SHAPE = m_49796_(6.5, 13, 0, 9.5, 16, 16);
    private static final VoxelShape FALLEN_SHAPE = m_49796_(4, 0, 0, 12, 3, 16);

    public LairBoomBlock(BlockBehaviour.Properties properties) {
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
            // A snapped arm shares the intact arm's shape. The switch covers every Part value with
            // no default, so a new constant will not compile until it gets a case here.
            case ARM, SNAPPED -> ARM_SHAPE;
            case FALLEN -> FALLEN_SHAPE;
        };
    }

    @Override
    protected boolean solid(BlockState s) {
        return s.m_61143_(PART) == Part.POST;
    }

    public enum Part implements StringRepresentable {
        POST, ARM, SNAPPED, FALLEN;

        @Override
        public String m_7912_() {
            // Lowercase constant name under Locale.ROOT, e.g. SNAPPED gives "snapped" whatever the
            // default locale.
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
