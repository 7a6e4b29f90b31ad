// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal (1.20.1), written for this
// project: targets whoever last hurt the mob (once per hit), optionally alerting nearby mobs of its kind.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

public class HurtByTargetGoal extends TargetGoal {
    private static final TargetingConditions HURT_BY_TARGETING = TargetingConditions.m_148352_().m_26893_().m_148355_();
    private static final int ALERT_RANGE_Y = 10;

    private boolean alertSameType;
    private int timestamp;
    private final Class<?>[] toIgnoreDamage;
    private Class<?>[] toIgnoreAlert = new Class<?>[0];

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        int at = f_26135_.m_21213_();
        LivingEntity attacker = f_26135_.m_21188_();
        if (at == timestamp || attacker == null) return false;
        // Unlike Minecraft, no check here refuses a player attacker while the universalAnger game
        // rule is on.
        for (Class<?> ignored : toIgnoreDamage) {
            if (ignored.isAssignableFrom(attacker.getClass())) return false;
        }
        return m_26150_(attacker, HURT_BY_TARGETING);
    }

    /** setAlertOthers */
    public HurtByTargetGoal m_26044_(Class<?>... toIgnoreAlert) {
        this.alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26135_.m_21188_());
        f_26137_ = f_26135_.m_5448_();
        timestamp = f_26135_.m_21213_();
        f_26138_ = 300;
        if (alertSameType) m_26047_();
        super.m_8056_();
    }

    /** alertOthers */
    protected void m_26047_() {
        LivingEntity attacker = f_26135_.m_21188_();
        if (attacker == null) return;
        double range = m_7623_();
        AABB area = AABB.m_82321_(f_26135_.m_20182_()).m_82377_(range, ALERT_RANGE_Y, range);
        for (Mob other : f_26135_.m_9236_().m_6443_(f_26135_.getClass(), area, e -> true)) {
            // Unlike Minecraft, this also alerts mobs allied to the attacker and, for a tamed mob,
            // others with a different owner.
            if (other == f_26135_ || other.m_5448_() != null) continue;
            boolean ignored = false;
            for (Class<?> c : toIgnoreAlert) {
                if (other.getClass() == c) ignored = true;
            }
            if (!ignored) m_5766_(other, attacker);
        }
    }

    /** alertOther */
    protected void m_5766_(Mob other, LivingEntity target) {
        other.m_6710_(target);
    }
}
