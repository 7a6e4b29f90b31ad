// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext (1.20.1), written for this project: who
// is asking for a block's shape (an entity, or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    /** empty */
    static CollisionContext m_82749_() {
        return EntityCollisionContext.f_82868_;
    }

    /** of(entity) */
    static CollisionContext m_82750_(Entity entity) {
        return new EntityCollisionContext(entity);
    }

    /** isDescending */
    boolean m_6226_();

    /** isAbove(shape, pos, canAscend) */
    boolean m_6513_(VoxelShape shape, BlockPos pos, boolean canAscend);
}
