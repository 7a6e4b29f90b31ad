/*
 * Names the director's four phases; byName matches case-insensitively and falls back to BUILD_UP.
 */
package com.welvatra.outbreakprotocol.director;

public enum DirectorPhase {
    BUILD_UP,
    SUSTAIN,
    FADE,
    RELAX;

    public static DirectorPhase byName(String name) {
        for (DirectorPhase phase : values()) if (phase.name().equalsIgnoreCase(name)) return phase;
        return BUILD_UP;
    }
}
