// Stand-in for Minecraft's net.minecraft.world.level.LevelHeightAccessor (1.20.1), written for this project:
// the vertical extent of a level (build limits) with the usual derived checks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    /** Lowest buildable y (inclusive). */
    int m_141937_();

    /** Number of buildable layers. */
    default int m_141928_() {
        return m_151558_() - m_141937_();
    }

    /** Highest buildable y (exclusive). */
    int m_151558_();

    default boolean m_151562_(int y) {
        return y < m_141937_() || y >= m_151558_();
    }

    default boolean m_151570_(BlockPos pos) {
        return m_151562_(pos.m_123342_());
    }
}
