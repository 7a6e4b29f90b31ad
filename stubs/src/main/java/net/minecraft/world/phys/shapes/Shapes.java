// Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes (1.20.1), written for this project: factories and
// union of the box-list shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    /** INFINITY */
    public static final VoxelShape f_83036_ = new VoxelShape(List.of(new AABB(Double.NEGATIVE_INFINITY,
            Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
            Double.POSITIVE_INFINITY)));

    private Shapes() {
    }

    /** empty */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** block */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** box(minX, minY, minZ, maxX, maxY, maxZ) in block units; min must not exceed max */
    public static VoxelShape m_83048_(double x0, double y0, double z0, double x1, double y1, double z1) {
        if (x0 > x1 || y0 > y1 || z0 > z1) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return m_166049_(x0, y0, z0, x1, y1, z1);
    }

    /** create(minX, ..., maxZ): empty when the box has no volume */
    public static VoxelShape m_166049_(double x0, double y0, double z0, double x1, double y1, double z1) {
        if (x1 - x0 < 1.0E-7D || y1 - y0 < 1.0E-7D || z1 - z0 < 1.0E-7D) return EMPTY;
        if (x0 == 0 && y0 == 0 && z0 == 0 && x1 == 1 && y1 == 1 && z1 == 1) return BLOCK;
        return new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1)));
    }

    /** create(AABB) */
    public static VoxelShape m_83064_(AABB box) {
        return m_166049_(box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_);
    }

    /** or(a, b): the union */
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        if (a.m_83281_()) return b;
        if (b.m_83281_()) return a;
        List<AABB> all = new ArrayList<>(a.m_83299_());
        all.addAll(b.m_83299_());
        return new VoxelShape(all).m_83296_();
    }

    /** or(first, others...) */
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) {
        VoxelShape out = first;
        for (VoxelShape s : others) out = m_83110_(out, s);
        return out;
    }

    /** DoubleLineConsumer: receives one box as min and max corners. */
    public interface DoubleLineConsumer {
        void m_83161_(double x0, double y0, double z0, double x1, double y1, double z1);
    }
}
