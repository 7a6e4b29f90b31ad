package com.welvatra.outbreakprotocol.client;

import net.minecraft.Util;
import net.minecraft.util.Mth;

/**
 * Client mirror of the server director's heat. The HUD doesn't hard-snap to the server
 * numbers: {@link #displayedHeat} chases the target smoothly.
 */
public final class ClientDirectorState {
    private ClientDirectorState() {}

    private static final long FADE_OUT_MILLIS = 1_500L;
    private static final long ALERT_MILLIS = 4_500L;

    private static float heat;
    private static float displayedHeat;
    private static long lastVisibleMillis;
    private static boolean eventActive;
    private static long alertStartMillis = -1L;

    public static void update(float newHeat, boolean newEventActive) {
        // Heat is clamped to 0..1.
        heat = Mth.m_14036_(newHeat, 0F, 1F);
        eventActive = newEventActive;
    }

    public static void triggerAlert() {
        alertStartMillis = Util.m_137550_();
    }

    public static void reset() {
        heat = 0F;
        displayedHeat = 0F;
        lastVisibleMillis = 0L;
        eventActive = false;
        alertStartMillis = -1L;
    }

    public static void tick() {
        // Each tick closes 25% of the gap: from 0 toward 1 it goes 0.25, then 0.4375.
        displayedHeat += (heat - displayedHeat) * 0.25F;
        // The snap lets displayedHeat reach the target exactly. Without it, heat would never reach
        // exactly 0, opacity would stay at 1, and the fade-out would never start.
        if (Math.abs(heat - displayedHeat) < 0.002F) {
            displayedHeat = heat;
        }

        // Refreshed every visible tick, so the fade-out counts from the last tick the gauge was
        // live.
        if (displayedHeat > 0F || eventActive) {
            lastVisibleMillis = Util.m_137550_();
        }
    }

    public static float displayedHeat() {
        return displayedHeat;
    }

    public static boolean eventActive() {
        return eventActive;
    }

    /** 1.0 while the gauge is live; fades out for a moment after heat and event both hit rest. */
    public static float opacity() {
        if (displayedHeat > 0F || eventActive) {
            return 1F;
        }
        long sinceVisible = Util.m_137550_() - lastVisibleMillis;
        // For example, 750 ms after rest the opacity is 0.5, and 0 from 1500 ms on.
        return 1F - Mth.m_14036_((float) sinceVisible / FADE_OUT_MILLIS, 0F, 1F);
    }

    /** 0..1 progress through the alert, or -1 when idle. */
    public static float alertProgress() {
        // -1 marks no alert running.
        if (alertStartMillis < 0L) {
            return -1F;
        }
        float progress = (float) (Util.m_137550_() - alertStartMillis) / ALERT_MILLIS;
        // Once 4500 ms have passed, the alert clears itself on read.
        if (progress >= 1F) {
            alertStartMillis = -1L;
            return -1F;
        }
        return progress;
    }
}
