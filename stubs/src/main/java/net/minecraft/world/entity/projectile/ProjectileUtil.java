// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil (1.20.1), written for this project:
// finds the block or entity a moving projectile or a ray hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.Optional;
import java.util.function.Predicate;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** getHitResultOnMoveVector(projectile, filter): the block or (nearer) entity its next move crosses. */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        Vec3 motion = projectile.m_20184_();
        Level level = projectile.m_9236_();
        Vec3 from = projectile.m_20182_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult entityHit = m_37304_(level, projectile, from, to,
                projectile.m_20191_().m_82369_(motion).m_82400_(1.0), filter);
        return entityHit != null ? entityHit : hit;
    }

    /**
     * getEntityHitResult(level, shooter, from, to, box, filter): the entity in the box (other than the shooter) whose
     * slightly inflated box the segment crosses first.
     */
    @Nullable
    public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        return m_150175_(level, shooter, from, to, box, filter, 0.3F);
    }

    /** getEntityHitResult(level, shooter, from, to, box, filter, margin) */
    @Nullable
    public static EntityHitResult m_150175_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter,
                                            float margin) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity entity : level.m_6249_(shooter, box, filter)) {
            AABB bb = entity.m_20191_().m_82400_(margin);
            Optional<Vec3> clip = bb.m_82371_(from, to);
            if (bb.m_82390_(from)) {
                if (best >= 0.0) {
                    found = entity;
                    foundAt = clip.orElse(from);
                    best = 0.0;
                }
            } else if (clip.isPresent()) {
                double d = from.m_82557_(clip.get());
                if (d < best) {
                    found = entity;
                    foundAt = clip.get();
                    best = d;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }

    /** rotateTowardsMovement(entity, factor) */
    public static void m_37284_(Entity entity, float factor) {
        Vec3 motion = entity.m_20184_();
        if (motion.m_82556_() == 0.0) return;
        double horizontal = motion.m_165924_();
        entity.m_146922_((float) (Math.atan2(motion.f_82481_, motion.f_82479_) * (180F / Math.PI)) + 90.0F);
        entity.m_146926_((float) (Math.atan2(horizontal, motion.f_82480_) * (180F / Math.PI)) - 90.0F);
    }
}
