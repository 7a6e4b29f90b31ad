// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal (1.20.1), written
// for this project: now and then (1 in randomInterval full ticks) picks the nearest entity of a class in follow
// range that passes the combat targeting conditions, and makes it the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private static final int DEFAULT_RANDOM_INTERVAL = 10;

    /** targetType */
    protected final Class<T> f_26048_;
    /** randomInterval */
    protected final int f_26049_;
    /** target */
    @Nullable
    protected LivingEntity f_26050_;
    /** targetConditions */
    protected TargetingConditions f_26051_;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, DEFAULT_RANDOM_INTERVAL, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> selector) {
        this(mob, targetType, DEFAULT_RANDOM_INTERVAL, mustSee, false, selector);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, boolean mustReach) {
        this(mob, targetType, DEFAULT_RANDOM_INTERVAL, mustSee, mustReach, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       @Nullable Predicate<LivingEntity> selector) {
        super(mob, mustSee, mustReach);
        this.f_26048_ = targetType;
        this.f_26049_ = m_183277_(randomInterval);
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        // Unlike Minecraft, which fixes this range at the follow range when the goal is built,
        // m_26073_ resets it to the current follow range on each search.
        this.f_26051_ = TargetingConditions.m_148352_().m_26888_(selector);
    }

    @Override
    public boolean m_8036_() {
        if (f_26049_ > 0 && f_26135_.m_217043_().m_188503_(f_26049_) != 0) return false;
        m_26073_();
        return f_26050_ != null;
    }

    /** getTargetSearchArea */
    protected AABB m_7255_(double distance) {
        return f_26135_.m_20191_().m_82377_(distance, 4.0D, distance);
    }

    /** findTarget: the nearest candidate that passes the conditions (range = the mob's current follow range) */
    protected void m_26073_() {
        double range = m_7623_();
        f_26051_.m_26883_(range);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Player targets are sought only in this box, unlike Minecraft's level-wide player search,
        // and distance is measured from the mob's feet rather than its eyes.
        for (T candidate : f_26135_.m_9236_().m_6443_(f_26048_, m_7255_(range), e -> true)) {
            if (!f_26051_.m_26885_(f_26135_, candidate)) continue;
            double d = f_26135_.m_20275_(candidate.m_20185_(), candidate.m_20186_(), candidate.m_20189_());
            if (d < bestDist) {
                bestDist = d;
                best = candidate;
            }
        }
        this.f_26050_ = best;
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26050_);
        super.m_8056_();
    }

    /** setTarget */
    public void m_26070_(@Nullable LivingEntity target) {
        this.f_26050_ = target;
    }
}
