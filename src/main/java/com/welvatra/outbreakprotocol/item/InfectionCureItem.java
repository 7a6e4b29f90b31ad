/*
 * Defines one cure item class whose behaviour is chosen by a CureEffect given at construction. A
 * VACCINE instance uses the VaccineCharge countdown, cancel and completion message, and clears the
 * infection. A RELIEF instance has a fixed 32-tick use with no countdown, and passes the
 * configured relief and total tick values to extendInfectionTicks. Both kinds require an infected
 * player at the end, sync with ModNetworking.syncInfection and take one item from the stack.
 */
package com.welvatra.outbreakprotocol.item;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.network.ModNetworking;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class InfectionCureItem extends Item {
    /**
     * The two effects differ in use length, countdown and outcome; starting the use and the DRINK
     * animation are shared.
     */
    public enum CureEffect { RELIEF, VACCINE }

    private static final int RELIEF_USE_TICKS = 32;

    /**
     * Fixed for the life of the instance; every hook below that differs by kind branches on it.
     */
    private final CureEffect effect;

    public InfectionCureItem(Properties properties, CureEffect effect) {
        super(properties);
        this.effect = effect;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
        // RELIEF uses get no countdown, and so nothing is cancelled for them below either.
        if (effect == CureEffect.VACCINE) {
            VaccineCharge.tickCountdown(level, entity, remainingUseTicks);
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (effect == CureEffect.VACCINE) {
            VaccineCharge.cancel(level, entity);
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_ && entity instanceof ServerPlayer serverPlayer) {
            IOutbreakPlayerData data = OutbreakPlayerData.get(serverPlayer);
            // Checked only when the use completes: an uninfected player finishes the whole use,
            // gets the not-infected message and keeps the item.
            if (!data.isInfected()) {
                serverPlayer.m_5661_(
                        Component.m_237115_("message.fok_outbreak_protocol.cure.not_infected"), true);
                return stack;
            }
            if (effect == CureEffect.VACCINE) {
                data.clearInfection();
                ModNetworking.syncInfection(serverPlayer);
                stack.m_41774_(1);
                VaccineCharge.complete(serverPlayer, "message.fok_outbreak_protocol.vaccine.cured");
            } else {
                // RELIEF never calls clearInfection; it only hands both config values to
                // extendInfectionTicks before syncing and consuming one item.
                data.extendInfectionTicks(OutbreakConfig.INFECTION_RELIEF_TICKS.get(),
                        OutbreakConfig.INFECTION_TOTAL_TICKS.get());
                ModNetworking.syncInfection(serverPlayer);
                stack.m_41774_(1);
            }
        }
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // A RELIEF use always takes 32 ticks, whatever VaccineCharge.useDuration returns.
        return effect == CureEffect.VACCINE ? VaccineCharge.useDuration() : RELIEF_USE_TICKS;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }
}
