// Stand-in for Minecraft's net.minecraft.world.level.biome.Climate (1.20.1), written for this project: the climate
// sampler a biome source is asked with (the flat stand-in world has one biome, so it carries only the seed).
package net.minecraft.world.level.biome;

public class Climate {
    private Climate() {
    }

    /** Samples climate parameters at a position; here a seeded value noise-free sampler. */
    public static class Sampler {
        private final long seed;

        public Sampler(long seed) {
            this.seed = seed;
        }

        public long hostSeed() {
            return seed;
        }
    }
}
