package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.network.WorldInfectionSyncPacket;

import net.minecraft.Util;
import net.minecraft.util.Mth;

/** Client mirror of the authoritative global outbreak progress, fed by sync pulses. */
public final class ClientWorldInfectionState {

    /** How long the push flare lasts, in ms. */
    private static final long PUSH_GLOW_MS = 1500L;

    private static float percent;
    private static float displayed;
    private static int zedsAlive;
    private static int zedsCreated;
    private static int zedTotal;
    private static int tier;
    private static boolean fallen;
    private static boolean wyrm;
    private static int crystalsActive;
    private static int crystalsPending;
    private static boolean known;
    private static long pushedAt;

    private ClientWorldInfectionState() {
    }

    public static void update(WorldInfectionSyncPacket packet) {
        if (packet.pushed()) {
            pushedAt = Util.m_137550_();
        }
        // Clamped to 0..100, so out-of-range values show as the nearest limit.
        percent = Mth.m_14036_(packet.percent(), 0F, 100F);
        zedsAlive = packet.zedsAlive();
        zedsCreated = packet.zedsCreated();
        zedTotal = packet.zedTotal();
        tier = packet.tier();
        fallen = packet.fallen();
        wyrm = packet.wyrm();
        crystalsActive = packet.crystalsActive();
        crystalsPending = packet.crystalsPending();
        known = true;
    }

    /** Client-tick easing of the displayed percent toward the synced one. */
    public static void tick() {
        // Each tick closes 15% of the remaining gap. Easing from 0 toward 40 gives 6.0, then 11.1,
        // then about 15.4, and approaches 40 without a fixed end tick.
        displayed = Mth.m_14179_(0.15F, displayed, percent);
    }

    /** Clears all state until the next sync. */
    public static void reset() {
        percent = 0F;
        // Zeroed too, so the gauge restarts from empty instead of easing down from the previous
        // world's value.
        displayed = 0F;
        zedsAlive = 0;
        zedsCreated = 0;
        zedTotal = 0;
        tier = 0;
        fallen = false;
        wyrm = false;
        crystalsActive = 0;
        crystalsPending = 0;
        // pushedAt is kept, so a flare already running finishes.
        known = false;
    }

    /** True when this world has any outbreak state to show. */
    public static boolean visible() {
        // Nothing shows before the first sync. After that, fallen or wyrm keeps the display up
        // even at 0%.
        return known && (percent > 0F || zedsCreated > 0 || fallen || wyrm);
    }

    /** 0..1 flare that decays over {@link #PUSH_GLOW_MS} after a push. */
    public static float pushGlow() {
        long age = Util.m_137550_() - pushedAt;
        // Example: 750 ms after a push gives 0.5. A negative age or one past 1500 gives 0.
        return age < 0 || age > PUSH_GLOW_MS ? 0F : 1F - age / (float) PUSH_GLOW_MS;
    }

    public static float displayedPercent() {
        return displayed;
    }

    public static float percent() {
        return percent;
    }

    public static int zedsAlive() {
        return zedsAlive;
    }

    public static int zedsCreated() {
        return zedsCreated;
    }

    public static int zedTotal() {
        return zedTotal;
    }

    public static int tier() {
        return tier;
    }

    public static boolean fallen() {
        return fallen;
    }

    public static boolean wyrm() {
        return wyrm;
    }

    public static int crystalsActive() {
        return crystalsActive;
    }

    public static int crystalsPending() {
        return crystalsPending;
    }
}
