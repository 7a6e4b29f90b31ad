// Stand-in for Minecraft's net.minecraft.world.phys.HitResult (1.20.1), written for this project: the result of a
// ray trace (a point and what kind of thing was hit).
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public abstract class HitResult {
    /** location */
    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) {
        this.f_82445_ = location;
    }

    /** distanceTo(entity): squared distance from the entity's position to the hit point */
    public double m_82448_(Entity entity) {
        double dx = f_82445_.f_82479_ - entity.m_20185_();
        double dy = f_82445_.f_82480_ - entity.m_20186_();
        double dz = f_82445_.f_82481_ - entity.m_20189_();
        return dx * dx + dy * dy + dz * dz;
    }

    /** getType */
    public abstract Type m_6662_();

    /** getLocation */
    public Vec3 m_82450_() {
        return f_82445_;
    }

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
