// Stand-in for Minecraft's net.minecraft.world.entity.ai.targeting.TargetingConditions (1.20.1), written for this
// project: the rules one living entity uses to pick another (combat or not, range scaled by the target's
// visibility, line of sight, a selector).
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class TargetingConditions {
    /** DEFAULT */
    public static final TargetingConditions f_26872_ = m_148352_();
    private static final double MIN_VISIBILITY_DISTANCE_FOR_INVISIBLE_TARGET = 2.0D;

    private final boolean isCombat;
    private double range = -1.0D;
    private boolean checkLineOfSight = true;
    private boolean testInvisible = true;
    @Nullable
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    /** forCombat */
    public static TargetingConditions m_148352_() {
        return new TargetingConditions(true);
    }

    /** forNonCombat */
    public static TargetingConditions m_148353_() {
        return new TargetingConditions(false);
    }

    /** copy */
    public TargetingConditions m_148354_() {
        TargetingConditions c = isCombat ? m_148352_() : m_148353_();
        c.range = range;
        c.checkLineOfSight = checkLineOfSight;
        c.testInvisible = testInvisible;
        c.selector = selector;
        return c;
    }

    /** range */
    public TargetingConditions m_26883_(double range) {
        this.range = range;
        return this;
    }

    /** ignoreLineOfSight */
    public TargetingConditions m_26893_() {
        this.checkLineOfSight = false;
        return this;
    }

    /** ignoreInvisibilityTesting */
    public TargetingConditions m_148355_() {
        this.testInvisible = false;
        return this;
    }

    /** selector */
    public TargetingConditions m_26888_(@Nullable Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    /** test(attacker, target) */
    public boolean m_26885_(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target) return false;
        if (!target.m_6084_()) return false;
        if (target instanceof Player p && p.m_5833_()) return false;
        if (selector != null && !selector.test(target)) return false;
        if (isCombat && target instanceof Player p && p.m_7500_()) return false;
        if (attacker != null) {
            // Only canAttack is checked here. The game's combat test also rejects a target the
            // attacker is allied to, or one whose type the attacker cannot attack.
            if (isCombat && !attacker.m_6779_(target)) return false;
            if (range > 0.0D) {
                // the target's visibility (sneaking, invisibility, Forge's LivingVisibilityEvent) scales the range
                double visibility = testInvisible ? target.m_20968_(attacker) : 1.0D;
                double reach = Math.max(range * visibility, MIN_VISIBILITY_DISTANCE_FOR_INVISIBLE_TARGET);
                double distSqr = attacker.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
                if (distSqr > reach * reach) return false;
            }
            if (checkLineOfSight && attacker instanceof Mob mob && !mob.m_21574_().m_148306_(target)) return false;
        }
        return true;
    }
}
