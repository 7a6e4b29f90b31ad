// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (1.20.1), written for this project: slots, data slots, carried stack, quick-move and click handling.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Tracks slots, data slots and the carried stack, and applies clicks to them; nothing is sent to
 * clients.
 */
public abstract class AbstractContainerMenu {
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    /** containerId */
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** checkContainerSize */
    protected static void m_38869_(Container container, int minSize) {
        if (container.m_6643_() < minSize) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + minSize);
        }
    }

    /** checkContainerDataCount */
    protected static void m_38886_(ContainerData data, int minCount) {
        if (data.m_6499_() < minCount) {
            throw new IllegalArgumentException("Container data count " + data.m_6499_() + " is smaller than expected " + minCount);
        }
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** addDataSlot */
    protected DataSlot m_38895_(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    /** addDataSlots */
    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) m_38895_(DataSlot.m_39406_(data, i));
    }

    /** setData (as a client receives it) */
    public void m_7511_(int id, int value) {
        // Out-of-range ids are ignored here, where vanilla's list lookup would throw
        // IndexOutOfBoundsException.
        if (id >= 0 && id < dataSlots.size()) dataSlots.get(id).m_6422_(value);
    }

    /** Number of tracked data slots. */
    public int dataSlotCount() {
        return dataSlots.size();
    }

    /** The tracked value of one data slot. */
    public int dataSlotValue(int id) {
        return dataSlots.get(id).m_6501_();
    }

    /** getSlot */
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** getItems */
    public NonNullList<ItemStack> m_38927_() {
        NonNullList<ItemStack> list = NonNullList.m_122779_();
        for (Slot slot : f_38839_) list.add(slot.m_7993_());
        return list;
    }

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** getCarried */
    public ItemStack m_142621_() {
        return carried;
    }

    /** setCarried */
    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    /** removed: the carried stack goes back to the player. */
    public void m_6877_(Player player) {
        // Runs for any player and drops what the inventory cannot take; vanilla does this only for
        // server players, dropping the stack when the player is dead or disconnected.
        if (!carried.m_41619_()) {
            ItemStack back = carried;
            carried = ItemStack.f_41583_;
            if (!player.m_150109_().m_36054_(back)) player.m_36176_(back, false);
        }
    }

    /** broadcastChanges: nothing to send in the stand-in; data slot flags are refreshed. */
    public void m_38946_() {
        for (DataSlot slot : dataSlots) slot.m_39409_();
    }

    /** slotsChanged */
    public void m_6199_(Container container) {
        m_38946_();
    }

    /** clickMenuButton */
    public boolean m_6366_(Player player, int id) {
        return false;
    }

    /** isValidSlotIndex */
    public boolean m_207775_(int index) {
        return index == -1 || index == -999 || index < f_38839_.size();
    }

    /** clicked: PICKUP (left = whole, right = half/one), QUICK_MOVE, SWAP with a hotbar slot, THROW. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // Only QUICK_MOVE, PICKUP, SWAP and THROW act here, so QUICK_CRAFT, PICKUP_ALL and CLONE
        // do nothing; any button other than 0 counts as a right click, where vanilla ignores
        // PICKUP and QUICK_MOVE with other buttons, and a QUICK_MOVE outside the window returns
        // instead of dropping the carried stack.
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotId);
            }
            return;
        }
        if (type == ClickType.PICKUP) {
            if (slotId == -999) {
                if (!carried.m_41619_()) {
                    ItemStack drop = button == 0 ? carried : carried.m_41620_(1);
                    if (button == 0) carried = ItemStack.f_41583_;
                    player.m_36176_(drop, true);
                }
                return;
            }
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            ItemStack here = slot.m_7993_();
            // The bundle-style item click overrides that vanilla tries first are not run here.
            if (here.m_41619_()) {
                if (!carried.m_41619_()) {
                    int amount = button == 0 ? carried.m_41613_() : 1;
                    carried = slot.m_150656_(carried, amount);
                }
            } else if (slot.m_8010_(player)) {
                if (carried.m_41619_()) {
                    int amount = button == 0 ? here.m_41613_() : (here.m_41613_() + 1) / 2;
                    slot.m_150641_(amount, Integer.MAX_VALUE, player).ifPresent(taken -> {
                        carried = taken;
                        slot.m_142406_(player, taken);
                    });
                } else if (slot.m_5857_(carried)) {
                    if (ItemStack.m_150942_(here, carried)) {
                        int amount = button == 0 ? carried.m_41613_() : 1;
                        carried = slot.m_150656_(carried, amount);
                    } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                        ItemStack old = here;
                        slot.m_269060_(carried);
                        carried = old;
                        slot.m_142406_(player, old);
                    }
                } else if (ItemStack.m_150942_(here, carried)) {
                    slot.m_150641_(here.m_41613_(), carried.m_41741_() - carried.m_41613_(), player).ifPresent(taken -> {
                        carried.m_41769_(taken.m_41613_());
                        slot.m_142406_(player, taken);
                    });
                }
            }
            slot.m_6654_();
            return;
        }
        if (type == ClickType.SWAP && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            ItemStack hotbar = player.m_150109_().m_8020_(button);
            ItemStack here = slot.m_7993_();
            if (hotbar.m_41619_() && here.m_41619_()) return;
            if (hotbar.m_41619_()) {
                if (slot.m_8010_(player)) {
                    player.m_150109_().m_6836_(button, here);
                    slot.m_269060_(ItemStack.f_41583_);
                    slot.m_142406_(player, here);
                }
            } else if (here.m_41619_()) {
                if (slot.m_5857_(hotbar)) {
                    int fit = slot.m_5866_(hotbar);
                    slot.m_269060_(hotbar.m_41620_(fit));
                    player.m_150109_().m_6836_(button, hotbar);
                }
            } else if (slot.m_8010_(player) && slot.m_5857_(hotbar) && hotbar.m_41613_() <= slot.m_5866_(hotbar)) {
                slot.m_269060_(hotbar);
                player.m_150109_().m_6836_(button, here);
                slot.m_142406_(player, here);
            }
            return;
        }
        if (type == ClickType.THROW && slotId >= 0 && carried.m_41619_()) {
            Slot slot = f_38839_.get(slotId);
            if (slot.m_6657_()) {
                ItemStack thrown = slot.m_150647_(button == 0 ? 1 : slot.m_7993_().m_41613_(), Integer.MAX_VALUE, player);
                if (!thrown.m_41619_()) player.m_36176_(thrown, true);
            }
        }
    }

    /**
     * moveItemStackTo: merges the stack into slots [start, end) (backwards when reverse), first into
     * matching stacks, then into empty slots. Returns true when anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            int i = reverse ? end - 1 : start;
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack here = slot.m_7993_();
                if (!here.m_41619_() && ItemStack.m_150942_(stack, here)) {
                    int max = slot.m_5866_(here);
                    int total = here.m_41613_() + stack.m_41613_();
                    if (total <= max) {
                        stack.m_41764_(0);
                        here.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (here.m_41613_() < max) {
                        stack.m_41774_(max - here.m_41613_());
                        here.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    int max = slot.m_5866_(stack);
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), max)));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
