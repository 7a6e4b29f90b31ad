/*
 * Stores the latest infection and immunity figures for the HUD and counts both timers down locally
 * between updates. update overwrites every field at once. tick, when timersRunning is true, lowers
 * the remaining ticks so the display keeps moving until the next update replaces them.
 */
package com.welvatra.outbreakprotocol.client;

/** Client-side mirror of the current player's infection HUD state. */
public final class ClientInfectionState {
    private static final int DEFAULT_INFECTION_TOTAL_TICKS = 24_000;
    private static final int DEFAULT_IMMUNITY_TOTAL_TICKS = 36_000;

    private static boolean infected;
    private static int ticksRemaining;
    private static int stageId;
    private static int immunityTicksRemaining;
    /**
     * The defaults of 24000 and 36000 apply until the first update; after that, update keeps both
     * totals at 1 or more, so infectionSeverity never divides by zero.
     */
    private static int infectionTotalTicks = DEFAULT_INFECTION_TOTAL_TICKS;
    private static int immunityTotalTicks = DEFAULT_IMMUNITY_TOTAL_TICKS;

    private ClientInfectionState() {
    }

    public static boolean infected() {
        return infected;
    }

    public static int ticksRemaining() {
        return ticksRemaining;
    }

    public static int stageId() {
        return stageId;
    }

    public static int immunityTicksRemaining() {
        return immunityTicksRemaining;
    }

    public static boolean hasImmunity() {
        return immunityTicksRemaining > 0;
    }

    public static int infectionTotalTicks() {
        return infectionTotalTicks;
    }

    public static int immunityTotalTicks() {
        return immunityTotalTicks;
    }

    public static float infectionSeverity() {
        // The elapsed fraction of the infection, held to 0..1; 6000 of 24000 ticks left gives 1 -
        // 0.25 = 0.75.
        return Math.max(0F, Math.min(1F, 1F - (float) ticksRemaining / (float) infectionTotalTicks));
    }

    public static void update(boolean isInfected, int infectionTicks, int infectionStageId, int immunityTicks,
                              int infectionDurationTicks, int immunityDurationTicks) {
        infected = isInfected;
        ticksRemaining = infectionTicks;
        stageId = infectionStageId;
        immunityTicksRemaining = immunityTicks;
        infectionTotalTicks = Math.max(1, infectionDurationTicks);
        immunityTotalTicks = Math.max(1, immunityDurationTicks);
    }

    public static void tick(boolean timersRunning) {
        if (!timersRunning) {
            return;
        }
        // Infection counts down only while infected and stops at 0; immunity counts down whether
        // or not the player is infected.
        if (infected && ticksRemaining > 0) {
            ticksRemaining--;
        }
        if (immunityTicksRemaining > 0) {
            immunityTicksRemaining--;
        }
    }
}
