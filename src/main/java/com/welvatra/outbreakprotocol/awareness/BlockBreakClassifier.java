package com.welvatra.outbreakprotocol.awareness;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

// Single owner of the hard/soft break decision.
public final class BlockBreakClassifier {
    private BlockBreakClassifier() {
    }

    /**
     * Every state outside the tag maps to SOFT_BREAK; only the two break kinds are ever returned.
     */
    public static NoiseSource classify(BlockState state) {
        // blocks in the tag count as hard (loud) breaks, everything else as soft
        return state.m_204336_(BlockTags.f_144282_) ? NoiseSource.HARD_BREAK : NoiseSource.SOFT_BREAK;
    }
}
