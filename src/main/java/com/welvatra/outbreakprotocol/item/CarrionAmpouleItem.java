/*
 * Holds a Carrion ampoule whose two verbs share one timed use. When the use starts, the server
 * records the player's sneak state by UUID in INJECTING, while the client shows a message naming
 * the verb. During the use, VaccineCharge drives the countdown and its cancellation. When the use
 * finishes, the server removes the UUID and passes whether it was present to CarrionDose.use as
 * the inject flag. SerumParticles runs on each m_6883_ call, and the tooltip adds two fixed lines.
 */
package com.welvatra.outbreakprotocol.item;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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

/** Shatter alone and you've lit the wrong fuse. */
public class CarrionAmpouleItem extends Item {
    // Which verb fired this use — sneak-injects into yourself, plain use shatters. Server memory
    // only, UUID-keyed, drained when the use finishes; a disconnect mid-channel orphans one entry.
    private static final Set<UUID> INJECTING = ConcurrentHashMap.newKeySet();

    public CarrionAmpouleItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        boolean inject = player.m_6144_();
        if (!level.f_46443_) {
            // The plain-use remove is needed because a cancelled sneak use leaves its UUID behind;
            // without it, a later plain use would be read as an injection.
            if (inject) INJECTING.add(player.m_20148_()); else INJECTING.remove(player.m_20148_());
        } else {
            // Only the client sends this message, choosing its key with the same sneak check; the
            // server branch writes the set instead.
            player.m_5661_(Component.m_237115_(inject
                            ? "message.fok_outbreak_protocol.carrion.ampoule_injecting"
                            : "message.fok_outbreak_protocol.carrion.ampoule_crushing")
                    .m_130940_(ChatFormatting.DARK_RED), true);
        }
        // Both verbs start the same timed use, and the verb is not re-read at the end, so letting
        // go of sneak mid-use does not change it.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
        VaccineCharge.tickCountdown(level, entity, remainingUseTicks);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Cancelling leaves any INJECTING entry in place; the next m_7203_ call on the server adds
        // or removes it again.
        VaccineCharge.cancel(level, entity);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_ && entity instanceof ServerPlayer sp) {
            // remove returns true only if the UUID was present, so one recorded injection is
            // consumed exactly once; with no entry, CarrionDose takes the shatter path.
            CarrionDose.use(sp, stack, this, INJECTING.remove(sp.m_20148_()));
        }
        // The same stack is returned, and any shrinking of it happens inside CarrionDose.use.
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
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // SerumParticles itself checks whether this exact stack is in a hand, so this call is
        // unconditional.
        SerumParticles.whileHeld(stack, level, entity, selected);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.fok_outbreak_protocol.carrion_ampoule.tooltip")
                .m_130940_(ChatFormatting.DARK_RED));
        tooltip.add(Component.m_237115_("item.fok_outbreak_protocol.carrion_ampoule.tooltip_solo")
                .m_130940_(ChatFormatting.GRAY));
    }
}
