/*
 * Occasionally sends a mob with no target on a short stroll near its Overlord: the check needs a
 * one-in-CHANCE roll and the Overlord within 16 blocks, then stores a random spot near the
 * Overlord, which start walks to at speed 0.8.
 */
package com.welvatra.outbreakprotocol.ai;

import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/**
 * Now and then, while the mob has no target and is near its Overlord, strolls to a random spot close to
 * the Overlord.
 */
public class WanderNearOverlordGoal extends Goal {

    public static final int PRIORITY = 8;

    private static final int RADIUS = 8;
    /**
     * The roll passes only when the random int below CHANCE is 0, so 80 gives a 1.25% chance per
     * check.
     */
    private static final int CHANCE = 80;

    private final Mob mob;
    /**
     * Set only by a successful check, which start then reads.
     */
    private Vec3 destination = Vec3.f_82478_;

    public WanderNearOverlordGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (this.mob.m_5448_() != null || !(this.mob instanceof PathfinderMob pathfinder)
                || this.mob.m_217043_().m_188503_(CHANCE) != 0) {
            return false;
        }
        ServerPlayer owner = FollowOverlordGoal.owner(this.mob);
        if (owner == null || this.mob.m_20270_(owner) > 16.0f) {
            return false;
        }
        // The Overlord's position is the reference point, but the spot can still land beyond
        // RADIUS from it, so the next line rejects that case.
        Vec3 spot = DefaultRandomPos.m_148412_(pathfinder, 4, 3, owner.m_20182_(), Math.PI / 2.0);
        if (spot == null || spot.m_82554_(owner.m_20182_()) > RADIUS) {
            return false;
        }
        this.destination = spot;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // The Overlord's distance is not rechecked while walking.
        return this.mob.m_5448_() == null && !this.mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        this.mob.m_21573_().m_26519_(this.destination.f_82479_, this.destination.f_82480_, this.destination.f_82481_, 0.8);
    }
}
