package com.welvatra.outbreakprotocol.item;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.registry.ModSounds;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The charge-up shared by the vaccine items: a client-side countdown while
 * the item is in use, a cancel notice, and the completion sound and message.
 */
public final class VaccineCharge {
    private static final int TICKS_PER_SECOND = 20;

    private VaccineCharge() {
    }

    /**
     * Read on every call, so a changed VACCINE_CHARGE_TICKS applies to the next use.
     */
    public static int useDuration() {
        return OutbreakConfig.VACCINE_CHARGE_TICKS.get();
    }

    /** Once per second on the client: shows the remaining seconds and plays a rising charge sound. */
    public static void tickCountdown(Level level, LivingEntity entity, int remainingUseTicks) {
        // Runs only when remaining ticks is a multiple of 20. A charge of 100 ticks shows 5, 4, 3,
        // 2, 1. A charge of 90 first shows 4, at 80 ticks left.
        if (!level.f_46443_ || !(entity instanceof Player player)
                || remainingUseTicks % TICKS_PER_SECOND != 0) {
            return;
        }
        int seconds = remainingUseTicks / TICKS_PER_SECOND;
        player.m_5661_(Component.m_237110_(
                "message.fok_outbreak_protocol.vaccine.charging", seconds), true);
        // Pitch rises as the seconds fall: 5 seconds gives 0.75, and 1 second gives 1.75.
        player.m_5496_(ModSounds.VACCINE_CHARGE.get(), 0.6F, 2.0F - 0.25F * seconds);
    }

    public static void cancel(Level level, LivingEntity entity) {
        // Same side check as tickCountdown, so the cancel notice replaces the countdown text on
        // the same side.
        if (level.f_46443_ && entity instanceof Player player) {
            player.m_5661_(Component.m_237115_(
                    "message.fok_outbreak_protocol.vaccine.cancelled"), true);
        }
    }

    /** Plays the cure sound and shows the given confirmation message. */
    public static void complete(ServerPlayer player, String messageKey) {
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.VACCINE_CURED.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        player.m_5661_(Component.m_237115_(messageKey), true);
    }
}
