// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Arrow (1.20.1), written for this project: the plain
// arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Minecraft's Arrow also carries potion effects; none here.
 */
public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, double x, double y, double z) {
        super(EntityType.f_20548_, x, y, z, level);
    }

    public Arrow(Level level, LivingEntity shooter) {
        super(EntityType.f_20548_, shooter, level);
    }
}
