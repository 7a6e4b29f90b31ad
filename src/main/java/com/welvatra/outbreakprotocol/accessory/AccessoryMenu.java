/*
 * Builds the container menu for a player's accessory slots. It takes the accessory item handler
 * from the player's outbreak capability, or an empty handler of the same size if the capability is
 * missing. It then adds slots in a fixed order: the accessory slots first, then 27 main-inventory
 * slots, then 9 hotbar slots. Shift-click moves stacks between the accessory block and the
 * player-inventory block by those index ranges. Each accessory slot holds one item and only
 * accepts what `AccessorySlots.isValid` allows for its index.
 */
package com.welvatra.outbreakprotocol.accessory;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.ModCapabilities;
import com.welvatra.outbreakprotocol.registry.ModMenus;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;

public class AccessoryMenu extends AbstractContainerMenu {

    /**
     * Screen pixel positions, paired by accessory index. Both arrays need at least
     * `AccessorySlots.COUNT` entries, because the constructor indexes them by slot number.
     */
    public static final int[] ACCESSORY_SLOT_X = {80, 35, 125, 80, 80, 35, 125};
    public static final int[] ACCESSORY_SLOT_Y = {50, 50, 50, 24, 76, 76, 76};

    public static final int PLAYER_INV_X = 8;
    /**
     * The main-inventory rows sit at y 118, 136 and 154. The last row ends at 172, so `HOTBAR_Y`
     * 176 leaves a 4-pixel gap.
     */
    public static final int PLAYER_INV_Y = 118;
    public static final int HOTBAR_Y = 176;

    private final ItemStackHandler accessories;

    public AccessoryMenu(int containerId, Inventory playerInventory) {
        super(ModMenus.ACCESSORIES.get(), containerId);

        // The fallback handler is not stored anywhere, so the menu still gets `COUNT` accessory
        // slots even without the capability.
        this.accessories = playerInventory.f_35978_.getCapability(ModCapabilities.OUTBREAK_PLAYER_DATA)
            .map(IOutbreakPlayerData::getAccessories)
            .orElseGet(() -> new ItemStackHandler(AccessorySlots.COUNT));

        for (int slot = 0; slot < AccessorySlots.COUNT; slot++) {
            m_38897_(new AccessorySlot(accessories, slot, ACCESSORY_SLOT_X[slot], ACCESSORY_SLOT_Y[slot]));
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Main-inventory indices run from 9 to 35. For example, row 1, column 2 maps to
                // index 20, drawn at x 44, y 136.
                m_38897_(new Slot(playerInventory,
                    9 + row * 9 + column,
                    PLAYER_INV_X + column * 18,
                    PLAYER_INV_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Hotbar indices 0 to 8 are added last, so they occupy the final menu slots.
            m_38897_(new Slot(playerInventory, column, PLAYER_INV_X + column * 18, HOTBAR_Y));
        }
    }

    public ItemStackHandler accessories() {
        return accessories;
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        // Always true: the menu never closes itself because of distance or a missing block.
        return true;
    }

    /**
     * Menu indices below `COUNT` are accessory slots, and the rest are player-inventory slots.
     */
    @Override
    public @NotNull ItemStack m_7648_(@NotNull Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();

        if (index < AccessorySlots.COUNT) {
            // The reverse flag fills from the end of the range, so the hotbar slots are tried
            // before the main rows. Returning empty when nothing moves stops the shift-click loop.
            if (!m_38903_(stack, AccessorySlots.COUNT, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stack, 0, AccessorySlots.COUNT, false)) {
            return ItemStack.f_41583_;
        }

        // An emptied source slot is cleared outright; otherwise the partly moved slot is just
        // marked changed.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, stack);
        return copy;
    }

    /**
     * Remembers its own index so that `mayPlace` can ask `AccessorySlots` about that exact
     * position. Both stack-limit overrides return 1, so each slot holds a single item.
     */
    private static final class AccessorySlot extends SlotItemHandler {
        private final int accessoryIndex;

        private AccessorySlot(ItemStackHandler handler, int index, int x, int y) {
            super(handler, index, x, y);
            this.accessoryIndex = index;
        }

        @Override
        public boolean m_5857_(@NotNull ItemStack stack) {
            return AccessorySlots.isValid(accessoryIndex, stack);
        }

        @Override
        public int m_6641_() {
            return 1;
        }

        @Override
        public int m_5866_(@NotNull ItemStack stack) {
            return 1;
        }
    }
}
