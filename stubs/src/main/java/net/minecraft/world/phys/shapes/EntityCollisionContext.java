// Stand-in for Minecraft's net.minecraft.world.phys.shapes.EntityCollisionContext (1.20.1), written for this
// project: the collision context of one entity (or of none, for EMPTY).
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    /** EMPTY */
    protected static final CollisionContext f_82868_ = new EntityCollisionContext(null);

    @Nullable
    private final Entity entity;

    public EntityCollisionContext(@Nullable Entity entity) {
        this.entity = entity;
    }

    /** getEntity */
    @Nullable
    public Entity m_193113_() {
        return entity;
    }

    @Override
    public boolean m_6226_() {
        return entity != null && entity.m_6144_();
    }

    @Override
    public boolean m_6513_(VoxelShape shape, BlockPos pos, boolean canAscend) {
        if (entity == null) return false;
        return entity.m_20186_() > pos.m_123342_() + shape.m_83297_(Direction.Axis.Y) - 1.0E-5D;
    }
}
