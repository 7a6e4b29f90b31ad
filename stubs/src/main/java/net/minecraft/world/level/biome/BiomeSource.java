// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeSource (1.20.1), written for this project: which
// biome lies at a (quart) position; the flat stand-in world uses a single biome everywhere.
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    /** The biome at quart coordinates (block coordinates divided by 4). */
    public abstract Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler);

    public abstract Set<Holder<Biome>> m_207840_();

    /** One biome everywhere. */
    public static class Fixed extends BiomeSource {
        private final Holder<Biome> biome;

        public Fixed(Holder<Biome> biome) {
            this.biome = biome;
        }

        @Override
        public Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
            return biome;
        }

        @Override
        public Set<Holder<Biome>> m_207840_() {
            return Set.of(biome);
        }
    }
}
