// Stand-in for Minecraft's net.minecraft.util.valueproviders.IntProvider (1.20.1), written for this project:
// an int drawn from a random source.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public abstract class IntProvider {
    /** sample(random) */
    public abstract int m_214085_(RandomSource random);

    /** getMinValue */
    public abstract int m_142739_();

    /** getMaxValue */
    public abstract int m_142737_();
}
