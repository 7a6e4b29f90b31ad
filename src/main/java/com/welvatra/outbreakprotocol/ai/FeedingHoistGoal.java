/*
 * Runs the `PatientZeroOrderly` hoist attack as a goal. `canUse` needs a ready hoist, the orderly
 * on the ground, and a hoistable target within `GRAB_REACH` + 0.6 blocks horizontally, within 2
 * blocks vertically and in line of sight. `start` stops navigation, begins the orderly's windup
 * and starts a tick countdown. Each tick then holds the orderly in place, faces the victim, and
 * tries the grab when the countdown ends, missing if the grab fails. The goal runs until the
 * orderly reports `HOIST_NONE`, and stopping during windup counts as a miss.
 */
package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.entity.PatientZeroOrderly;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class FeedingHoistGoal extends Goal {

    /**
     * Compared as a squared horizontal distance, so height difference is checked separately.
     */
    private static final double START_RANGE = PatientZeroOrderly.GRAB_REACH + 0.6;

    private final PatientZeroOrderly orderly;
    private LivingEntity victim;
    private int windupTicks;
    /**
     * Set in `start` and cleared only when the orderly's hoist phase returns to none or the goal
     * stops. `canContinueToUse` depends on it alone.
     */
    private boolean active;

    public FeedingHoistGoal(PatientZeroOrderly orderly) {
        this.orderly = orderly;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        if (!orderly.hoistReady() || !orderly.m_20096_()) return false;
        LivingEntity target = orderly.m_5448_();
        if (!orderly.canHoist(target)) return false;

        double dx = target.m_20185_() - orderly.m_20185_();
        double dz = target.m_20189_() - orderly.m_20189_();
        // Squares both sides to avoid a square root, and ignores y here.
        if (dx * dx + dz * dz > START_RANGE * START_RANGE) return false;
        if (Math.abs(target.m_20186_() - orderly.m_20186_()) > 2.0D) return false;
        if (!orderly.m_142582_(target)) return false;

        this.victim = target;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return active;
    }

    @Override
    public boolean m_183429_() {
        // Forces a tick call on every game tick, so the windup countdown is measured in real
        // ticks.
        return true;
    }

    @Override
    public boolean m_6767_() {
        return false; // other goals may not cut in once the hoist has started
    }

    @Override
    public void m_8056_() {
        active = true;
        // The countdown restarts on every start, so a fresh windup always lasts the full
        // `HOIST_WINDUP_TICKS`.
        windupTicks = PatientZeroOrderly.HOIST_WINDUP_TICKS;
        orderly.m_21573_().m_26573_();
        orderly.beginHoistWindup();
    }

    @Override
    public void m_8037_() {
        if (!active) return;
        byte phase = orderly.getHoistPhase();
        // phase 0: the hoist is over
        if (phase == PatientZeroOrderly.HOIST_NONE) {
            active = false;
            return;
        }

        // Navigation is stopped on every tick of every phase, so the orderly never moves
        // mid-hoist.
        orderly.m_21573_().m_26573_();
        LivingEntity held = orderly.getHoistVictim();
        // Once the victim is held, the orderly's own record of it takes priority for looking.
        // Before that, the target chosen in `canUse` is used.
        LivingEntity look = held != null ? held : victim;
        if (look != null && look.m_6084_()) {
            orderly.m_21563_().m_24960_(look, 30.0f, 30.0f);
        }

        // phase 1: windup, grab once it runs out
        if (phase == PatientZeroOrderly.HOIST_WINDUP && --windupTicks <= 0) {
            if (!orderly.tryGrab(victim)) {
                orderly.missHoist();
            }
        }
    }

    @Override
    public void m_8041_() {
        // a windup cut short counts as a miss
        if (orderly.getHoistPhase() == PatientZeroOrderly.HOIST_WINDUP) {
            orderly.missHoist();
        }
        // Clearing the victim drops the reference, so the next use must pick a target afresh.
        active = false;
        victim = null;
    }
}
