package com.welvatra.outbreakprotocol.item;

import com.welvatra.outbreakprotocol.carrion.MiteLink;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.client.ClientOverlordState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * The Scent Gland — hold it while sneaking to channel; once the channel
 * completes, mites hatch through {@link MiteLink}.
 */
public class ScentGlandItem extends TooltipItem {

    public ScentGlandItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // When the player is not sneaking, nothing starts, so the use is passed on.
        if (!player.m_6144_()) return InteractionResultHolder.m_19098_(stack);
        if (level.f_46443_) {
            // the client only predicts; the server does the real gating
            if (!ClientOverlordState.isOverlord()) {
                return InteractionResultHolder.m_19098_(stack);
            }
        } else if (!(player instanceof ServerPlayer sp)
                || !OverlordService.isActiveOverlord(sp)
                || !MiteLink.canHatch(sp, true)) {
            // only an active Overlord that can hatch mites may channel
            return InteractionResultHolder.m_19100_(stack);
        }
        // Starts the hold. The per-tick and finishing overrides below run only while this use
        // lasts.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        if (entity instanceof ServerPlayer sp) {
            // Ticks channelled so far: duration minus remaining. With a 60-tick duration,
            // remaining 45 gives 15. Client-side ticks do nothing.
            MiteLink.channelTick(sp, this.m_8105_(stack) - remaining);
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (entity instanceof ServerPlayer sp) {
            // Runs when the full hold completes, on the server only. A hold released early never
            // reaches hatch.
            MiteLink.hatch(sp, stack);
        }
        return stack; // a channel, not a consumable — the stack itself is returned
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 60; // 3 seconds
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }
}
