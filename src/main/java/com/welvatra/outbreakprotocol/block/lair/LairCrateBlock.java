/*
 * Maps each crate part to a north-authored shape that LairDecorBlock turns to FACING, and keeps
 * collision on for every part.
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
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Ration crates: single, stacked or toppled. Always solid. */
public class LairCrateBlock extends LairDecorBlock {

    public static final EnumProperty<Part> PART = EnumProperty.m_61587_("part", Part.class);

    private static final VoxelShape CRATE_SHAPE = m_49796_(1, 0, 1, 15, 11, 15);
    /**
     * Union of the base crate and a top box from 11 to 18 high, so a stacked crate's shape reaches
     * 2 units above the top of its block.
     */
    private static final VoxelShape STACKED_SHAPE = Shapes.m_83110_(
            CRATE_SHAPE,
            m_49796_(4, 11, 4, 12, 18, 12)); // smaller crate topping it off
    /**
     * Lying on its side: 14 high instead of 11, and inset 3 from the north but only 2 from the
     * south.
     */
    private static final VoxelShape TOPPLED_SHAPE = m_49796_(1, 0, 3, 15, 14, 14);

    public LairCrateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH).m_61124_(PART, Part.CRATE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PART);
    }

    @Override
    protected VoxelShape northShape(BlockState s) {
        return switch (s.m_61143_(PART)) {
            case CRATE -> CRATE_SHAPE;
            case STACKED -> STACKED_SHAPE;
            case TOPPLED -> TOPPLED_SHAPE;
        };
    }

    @Override
    protected boolean solid(BlockState s) {
        // Because every part collides, the collision shape equals the turned shape for each state,
        // including the stacked part's overhang.
        return true;
    }

    public enum Part implements StringRepresentable {
        CRATE, STACKED, TOPPLED;

        @Override
        public String m_7912_() {
            // Lowercase constant name under Locale.ROOT, e.g. TOPPLED gives "toppled".
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
