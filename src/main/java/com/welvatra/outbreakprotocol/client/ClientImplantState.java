package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.implant.Baseline;
import com.welvatra.outbreakprotocol.implant.ImplantItem;
import com.welvatra.outbreakprotocol.implant.ImplantType;
import com.welvatra.outbreakprotocol.network.ImplantSightingsPacket;
import com.welvatra.outbreakprotocol.network.ImplantSyncPacket;

import java.util.Arrays;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The local Overlord's implant loadout as last reported by the server: baseline stats,
 * installed implants, graft countdowns, working mask, flags and sightings.
 */
public final class ClientImplantState {

    /**
     * Indexed by Baseline ordinal. Every stat reads 1 until a sync arrives, and a stat missing
     * from a shorter packet array also falls back to 1.
     */
    private static final int[] BASELINE = new int[Baseline.values().length];
    /**
     * Fourteen implant slots. No entry is ever null: an empty slot holds the empty stack, so
     * update can compare the old stack without a null check.
     */
    private static final ItemStack[] SLOTS = new ItemStack[14];
    /** Current graft countdown per slot, ticked down locally between syncs. */
    private static final int[] GRAFT = new int[14];
    /**
     * The largest graft countdown this slot has shown since its current implant was installed;
     * used as the denominator for the graft progress.
     */
    private static final int[] GRAFT_PEAK = new int[14];
    /**
     * Bit i set means slot i is working; see working(int).
     */
    private static int working;
    private static int tongueCooldown;
    private static int flags;
    private static int cordyceps = -1;
    private static int[] sightIds = new int[0];
    private static int[] sightMarks = new int[0];
    private static int[] sightDistances = new int[0];

    static {
        Arrays.fill(SLOTS, ItemStack.f_41583_);
        Arrays.fill(BASELINE, 1);
    }

    private ClientImplantState() {
    }

    public static void update(ImplantSyncPacket packet) {
        // The loop is sized by Baseline, not by the packet. A short packet cannot leave stale
        // entries, and extra packet entries are ignored.
        for (int i = 0; i < BASELINE.length; i++) {
            BASELINE[i] = i < packet.baseline().length ? packet.baseline()[i] : 1;
        }
        for (int slot = 0; slot < 14; slot++) {
            int id = slot < packet.slotItems().length ? packet.slotItems()[slot] : 0;
            Item item = id == 0 ? Items.f_41852_ : Item.m_41445_(id);
            // Compared against the old stack before it is overwritten, because the peak reset
            // below depends on whether the item changed.
            boolean replaced = !SLOTS[slot].m_150930_(item);
            SLOTS[slot] = item == Items.f_41852_ ? ItemStack.f_41583_ : new ItemStack(item);
            // A missing countdown reads as 0, which clears the peak. If the same implant's local
            // countdown is 30 and a sync says 40, the peak becomes max(old, 40).
            int graft = slot < packet.graftTicks().length ? packet.graftTicks()[slot] : 0;
            // A replaced implant's previous peak must not carry over: reset to the new total.
            GRAFT_PEAK[slot] = graft <= 0 ? 0 : replaced || GRAFT[slot] <= 0
                    ? graft : Math.max(GRAFT_PEAK[slot], graft);
            GRAFT[slot] = graft;
        }
        working = packet.workingMask();
        tongueCooldown = packet.tongueCooldown();
        flags = packet.flags();
        cordyceps = packet.cordyceps();
    }

    public static void sightings(ImplantSightingsPacket packet) {
        // The three arrays are stored as given and replaced in the same call.
        sightIds = packet.ids();
        sightMarks = packet.marks();
        sightDistances = packet.distances();
    }

    /** Counts graft and tongue cooldowns down locally between syncs. */
    public static void tick() {
        for (int i = 0; i < GRAFT.length; i++) {
            if (GRAFT[i] > 0) {
                GRAFT[i]--;
            }
        }
        if (tongueCooldown > 0) {
            tongueCooldown--;
        }
    }

    public static void reset() {
        Arrays.fill(SLOTS, ItemStack.f_41583_);
        Arrays.fill(BASELINE, 1);
        Arrays.fill(GRAFT, 0);
        Arrays.fill(GRAFT_PEAK, 0);
        working = 0;
        tongueCooldown = 0;
        flags = 0;
        cordyceps = -1;
        sightIds = new int[0];
        sightMarks = new int[0];
        sightDistances = new int[0];
    }

    /** Server-evaluated base stat. */
    public static int baseline(Baseline stat) {
        return BASELINE[stat.ordinal()];
    }

    public static ItemStack slot(int slot) {
        return SLOTS[slot];
    }

    public static boolean working(int slot) {
        // Only slots 0..13 are meaningful here. Java takes the shift count mod 32.
        return (working & (1 << slot)) != 0;
    }

    public static int graftTicks(int slot) {
        return GRAFT[slot];
    }

    /**
     * The graft window this implant opened with: the peak countdown observed for the current
     * implant, at least 1.
     */
    public static int graftTotal(int slot) {
        // Example: a peak of 200 and a countdown of 50 give a total of 200, so 150/200 has
        // elapsed. With no graft both are 0 and the total is 1, which keeps division by zero out.
        return Math.max(1, Math.max(GRAFT_PEAK[slot], GRAFT[slot]));
    }

    /** Highest tier among working implants of a type; 0 if none or not an Overlord. */
    public static int tier(ImplantType type) {
        if (!ClientOverlordState.isOverlord()) {
            return 0;
        }
        int best = 0;
        for (int i = 0; i < 14; i++) {
            // Empty slots, non-implant items and slots that are not working are skipped, so 0
            // means none qualify.
            if (working(i) && SLOTS[i].m_41720_() instanceof ImplantItem impl && impl.type() == type) {
                best = Math.max(best, impl.tier());
            }
        }
        return best;
    }

    public static int tongueCooldown() {
        return tongueCooldown;
    }

    public static boolean flag(int bit) {
        return (flags & bit) != 0;
    }

    public static int cordyceps() {
        return cordyceps;
    }

    /**
     * These arrays are returned without a copy, so callers must not write to them.
     */
    public static int[] sightIds() {
        return sightIds;
    }

    public static int[] sightMarks() {
        return sightMarks;
    }

    public static int[] sightDistances() {
        return sightDistances;
    }
}
