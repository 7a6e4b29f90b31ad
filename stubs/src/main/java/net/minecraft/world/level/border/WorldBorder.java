// Stand-in for Minecraft's net.minecraft.world.level.border.WorldBorder (1.20.1), written for this project: a square
// border around a centre (default: the host's 59,999,968-block world).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    /**
     * The edges are not clamped to the absolute world limit, as Minecraft's are.
     */
    public double m_61955_() {
        return centerX - size / 2.0;
    }

    public double m_61956_() {
        return centerZ - size / 2.0;
    }

    public double m_61957_() {
        return centerX + size / 2.0;
    }

    public double m_61958_() {
        return centerZ + size / 2.0;
    }

    public double m_6347_() {
        return centerX;
    }

    public double m_6345_() {
        return centerZ;
    }

    public double m_61959_() {
        return size;
    }

    public void m_61949_(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }

    /**
     * The new size takes effect at once and no listeners are notified, unlike Minecraft.
     */
    public void m_61917_(double size) {
        this.size = size;
    }

    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > m_61955_() && pos.m_123341_() < m_61957_()
                && pos.m_123343_() + 1 > m_61956_() && pos.m_123343_() < m_61958_();
    }

    public boolean m_156093_(double x, double z) {
        return x >= m_61955_() && x < m_61957_() && z >= m_61956_() && z < m_61958_();
    }

    public double m_61941_(double x, double z) {
        return Math.min(Math.min(x - m_61955_(), m_61957_() - x), Math.min(z - m_61956_(), m_61958_() - z));
    }
}
