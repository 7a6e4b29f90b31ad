/*
 * Gives a bio-vat prop a north-facing default state and one of two shapes per shared part value;
 * LairDecorBlock turns the shape to FACING, and every state collides.
 */
package com.welvatra.outbreakprotocol.block.lair;

import com.welvatra.outbreakprotocol.block.ChemistryStationBlock;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Bio-vat dressing. Reuses the {@link ChemistryStationBlock} multiblock part state; the top
 *  cells get a slightly inset shape. North-facing origin geometry as
 *  {@link ChemistryStationBlock}. */
public class LairBioVatBlock extends LairDecorBlock {

    /**
     * The same property object as ChemistryStationBlock.PART, so both blocks store parts under one
     * name and one value set.
     */
    public static final EnumProperty<ChemistryStationBlock.Part> PART = ChemistryStationBlock.PART;

    private static final VoxelShape BOTTOM = m_49796_(0, 0, 0, 16, 16, 15.5);
    /**
     * Inset 0.5 from the north and south edges and 0.5 lower than BOTTOM, which keeps full height
     * and ends at 15.5 depth.
     */
    private static final VoxelShape TOP = m_49796_(0, 0, 0.5, 16, 15.5, 15.5);

    public LairBioVatBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH).m_61124_(PART, ChemistryStationBlock.Part.BOTTOM_LEFT));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PART);
    }

    @Override
    protected VoxelShape northShape(BlockState state) {
        var part = state.m_61143_(PART);
        // Only the two top parts take the inset shape; any other part value, such as BOTTOM_LEFT,
        // falls to BOTTOM.
        return (part == ChemistryStationBlock.Part.TOP_LEFT || part == ChemistryStationBlock.Part.TOP_RIGHT)
                ? TOP : BOTTOM;
    }

    @Override
    protected boolean solid(BlockState state) {
        return true;
    }
}
