// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BaseContainerBlockEntity (1.20.1), written for
// this project: a block entity holding a fixed number of item slots (saved as "Items").
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft's BaseContainerBlockEntity, which stores no items itself and saves a lock code
 * and custom name, this stub keeps the slot array here and reads and writes no Lock or CustomName
 * tags, so its containers can be neither locked nor renamed.
 */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    protected final ItemStack[] hostItems;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.hostItems = new ItemStack[size];
        java.util.Arrays.fill(hostItems, ItemStack.f_41583_);
    }

    /** Called before slots are read or changed (loot tables fill the container here). */
    protected void hostBeforeAccess() {
    }

    @Override
    public int m_6643_() {
        return hostItems.length;
    }

    @Override
    public boolean m_7983_() {
        hostBeforeAccess();
        for (ItemStack stack : hostItems) if (!stack.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        hostBeforeAccess();
        return slot >= 0 && slot < hostItems.length ? hostItems[slot] : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        hostBeforeAccess();
        if (slot < 0 || slot >= hostItems.length || hostItems[slot].m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = hostItems[slot].m_41620_(amount);
        if (hostItems[slot].m_41619_()) hostItems[slot] = ItemStack.f_41583_;
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        hostBeforeAccess();
        if (slot < 0 || slot >= hostItems.length) return ItemStack.f_41583_;
        ItemStack old = hostItems[slot];
        hostItems[slot] = ItemStack.f_41583_;
        return old;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        hostBeforeAccess();
        if (slot < 0 || slot >= hostItems.length) return;
        hostItems[slot] = stack;
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public void m_6211_() {
        java.util.Arrays.fill(hostItems, ItemStack.f_41583_);
        m_6596_();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        java.util.Arrays.fill(hostItems, ItemStack.f_41583_);
        if (tag.m_128425_("Items", 9)) {
            ListTag list = tag.m_128437_("Items", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                int slot = entry.m_128445_("Slot") & 0xFF;
                if (slot < hostItems.length) hostItems[slot] = ItemStack.m_41712_(entry);
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (int i = 0; i < hostItems.length; i++) {
            if (hostItems[i].m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", (byte) i);
            hostItems[i].m_41739_(entry);
            list.add(entry);
        }
        tag.m_128365_("Items", list);
    }
}
