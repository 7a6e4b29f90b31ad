/*
 * Names the six built-in baselines and derives each one's lowercase id and translation key from
 * its constant name.
 */
package com.welvatra.outbreakprotocol.implant;

import java.util.Locale;

/** The built-in baselines, each evolvable up to {@link #MAX_TIER}. */
public enum Baseline {
    CLAWS,
    DRONES,
    STEALTH,
    LASH_TONGUE,
    THICK_HIDE,
    MITE;

    public static final int MAX_TIER = 3;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "implant.fok_outbreak_protocol.baseline." + id();
    }

    /**
     * Maps an ordinal back to its baseline; any id out of range, such as -1 or 6, gives CLAWS.
     */
    public static Baseline byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : CLAWS;
    }
}
