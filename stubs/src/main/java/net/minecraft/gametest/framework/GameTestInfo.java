// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestInfo (1.20.1), written for this project: one
// running game test: its level and origin, its tick count, tasks scheduled by tick, succeed-when criteria retried
// every tick, the timeout, and the result.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GameTestInfo {
    private final String testName;
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private final TreeMap<Long, List<Runnable>> runAtTick = new TreeMap<>();
    private final List<Runnable> succeedWhen = new ArrayList<>();
    private long tick;
    private boolean done;
    @Nullable
    private Throwable error;
    @Nullable
    private Throwable lastCriterionError;

    /**
     * Takes the level, origin and timeout directly, with no rotation; Minecraft's constructor
     * takes a TestFunction, a rotation and the level.
     */
    public GameTestInfo(String testName, ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.testName = testName;
        this.level = level;
        this.origin = origin;
        this.timeoutTicks = timeoutTicks;
    }

    public String getTestName() {
        return testName;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /** The world position of the test's relative (0, 0, 0). */
    public BlockPos getOrigin() {
        return origin;
    }

    public long getTick() {
        return tick;
    }

    public int getTimeoutTicks() {
        return timeoutTicks;
    }

    public void setRunAtTickTime(long atTick, Runnable task) {
        runAtTick.computeIfAbsent(atTick, t -> new ArrayList<>()).add(task);
    }

    public void addSucceedWhen(Runnable criterion) {
        succeedWhen.add(criterion);
    }

    /** One tick of the test: due tasks, then the succeed-when criteria, then the timeout. */
    public void tick() {
        if (done) return;
        tick++;
        while (!done && !runAtTick.isEmpty() && runAtTick.firstKey() <= tick) {
            Map.Entry<Long, List<Runnable>> due = runAtTick.pollFirstEntry();
            for (Runnable task : due.getValue()) {
                try {
                    task.run();
                } catch (Throwable t) {
                    fail(t);
                    return;
                }
            }
        }
        for (Iterator<Runnable> it = succeedWhen.iterator(); !done && it.hasNext(); ) {
            Runnable criterion = it.next();
            try {
                criterion.run();
                it.remove();
                succeed();
            } catch (GameTestAssertException e) {
                lastCriterionError = e;
            } catch (Throwable t) {
                fail(t);
            }
        }
        if (!done && tick >= timeoutTicks) {
            fail(lastCriterionError != null ? lastCriterionError
                    : new GameTestAssertException("Didn't succeed or fail within " + timeoutTicks + " ticks"));
        }
    }

    public void succeed() {
        // Only marks the test done; Minecraft's GameTestInfo also reports the result to its
        // listeners.
        if (!done) done = true;
    }

    public void fail(Throwable cause) {
        if (!done) {
            done = true;
            error = cause;
        }
    }

    public boolean isDone() {
        return done;
    }

    public boolean hasFailed() {
        return error != null;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }
}
