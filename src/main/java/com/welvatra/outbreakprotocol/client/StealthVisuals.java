package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

/**
 * The client-side gate for the stealth HUD surfaces: the status indicator, the detected marker,
 * the minimap and the vision cones. Each follows its config switch and, when the augment gate is
 * on, the player's sensor augments.
 */
final class StealthVisuals {

    /** Tactical HUD tier that unlocks the minimap and the vision cones. */
    private static final int CONE_HUD_TIER = 2;

    private StealthVisuals() {}

    /** The status indicator; with the augment gate on it needs Tactical HUD tier 1. */
    static boolean indicatorVisible() {
        // The indicator needs only tier 1, one below the minimap's CONE_HUD_TIER.
        return enabled() && OutbreakConfig.STEALTH_HUD_INDICATOR.get() && (!gated() || AugmentSensors.tacticalHudTier() >= 1);
    }

    /** The detected marker; not gated by augments. */
    static boolean detectedMarkerVisible() {
        return enabled() && OutbreakConfig.STEALTH_DETECTED_MARKER.get();
    }

    /** The stealth minimap. */
    static boolean minimapVisible() {
        return enabled() && OutbreakConfig.STEALTH_VISION_MINIMAP.get() && sensorGateOpen();
    }

    /** The in-world vision cones; same gate as the minimap. */
    static boolean conesVisible() {
        return enabled() && OutbreakConfig.STEALTH_VISION_CONES.get() && sensorGateOpen();
    }

    /** Open when the augment gate is off, or with Tactical HUD tier 2, an active hostile radar or an active hunter. */
    private static boolean sensorGateOpen() {
        // Any one of the three sensors opens the gate.
        return !gated()
                || AugmentSensors.tacticalHudTier() >= CONE_HUD_TIER
                || AugmentSensors.hostileRadarActive()
                || AugmentSensors.hunterActive();
    }

    /** Stealth is enabled; guarded against reading the config before it has loaded. */
    private static boolean enabled() {
        // isLoaded() is checked first, and short-circuiting keeps the switch from being read
        // before the config loads.
        return OutbreakConfig.SPEC.isLoaded() && OutbreakConfig.STEALTH_ENABLED.get();
    }

    /** Whether the stealth visuals require an augment. */
    private static boolean gated() {
        // Read without a load check, so it must only be called after enabled() has passed, as
        // every caller here does.
        return OutbreakConfig.STEALTH_VISUALS_REQUIRE_AUGMENT.get();
    }
}
