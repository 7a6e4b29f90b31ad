package com.welvatra.outbreakprotocol.director.spend;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

/**
 * The intervention ladder, lightest step first: {@code nudge → trickle → pack}.
 * <p>
 * Each step carries its configured calm duration in seconds; {@code DIRECTOR_LADDER_MAX_STEP}
 * caps how many steps are enabled.
 */
public final class SpendLadder {
    private SpendLadder() {}

    /** Ladder steps in escalation order; {@link #enabledSteps()} gates by ordinal against the config. */
    public enum Step {
        /** Place a passive patrol waypoint. Nothing spawns. */
        NUDGE(OutbreakConfig.CALM_NUDGE_SECONDS::get),
        TRICKLE(OutbreakConfig.CALM_TRICKLE_SECONDS::get),
        PACK(OutbreakConfig.CALM_PACK_SECONDS::get);

        /**
         * The config value is read on every call, so the step's calm duration follows config
         * changes.
         */
        private final IntSupplier calmSeconds;

        Step(IntSupplier calmSeconds) {
            this.calmSeconds = calmSeconds;
        }

        public int calmSeconds() {
            return calmSeconds.getAsInt();
        }
    }

    /** The steps the current config permits, in escalation order. */
    public static List<Step> enabledSteps() {
        int maxStep = OutbreakConfig.DIRECTOR_LADDER_MAX_STEP.get();
        // A new list is built on every call, so a caller can change it without affecting later
        // calls.
        List<Step> steps = new ArrayList<>();
        for (Step step : Step.values()) {
            // Ordinals start at 0. A max step of 1 enables only NUDGE, 3 or more enables all three
            // steps, and 0 or less gives an empty list.
            if (step.ordinal() < maxStep) steps.add(step);
        }
        return steps;
    }
}
