// Stand-in for Minecraft's net.minecraft.world.level.ClipContext (1.20.1), written for this project: a ray (from,
// to) and which shapes stop it: block shapes by mode, and fluids by mode.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A ray and the modes that stop it.
 */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
    }

    public Vec3 m_45693_() {
        return to;
    }

    public Vec3 m_45702_() {
        return from;
    }

    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        return block.shape(state, level, pos, collisionContext);
    }

    public VoxelShape m_45698_(FluidState state, BlockGetter level, BlockPos pos) {
        // Picked fluids give Shapes.m_83144_ here; Minecraft returns the fluid's own shape.
        return fluid.canPick(state) ? net.minecraft.world.phys.shapes.Shapes.m_83144_()
                : net.minecraft.world.phys.shapes.Shapes.m_83040_();
    }

    /** Whether the ray stops in the block at pos (its shape for this mode is not empty, or its fluid is picked). */
    boolean blocks(BlockGetter level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_() && !m_45694_(state, level, pos).m_83281_()) return true;
        FluidState fluidState = state.m_60819_();
        return !fluidState.m_76178_() && fluid.canPick(fluidState);
    }

    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL,
        FALLDAMAGE_RESETTING;

        VoxelShape shape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return switch (this) {
                case OUTLINE -> state.m_60651_(level, pos, context);
                case VISUAL -> state.m_60771_(level, pos, context);
                // FALLDAMAGE_RESETTING uses collision shapes here; Minecraft uses a full block
                // only for blocks tagged fall-damage resetting.
                default -> state.m_60742_(level, pos, context);
            };
        }
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY,
        WATER;

        boolean canPick(FluidState state) {
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.m_76170_();
                case ANY -> !state.m_76178_();
                // Compares against one fluid object; Minecraft tests the water tag.
                case WATER -> !state.m_76178_() && state.m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_;
            };
        }
    }
}
