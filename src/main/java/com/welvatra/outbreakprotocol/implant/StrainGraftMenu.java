/*
 * Builds a container menu over the player's implant handler: the graft slots first, then the 27
 * main inventory slots and the 9 hotbar slots. Each GraftSlot decides placement through
 * ImplantSlots, the stale check, the overlord level and a duplicate scan, and reports refusals to
 * a server player. Shift-clicks move stacks from graft slots to the inventory, or into the first
 * graft slot that takes them.
 */
package com.welvatra.outbreakprotocol.implant;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.ModCapabilities;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.client.ClientOverlordState;
import com.welvatra.outbreakprotocol.registry.ModMenus;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;

/**
 * The Strain Grafts screen: fourteen implant slots above the player inventory. A slot
 * accepts only an implant that fits it, is open at the overlord's level and is not
 * already grafted elsewhere; closed slots report the level that opens them.
 *
 * <p>Every placement change runs {@link ImplantService#onSlotChanged}.
 */
public class StrainGraftMenu extends AbstractContainerMenu {

    // Graft slot positions, by slot index.
    public static final int[] SLOT_X = {
        22, 22, 22, 66, 66, 66, 110, 154, 110, 22, 44, 66, 88, 154,
    };
    /**
     * Both arrays are read by slot index in GraftSlot, so each needs at least ImplantSlots.COUNT
     * entries.
     */
    public static final int[] SLOT_Y = { 58, 80, 102, 58, 80, 102, 69, 102, 102, 136, 136, 136, 136, 69, };
    public static final int PLAYER_INV_X = 87;
    public static final int PLAYER_INV_Y = 164;
    public static final int HOTBAR_Y = 222;

    private final ItemStackHandler implants;
    private final Player player;

    public StrainGraftMenu(int windowId, Inventory playerInventory) {
        super(ModMenus.STRAIN_GRAFTS.get(), windowId);
        this.player = playerInventory.f_35978_;
        // Without the capability the menu gets a fresh handler of its own, so edits made there
        // reach no player data.
        this.implants = playerInventory.f_35978_
                .getCapability(ModCapabilities.OUTBREAK_PLAYER_DATA)
                .map(IOutbreakPlayerData::getImplants)
                .orElseGet(() -> new ItemStackHandler(ImplantSlots.COUNT));

        for (int i = 0; i < ImplantSlots.COUNT; i++) {
            m_38897_(new GraftSlot(i));
        }
        // Player inventory, then hotbar — standard layout.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices start at 9 and sit 18 pixels apart: row 1, column 2 is
                // index 20 at (123, 182).
                m_38897_(new Slot(playerInventory, 9 + row * 9 + col,
                        PLAYER_INV_X + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, PLAYER_INV_X + col * 18, HOTBAR_Y));
        }
    }

    public ItemStackHandler implants() {
        return implants;
    }

    /** The overlord level: from the server on the server side, the client mirror otherwise. */
    private int level() {
        return player instanceof ServerPlayer serverPlayer
                ? ImplantService.level(serverPlayer)
                : ClientOverlordState.level();
    }

    /** Whether another slot already holds an implant of the same type. */
    private boolean duplicate(int into, ItemStack stack) {
        if (!(stack.m_41720_() instanceof ImplantItem implant)) {
            return false;
        }
        for (int i = 0; i < ImplantSlots.COUNT; i++) {
            // The target slot itself is skipped, so an implant can be placed back into the slot
            // that already holds its type.
            if (i != into
                    && implants.getStackInSlot(i).m_41720_() instanceof ImplantItem other
                    && other.type() == implant.type()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        // Always true for a player that is not a server player; on the server the menu stays valid
        // only while the player is an active overlord.
        return !(player instanceof ServerPlayer serverPlayer) || OverlordService.isActiveOverlord(serverPlayer);
    }

    @NotNull
    @Override
    public ItemStack m_7648_(@NotNull Player player, int index) {
        // Indices below ImplantSlots.COUNT are graft slots and the rest are player slots, matching
        // the order in which the constructor adds them.
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        if (index < ImplantSlots.COUNT) {
            // From a graft slot, the stack is merged into the player slots, searched from the end.
            if (!m_38903_(stack, ImplantSlots.COUNT, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            boolean placed = false;
            for (int i = 0; i < ImplantSlots.COUNT && !placed; i++) {
                Slot graft = f_38839_.get(i);
                // A graft slot is tried when it accepts the stack and is either empty or a SAC
                // slot, whose limit of 64 lets it add to an occupied stack. The loop stops at the
                // first slot that takes any of it.
                if (graft.m_5857_(stack)
                        && (!graft.m_6657_() || ImplantSlots.role(i) == ImplantSlots.Role.SAC)) {
                    placed = m_38903_(stack, i, i + 1, false);
                }
            }
            if (!placed) {
                return ItemStack.f_41583_;
            }
        }
        // The merge reduced the stack in place, so an emptied source slot is cleared and a partly
        // moved one is only marked changed. After that the take callback runs and the copy of the
        // original is returned.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, stack);
        return copy;
    }

    /** A restriction-aware graft slot. */
    private final class GraftSlot extends SlotItemHandler {
        private final int graftIndex;

        private GraftSlot(int graftIndex) {
            super(implants, graftIndex, SLOT_X[graftIndex], SLOT_Y[graftIndex]);
            this.graftIndex = graftIndex;
        }

        @Override
        public boolean m_5857_(@NotNull ItemStack stack) {
            // Checks run in order: fit, then staleness (server only), then the open-slot and
            // duplicate tests, so each refusal sends at most one message.
            if (!ImplantSlots.fits(graftIndex, stack)) {
                return false;
            }
            // Stale implants are refused outright.
            if (player instanceof ServerPlayer serverPlayer
                    && ImplantItem.isStale(stack, serverPlayer.f_8924_)) {
                serverPlayer.m_5661_(
                        Component.m_237115_("message.fok_outbreak_protocol.implant.stale")
                                .m_130940_(ChatFormatting.GRAY), true);
                return false;
            }
            boolean open = ImplantSlots.isOpen(graftIndex, level(), implants);
            if (!open || duplicate(graftIndex, stack)) {
                if (player instanceof ServerPlayer serverPlayer) {
                    // The slot's opening level is passed as the argument to either message.
                    serverPlayer.m_5661_(
                            Component.m_237110_(open
                                            ? "message.fok_outbreak_protocol.implant.duplicate"
                                            : "message.fok_outbreak_protocol.implant.slot_closed",
                                    new Object[] {ImplantSlots.opensAt(graftIndex)})
                                    .m_130940_(ChatFormatting.GRAY), true);
                }
                return false;
            }
            return true;
        }

        @Override
        public int m_6641_() {
            // SAC slots hold up to 64 and every other graft slot a single item; m_5866_ returns
            // the same limit for any stack.
            return ImplantSlots.role(graftIndex) == ImplantSlots.Role.SAC ? 64 : 1;
        }

        @Override
        public int m_5866_(@NotNull ItemStack stack) {
            return m_6641_();
        }

        @Override
        public void m_6654_() {
            // The super call runs first, and onSlotChanged runs only on the server, so the client
            // never triggers it.
            super.m_6654_();
            if (player instanceof ServerPlayer serverPlayer) {
                ImplantService.onSlotChanged(serverPlayer, graftIndex);
            }
        }
    }
}
