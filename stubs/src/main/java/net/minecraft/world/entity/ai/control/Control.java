// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.Control (1.20.1), written for this project: the
// shared angle helpers of the mob controls.
package net.minecraft.world.entity.ai.control;

public interface Control {
    /** rotateTowards(from, to, maxStep): turns from toward to by at most maxStep degrees (shortest way). */
    default float m_24956_(float from, float to, float maxStep) {
        float diff = wrapDegrees(to - from);
        if (diff > maxStep) diff = maxStep;
        if (diff < -maxStep) diff = -maxStep;
        return from + diff;
    }

    /** Wraps an angle in degrees into [-180, 180). */
    static float wrapDegrees(float angle) {
        float a = angle % 360.0F;
        if (a >= 180.0F) a -= 360.0F;
        if (a < -180.0F) a += 360.0F;
        return a;
    }
}
