// Stand-in for Minecraft's net.minecraft.world.phys.AABB (1.20.1), written for this project: an immutable
// axis-aligned box with the box math (inflate, move, intersect, contain, ray clip) the mod and the host use.
package net.minecraft.world.phys;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    /** minX */
    public final double f_82288_;
    /** minY */
    public final double f_82289_;
    /** minZ */
    public final double f_82290_;
    /** maxX */
    public final double f_82291_;
    /** maxY */
    public final double f_82292_;
    /** maxZ */
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    /** The unit box of one block. */
    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    /** The box spanning two block corners (not +1). */
    public AABB(BlockPos a, BlockPos b) {
        this(a.m_123341_(), a.m_123342_(), a.m_123343_(), b.m_123341_(), b.m_123342_(), b.m_123343_());
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
    }

    /** unitCubeFromLowerCorner */
    public static AABB m_82321_(Vec3 v) {
        return new AABB(v.f_82479_, v.f_82480_, v.f_82481_, v.f_82479_ + 1, v.f_82480_ + 1, v.f_82481_ + 1);
    }

    /** ofSize(center, xSize, ySize, zSize) */
    public static AABB m_165882_(Vec3 c, double xs, double ys, double zs) {
        return new AABB(c.f_82479_ - xs / 2, c.f_82480_ - ys / 2, c.f_82481_ - zs / 2,
                c.f_82479_ + xs / 2, c.f_82480_ + ys / 2, c.f_82481_ + zs / 2);
    }

    /** min(axis) */
    public double m_82340_(Direction.Axis axis) {
        return axis.m_6150_(f_82288_, f_82289_, f_82290_);
    }

    /** max(axis) */
    public double m_82374_(Direction.Axis axis) {
        return axis.m_6150_(f_82291_, f_82292_, f_82293_);
    }

    /** contract: moves the min or max face inward by the signed amount on each axis */
    public AABB m_82310_(double x, double y, double z) {
        double x0 = f_82288_, y0 = f_82289_, z0 = f_82290_, x1 = f_82291_, y1 = f_82292_, z1 = f_82293_;
        if (x < 0) x0 -= x; else if (x > 0) x1 -= x;
        if (y < 0) y0 -= y; else if (y > 0) y1 -= y;
        if (z < 0) z0 -= z; else if (z > 0) z1 -= z;
        return new AABB(x0, y0, z0, x1, y1, z1);
    }

    /** expandTowards(Vec3) */
    public AABB m_82369_(Vec3 v) {
        return m_82363_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** expandTowards(x, y, z): grows the box in the direction of the signed amounts */
    public AABB m_82363_(double x, double y, double z) {
        double x0 = f_82288_, y0 = f_82289_, z0 = f_82290_, x1 = f_82291_, y1 = f_82292_, z1 = f_82293_;
        if (x < 0) x0 += x; else if (x > 0) x1 += x;
        if (y < 0) y0 += y; else if (y > 0) y1 += y;
        if (z < 0) z0 += z; else if (z > 0) z1 += z;
        return new AABB(x0, y0, z0, x1, y1, z1);
    }

    /** inflate(x, y, z) */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** inflate(d) */
    public AABB m_82400_(double d) {
        return m_82377_(d, d, d);
    }

    /** deflate(x, y, z) */
    public AABB m_165897_(double x, double y, double z) {
        return m_82377_(-x, -y, -z);
    }

    /** deflate(d) */
    public AABB m_82406_(double d) {
        return m_82400_(-d);
    }

    /** intersect: the overlap of both boxes */
    public AABB m_82323_(AABB o) {
        return new AABB(Math.max(f_82288_, o.f_82288_), Math.max(f_82289_, o.f_82289_), Math.max(f_82290_, o.f_82290_),
                Math.min(f_82291_, o.f_82291_), Math.min(f_82292_, o.f_82292_), Math.min(f_82293_, o.f_82293_));
    }

    /** minmax: the smallest box holding both */
    public AABB m_82367_(AABB o) {
        return new AABB(Math.min(f_82288_, o.f_82288_), Math.min(f_82289_, o.f_82289_), Math.min(f_82290_, o.f_82290_),
                Math.max(f_82291_, o.f_82291_), Math.max(f_82292_, o.f_82292_), Math.max(f_82293_, o.f_82293_));
    }

    /** move(x, y, z) */
    public AABB m_82386_(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** move(BlockPos) */
    public AABB m_82338_(BlockPos pos) {
        return m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** move(Vec3) */
    public AABB m_82383_(Vec3 v) {
        return m_82386_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** intersects(AABB): true when the interiors overlap */
    public boolean m_82381_(AABB o) {
        return m_82314_(o.f_82288_, o.f_82289_, o.f_82290_, o.f_82291_, o.f_82292_, o.f_82293_);
    }

    /** intersects(x0, y0, z0, x1, y1, z1) */
    public boolean m_82314_(double x0, double y0, double z0, double x1, double y1, double z1) {
        return f_82288_ < x1 && f_82291_ > x0 && f_82289_ < y1 && f_82292_ > y0 && f_82290_ < z1 && f_82293_ > z0;
    }

    /** intersects(Vec3, Vec3) */
    public boolean m_82335_(Vec3 a, Vec3 b) {
        return m_82314_(Math.min(a.f_82479_, b.f_82479_), Math.min(a.f_82480_, b.f_82480_), Math.min(a.f_82481_, b.f_82481_),
                Math.max(a.f_82479_, b.f_82479_), Math.max(a.f_82480_, b.f_82480_), Math.max(a.f_82481_, b.f_82481_));
    }

    /** contains(Vec3) */
    public boolean m_82390_(Vec3 v) {
        return m_82393_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** contains(x, y, z): min inclusive, max exclusive */
    public boolean m_82393_(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }

    /** getSize: the mean edge length */
    public double m_82309_() {
        return (m_82362_() + m_82376_() + m_82385_()) / 3.0D;
    }

    /** getXsize */
    public double m_82362_() {
        return f_82291_ - f_82288_;
    }

    /** getYsize */
    public double m_82376_() {
        return f_82292_ - f_82289_;
    }

    /** getZsize */
    public double m_82385_() {
        return f_82293_ - f_82290_;
    }

    /** getCenter */
    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2);
    }

    /** hasNaN */
    public boolean m_82392_() {
        return Double.isNaN(f_82288_) || Double.isNaN(f_82289_) || Double.isNaN(f_82290_)
                || Double.isNaN(f_82291_) || Double.isNaN(f_82292_) || Double.isNaN(f_82293_);
    }

    /** clip(from, to): the first point where the segment enters this box */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] hit = clipParam(from, to);
        if (hit == null) return Optional.empty();
        Vec3 d = to.m_82546_(from);
        return Optional.of(from.m_82549_(d.m_82490_(hit[0])));
    }

    /**
     * clip(boxes, from, to, pos): the nearest hit of the segment on the boxes (given relative to pos),
     * or null when none is hit.
     */
    @Nullable
    public static BlockHitResult m_82342_(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double best = Double.MAX_VALUE;
        Direction face = null;
        for (AABB box : boxes) {
            double[] hit = box.m_82338_(pos).clipParam(from, to);
            if (hit != null && hit[0] < best) {
                best = hit[0];
                face = FACES[(int) hit[1]];
            }
        }
        if (face == null) return null;
        Vec3 at = from.m_82549_(to.m_82546_(from).m_82490_(best));
        return new BlockHitResult(at, face, pos, false);
    }

    private static final Direction[] FACES = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP,
            Direction.NORTH, Direction.SOUTH};

    /**
     * Slab test of the segment from..to against this box: {t in [0,1], face index} of the entry point,
     * face index into FACES, or null. A start inside the box gives null, as the host's clip does.
     */
    @Nullable
    double[] clipParam(Vec3 from, Vec3 to) {
        double[] d = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] lo = {f_82288_, f_82289_, f_82290_};
        double[] hi = {f_82291_, f_82292_, f_82293_};
        double tEnter = 0.0D;
        double tExit = 1.0D;
        int face = -1;
        for (int a = 0; a < 3; a++) {
            if (Math.abs(d[a]) < 1.0E-12D) {
                if (o[a] < lo[a] || o[a] > hi[a]) return null;
                continue;
            }
            double t1 = (lo[a] - o[a]) / d[a];
            double t2 = (hi[a] - o[a]) / d[a];
            int f1 = a * 2;
            if (t1 > t2) {
                double t = t1; t1 = t2; t2 = t;
                f1 = a * 2 + 1;
            }
            if (t1 > tEnter) {
                tEnter = t1;
                face = f1;
            }
            tExit = Math.min(tExit, t2);
            if (tEnter > tExit) return null;
        }
        if (face < 0) return null;
        return new double[]{tEnter, face};
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AABB b)) return false;
        return Double.compare(b.f_82288_, f_82288_) == 0 && Double.compare(b.f_82289_, f_82289_) == 0
                && Double.compare(b.f_82290_, f_82290_) == 0 && Double.compare(b.f_82291_, f_82291_) == 0
                && Double.compare(b.f_82292_, f_82292_) == 0 && Double.compare(b.f_82293_, f_82293_) == 0;
    }

    @Override
    public int hashCode() {
        int r = Double.hashCode(f_82288_);
        r = 31 * r + Double.hashCode(f_82289_);
        r = 31 * r + Double.hashCode(f_82290_);
        r = 31 * r + Double.hashCode(f_82291_);
        r = 31 * r + Double.hashCode(f_82292_);
        return 31 * r + Double.hashCode(f_82293_);
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
