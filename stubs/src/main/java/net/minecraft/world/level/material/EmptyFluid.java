// Stand-in for Minecraft's net.minecraft.world.level.material.EmptyFluid (1.20.1), written for this project: no fluid.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class EmptyFluid extends Fluid {
    @Override
    protected boolean m_6759_() {
        return true;
    }

    @Override
    protected BlockState m_5804_(FluidState state) {
        return Blocks.f_50016_.m_49966_();
    }

    @Override
    protected String hostFamily() {
        return null;
    }
}
