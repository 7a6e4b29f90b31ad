// Stand-in for Minecraft's net.minecraft.world.Container (1.20.1), written for this project: a slotted store of item stacks.
package net.minecraft.world;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface Container extends Clearable {
    int LARGE_MAX_STACK_SIZE = 64;

    /** getContainerSize */
    int m_6643_();

    /** isEmpty */
    boolean m_7983_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** removeItem */
    ItemStack m_7407_(int slot, int amount);

    /** removeItemNoUpdate */
    ItemStack m_8016_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** getMaxStackSize */
    default int m_6893_() {
        return LARGE_MAX_STACK_SIZE;
    }

    /** setChanged */
    void m_6596_();

    /** stillValid */
    boolean m_6542_(Player player);

    /** startOpen */
    default void m_5856_(Player player) {
    }

    /** stopOpen */
    default void m_5785_(Player player) {
    }

    /** canPlaceItem */
    default boolean m_7013_(int slot, ItemStack stack) {
        return true;
    }

    /** canTakeItem */
    default boolean m_271862_(Container target, int slot, ItemStack stack) {
        return true;
    }

    /** countItem */
    default int m_18947_(Item item) {
        int total = 0;
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (stack.m_41720_() == item) total += stack.m_41613_();
        }
        return total;
    }

    /** hasAnyOf */
    default boolean m_18949_(Set<Item> items) {
        return m_216874_(stack -> !stack.m_41619_() && items.contains(stack.m_41720_()));
    }

    /** hasAnyMatching */
    default boolean m_216874_(Predicate<ItemStack> test) {
        for (int i = 0; i < m_6643_(); i++) {
            if (test.test(m_8020_(i))) return true;
        }
        return false;
    }
}
