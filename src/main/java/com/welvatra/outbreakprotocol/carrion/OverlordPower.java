package com.welvatra.outbreakprotocol.carrion;

import java.util.Locale;

/**
 * The Overlord's powers, each unlocked at a fixed Overlord level.
 *
 * <p>Slots: passives are always on; active powers and the ultimate cost energy, have a cooldown and
 * are bound to a numbered key. Everything here is data — slot, unlock level, energy cost, cooldown
 * and key slot.</p>
 *
 * <p>{@link #byId(int)} resolves ordinals, so the declaration order matters.</p>
 */
public enum OverlordPower {

    /**
     * byId resolves ordinals, so new powers must be appended. Reordering or inserting shifts every
     * stored id.
     */
    INFECTIOUS_CLAW  (Slot.PASSIVE, 0, 0, 0, -1),
    DEVOUR           (Slot.PASSIVE, 0, 0, 0, -1),
    RALLY_AURA       (Slot.PASSIVE, 2, 0, 0, -1),
    HORDE_CALL       (Slot.ACTIVE, 3, 15, 0, 0),
    SHROUD           (Slot.PASSIVE, 4, 0, 20, -1),
    NECROTIC_HIDE    (Slot.PASSIVE, 6, 0, 0, -1),
    BLIGHT_STEP      (Slot.ACTIVE, 6, 10, 60, 1),
    HIVE_MIND        (Slot.PASSIVE, 8, 0, 0, -1),
    BILE_VOLLEY      (Slot.ACTIVE, 9, 8, 20, 2),
    /**
     * Key slots 0 to 3 are each used once, matching KEY_SLOTS. forKey returns the first match, so
     * a duplicate slot would hide the later power.
     */
    CARRION_TIDE     (Slot.ULTIMATE, 10, 30, 300, 3);

    /** The highest unlock level. */
    public static final int MAX_LEVEL = 10;
    /** The number of key slots. */
    public static final int KEY_SLOTS = 4;

    public enum Slot { PASSIVE, ACTIVE, ULTIMATE }

    /**
     * Cached once, because values() returns a new array on every call.
     */
    private static final OverlordPower[] VALUES = values();

    private final Slot slot;
    private final int level;
    private final int energy;
    private final int cooldownSeconds;
    /** Which numbered key triggers this power, or -1 for unkeyed powers. */
    private final int keySlot;

    /**
     * Cooldown is stored in seconds and read as ticks at 20 per second. CARRION_TIDE's 300 seconds
     * become 6000 ticks.
     */
    OverlordPower(Slot slot, int level, int energy, int cooldownSeconds, int keySlot) {
        this.slot = slot;
        this.level = level;
        this.energy = energy;
        this.cooldownSeconds = cooldownSeconds;
        this.keySlot = keySlot;
    }

    public Slot slot() { return slot; }
    public int level() { return level; }
    /** Energy spent to cast; 0 for passives. */
    public int energy() { return energy; }
    /** Cooldown expressed in ticks. */
    public int cooldownTicks() { return cooldownSeconds * 20; }
    /** Key slot this power is bound to, or -1 when it is not keyed. */
    public int keySlot() { return keySlot; }
    /** True once at or above the given Overlord level. */
    public boolean unlockedAt(int overlordLevel) { return overlordLevel >= level; }

    public String translationKey() {
        return "power.fok_outbreak_protocol.carrion." + name().toLowerCase(java.util.Locale.ROOT);
    }

    // ------------------------------------------------------------------ lookup

    public static OverlordPower byId(int id) {
        // Out-of-range ids, negatives included, fall back to INFECTIOUS_CLAW instead of throwing.
        return id < 0 || id >= VALUES.length ? INFECTIOUS_CLAW : VALUES[id];
    }

    /** The power bound to a key slot, or {@code null}. */
    public static OverlordPower forKey(int slot) {
        for (OverlordPower power : VALUES) {
            // Passing -1 matches the first unkeyed power, INFECTIOUS_CLAW, rather than returning
            // null.
            if (power.keySlot == slot) return power;
        }
        return null;
    }

    public static int count() {
        return VALUES.length;
    }
}
