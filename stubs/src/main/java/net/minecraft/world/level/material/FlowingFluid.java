// Stand-in for Minecraft's net.minecraft.world.level.material.FlowingFluid (1.20.1), written for this project: a
// fluid with a source and a flowing form (flow itself is not simulated).
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
    private final String family;
    private final Supplier<BlockState> block;

    public FlowingFluid(String family, Supplier<BlockState> block) {
        this.family = family;
        this.block = block;
    }

    /** The source state (or, with {@code falling}, the same source; falling flow is not modelled). */
    public FluidState m_76068_(boolean falling) {
        return state(true);
    }

    public FluidState m_76183_() {
        return state(false);
    }

    @Override
    protected BlockState m_5804_(FluidState state) {
        return block.get();
    }

    @Override
    protected String hostFamily() {
        return family;
    }
}
