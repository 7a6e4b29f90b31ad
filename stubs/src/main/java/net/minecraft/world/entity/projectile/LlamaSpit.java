// Stand-in for Minecraft's net.minecraft.world.entity.projectile.LlamaSpit (1.20.1), written for this project: spit that
// flies with gravity 0.06, hurts what it hits (1 damage from its living owner) and vanishes on blocks and in water.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LlamaSpit extends Projectile {
    public LlamaSpit(EntityType<? extends LlamaSpit> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        hostHit(hit);
        if (m_213877_()) return;
        double x = m_20185_() + motion.f_82479_;
        double y = m_20186_() + motion.f_82480_;
        double z = m_20189_() + motion.f_82481_;
        m_37283_();
        // Minecraft also removes spit whose box holds no air at all, and counts bubble columns as
        // water; here only water removes it.
        if (m_20069_()) {
            m_146870_();
            return;
        }
        m_20256_(motion.m_82490_(0.99));
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.06, 0.0));
        m_6034_(x, y, z);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (m_19749_() instanceof LivingEntity owner) {
            Entity target = result.m_82443_();
            target.m_6469_(m_269291_().m_269299_(this, owner), 1.0F);
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        if (!m_9236_().f_46443_) m_146870_();
    }
}
