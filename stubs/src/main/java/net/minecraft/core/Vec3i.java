// Stand-in for Minecraft's net.minecraft.core.Vec3i (1.20.1), written for this project: an integer vector.
package net.minecraft.core;

import net.minecraft.util.Mth;

public class Vec3i implements Comparable<Vec3i> {
    /** ZERO */
    public static final Vec3i f_123288_ = new Vec3i(0, 0, 0);
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int m_123341_() {
        return x;
    }

    /** getY */
    public int m_123342_() {
        return y;
    }

    /** getZ */
    public int m_123343_() {
        return z;
    }

    /** setX */
    protected Vec3i m_142451_(int x) {
        this.x = x;
        return this;
    }

    /** setY */
    protected Vec3i m_142448_(int y) {
        this.y = y;
        return this;
    }

    /** setZ */
    protected Vec3i m_142443_(int z) {
        this.z = z;
        return this;
    }

    /** offset(dx, dy, dz) */
    public Vec3i m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz);
    }

    /** above() */
    public Vec3i m_7494_() {
        return m_6630_(1);
    }

    /** above(n) */
    public Vec3i m_6630_(int n) {
        return m_5484_(Direction.UP, n);
    }

    /** below() */
    public Vec3i m_7495_() {
        return m_6625_(1);
    }

    /** below(n) */
    public Vec3i m_6625_(int n) {
        return m_5484_(Direction.DOWN, n);
    }

    /** relative(direction, n) */
    public Vec3i m_5484_(Direction direction, int n) {
        return n == 0 ? this : new Vec3i(x + direction.m_122429_() * n, y + direction.m_122430_() * n, z + direction.m_122431_() * n);
    }

    /** cross(other) */
    public Vec3i m_123324_(Vec3i o) {
        return new Vec3i(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
    }

    /** distSqr(other) */
    public double m_123331_(Vec3i o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distToCenterSqr(x, y, z) */
    public double m_203198_(double px, double py, double pz) {
        double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distToCenterSqr(position) */
    public double m_203193_(Position p) {
        return m_203198_(p.m_7096_(), p.m_7098_(), p.m_7094_());
    }

    /** closerThan(other, distance) */
    public boolean m_123314_(Vec3i o, double distance) {
        return m_123331_(o) < Mth.m_144952_(distance);
    }

    /** distManhattan(other) */
    public int m_123333_(Vec3i o) {
        return Math.abs(o.x - x) + Math.abs(o.y - y) + Math.abs(o.z - z);
    }

    /** toShortString() */
    public String m_123344_() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(Vec3i o) {
        // Integer.compare gives only -1, 0 or 1 here, while Minecraft returns the coordinate
        // difference itself.
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
