// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState (1.20.1), written for this project: a
// fluid as it sits in a block (source or flowing).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;
    private final boolean source;

    FluidState(Fluid fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    public Fluid m_76152_() {
        return fluid;
    }

    public boolean m_76178_() {
        return fluid.m_6759_();
    }

    public boolean m_76170_() {
        return source && !m_76178_();
    }

    public int m_76186_() {
        // Flowing fluid always has amount 7 here; in the game the amount follows the state's
        // level, from 1 to 8.
        return m_76178_() ? 0 : (source ? 8 : 7);
    }

    public float m_76182_() {
        return m_76186_() / 9.0F;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid.m_205067_(tag);
    }

    public boolean m_192917_(Fluid other) {
        return fluid == other;
    }

    public BlockState m_76188_() {
        return fluid.m_5804_(this);
    }

    @Override
    public String toString() {
        return "FluidState{" + fluid.getClass().getSimpleName() + (source ? ",source" : ",flowing") + "}";
    }
}
