// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape (1.20.1), written for this project: a block
// shape kept as a plain list of boxes in block-local coordinates (0..1).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
    }

    /** isEmpty */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** bounds: the box around all parts; an empty shape has none */
    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB out = boxes.get(0);
        for (AABB b : boxes) out = out.m_82367_(b);
        return out;
    }

    /** toAabbs */
    public List<AABB> m_83299_() {
        return boxes;
    }

    /** min(axis): the lowest coordinate on the axis, +infinity when empty */
    public double m_83288_(Direction.Axis axis) {
        double v = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) v = Math.min(v, b.m_82340_(axis));
        return v;
    }

    /** max(axis): the highest coordinate on the axis, -infinity when empty */
    public double m_83297_(Direction.Axis axis) {
        double v = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) v = Math.max(v, b.m_82374_(axis));
        return v;
    }

    /** forAllBoxes */
    public void m_83286_(Shapes.DoubleLineConsumer consumer) {
        for (AABB b : boxes) {
            consumer.m_83161_(b.f_82288_, b.f_82289_, b.f_82290_, b.f_82291_, b.f_82292_, b.f_82293_);
        }
    }

    /** optimize: drops parts wholly inside another part */
    public VoxelShape m_83296_() {
        List<AABB> kept = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            AABB b = boxes.get(i);
            boolean covered = false;
            for (int j = 0; j < boxes.size() && !covered; j++) {
                AABB o = boxes.get(j);
                if (i == j) continue;
                boolean inside = o.f_82288_ <= b.f_82288_ && o.f_82289_ <= b.f_82289_ && o.f_82290_ <= b.f_82290_
                        && o.f_82291_ >= b.f_82291_ && o.f_82292_ >= b.f_82292_ && o.f_82293_ >= b.f_82293_;
                // of two equal boxes keep the first one
                covered = inside && (!o.equals(b) || j < i);
            }
            if (!covered) kept.add(b);
        }
        return kept.size() == boxes.size() ? this : new VoxelShape(kept);
    }

    /** move */
    public VoxelShape m_83216_(double x, double y, double z) {
        List<AABB> moved = new ArrayList<>(boxes.size());
        for (AABB b : boxes) moved.add(b.m_82386_(x, y, z));
        return new VoxelShape(moved);
    }

    /** clip(from, to, pos): the nearest hit of the segment on this shape placed at pos */
    @Nullable
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 d = to.m_82546_(from);
        if (d.m_82556_() < 1.0E-7D) return null;
        Vec3 local = from.m_82492_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        for (AABB b : boxes) {
            if (b.m_82393_(local.f_82479_, local.f_82480_, local.f_82481_)) {
                return new BlockHitResult(from, Direction.m_122366_(d.f_82479_, d.f_82480_, d.f_82481_).m_122424_(), pos, true);
            }
        }
        return AABB.m_82342_(boxes, from, to, pos);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
