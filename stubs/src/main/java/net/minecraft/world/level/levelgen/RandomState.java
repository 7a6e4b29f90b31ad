// Stand-in for Minecraft's net.minecraft.world.level.levelgen.RandomState (1.20.1), written for this project: the
// seeded generation state of a level (here just the climate sampler built from the seed).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final Climate.Sampler sampler;

    public RandomState(long seed) {
        this.sampler = new Climate.Sampler(seed);
    }

    public Climate.Sampler m_224579_() {
        return sampler;
    }
}
