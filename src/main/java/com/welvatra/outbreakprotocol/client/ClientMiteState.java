package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.CarrionMite;
import com.welvatra.outbreakprotocol.network.MiteConsolePacket;
import com.welvatra.outbreakprotocol.network.MiteLinkPacket;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * The client's read of an active Carrion Mite link. Holds the server's latest
 * {@link MiteLinkPacket}/{@link MiteConsolePacket}, resolves the mite's entity, keeps the local
 * special pick, and times the three notice beats (watched / link-severed / carcass-fade).
 */
public final class ClientMiteState {

    /** How long the WATCHED beat plays, in ms. */
    public static final long WATCHED_MILLIS = 4500L;
    /** How long the LINK SEVERED beat plays, in ms. */
    public static final long SEVERED_MILLIS = 2500L;
    /** How long the CARCASS FADE beat plays, in ms. */
    public static final long FADE_MILLIS = 1000L;

    private static boolean linked;
    private static int miteId = -1;
    private static int huskId = -1;
    @Nullable
    private static MiteConsolePacket console;
    /** The special ability index picked by the cycle-special input. */
    private static int specialPick;
    /**
     * -1 means the beat has not fired; age() treats any negative start as not playing.
     */
    private static long watchedAt = -1L;
    private static long severedAt = -1L;
    private static long fadeAt = -1L;

    // Ticks since the last link; the camera is only re-attached to the mite during the
    // first REATTACH_TICKS ticks.
    private static int linkedTicks;
    private static final int REATTACH_TICKS = 60;

    private ClientMiteState() {
    }

    public static boolean isLinked() {
        return linked;
    }

    public static void setLinked(boolean value) {
        linked = value;
    }

    public static void onLink(MiteLinkPacket packet) {
        linked = packet.linked();
        // Every fresh link restarts the re-attach window.
        linkedTicks = 0;
        miteId = packet.miteId();
        huskId = packet.huskId();
        // An unlink drops the console. A link keeps any console already received.
        if (!linked) {
            console = null;
        }
    }

    public static void onConsole(MiteConsolePacket packet) {
        console = packet;
    }

    /** A console notice arrived: 0 watched, 1 link severed, 2 carcass fade. */
    public static void onNotice(int kind) {
        // Beats are timed in milliseconds, independent of client ticks. A repeated notice restarts
        // its beat, and unknown kinds are ignored.
        long now = Util.m_137550_();
        switch (kind) {
            case 0 -> watchedAt = now;
            case 1 -> severedAt = now;
            case 2 -> fadeAt = now;
            default -> { }
        }
    }

    @Nullable
    public static MiteConsolePacket console() {
        return console;
    }

    /** The local special ability index the cycle-special input uses. */
    public static int specialPick() {
        return specialPick;
    }

    public static void cycleSpecial(int step) {
        specialPick = specialPick + step;
    }

    /** Age of the WATCHED beat in ms, or -1 if it isn't playing. */
    public static long watchedAge() {
        return age(watchedAt, WATCHED_MILLIS);
    }

    public static long severedAge() {
        return age(severedAt, SEVERED_MILLIS);
    }

    public static long fadeAge() {
        return age(fadeAt, FADE_MILLIS);
    }

    /**
     * Example: a beat fired at 10000 with a 2500 lifetime has age 2000 at 12000 and returns -1 at
     * 12600. An age exactly equal to the lifetime still counts as playing.
     */
    private static long age(long since, long lifetime) {
        if (since < 0L) {
            return -1L;
        }
        long age = Util.m_137550_() - since;
        return age > lifetime ? -1L : age;
    }

    @Nullable
    public static CarrionMite mite() {
        Minecraft mc = Minecraft.m_91087_();
        // Returns null while unlinked, without a level, or before an id arrives. It also returns
        // null if the id isn't loaded or isn't a mite.
        if (!linked || mc.f_91073_ == null || miteId < 0) {
            return null;
        }
        Entity entity = mc.f_91073_.m_6815_(miteId);
        return entity instanceof CarrionMite mite ? mite : null;
    }

    /** True while linked and the camera is on the linked mite. */
    public static boolean viewingMite() {
        Minecraft mc = Minecraft.m_91087_();
        Entity camera = mc.m_91288_();
        // Matches by entity id, not by instance.
        return linked && camera instanceof CarrionMite && camera.m_19879_() == miteId;
    }

    /**
     * Called every client tick: drops the link when there is no player, and for the first
     * {@link #REATTACH_TICKS} ticks of a link points a spectating player's camera at the mite.
     */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        // Only the flag is cleared. The ids and console stay until reset() or the next link
        // packet.
        if (mc.f_91074_ == null) { // world gone
            linked = false;
            return;
        }
        if (!linked) {
            return;
        }
        // Pre-increment: the camera is re-pointed on ticks 1 through 60 after a link, and not
        // again until onLink zeroes the counter.
        if (++linkedTicks > REATTACH_TICKS) {
            return; // re-attach window over
        }
        CarrionMite mite = mite();
        // Skipped when the camera is already on the mite, so it isn't re-set every tick.
        if (mite != null && mc.m_91288_() != mite
                && mc.f_91074_.m_5833_()) {
            // Only while the player spectates, point the camera back at the mite.
            mc.m_91118_(mite);
        }
    }

    /** Drops the link; beat timestamps are left alone. */
    public static void reset() {
        linked = false;
        miteId = -1;
        huskId = -1;
        console = null;
    }
}
