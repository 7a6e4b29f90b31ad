// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.WrappedGoal (1.20.1), written for this project: a goal
// as held by a goal selector, with its priority and whether it is running.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean isRunning;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    /** canBeReplacedBy: an interruptible goal gives way to one of a lower priority number */
    public boolean m_26002_(WrappedGoal other) {
        return this.m_6767_() && other.m_26012_() < this.m_26012_();
    }

    @Override
    public boolean m_8036_() {
        return goal.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return goal.m_8045_();
    }

    @Override
    public boolean m_6767_() {
        return goal.m_6767_();
    }

    @Override
    public void m_8056_() {
        if (!isRunning) {
            isRunning = true;
            goal.m_8056_();
        }
    }

    @Override
    public void m_8041_() {
        if (isRunning) {
            isRunning = false;
            goal.m_8041_();
        }
    }

    @Override
    public boolean m_183429_() {
        return goal.m_183429_();
    }

    @Override
    protected int m_186073_(int ticks) {
        return goal.m_186073_(ticks);
    }

    @Override
    public void m_8037_() {
        goal.m_8037_();
    }

    @Override
    public void m_7021_(EnumSet<Goal.Flag> flags) {
        goal.m_7021_(flags);
    }

    @Override
    public EnumSet<Goal.Flag> m_7684_() {
        return goal.m_7684_();
    }

    /** isRunning */
    public boolean m_7620_() {
        return isRunning;
    }

    /** getPriority */
    public int m_26012_() {
        return priority;
    }

    /** getGoal */
    public Goal m_26015_() {
        return goal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o != null && getClass() == o.getClass() && goal.equals(((WrappedGoal) o).goal);
    }

    @Override
    public int hashCode() {
        return goal.hashCode();
    }

    @Override
    public String toString() {
        return "[" + priority + "] " + goal;
    }
}
