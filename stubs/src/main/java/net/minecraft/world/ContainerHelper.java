// Stand-in for Minecraft's net.minecraft.world.ContainerHelper (1.20.1), written for this project: save/load a slot list under "Items".
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    /** removeItem */
    public static ItemStack m_18969_(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).m_41619_() && amount > 0
                ? items.get(slot).m_41620_(amount) : ItemStack.f_41583_;
    }

    /** takeItem */
    public static ItemStack m_18966_(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.f_41583_;
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.f_41583_);
        return stack;
    }

    /** saveAllItems */
    public static CompoundTag m_18973_(CompoundTag tag, NonNullList<ItemStack> items) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (stack.m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", (byte) i);
            stack.m_41739_(entry);
            list.add(entry);
        }
        tag.m_128365_("Items", list);
        return tag;
    }

    /** loadAllItems */
    public static void m_18980_(CompoundTag tag, NonNullList<ItemStack> items) {
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128445_("Slot") & 0xFF;
            if (slot < items.size()) items.set(slot, ItemStack.m_41712_(entry));
        }
    }
}
