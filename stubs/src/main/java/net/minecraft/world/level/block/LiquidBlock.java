// Stand-in for Minecraft's net.minecraft.world.level.block.LiquidBlock (1.20.1), written for this project: a
// still source of a fluid (no flowing is simulated).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    protected final FlowingFluid f_54689_;

    public LiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.f_54689_ = fluid;
    }

    /**
     * Ignores the state and always gives the still source fluid, whereas Minecraft's LiquidBlock
     * picks its fluid state from a LEVEL property that this stub does not define.
     */
    @Override
    public FluidState m_5888_(BlockState state) {
        return f_54689_.m_76068_(false);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    public FlowingFluid getFluid() {
        return f_54689_;
    }
}
