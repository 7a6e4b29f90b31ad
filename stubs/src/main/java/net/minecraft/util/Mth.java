// Stand-in for Minecraft's net.minecraft.util.Mth (1.20.1), written for this project: the math helpers
// (trig in float, floor/ceil, clamp, lerp, angle wrapping).
package net.minecraft.util;

public final class Mth {
    /** PI as float */
    public static final float f_13994_ = (float) Math.PI;
    /** DEG_TO_RAD */
    public static final float f_14135_ = (float) Math.PI / 180.0F;
    /** RAD_TO_DEG */
    public static final float f_144830_ = 180.0F / (float) Math.PI;

    private Mth() {
    }

    /** sin(float) */
    public static float m_14031_(float value) {
        // This stub uses exact Math.sin, whereas Minecraft reads sine from a precomputed lookup
        // table, so results can differ slightly.
        return (float) Math.sin(value);
    }

    /** cos(float) */
    public static float m_14089_(float value) {
        // This stub uses exact Math.cos, whereas Minecraft takes cosine from the same sine lookup
        // table, so values can differ slightly.
        return (float) Math.cos(value);
    }

    /** sqrt(float) */
    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    /** floor(float) */
    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }

    /** floor(double) */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** lfloor(double) */
    public static long m_14134_(double value) {
        return (long) Math.floor(value);
    }

    /** ceil(float) */
    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    /** ceil(double) */
    public static int m_14165_(double value) {
        return (int) Math.ceil(value);
    }

    /** abs(float) */
    public static float m_14154_(float value) {
        return Math.abs(value);
    }

    /** clamp(int, int, int) */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(float, float, float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(double, double, double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clampedLerp(a, b, delta) */
    public static double m_14085_(double a, double b, double delta) {
        if (delta < 0.0) return a;
        return delta > 1.0 ? b : m_14139_(delta, a, b);
    }

    /** lerp(delta, a, b) for floats */
    public static float m_14179_(float delta, float a, float b) {
        return a + delta * (b - a);
    }

    /** lerp(delta, a, b) for doubles */
    public static double m_14139_(double delta, double a, double b) {
        return a + delta * (b - a);
    }

    /** rotLerp(delta, a, b): shortest-way angle interpolation in degrees */
    public static float m_14189_(float delta, float a, float b) {
        return a + delta * m_14177_(b - a);
    }

    /** wrapDegrees(float) into [-180, 180) */
    public static float m_14177_(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** wrapDegrees(double) */
    public static double m_14175_(double degrees) {
        double d = degrees % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** wrapDegrees(int) */
    public static int m_14098_(int degrees) {
        int i = degrees % 360;
        if (i >= 180) i -= 360;
        if (i < -180) i += 360;
        return i;
    }

    /** degreesDifference(a, b) */
    public static float m_14118_(float a, float b) {
        return m_14177_(b - a);
    }

    /** degreesDifferenceAbs(a, b) */
    public static float m_14145_(float a, float b) {
        return Math.abs(m_14118_(a, b));
    }

    /** approach(value, target, step) */
    public static float m_14121_(float value, float target, float step) {
        step = Math.abs(step);
        return value < target ? m_14036_(value + step, value, target) : m_14036_(value - step, target, value);
    }

    /** approachDegrees(value, target, step) */
    public static float m_14148_(float value, float target, float step) {
        float diff = m_14118_(value, target);
        return m_14121_(value, value + diff, step);
    }

    /** atan2(y, x) */
    public static double m_14136_(double y, double x) {
        // This stub uses plain Math.atan2, whereas Minecraft computes atan2 with its own
        // table-based approximation.
        return Math.atan2(y, x);
    }

    /** square(double) */
    public static double m_144952_(double value) {
        return value * value;
    }

    /** square(float) */
    public static float m_144952_(float value) {
        return value * value;
    }

    /** square(int) */
    public static int m_144944_(int value) {
        return value * value;
    }

    /** length(x, y, z) */
    public static double m_184648_(double x, double y, double z) {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /** frac(double) */
    public static double m_14185_(double value) {
        return value - Math.floor(value);
    }

    /** sign(double) */
    public static int m_14205_(double value) {
        return value == 0.0 ? 0 : (value > 0.0 ? 1 : -1);
    }

    /** nextInt(random, min, max) inclusive */
    public static int m_216271_(RandomSource random, int min, int max) {
        return min >= max ? min : random.m_188503_(max - min + 1) + min;
    }

    /** nextFloat(random, min, max) */
    public static float m_216283_(RandomSource random, float min, float max) {
        return min >= max ? min : random.m_188501_() * (max - min) + min;
    }

    /** nextDouble(random, min, max) */
    public static double m_216263_(RandomSource random, double min, double max) {
        return min >= max ? min : random.m_188500_() * (max - min) + min;
    }
}
