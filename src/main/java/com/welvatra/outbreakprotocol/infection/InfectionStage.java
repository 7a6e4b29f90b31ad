package com.welvatra.outbreakprotocol.infection;

/**
 * Infection stages, mapped onto the player's ticks-remaining window.
 */
public enum InfectionStage {
    NONE(0),
    STAGE_1(1),
    STAGE_2(2),
    STAGE_3(3),
    STAGE_4(4);

    private final int id;

    InfectionStage(int id) { this.id = id; }

    public int id() { return id; }

    /**
     * Derive the stage from how much of the window has elapsed.
     * Out-of-window (expired or non-positive remaining) collapses to STAGE_4.
     * Elapsed is measured as total - remaining.
     */
    public static InfectionStage fromTicksRemaining(int ticksRemaining, int totalTicks,
                                                    int stage6Hr, int stage12Hr, int stage18Hr) {
        // Example: total 24000, remaining 18000 gives elapsed 6000. Thresholds are tested from
        // largest down, so they must ascend. NONE is never returned.
        int elapsed = totalTicks - ticksRemaining;
        if (ticksRemaining <= 0 || elapsed >= stage18Hr) return STAGE_4;
        if (elapsed >= stage12Hr) return STAGE_3;
        if (elapsed >= stage6Hr) return STAGE_2;
        return STAGE_1;
    }
}
