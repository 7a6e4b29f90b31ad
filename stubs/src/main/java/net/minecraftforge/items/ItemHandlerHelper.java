// Stand-in for Forge's net.minecraftforge.items.ItemHandlerHelper (Forge 47), written for this project: small helpers
// for moving stacks into item handlers.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    public static boolean canItemStacksStack(@NotNull ItemStack a, @NotNull ItemStack b) {
        return !a.m_41619_() && ItemStack.m_150942_(a, b);
    }

    public static ItemStack copyStackWithSize(@NotNull ItemStack stack, int size) {
        return size == 0 ? ItemStack.f_41583_ : stack.m_255036_(size);
    }

    /** Inserts into the first slots that take it; returns what is left. */
    @NotNull
    public static ItemStack insertItem(IItemHandler dest, @NotNull ItemStack stack, boolean simulate) {
        if (dest == null || stack.m_41619_()) {
            return stack;
        }
        for (int i = 0; i < dest.getSlots(); i++) {
            stack = dest.insertItem(i, stack, simulate);
            if (stack.m_41619_()) {
                return ItemStack.f_41583_;
            }
        }
        return stack;
    }
}
