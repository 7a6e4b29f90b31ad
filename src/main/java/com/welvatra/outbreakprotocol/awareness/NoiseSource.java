/*
 * Noise categories, each mapped by resolveLevel to a configured level.
 */
package com.welvatra.outbreakprotocol.awareness;

public enum NoiseSource {
    SPRINT,
    SOFT_BREAK,
    HARD_BREAK,
    GUNFIRE,
    SCREAMER,
    INFECTED_SCREAM,
    EXPLOSION
}
