package com.welvatra.outbreakprotocol.implant;

import com.welvatra.outbreakprotocol.item.SurvivalItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/**
 * The overlord's 14-slot graft box.
 *
 * <pre>
 * 0-2  SYMBIOTE   opens at level 0 / 2 / 6
 * 3-5  GLAND      opens at level 0 / 4 / 8
 * 6    GRAFT      opens at level 4 - takes a SYMBIOTE or GLAND implant
 * 7    APEX       opens at level 8, and only once slots 0-6 are all filled
 * 8    HUMP       always open
 * 9-12 SAC        always open - Carrion Culture or Carrion Concentrate
 * 13   HIVE       always open
 * </pre>
 */
public final class ImplantSlots {

    /**
     * Callers pass slots 0..COUNT-1. role() maps any unnamed number to SAC, and opensAt indexes
     * arrays by offset.
     */
    public static final int COUNT = 14;

    public static final int SYMBIOTE_FIRST = 0;
    public static final int GLAND_FIRST = 3;
    public static final int GRAFT = 6;
    public static final int APEX = 7;
    public static final int HUMP = 8;
    public static final int SAC_FIRST = 9;
    public static final int SAC_COUNT = 4;
    public static final int HIVE = 13;

    /** Slots whose implants are bound to the activation keys, in key order. */
    public static final int[] KEY_SLOTS = {3, 4, 5, 6, 7};

    /** Number of key slots. */
    public static final int KEYS = KEY_SLOTS.length;

    /** The role a slot plays. */
    public enum Role { SYMBIOTE, GLAND, GRAFT, APEX, HUMP, SAC, HIVE }

    /**
     * Each array is indexed by slot minus the first slot of its group, e.g. slot 4 reads
     * GLAND_OPENS[1], which is 4.
     */
    private static final int[] SYMBIOTE_OPENS = {0, 2, 6};
    private static final int[] GLAND_OPENS = {0, 4, 8};
    private static final int GRAFT_OPENS = 4;
    private static final int APEX_OPENS = 8;

    private ImplantSlots() {
    }

    public static Role role(int slot) {
        // These range tests rely on symbiote 0-2, gland 3-5 and GRAFT 6 being contiguous in that
        // order.
        if (slot < GLAND_FIRST) return Role.SYMBIOTE;
        if (slot < GRAFT) return Role.GLAND;
        return switch (slot) {
            case GRAFT -> Role.GRAFT;
            case APEX -> Role.APEX;
            case HUMP -> Role.HUMP;
            case HIVE -> Role.HIVE;
            // Every number not named above falls to SAC, which covers 9-12.
            default -> Role.SAC;
        };
    }

    public static int opensAt(int slot) {
        return switch (role(slot)) {
            case SYMBIOTE -> SYMBIOTE_OPENS[slot - SYMBIOTE_FIRST];
            case GLAND -> GLAND_OPENS[slot - GLAND_FIRST];
            case GRAFT -> GRAFT_OPENS;
            case APEX -> APEX_OPENS;
            case HUMP, HIVE, SAC -> 0;
        };
    }

    /** Whether this slot is open to graft into AND to draw effects from, at the given level. */
    public static boolean isOpen(int slot, int level, IItemHandler slots) {
        if (level < opensAt(slot)) {
            return false;
        }
        if (slot == APEX) {
            // The apex opens only once slots 0-6 are all filled.
            for (int i = 0; i <= GRAFT; i++) {
                // "Filled" here means non-empty only. It does not matter whether those slots are
                // open or their grafts have matured.
                if (slots.getStackInSlot(i).m_41619_()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Whether {@code stack} may be placed in {@code slot}; level is checked by {@link #isOpen}. */
    public static boolean fits(int slot, ItemStack stack) {
        // An empty stack never fits, including in sacs.
        if (stack.m_41619_()) {
            return false;
        }
        Role role = role(slot);
        if (role == Role.SAC) {
            return stack.m_150930_(SurvivalItems.CARRION_CULTURE.get())
                    || stack.m_150930_(SurvivalItems.CARRION_CONCENTRATE.get());
        }
        // Raw implants are refused by every implant slot.
        if (!(stack.m_41720_() instanceof ImplantItem implant) || ImplantItem.isRaw(stack)) {
            return false;
        }
        ImplantKind kind = implant.type().kind();
        return switch (role) {
            case SYMBIOTE -> kind == ImplantKind.SYMBIOTE;
            case GLAND -> kind == ImplantKind.GLAND;
            case GRAFT -> kind == ImplantKind.SYMBIOTE || kind == ImplantKind.GLAND;
            case APEX -> kind == ImplantKind.APEX;
            case HUMP -> kind == ImplantKind.HUMP;
            case HIVE -> kind == ImplantKind.HIVE;
            // This case is never reached because sacs return above, but it keeps the switch
            // exhaustive.
            case SAC -> false;
        };
    }

    /** True for every slot except the carrion sacs. */
    public static boolean isImplantSlot(int slot) {
        // GRAFT, APEX, HUMP and HIVE count as implant slots too.
        return role(slot) != Role.SAC;
    }
}
