// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.MoveThroughVillageGoal (1.20.1), written for this
// project: the stand-in world has no village points of interest, so a "village" is where villagers are: the mob
// walks toward the nearest villager within range (optionally only at night).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.phys.Vec3;

public class MoveThroughVillageGoal extends Goal {
    /** mob */
    protected final PathfinderMob f_25578_;
    private final double speedModifier;
    private final boolean onlyAtNight;
    private final int distanceToPoi;
    /**
     * This stub never reads it; Minecraft uses it as the navigation's door-opening setting while
     * it builds the path to the village point.
     */
    private final BooleanSupplier canDealWithDoors;
    @Nullable
    private Vec3 destination;

    /**
     * Minecraft's constructor throws for a mob without ground path navigation; this stub accepts
     * any mob.
     */
    public MoveThroughVillageGoal(PathfinderMob mob, double speedModifier, boolean onlyAtNight, int distanceToPoi,
                                  BooleanSupplier canDealWithDoors) {
        this.f_25578_ = mob;
        this.speedModifier = speedModifier;
        this.onlyAtNight = onlyAtNight;
        this.distanceToPoi = distanceToPoi;
        this.canDealWithDoors = canDealWithDoors;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (onlyAtNight && f_25578_.m_9236_().m_46461_()) return false;
        if (f_25578_.m_217043_().m_188503_(m_183277_(120)) != 0) return false;
        AbstractVillager nearest = null;
        double best = Double.MAX_VALUE;
        for (AbstractVillager v : f_25578_.m_9236_().m_6443_(AbstractVillager.class,
                f_25578_.m_20191_().m_82400_(32.0D), e -> true)) {
            double d = f_25578_.m_20280_(v);
            if (d < best) {
                best = d;
                nearest = v;
            }
        }
        if (nearest == null || best <= (double) distanceToPoi * distanceToPoi) return false;
        destination = nearest.m_20182_();
        return true;
    }

    @Override
    public boolean m_8045_() {
        return destination != null && !f_25578_.m_21573_().m_26571_()
                && f_25578_.m_20238_(destination) > (double) distanceToPoi * distanceToPoi;
    }

    @Override
    public void m_8056_() {
        if (destination != null) {
            f_25578_.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, speedModifier);
        }
    }

    @Override
    public void m_8041_() {
        f_25578_.m_21573_().m_26573_();
        destination = null;
    }
}
