package com.welvatra.outbreakprotocol.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Clears an item use that stays active with no use ticks left, so the
 * player can attack and switch hotbar slots again. The use is stopped
 * after several consecutive stale ticks.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ItemUseRecoveryHandler {

    /**
     * The stale state must last three consecutive ticks, so a use that is stale for a single tick
     * is left alone.
     */
    private static final int STALE_USE_CLEAR_TICKS = 3;

    private static int staleUseTicks = 0;

    private ItemUseRecoveryHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The handler runs once per tick, at the END phase only, so each tick counts once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            // The reset keeps a partial count from carrying over to the next player.
            staleUseTicks = 0;
            return;
        }
        LocalPlayer player = minecraft.f_91074_;
        // Any tick that fails either check resets the count, so only an unbroken run reaches the
        // limit.
        if (player.m_6117_() && player.m_21212_() <= 0) {
            staleUseTicks++;
            if (staleUseTicks >= STALE_USE_CLEAR_TICKS) {
                player.m_5810_();
                // After the use is stopped the count restarts, so a new stale run needs three more
                // ticks.
                staleUseTicks = 0;
            }
        } else {
            staleUseTicks = 0;
        }
    }
}
