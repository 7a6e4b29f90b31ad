// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.RandomStrollGoal (1.20.1), written for this project:
// now and then (about once per interval ticks) walks to a random nearby spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    /** DEFAULT_INTERVAL */
    public static final int f_148131_ = 120;

    /** mob */
    protected final PathfinderMob f_25725_;
    /** wantedX */
    protected double f_25726_;
    /** wantedY */
    protected double f_25727_;
    /** wantedZ */
    protected double f_25728_;
    /** speedModifier */
    protected final double f_25729_;
    /** interval */
    protected int f_25730_;
    /** forceTrigger */
    protected boolean f_25731_;

    public RandomStrollGoal(PathfinderMob mob, double speed) {
        this(mob, speed, f_148131_);
    }

    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) {
        this(mob, speed, interval, true);
    }

    /**
     * checkNoActionTime is ignored: canUse never checks how long the mob has been idle, unlike
     * Minecraft, which, when it is true, refuses to stroll once the mob's no-action time reaches
     * 100.
     */
    public RandomStrollGoal(PathfinderMob mob, double speed, int interval, boolean checkNoActionTime) {
        this.f_25725_ = mob;
        this.f_25729_ = speed;
        this.f_25730_ = interval;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (f_25725_.m_20160_()) return false;
        if (!f_25731_ && f_25725_.m_217043_().m_188503_(Math.max(1, m_183277_(f_25730_))) != 0) return false;
        Vec3 pos = m_7037_();
        if (pos == null) return false;
        f_25726_ = pos.f_82479_;
        f_25727_ = pos.f_82480_;
        f_25728_ = pos.f_82481_;
        f_25731_ = false;
        return true;
    }

    /** getPosition */
    @Nullable
    protected Vec3 m_7037_() {
        return DefaultRandomPos.m_148403_(f_25725_, 10, 7);
    }

    @Override
    public boolean m_8045_() {
        return !f_25725_.m_21573_().m_26571_() && !f_25725_.m_20160_();
    }

    @Override
    public void m_8056_() {
        f_25725_.m_21573_().m_26519_(f_25726_, f_25727_, f_25728_, f_25729_);
    }

    @Override
    public void m_8041_() {
        f_25725_.m_21573_().m_26573_();
        super.m_8041_();
    }

    /** trigger: the next check strolls for sure */
    public void m_25751_() {
        this.f_25731_ = true;
    }

    /** setInterval */
    public void m_25746_(int interval) {
        this.f_25730_ = interval;
    }
}
