// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector (1.20.1), written for this project: runs
// a mob's goals by priority. A full tick stops goals that may not continue, starts usable goals whose flags are free
// or held by a lower-priority interruptible goal, then ticks every running goal; between full ticks only the
// goals that require an update every tick are ticked. The mob decides which game ticks are full ones.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class GoalSelector {
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Set<WrappedGoal> started = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);
    private int newGoalRate = 3;

    public GoalSelector() {
    }

    /** The host passes its profiler supplier; the stand-in does not profile. */
    public GoalSelector(Supplier<?> profiler) {
    }

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    /** removeAllGoals(filter) */
    public void m_262460_(Predicate<Goal> filter) {
        availableGoals.removeIf(w -> filter.test(w.m_26015_()));
        stopRemoved();
    }

    /** removeGoal: stops it if running and forgets it */
    public void m_25363_(Goal goal) {
        availableGoals.removeIf(w -> w.m_26015_() == goal);
        stopRemoved();
    }

    /** Stops and unlocks running goals that are no longer in the selector (also after getAvailableGoals().removeIf). */
    private void stopRemoved() {
        for (Iterator<WrappedGoal> it = started.iterator(); it.hasNext(); ) {
            WrappedGoal w = it.next();
            if (!w.m_7620_()) {
                it.remove();
            } else if (!availableGoals.contains(w)) {
                it.remove();
                w.m_8041_();
                lockedFlags.values().removeIf(v -> v == w);
            }
        }
    }

    private boolean usesDisabledFlag(WrappedGoal w) {
        for (Goal.Flag f : w.m_7684_()) {
            if (disabledFlags.contains(f)) return true;
        }
        return false;
    }

    private boolean canReplaceAll(WrappedGoal w) {
        for (Goal.Flag f : w.m_7684_()) {
            WrappedGoal holder = lockedFlags.get(f);
            if (holder != null && holder.m_7620_() && !holder.m_26002_(w)) return false;
        }
        return true;
    }

    /** tick: a full selector tick */
    public void m_25373_() {
        stopRemoved();
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        for (WrappedGoal w : goals) {
            if (w.m_7620_() && (usesDisabledFlag(w) || !w.m_8045_())) w.m_8041_();
        }
        lockedFlags.values().removeIf(w -> !w.m_7620_());
        for (WrappedGoal w : goals) {
            if (w.m_7620_() || !availableGoals.contains(w) || usesDisabledFlag(w) || !canReplaceAll(w) || !w.m_8036_()) continue;
            for (Goal.Flag f : w.m_7684_()) {
                WrappedGoal old = lockedFlags.get(f);
                if (old != null && old != w) {
                    old.m_8041_();
                    lockedFlags.values().removeIf(v -> v == old);
                }
                lockedFlags.put(f, w);
            }
            w.m_8056_();
            started.add(w);
        }
        m_186081_(true);
    }

    /** tickRunningGoals(tickAll): ticks running goals; all of them, or only those that need every tick */
    public void m_186081_(boolean tickAll) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_7620_() && (tickAll || w.m_183429_())) w.m_8037_();
        }
    }

    /** getAvailableGoals: the live set (removing from it removes the goal) */
    public Set<WrappedGoal> m_148105_() {
        return availableGoals;
    }

    /** getRunningGoals */
    public Stream<WrappedGoal> m_25386_() {
        return availableGoals.stream().filter(WrappedGoal::m_7620_);
    }

    /** setNewGoalRate */
    public void m_148097_(int rate) {
        this.newGoalRate = rate;
    }

    /** disableControlFlag */
    public void m_25355_(Goal.Flag flag) {
        disabledFlags.add(flag);
    }

    /** enableControlFlag */
    public void m_25374_(Goal.Flag flag) {
        disabledFlags.remove(flag);
    }

    /** setControlFlag */
    public void m_25360_(Goal.Flag flag, boolean enabled) {
        if (enabled) m_25374_(flag);
        else m_25355_(flag);
    }
}
