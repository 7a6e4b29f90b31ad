/*
 * Runs the Orderly's stomp as a goal holding the move, look and jump flags, leaving stomp timing
 * state on PatientZeroOrderly. It starts only when the Orderly reports the stomp ready and is
 * grounded, with two or more players in stomp range, or one player and a 2% roll. Each tick faces
 * the target, counts down the windup and fires the stomp, and ends once the stomp phase returns to
 * none or a hoist begins; stopping always cancels the stomp.
 */
package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.entity.PatientZeroOrderly;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

/** Timed, telegraphed stomp centered on the Orderly as an area source. */
public class ConcussiveStompGoal extends Goal
{
    private static final float LONE_PLAYER_CHANCE = 0.02F;
    private final PatientZeroOrderly orderly;
    private int windupTicks;
    private boolean active;

    public ConcussiveStompGoal(PatientZeroOrderly orderly)
    {
        this.orderly = orderly;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean m_8036_()
    {
        if (!orderly.stompReady() || !orderly.m_20096_()) return false;
        int playersInRange = orderly.playersInStompRange();
        // Used against groups; a lone player only has a small chance per check.
        return playersInRange >= 2
                || (playersInRange == 1 && orderly.m_217043_().m_188501_() < LONE_PLAYER_CHANCE);
    }

    @Override public boolean m_8045_() { return active; }
    @Override public boolean m_6767_() { return false; } // not interruptible
    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8056_()
    {
        active = true;
        windupTicks = PatientZeroOrderly.STOMP_WINDUP_TICKS;
        orderly.m_21573_().m_26573_();
        orderly.beginStompWindup();
    }

    @Override
    public void m_8037_()
    {
        if (!active) return;
        byte phase = orderly.getStompPhase();
        if (phase == PatientZeroOrderly.STOMP_NONE || orderly.getHoistPhase() != PatientZeroOrderly.HOIST_NONE)
        {
            // The stomp has ended or a hoist has begun; this goal is done.
            active = false;
            return;
        }
        orderly.m_21573_().m_26573_();
        if (orderly.m_5448_() != null)
        {
            orderly.m_21563_().m_24960_(orderly.m_5448_(), 30.0F, 30.0F);
        }
        // The pre-decrement means STOMP_WINDUP_TICKS ticks pass before the stomp; later phases
        // just wait here for the phase to clear.
        if (phase == PatientZeroOrderly.STOMP_WINDUP && --windupTicks <= 0)
        {
            orderly.stomp();
        }
    }

    @Override
    public void m_8041_()
    {
        orderly.cancelStomp();
        active = false;
    }
}
