// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrowableProjectile (1.20.1), written for this
// project: a thrown projectile that flies with drag and gravity (getGravity) and hits what its path crosses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Each tick handles the hit, then moves with drag and gravity.
 */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        hostHit(hit);
        // Stops once removed, where vanilla keeps moving; portal blocks, checkInsideBlocks and
        // water bubbles are skipped here.
        if (m_213877_()) return;
        Vec3 motion = m_20184_();
        double x = m_20185_() + motion.f_82479_;
        double y = m_20186_() + motion.f_82480_;
        double z = m_20189_() + motion.f_82481_;
        m_37283_();
        float drag = m_20069_() ? 0.8F : 0.99F;
        m_20256_(motion.m_82490_(drag));
        if (!m_20068_()) {
            Vec3 v = m_20184_();
            m_20334_(v.f_82479_, v.f_82480_ - (double) m_7139_(), v.f_82481_);
        }
        m_6034_(x, y, z);
    }

    /** getGravity() */
    protected float m_7139_() {
        return 0.03F;
    }
}
