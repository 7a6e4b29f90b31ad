/*
 * Mirrors the local player's Overlord status on the client. update overwrites every field from a
 * sync packet, tick lowers the timer fields by one per call between syncs, and reset returns
 * everything to the defaults below. The getters read these shared statics directly, and cost
 * derives a display-only price from hollowTicks and a config value. tick is a no-op until an
 * update has set overlord to true.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.implant.ImplantSlots;
import com.welvatra.outbreakprotocol.network.OverlordSyncPacket;

import java.util.Arrays;

/** Client mirror of the local player's Overlord state, fed by {@link OverlordSyncPacket}. */
public final class ClientOverlordState {

    private static boolean overlord;
    private static int drones;
    private static int droneCap;
    private static int lives;
    private static int zedsAlive;
    private static int level;
    private static int energy;
    /**
     * Starts at 1, and both update and reset keep it at least 1, so it can be used as a
     * denominator without a zero check.
     */
    private static int energyMax = 1;
    private static int brothTicks;
    private static int nerveTicks;
    private static int hollowTicks;
    private static int boostTicks;
    /**
     * One countdown per implant key, indexed by slot.
     */
    private static final int[] COOLDOWNS = new int[ImplantSlots.KEYS];
    private static int culture;
    private static int concentrate;
    private static int serum;
    private static int shieldTicks;
    private static int channelTicks;
    private static boolean cloaked;

    private ClientOverlordState() {
    }

    public static void update(OverlordSyncPacket packet) {
        overlord = packet.overlord();
        drones = packet.drones();
        droneCap = packet.droneCap();
        lives = packet.lives();
        zedsAlive = packet.zedsAlive();
        level = packet.level();
        energy = packet.energy();
        // A packet reporting 0 or a negative max is stored as 1.
        energyMax = Math.max(1, packet.energyMax());
        brothTicks = packet.brothTicks();
        nerveTicks = packet.nerveTicks();
        hollowTicks = packet.hollowTicks();
        boostTicks = packet.boostTicks();
        // Copies only as many entries as both arrays share; missing trailing slots become 0 and
        // extra packet entries are ignored. For example, with 5 keys and a 3-entry packet, slots 3
        // and 4 read 0.
        for (int i = 0; i < COOLDOWNS.length; i++) {
            COOLDOWNS[i] = i < packet.cooldowns().length ? packet.cooldowns()[i] : 0;
        }
        culture = packet.culture();
        concentrate = packet.concentrate();
        serum = packet.serum();
        shieldTicks = packet.shieldTicks();
        channelTicks = packet.channelTicks();
        cloaked = packet.cloaked();
    }

    /**
     * Counts the countdowns (cooldowns, tonic and buff timers) down locally between server
     * syncs so gauges stay smooth. Client-tick.
     */
    public static void tick() {
        // When not an Overlord, the timers freeze at their last synced values until the next
        // update.
        if (!overlord) {
            return;
        }
        // Each countdown stops at 0 and never goes negative; energy, counts and resources are not
        // ticked, only refreshed by update.
        if (brothTicks > 0) {
            brothTicks--;
        }
        if (nerveTicks > 0) {
            nerveTicks--;
        }
        if (hollowTicks > 0) {
            hollowTicks--;
        }
        for (int i = 0; i < COOLDOWNS.length; i++) {
            if (COOLDOWNS[i] > 0) {
                COOLDOWNS[i]--;
            }
        }
        if (boostTicks > 0) {
            boostTicks--;
        }
        if (shieldTicks > 0) {
            shieldTicks--;
        }
        if (channelTicks > 0) {
            channelTicks--;
        }
    }

    /** Clears all state back to its defaults. */
    public static void reset() {
        overlord = false;
        drones = 0;
        droneCap = 0;
        lives = 0;
        zedsAlive = 0;
        level = 0;
        energy = 0;
        energyMax = 1;
        brothTicks = 0;
        nerveTicks = 0;
        hollowTicks = 0;
        boostTicks = 0;
        Arrays.fill(COOLDOWNS, 0);
        culture = 0;
        concentrate = 0;
        serum = 0;
        shieldTicks = 0;
        channelTicks = 0;
        cloaked = false;
    }

    public static boolean isOverlord() {
        return overlord;
    }

    public static int drones() {
        return drones;
    }

    public static int droneCap() {
        return droneCap;
    }

    public static int lives() {
        return lives;
    }

    public static int zedsAlive() {
        return zedsAlive;
    }

    public static int level() {
        return level;
    }

    public static int energy() {
        return energy;
    }

    public static int energyMax() {
        return energyMax;
    }

    /** Broth tonic remaining, in ticks. */
    public static int brothTicks() {
        return brothTicks;
    }

    /** Nerve tonic remaining, in ticks. */
    public static int nerveTicks() {
        return nerveTicks;
    }

    /** Hollow tonic remaining, in ticks. */
    public static int hollowTicks() {
        return hollowTicks;
    }

    /** Whether any tonic is active. */
    public static boolean anyTonic() {
        return brothTicks > 0 || nerveTicks > 0 || hollowTicks > 0;
    }

    /** Estimate of an ability's effective cost with the hollow tonic active (display only). */
    public static int cost(int base) {
        // A zero or negative base gives 0, and without the hollow tonic the base is returned
        // unchanged.
        if (base <= 0 || hollowTicks <= 0) {
            return Math.max(0, base);
        }
        double cut;
        // The config value can throw IllegalStateException before config loading, so a fixed 0.25
        // cut stands in until then.
        try {
            cut = OutbreakConfig.TONIC_COST_CUT.get();
        } catch (IllegalStateException e) {
            cut = 0.25D; // config not loaded yet
        }
        // With base 10 and cut 0.25 this gives floor(7.5) = 7; base 1 gives floor(0.75) = 0,
        // raised to 1, so an active cut never makes a positive cost free. A cut of 0 or less
        // leaves the base untouched.
        return cut <= 0.0D ? base : Math.max(1, (int) Math.floor(base * (1.0D - cut)));
    }

    /** Boost remaining, in ticks. */
    public static int boostTicks() {
        return boostTicks;
    }

    /** Cooldown for a slot; 0 if out of range. */
    public static int cooldown(int slot) {
        // Negative or too-large slots return 0 instead of throwing.
        return slot >= 0 && slot < COOLDOWNS.length ? COOLDOWNS[slot] : 0;
    }

    public static int culture() {
        return culture;
    }

    public static int concentrate() {
        return concentrate;
    }

    public static int serum() {
        return serum;
    }

    public static int shieldTicks() {
        return shieldTicks;
    }

    public static int channelTicks() {
        return channelTicks;
    }

    public static boolean cloaked() {
        return cloaked;
    }
}
