/*
 * Maps three tarp parts to two north-authored shapes that LairDecorBlock turns to FACING.
 * Collision is empty for every state, while the turned shape itself is still returned.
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

/** Tarp curtain in three stacked parts: bottom, middle and top. No collision (you walk through a
 *  curtain). */
public class LairTarpBlock extends LairDecorBlock {

    public static final EnumProperty<Part> PART = EnumProperty.m_61587_("part", Part.class);

    /**
     * A 2-unit-thick sheet from 13 to 15, one unit in from the south face.
     */
    private static final VoxelShape SHEET_SHAPE = m_49796_(0, 0, 13, 16, 16, 15);
    /**
     * The top piece is thicker, running from 12.5 to the south face at 16, and stops 1 unit short
     * of the block top.
     */
    private static final VoxelShape TOP_SHAPE = m_49796_(0, 0, 12.5, 16, 15, 16);

    public LairTarpBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH).m_61124_(PART, Part.BOTTOM));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PART);
    }

    @Override
    protected VoxelShape northShape(BlockState s) {
        return switch (s.m_61143_(PART)) {
            // BOTTOM and MIDDLE are the same sheet; only TOP differs.
            case BOTTOM, MIDDLE -> SHEET_SHAPE;
            case TOP -> TOP_SHAPE;
        };
    }

    @Override
    protected boolean solid(BlockState s) {
        return false; // a curtain never blocks movement
    }

    public enum Part implements StringRepresentable {
        BOTTOM, MIDDLE, TOP;

        @Override
        public String m_7912_() {
            // Lowercase constant name under Locale.ROOT, e.g. MIDDLE gives "middle".
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
