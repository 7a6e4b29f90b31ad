// Stand-in for Minecraft's net.minecraft.world.Containers (1.20.1), written for this project: drops container contents as item entities.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** dropContents at a block position */
    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), container.m_8020_(i));
        }
    }

    /** dropItemStack: spawns the whole stack as one item entity near the point (server side only). */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.m_41619_() || level.m_5776_()) return;
        ItemEntity entity = new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, stack.m_41620_(stack.m_41613_()));
        level.m_7967_(entity);
    }
}
