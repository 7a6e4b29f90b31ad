// Stand-in for Minecraft's net.minecraft.world.level.CollisionGetter (1.20.1), written for this project:
// collision tests of boxes against the blocks' collision shapes (and the world border).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public interface CollisionGetter extends BlockGetter {
    WorldBorder m_6857_();

    /** True when no block collision shape (of a block in the box's cells) intersects the box. */
    default boolean m_45772_(AABB box) {
        return m_45756_(null, box);
    }

    default boolean m_45784_(Entity entity) {
        return m_45756_(entity, entity.m_20191_());
    }

    /**
     * True when no block with a non-empty collision shape overlaps the box. Shapes are taken as the
     * union of their boxes; a block counts only where one of its boxes meets the given box.
     */
    default boolean m_45756_(@Nullable Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.floor(box.f_82291_ - 1.0E-7);
        int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.floor(box.f_82292_ - 1.0E-7);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.floor(box.f_82293_ - 1.0E-7);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = m_8055_(pos);
                    if (state.m_60795_()) continue;
                    for (AABB part : state.m_60812_(this, pos).m_83299_()) {
                        if (part.m_82338_(pos).m_82381_(box)) return false;
                    }
                }
        return true;
    }
}
