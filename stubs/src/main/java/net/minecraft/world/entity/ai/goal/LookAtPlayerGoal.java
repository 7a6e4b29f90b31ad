// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.LookAtPlayerGoal (1.20.1), written for this project:
// now and then looks at the nearest visible entity of a class (or the mob's target) for 2-4 seconds.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class LookAtPlayerGoal extends Goal {
    /** DEFAULT_PROBABILITY */
    public static final float f_148115_ = 0.02F;

    /** mob */
    protected final Mob f_25512_;
    /** lookAt */
    @Nullable
    protected Entity f_25513_;
    /** lookDistance */
    protected final float f_25514_;
    private int lookTime;
    /** probability */
    protected final float f_25515_;
    private final boolean onlyHorizontal;
    /** lookAtType */
    protected final Class<? extends LivingEntity> f_25516_;
    /** lookAtContext */
    protected final TargetingConditions f_25517_;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this(mob, lookAtType, lookDistance, f_148115_);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        this(mob, lookAtType, lookDistance, probability, false);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability,
                            boolean onlyHorizontal) {
        this.f_25512_ = mob;
        this.f_25516_ = lookAtType;
        this.f_25514_ = lookDistance;
        this.f_25515_ = probability;
        this.onlyHorizontal = onlyHorizontal;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        // Minecraft also leaves out entities riding with the mob when it looks for players; this
        // stub has no such selector.
        this.f_25517_ = TargetingConditions.m_148353_().m_26883_(lookDistance);
    }

    @Override
    public boolean m_8036_() {
        if (f_25512_.m_217043_().m_188501_() >= f_25515_) return false;
        // Minecraft stores the target here but then overwrites it with the nearest-entity search,
        // so there the target does not win; in this stub it does.
        if (f_25512_.m_5448_() != null) {
            f_25513_ = f_25512_.m_5448_();
            return true;
        }
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : f_25512_.m_9236_().m_6443_(f_25516_,
                f_25512_.m_20191_().m_82377_(f_25514_, 3.0D, f_25514_), e -> true)) {
            if (!f_25517_.m_26885_(f_25512_, candidate)) continue;
            double d = f_25512_.m_20280_(candidate);
            if (d < bestDist) {
                bestDist = d;
                best = candidate;
            }
        }
        f_25513_ = best;
        return f_25513_ != null;
    }

    @Override
    public boolean m_8045_() {
        if (f_25513_ == null || !f_25513_.m_6084_()) return false;
        if (f_25512_.m_20280_(f_25513_) > (double) (f_25514_ * f_25514_)) return false;
        return lookTime > 0;
    }

    @Override
    public void m_8056_() {
        lookTime = m_186073_(40 + f_25512_.m_217043_().m_188503_(40));
    }

    @Override
    public void m_8041_() {
        f_25513_ = null;
    }

    @Override
    public void m_8037_() {
        if (f_25513_ != null && f_25513_.m_6084_()) {
            double y = onlyHorizontal ? f_25512_.m_20188_() : f_25513_.m_20188_();
            f_25512_.m_21563_().m_24946_(f_25513_.m_20185_(), y, f_25513_.m_20189_());
            --lookTime;
        }
    }
}
