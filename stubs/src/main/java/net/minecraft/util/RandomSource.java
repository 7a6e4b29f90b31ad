// Stand-in for Minecraft's net.minecraft.util.RandomSource (1.20.1), written for this project: a seeded random
// number source (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create(): a source seeded from the clock */
    static RandomSource m_216327_() {
        return new Simple(System.nanoTime() ^ 0x5DEECE66DL);
    }

    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        return new Simple(seed);
    }

    /** createNewThreadLocalInstance() */
    static RandomSource m_216343_() {
        // This stub returns a clock-seeded source, whereas Minecraft seeds the new single-threaded
        // source from ThreadLocalRandom.
        return m_216327_();
    }

    /** fork() */
    RandomSource m_213769_();

    /** setSeed */
    void m_188584_(long seed);

    /** nextInt() */
    int m_188502_();

    /** nextInt(bound) */
    int m_188503_(int bound);

    /** nextIntBetweenInclusive(min, max) */
    default int m_216332_(int min, int max) {
        return m_188503_(max - min + 1) + min;
    }

    /** nextInt(min, max): min inclusive, max exclusive */
    default int m_216339_(int min, int max) {
        if (min >= max) throw new IllegalArgumentException("bound - origin is non positive");
        return min + m_188503_(max - min);
    }

    /** nextLong() */
    long m_188505_();

    /** nextBoolean() */
    boolean m_188499_();

    /** nextFloat() */
    float m_188501_();

    /** nextDouble() */
    double m_188500_();

    /** nextGaussian() */
    double m_188583_();

    /** triangle(mid, deviation) */
    default double m_216328_(double mid, double deviation) {
        return mid + deviation * (m_188500_() - m_188500_());
    }

    /** consumeCount(n) */
    default void m_190110_(int count) {
        for (int i = 0; i < count; i++) m_188502_();
    }

    final class Simple implements RandomSource {
        private final Random random;

        Simple(long seed) {
            this.random = new Random(seed);
        }

        @Override public RandomSource m_213769_() { return new Simple(random.nextLong()); }
        @Override public void m_188584_(long seed) { random.setSeed(seed); }
        @Override public int m_188502_() { return random.nextInt(); }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public long m_188505_() { return random.nextLong(); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public double m_188583_() { return random.nextGaussian(); }
    }
}
