/*
 * A drinkable item that applies a timed effect, allowed only for a player the Overlord checks
 * accept. Effect and duration come from suppliers, so each call reads the current registry and
 * config values. Use is checked twice: in m_7203_ before use starts, on either side, and again in
 * m_5922_ on the server when use completes. Only a passing ServerPlayer reaches drink, which
 * applies the effect, plays the sound and calls OverlordService.sync. The public effect,
 * durationTicks and drink methods are callable without going through item use.
 */
package com.welvatra.outbreakprotocol.item;

import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.client.ClientOverlordState;

import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * A drink that grants a timed effect for a configurable number of minutes.
 * Only an active Overlord can drink it; anyone else is refused.
 */
public class TonicItem extends Item {
    /**
     * This is the value m_8105_ returns. At 20 ticks per second, 32 ticks is 1.6 seconds.
     */
    private static final int DRINK_TICKS = 32;

    /**
     * These suppliers are read on every call rather than captured once, so config changes show up
     * in later drinks and tooltips.
     */
    private final Supplier<MobEffect> effect;
    private final IntSupplier minutes;

    public TonicItem(Item.Properties properties, Supplier<MobEffect> effect, IntSupplier minutes) {
        super(properties);
        this.effect = effect;
        this.minutes = minutes;
    }

    public MobEffect effect() {
        return effect.get();
    }

    public int durationTicks() {
        // Minutes below 1 count as one minute, then each minute is 60 × 20 ticks. For example, 3
        // minutes gives 3600 ticks, while 0 or a negative value gives 1200.
        return Math.max(1, minutes.getAsInt()) * 60 * 20;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // f_46443_ chooses the source: ClientOverlordState when it is set, OverlordService
        // otherwise. A false result returns before use can start.
        boolean overlord = level.f_46443_
                ? ClientOverlordState.isOverlord()
                : OverlordService.isActiveOverlord(player);
        if (!overlord) {
            // The refusal message is sent only where f_46443_ is false.
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_(
                        "message.fok_outbreak_protocol.carrion.tonic_refused")
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Overlord status is checked again when the drink finishes.
        if (entity instanceof ServerPlayer player && OverlordService.isActiveOverlord(player)) {
            // A caller that is not a ServerPlayer, or has lost Overlord status during the drink,
            // gets no effect and keeps the stack.
            drink(player);
            // One item is removed through m_41774_(1) only when m_150110_().f_35937_ is false.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        return stack;
    }

    /** Applies the effect, plays the drink sound and syncs the Overlord state. */
    public void drink(ServerPlayer player) {
        // The effect is applied at amplifier 0 and lasts the clamped durationTicks value.
        player.m_7292_(new MobEffectInstance(
                effect(), durationTicks(), 0, false, false, true));
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11970_, SoundSource.PLAYERS, 0.8F, 0.6F);
        OverlordService.sync(player);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return DRINK_TICKS;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The translation key is the item's m_5524_() plus ".tooltip". Its argument is the raw
        // minutes value, which is not clamped the way durationTicks is.
        tooltip.add(Component.m_237110_(m_5524_() + ".tooltip", minutes.getAsInt())
                .m_130940_(ChatFormatting.GRAY));
    }
}
