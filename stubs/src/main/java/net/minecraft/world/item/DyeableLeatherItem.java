// Stand-in for Minecraft's net.minecraft.world.item.DyeableLeatherItem (1.20.1), written for this project: a colour kept in the stack's display tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public interface DyeableLeatherItem {
    int DEFAULT_LEATHER_COLOR = 10511680;

    /** hasCustomColor */
    default boolean m_41113_(ItemStack stack) {
        CompoundTag display = stack.m_41737_("display");
        return display != null && display.m_128441_("color");
    }

    /** getColor */
    default int m_41121_(ItemStack stack) {
        CompoundTag display = stack.m_41737_("display");
        return display != null && display.m_128441_("color") ? display.m_128451_("color") : DEFAULT_LEATHER_COLOR;
    }

    /** clearColor */
    default void m_41123_(ItemStack stack) {
        CompoundTag display = stack.m_41737_("display");
        if (display != null && display.m_128441_("color")) display.m_128473_("color");
    }

    /** setColor */
    default void m_41115_(ItemStack stack, int color) {
        stack.m_41698_("display").m_128405_("color", color);
    }
}
