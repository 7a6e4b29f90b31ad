// Stand-in for Minecraft's net.minecraft.world.level.NaturalSpawner (1.20.1), written for this project: the spawn
// placement test for the space a mob would occupy (natural spawning itself is not run by the stand-in).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /** Whether a mob may stand in this block: not a full block, no redstone source, no fluid, nothing harmful. */
    public static boolean m_47056_(BlockGetter level, BlockPos pos, BlockState state, FluidState fluid,
                                   EntityType<?> type) {
        if (state.m_60838_(level, pos)) return false;
        if (state.m_60803_()) return false;
        if (!fluid.m_76178_()) return false;
        return !type.m_20630_(state);
    }
}
