/*
 * Defines an injector that offers only the sneak verb of the Carrion dose. Without sneaking, the
 * use is refused at once and the client shows a hint. While sneaking, it starts the shared
 * VaccineCharge timed use, and when that finishes on the server it calls CarrionDose.use with
 * inject fixed to true. Unlike the ampoule it keeps no per-player state, because its verb cannot
 * vary.
 */
package com.welvatra.outbreakprotocol.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Sneak-verb dose: injects Carrion into yourself. */
public class CarrionInjectorItem extends Item {
    public CarrionInjectorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Unlike the ampoule, the injector has no shatter verb: it only works while sneaking.
        if (!player.m_6144_()) {
            // The hint is shown only on the client; both sides return m_19100_ without calling
            // m_6672_, so no countdown starts.
            if (level.f_46443_) {
                player.m_5661_(Component.m_237115_(
                        "message.fok_outbreak_protocol.carrion.injector_sneak")
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        // Sneaking is checked only here at the start, so letting go of sneak during the countdown
        // still ends in an injection.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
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
            // With inject fixed to true, CarrionDose.use never takes its shatter branch from this
            // item; refusals, the cooldown and the one-item shrink all happen inside use.
            CarrionDose.use(player, stack, this, true);
            return stack;
        }
        return stack;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs whether or not the player is sneaking; SerumParticles decides whether this stack is
        // actually in a hand.
        SerumParticles.whileHeld(stack, level, entity, selected);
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
        tooltip.add(Component.m_237115_("item.fok_outbreak_protocol.carrion_injector.tooltip")
                .m_130940_(ChatFormatting.DARK_RED));
    }
}
