// Stand-in for Minecraft's net.minecraft.core.QuartPos (1.20.1), written for this project: quarter-block (biome cell)
// coordinate conversions.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {
    }

    /** fromBlock */
    public static int m_175400_(int block) {
        return block >> 2;
    }

    /** toBlock */
    public static int m_175402_(int quart) {
        return quart << 2;
    }
}
