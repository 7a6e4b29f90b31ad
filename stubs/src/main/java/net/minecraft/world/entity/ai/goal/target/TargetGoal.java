// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.TargetGoal (1.20.1), written for this project:
// base of the goals that choose the mob's attack target; keeps the target while it stays attackable, in follow
// range and (if required) seen recently.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

public abstract class TargetGoal extends Goal {
    private static final int EMPTY_REACH_CACHE = 0;
    private static final int CAN_REACH_CACHE = 1;
    private static final int CANT_REACH_CACHE = 2;

    /** mob */
    protected final Mob f_26135_;
    /** mustSee */
    protected final boolean f_26136_;
    private final boolean mustReach;
    private int reachCache;
    private int reachCacheTime;
    private int unseenTicks;
    /** targetMob */
    @Nullable
    protected LivingEntity f_26137_;
    /** unseenMemoryTicks */
    protected int f_26138_ = 60;

    public TargetGoal(Mob mob, boolean mustSee) {
        this(mob, mustSee, false);
    }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
        this.mustReach = mustReach;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = f_26137_;
        if (target == null || !target.m_6084_()) return false;
        if (!f_26135_.m_6779_(target)) return false;
        // Unlike Minecraft, no check drops a target on the mob's own team.
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        double range = m_7623_();
        if (f_26135_.m_20280_(target) > range * range) return false;
        if (f_26136_) {
            if (f_26135_.m_21574_().m_148306_(target)) {
                unseenTicks = 0;
            } else if (++unseenTicks > m_183277_(f_26138_)) {
                return false;
            }
        }
        f_26135_.m_6710_(target);
        return true;
    }

    /** getFollowDistance */
    protected double m_7623_() {
        return f_26135_.m_21133_(Attributes.f_22277_);
    }

    @Override
    public void m_8056_() {
        reachCache = EMPTY_REACH_CACHE;
        reachCacheTime = 0;
        unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        f_26137_ = null;
    }

    /** canAttack(target, conditions) */
    protected boolean m_26150_(@Nullable LivingEntity target, TargetingConditions conditions) {
        if (target == null) return false;
        // Unlike Minecraft, a target outside the mob's home restriction is not refused here.
        if (!conditions.m_26885_(f_26135_, target)) return false;
        if (mustReach) {
            if (--reachCacheTime <= 0) reachCache = EMPTY_REACH_CACHE;
            if (reachCache == EMPTY_REACH_CACHE) reachCache = canReach(target) ? CAN_REACH_CACHE : CANT_REACH_CACHE;
            if (reachCache == CANT_REACH_CACHE) return false;
        }
        return true;
    }

    private boolean canReach(LivingEntity target) {
        reachCacheTime = m_183277_(10 + f_26135_.m_217043_().m_188503_(5));
        Path path = f_26135_.m_21573_().m_6570_(target, 0);
        if (path == null) return false;
        Node end = path.m_77395_();
        if (end == null) return false;
        double dx = end.f_77271_ - target.m_20183_().m_123341_();
        double dz = end.f_77273_ - target.m_20183_().m_123343_();
        return dx * dx + dz * dz <= 2.25D;
    }

    /** setUnseenMemoryTicks */
    public TargetGoal m_26146_(int ticks) {
        this.f_26138_ = ticks;
        return this;
    }
}
