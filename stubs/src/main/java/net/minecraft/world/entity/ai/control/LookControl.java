// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl (1.20.1), written for this project:
// turns the mob's head (yaw) and pitch toward a wanted point for a couple of ticks after each request.
package net.minecraft.world.entity.ai.control;

import java.util.Optional;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl implements Control {
    /** mob */
    protected final Mob f_24937_;
    /** yMaxRotSpeed */
    protected float f_24938_;
    /** xMaxRotAngle */
    protected float f_24939_;
    /** lookAtCooldown */
    protected int f_186068_;
    /** wantedX */
    protected double f_24941_;
    /** wantedY */
    protected double f_24942_;
    /** wantedZ */
    protected double f_24943_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    /** setLookAt(Vec3) */
    public void m_24964_(Vec3 at) {
        m_24946_(at.f_82479_, at.f_82480_, at.f_82481_);
    }

    /** setLookAt(Entity): at the entity's eyes, default speeds */
    public void m_148051_(Entity entity) {
        m_24946_(entity.m_20185_(), eyeY(entity), entity.m_20189_());
    }

    /** setLookAt(Entity, yMaxRotSpeed, xMaxRotAngle) */
    public void m_24960_(Entity entity, float yMax, float xMax) {
        m_24950_(entity.m_20185_(), eyeY(entity), entity.m_20189_(), yMax, xMax);
    }

    /** setLookAt(x, y, z) with the mob's default head speeds */
    public void m_24946_(double x, double y, double z) {
        m_24950_(x, y, z, (float) f_24937_.m_8081_(), (float) f_24937_.m_8132_());
    }

    /** setLookAt(x, y, z, yMaxRotSpeed, xMaxRotAngle) */
    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        this.f_24941_ = x;
        this.f_24942_ = y;
        this.f_24943_ = z;
        this.f_24938_ = yMax;
        this.f_24939_ = xMax;
        this.f_186068_ = 2;
    }

    private static double eyeY(Entity entity) {
        return entity instanceof LivingEntity ? entity.m_20188_() : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0D;
    }

    /** tick: turns the head while a look request is fresh, else lets it settle on the body's yaw */
    public void m_8128_() {
        if (m_8106_()) f_24937_.m_146926_(0.0F);
        if (f_186068_ > 0) {
            f_186068_--;
            m_180897_().ifPresent(yaw -> f_24937_.f_20885_ = m_24956_(f_24937_.f_20885_, yaw, f_24938_));
            m_180896_().ifPresent(pitch -> f_24937_.m_146926_(m_24956_(f_24937_.m_146909_(), pitch, f_24939_)));
        } else {
            f_24937_.f_20885_ = m_24956_(f_24937_.f_20885_, f_24937_.f_20883_, 10.0F);
        }
        m_142586_();
    }

    /** clampHeadRotationToBody: while walking a path the head stays within the mob's head range of the body */
    protected void m_142586_() {
        if (!f_24937_.m_21573_().m_26571_()) {
            float max = f_24937_.m_8085_();
            float diff = Control.wrapDegrees(f_24937_.f_20885_ - f_24937_.f_20883_);
            if (diff > max) f_24937_.f_20885_ = f_24937_.f_20883_ + max;
            if (diff < -max) f_24937_.f_20885_ = f_24937_.f_20883_ - max;
        }
    }

    /** resetXRotOnTick */
    protected boolean m_8106_() {
        return true;
    }

    /** isLookingAtTarget */
    public boolean m_186069_() {
        return f_186068_ > 0;
    }

    /** getWantedX */
    public double m_24969_() {
        return f_24941_;
    }

    /** getWantedY */
    public double m_24970_() {
        return f_24942_;
    }

    /** getWantedZ */
    public double m_24971_() {
        return f_24943_;
    }

    /** getXRotD: pitch toward the wanted point */
    protected Optional<Float> m_180896_() {
        double dx = f_24941_ - f_24937_.m_20185_();
        double dy = f_24942_ - f_24937_.m_20188_();
        double dz = f_24943_ - f_24937_.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (Math.abs(dy) <= 1.0E-5D && Math.abs(horizontal) <= 1.0E-5D) return Optional.empty();
        return Optional.of((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
    }

    /** getYRotD: yaw toward the wanted point */
    protected Optional<Float> m_180897_() {
        double dx = f_24941_ - f_24937_.m_20185_();
        double dz = f_24943_ - f_24937_.m_20189_();
        if (Math.abs(dz) <= 1.0E-5D && Math.abs(dx) <= 1.0E-5D) return Optional.empty();
        return Optional.of((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
    }
}
