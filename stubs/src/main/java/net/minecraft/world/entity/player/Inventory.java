// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (1.20.1), written for this project: a player's
// 36 item slots, 4 armour slots and offhand slot as one container (0-35, 36-39, 40), with adding, merging, dropping and
// NBT save/load.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public class Inventory implements Container, Nameable {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    /** items */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** armor */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** offhand */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    /** selected */
    public int f_35977_;
    /** player */
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** getSelected() */
    public ItemStack m_36056_() {
        return m_36045_(f_35977_) ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** getSelectionSize() */
    public static int m_36059_() {
        return 9;
    }

    /** isHotbarSlot(slot) */
    public static boolean m_36045_(int slot) {
        return slot >= 0 && slot < 9;
    }

    private boolean hasRemainingSpaceForItem(ItemStack into, ItemStack stack) {
        return !into.m_41619_() && ItemStack.m_150942_(into, stack) && into.m_41753_()
                && into.m_41613_() < into.m_41741_() && into.m_41613_() < m_6893_();
    }

    /** getFreeSlot() */
    public int m_36050_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) return i;
        }
        return -1;
    }

    /** getSlotWithRemainingSpace(stack) */
    public int m_36030_(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) return f_35977_;
        if (hasRemainingSpaceForItem(m_8020_(40), stack)) return 40;
        for (int i = 0; i < f_35974_.size(); i++) {
            if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) return i;
        }
        return -1;
    }

    /** findSlotMatchingItem(stack) */
    public int m_36062_(ItemStack stack) {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (!f_35974_.get(i).m_41619_() && ItemStack.m_150942_(stack, f_35974_.get(i))) return i;
        }
        return -1;
    }

    private int addResource(ItemStack stack) {
        int slot = m_36030_(stack);
        if (slot == -1) slot = m_36050_();
        return slot == -1 ? stack.m_41613_() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int count = stack.m_41613_();
        ItemStack into = m_8020_(slot);
        if (into.m_41619_()) {
            into = stack.m_255036_(0);
            m_6836_(slot, into);
        }
        int room = Math.min(into.m_41741_(), m_6893_()) - into.m_41613_();
        int moved = Math.min(count, room);
        if (moved == 0) return count;
        // Minecraft also sets a pop time of 5 on the stack that receives items; this stub does
        // not.
        into.m_41769_(moved);
        return count - moved;
    }

    /** add(stack): as much as fits; the stack shrinks by what was taken. True when all of it was taken. */
    public boolean m_36054_(ItemStack stack) {
        return m_36040_(-1, stack);
    }

    /** add(slot, stack) */
    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.m_41768_()) {
            if (slot == -1) slot = m_36050_();
            if (slot >= 0) {
                // Minecraft also sets a pop time of 5 on the placed stack and turns any exception
                // in this method into a crash report; this stub does neither.
                f_35974_.set(slot, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
            if (f_35978_.m_150110_().f_35937_) {
                stack.m_41764_(0);
                return true;
            }
            return false;
        }
        int left;
        do {
            left = stack.m_41613_();
            if (slot == -1) stack.m_41764_(addResource(stack));
            else stack.m_41764_(addResource(slot, stack));
        } while (!stack.m_41619_() && stack.m_41613_() < left);
        if (stack.m_41613_() == left && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < left && stack.m_41619_();
    }

    /** placeItemBackInInventory(stack): what does not fit is dropped at the player. */
    public void m_150079_(ItemStack stack) {
        while (!stack.m_41619_()) {
            int slot = m_36030_(stack);
            if (slot == -1) slot = m_36050_();
            if (slot == -1) {
                f_35978_.m_36176_(stack, false);
                return;
            }
            int room = stack.m_41741_() - m_8020_(slot).m_41613_();
            // Minecraft sends a slot-update packet to a server player after each successful add
            // here; this stub sends none.
            if (m_36040_(slot, stack.m_41620_(room))) continue;
            break;
        }
    }

    /** removeItem(stack): takes that exact stack out */
    public void m_36057_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == stack) {
                    list.set(i, ItemStack.f_41583_);
                    return;
                }
            }
        }
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        NonNullList<ItemStack> list = listFor(slot);
        int index = indexIn(slot);
        if (list == null || list.get(index).m_41619_()) return ItemStack.f_41583_;
        ItemStack taken = list.get(index).m_41620_(amount);
        if (list.get(index).m_41619_()) list.set(index, ItemStack.f_41583_);
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        NonNullList<ItemStack> list = listFor(slot);
        if (list == null) return ItemStack.f_41583_;
        int index = indexIn(slot);
        ItemStack stack = list.get(index);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        list.set(index, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        NonNullList<ItemStack> list = listFor(slot);
        if (list != null) list.set(indexIn(slot), stack);
    }

    private NonNullList<ItemStack> listFor(int slot) {
        if (slot < 0) return null;
        if (slot < 36) return f_35974_;
        if (slot < 40) return f_35975_;
        if (slot == 40) return f_35976_;
        return null;
    }

    private int indexIn(int slot) {
        if (slot < 36) return slot;
        if (slot < 40) return slot - 36;
        return 0;
    }

    /** save(list) */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (!f_35974_.get(i).m_41619_()) list.add(slotTag(i, f_35974_.get(i)));
        }
        for (int i = 0; i < f_35975_.size(); i++) {
            if (!f_35975_.get(i).m_41619_()) list.add(slotTag(100 + i, f_35975_.get(i)));
        }
        for (int i = 0; i < f_35976_.size(); i++) {
            if (!f_35976_.get(i).m_41619_()) list.add(slotTag(150 + i, f_35976_.get(i)));
        }
        return list;
    }

    private static CompoundTag slotTag(int slot, ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.m_128344_("Slot", (byte) slot);
        stack.m_41739_(tag);
        return tag;
    }

    /** load(list) */
    public void m_36035_(ListTag list) {
        f_35974_.clear();
        f_35975_.clear();
        f_35976_.clear();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) continue;
            if (slot < f_35974_.size()) f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < f_35975_.size() + 100) f_35975_.set(slot - 100, stack);
            else if (slot >= 150 && slot < f_35976_.size() + 150) f_35976_.set(slot - 150, stack);
        }
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack stack : list) if (!stack.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        NonNullList<ItemStack> list = listFor(slot);
        return list == null ? ItemStack.f_41583_ : list.get(indexIn(slot));
    }

    @Override
    public Component m_7755_() {
        return Component.m_237115_("container.inventory");
    }

    /** getArmor(slot) */
    public ItemStack m_36052_(int slot) {
        return f_35975_.get(slot);
    }

    /** dropAll(): every stack goes to the player's drop. */
    public void m_36071_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    f_35978_.m_7197_(stack, true, false);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    @Override
    public void m_6596_() {
        ++timesChanged;
    }

    /** getTimesChanged() */
    public int m_36072_() {
        return timesChanged;
    }

    @Override
    public boolean m_6542_(Player player) {
        return !this.f_35978_.m_213877_() && player.m_20280_(this.f_35978_) <= 64.0;
    }

    /** contains(stack): an equal item (same item and tags) in any slot */
    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack in : list) {
                if (!in.m_41619_() && ItemStack.m_150942_(in, stack)) return true;
            }
        }
        return false;
    }

    /** replaceWith(other) */
    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
        this.f_35977_ = other.f_35977_;
    }

    @Override
    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments) list.clear();
    }

    /** tick(): inventoryTick for every stack */
    public void m_36068_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).m_41619_()) {
                    list.get(i).m_41666_(f_35978_.m_9236_(), f_35978_, i, f_35977_ == i);
                }
            }
        }
    }
}
