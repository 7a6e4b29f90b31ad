// Stand-in for Minecraft's net.minecraft.world.entity.EntityDimensions (1.20.1), written for this project: an entity's
// width and height and the box they make around a position.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    /** width */
    public final float f_20377_;
    /** height */
    public final float f_20378_;
    /** fixed */
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    /** makeBoundingBox(pos) */
    public AABB m_20393_(Vec3 pos) {
        return m_20384_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** makeBoundingBox(x, y, z) */
    public AABB m_20384_(double x, double y, double z) {
        double half = f_20377_ / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + f_20378_, z + half);
    }

    /** scale(factor) */
    public EntityDimensions m_20388_(float factor) {
        return m_20390_(factor, factor);
    }

    /** scale(widthFactor, heightFactor) */
    public EntityDimensions m_20390_(float widthFactor, float heightFactor) {
        if (f_20379_ || widthFactor == 1.0F && heightFactor == 1.0F) return this;
        return m_20395_(f_20377_ * widthFactor, f_20378_ * heightFactor);
    }

    /** scalable(width, height) */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    /** fixed(width, height) */
    public static EntityDimensions m_20398_(float width, float height) {
        return new EntityDimensions(width, height, true);
    }

    @Override
    public String toString() {
        return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + f_20379_;
    }
}
