/*
 * Defines an antiserum that runs the shared VaccineCharge timed use and, when the use completes on
 * the server, clears the player's infection. Infection is checked only at the end. An uninfected
 * player gets a gray message and keeps the item. An infected one loses one item, has the cleared
 * state sent by ModNetworking.syncInfection, and gets VaccineCharge's completion message.
 */
package com.welvatra.outbreakprotocol.item;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.network.ModNetworking;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class CarrionAntiserumItem extends Item {
    public CarrionAntiserumItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Nothing is checked before the use starts, so an uninfected player still sits through the
        // whole countdown before being told.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
        VaccineCharge.tickCountdown(level, entity, remainingUseTicks);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        VaccineCharge.cancel(level, entity);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_ && entity instanceof ServerPlayer player) {
            IOutbreakPlayerData data = OutbreakPlayerData.get(player);
            // Returning here skips the shrink, so nothing is consumed when there is nothing to
            // cure.
            if (!data.isInfected()) {
                player.m_5661_(Component.m_237115_(
                        "message.fok_outbreak_protocol.carrion.antiserum_nothing")
                        .m_130940_(ChatFormatting.GRAY), true);
                return stack;
            }
            // The infection is cleared before the sync so the client receives the cured state; the
            // shrink takes exactly one antiserum even from a larger stack.
            data.clearInfection();
            stack.m_41774_(1);
            ModNetworking.syncInfection(player);
            VaccineCharge.complete(player, "message.fok_outbreak_protocol.carrion.antiserum_cured");
        }
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return VaccineCharge.useDuration();
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.fok_outbreak_protocol.carrion_antiserum.tooltip")
                .m_130940_(ChatFormatting.GOLD));
    }
}
