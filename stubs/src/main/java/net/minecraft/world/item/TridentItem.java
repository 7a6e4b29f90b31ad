// Stand-in for Minecraft's net.minecraft.world.item.TridentItem (1.20.1), written for this project: a held-charge weapon (throwing is not rebuilt).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.SPEAR;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41773_() >= stack.m_41776_() - 1) return InteractionResultHolder.m_19100_(stack);
        // Unlike vanilla, a Riptide trident is not refused when the player is out of water and
        // rain.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }
}
