// Stand-in for Minecraft's net.minecraft.world.inventory.Slot (1.20.1), written for this project: a menu slot bound to one container index.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu slot whose reads, writes and removals all go to the container at the one bound index; set
 * and onTake mark the container changed, and the take and insert paths first check mayPickup and
 * mayPlace.
 */
public class Slot {
    private final int slot;
    /** container */
    public final Container f_40218_;
    /** index (position in the menu) */
    public int f_40219_;
    /** x */
    public final int f_40220_;
    /** y */
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** onQuickCraft(ItemStack, ItemStack): reports the crafted amount. */
    public void m_40234_(ItemStack moved, ItemStack original) {
        int amount = original.m_41613_() - moved.m_41613_();
        if (amount > 0) m_7169_(original, amount);
    }

    /** onQuickCraft(ItemStack, int) */
    protected void m_7169_(ItemStack stack, int amount) {
    }

    /** onSwapCraft */
    protected void m_6405_(int amount) {
    }

    /** checkTakeAchievements */
    protected void m_5845_(ItemStack stack) {
    }

    /** onTake */
    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** setByPlayer */
    public void m_269060_(ItemStack stack) {
        m_5852_(stack);
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() {
        f_40218_.m_6596_();
    }

    /** getMaxStackSize */
    public int m_6641_() {
        return f_40218_.m_6893_();
    }

    /** getMaxStackSize(ItemStack) */
    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    /** remove */
    public ItemStack m_6201_(int amount) {
        return f_40218_.m_7407_(slot, amount);
    }

    /** mayPickup */
    public boolean m_8010_(Player player) {
        return true;
    }

    /** isActive */
    public boolean m_6659_() {
        return true;
    }

    /** getContainerSlot */
    public int m_150661_() {
        return slot;
    }

    /** Forge: getSlotIndex */
    public int getSlotIndex() {
        return slot;
    }

    /** Forge: isSameInventory */
    public boolean isSameInventory(Slot other) {
        return other.f_40218_ == this.f_40218_;
    }

    /** tryRemove */
    public Optional<ItemStack> m_150641_(int amount, int limit, Player player) {
        if (!m_8010_(player)) return Optional.empty();
        if (!allowModification(player) && limit < m_7993_().m_41613_()) return Optional.empty();
        int take = Math.min(amount, limit);
        ItemStack taken = m_6201_(take);
        if (taken.m_41619_()) return Optional.empty();
        if (m_7993_().m_41619_()) m_269060_(ItemStack.f_41583_);
        return Optional.of(taken);
    }

    /** safeTake */
    public ItemStack m_150647_(int amount, int limit, Player player) {
        Optional<ItemStack> taken = m_150641_(amount, limit, player);
        taken.ifPresent(stack -> m_142406_(player, stack));
        return taken.orElse(ItemStack.f_41583_);
    }

    /** safeInsert(ItemStack) */
    public ItemStack m_150659_(ItemStack stack) {
        return m_150656_(stack, stack.m_41613_());
    }

    /** safeInsert(ItemStack, int): places as much as fits; returns the rest. */
    public ItemStack m_150656_(ItemStack stack, int amount) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack here = m_7993_();
        int move = Math.min(Math.min(amount, stack.m_41613_()), m_5866_(stack) - here.m_41613_());
        // This early return is extra in this stub: Minecraft goes on when nothing fits, so a full
        // slot holding a matching stack is still set again and marked changed there.
        if (move <= 0) return stack;
        if (here.m_41619_()) {
            m_269060_(stack.m_41620_(move));
        } else if (ItemStack.m_150942_(here, stack)) {
            stack.m_41774_(move);
            here.m_41769_(move);
            m_269060_(here);
        }
        return stack;
    }

    /** allowModification */
    public boolean allowModification(Player player) {
        return m_8010_(player) && m_5857_(m_7993_());
    }
}
