// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance (1.20.1), written for this project: local difficulty from the base difficulty, day time, chunk age and moon.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long dayTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, dayTime, chunkInhabitedTime, moonBrightness);
    }

    /** getDifficulty */
    public Difficulty m_19048_() {
        return base;
    }

    /** getEffectiveDifficulty */
    public float m_19056_() {
        return effectiveDifficulty;
    }

    /** isHard */
    public boolean m_19049_() {
        return effectiveDifficulty >= Difficulty.HARD.ordinal();
    }

    /** isHarderThan */
    public boolean m_19050_(float value) {
        return effectiveDifficulty > value;
    }

    /** getSpecialMultiplier: 0 below 2.0, 1 above 4.0, linear between. */
    public float m_19057_() {
        if (effectiveDifficulty < 2.0F) return 0.0F;
        return effectiveDifficulty > 4.0F ? 1.0F : (effectiveDifficulty - 2.0F) / 2.0F;
    }

    private static float calculate(Difficulty base, long dayTime, long inhabited, float moon) {
        if (base == Difficulty.PEACEFUL) return 0.0F;
        boolean hard = base == Difficulty.HARD;
        float scale = 0.75F;
        float days = clamp(((float) dayTime - 72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F;
        scale += days;
        float local = 0.0F;
        local += clamp((float) inhabited / 3600000.0F, 0.0F, 1.0F) * (hard ? 1.0F : 0.75F);
        local += clamp(moon * 0.25F, 0.0F, days);
        if (base == Difficulty.EASY) local *= 0.5F;
        scale += local;
        return (float) base.m_19028_() * scale;
    }

    private static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    @Override
    public String toString() {
        return "DifficultyInstance[" + base + ", " + effectiveDifficulty + "]";
    }
}
