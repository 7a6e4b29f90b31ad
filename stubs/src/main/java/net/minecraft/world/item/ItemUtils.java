// Stand-in for Minecraft's net.minecraft.world.item.ItemUtils (1.20.1), written for this project: helpers for starting a use and filling containers.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemUtils {
    private ItemUtils() {
    }

    /** startUsingInstantly: begins the held use and consumes the click. */
    public static InteractionResultHolder<ItemStack> m_150959_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    /** createFilledResult: one of the empty stack becomes the filled one. */
    public static ItemStack m_41813_(ItemStack empty, Player player, ItemStack filled, boolean preventDuplicates) {
        boolean creative = player.m_150110_().f_35937_;
        if (preventDuplicates && creative) {
            if (!player.m_150109_().m_36063_(filled)) player.m_150109_().m_36054_(filled);
            return empty;
        }
        if (!creative) empty.m_41774_(1);
        if (empty.m_41619_()) return filled;
        if (!player.m_150109_().m_36054_(filled)) player.m_36176_(filled, false);
        return empty;
    }

    /** createFilledResult */
    public static ItemStack m_41817_(ItemStack empty, Player player, ItemStack filled) {
        return m_41813_(empty, player, filled, true);
    }
}
