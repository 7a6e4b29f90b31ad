package com.welvatra.outbreakprotocol.block.lair;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Base for the lair's decorative blocks: a shape authored facing north, turned to the block's
 * FACING, placement-rotatable and mirrorable, with collision only where a subclass marks the
 * state as solid.
 */
public abstract class LairDecorBlock extends Block {
    /**
     * Reuses the vanilla horizontal facing property, so FACING takes only the four horizontal
     * directions.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    protected LairDecorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** collision/render shape authored facing NORTH; turned to FACING automatically */
    protected abstract VoxelShape northShape(BlockState state);

    /** whether the piece blocks the player — subclasses pick this per their part state */
    protected abstract boolean solid(BlockState state);

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // This outline shape is also what the collision shape below reuses.
        return turn(northShape(state), state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Non-solid states keep their outline for targeting but can be walked through.
        return solid(state) ? m_5940_(state, level, pos, ctx) : Shapes.m_83040_();
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING turns. PART and any other property stay as they are.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror becomes the rotation that maps the current facing. It is applied through the
        // state's own rotate, which reaches the override above.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    // north-facing shapes turned to face the given direction, cached per facing
    private static final Map<Direction, Map<VoxelShape, VoxelShape>> TURNED = new EnumMap<>(Direction.class);

    /**
     * North needs no turning and returns the authored shape itself. Other facings are cached first
     * by facing, then by the north shape object passed in.
     */
    protected static VoxelShape turn(VoxelShape north, Direction facing) {
        if (facing == Direction.NORTH) {
            return north;
        }
        return TURNED.computeIfAbsent(facing, f -> new ConcurrentHashMap<>())
                .computeIfAbsent(north, shape -> {
                    // A single-element holder, because the lambda below cannot reassign a local.
                    VoxelShape[] out = new VoxelShape[]{Shapes.m_83040_()};
                    // number of quarter turns from north, by the horizontal data value
                    int quarters = facing.m_122416_() == 3 ? 1 : (facing.m_122416_() == 0 ? 2 : 3);
                    shape.m_83286_((x0, y0, z0, x1, y1, z1) -> {
                        double qx0 = x0, qz0 = z0, qx1 = x1, qz1 = z1;
                        for (int i = 0; i < quarters; i++) {
                            // One quarter turn maps (x, z) to (1 − z, x) in block units. Example:
                            // a north-edge strip x 0..1, z 0..0.25 becomes x 0.75..1, z 0..1,
                            // which is the east edge.
                            double nx0 = 1 - qz1, nx1 = 1 - qz0, nz0 = qx0, nz1 = qx1;
                            qx0 = nx0; qx1 = nx1; qz0 = nz0; qz1 = nz1;
                        }
                        out[0] = Shapes.m_83110_(out[0], Shapes.m_83048_(qx0, y0, qz0, qx1, y1, qz1));
                    });
                    // Merges the rebuilt boxes back into a compact shape.
                    return out[0].m_83296_();
                });
    }
}
