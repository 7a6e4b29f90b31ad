/*
 * Treats the BLEED effect as a wound: open applies or refreshes it, isWounded and woundAgeTicks
 * read it, and clean removes it. When a BLEED instance expires on a player who passes the
 * m_7500_/m_5833_ checks, in realism mode, and with neither infection nor immunity, a random roll
 * against BLEED_FESTER_CHANCE picks the outcome. It either shows a closed message or starts an
 * infection lasting INFECTION_TOTAL_TICKS, which is synced to the client.
 */
package com.welvatra.outbreakprotocol.event;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Bleeding is a wound, not an infection: once the Bleed effect runs out, there's a chance
// it closes and a chance it festers into an infection.
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WoundHandler {

    private WoundHandler() {
    }

    public static void open(ServerPlayer player) {
        // Uses the full configured duration, the same value woundAgeTicks measures age against.
        open(player, OutbreakConfig.BLEED_DURATION_TICKS.get());
    }

    /**
     * The duration is clamped to at least 1, so zero or negative input still opens a wound.
     */
    public static void open(ServerPlayer player, int durationTicks) {
        // Read before applying, so reopening an existing wound refreshes it without repeating the
        // message.
        boolean wasBleeding = player.m_21023_(ModEffects.BLEED.get());
        player.m_7292_(new MobEffectInstance(
                ModEffects.BLEED.get(), Math.max(1, durationTicks), 0, false, true, true
        ));
        if (!wasBleeding) {
            player.m_5661_(
                    Component.m_237115_("message.fok_outbreak_protocol.wound.opened")
                            .m_130940_(ChatFormatting.RED),
                    true
            );
        }
    }

    public static boolean isWounded(ServerPlayer player) {
        return player.m_21023_(ModEffects.BLEED.get());
    }

    /**
     * Age is BLEED_DURATION_TICKS minus m_19557_(), floored at 0, e.g. 600 minus 450 gives 150. It
     * is -1 with no wound, and 0 when the remainder exceeds the config, as with a longer custom
     * duration.
     */
    public static int woundAgeTicks(ServerPlayer player) {
        MobEffectInstance inst = player.m_21124_(ModEffects.BLEED.get());
        if (inst == null) {
            return -1;
        }
        return Math.max(0, OutbreakConfig.BLEED_DURATION_TICKS.get() - inst.m_19557_());
    }

    public static void clean(ServerPlayer player) {
        player.m_21195_(ModEffects.BLEED.get());
    }

    @SubscribeEvent
    public static void onEffectExpired(MobEffectEvent.Expired event) {
        MobEffectInstance expired = event.getEffectInstance();
        // The instance can be null on this event, so it is checked before its effect is compared
        // with BLEED.
        if (expired == null || expired.m_19544_() != ModEffects.BLEED.get()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player) ||
                player.m_7500_() || player.m_5833_()) {
            return;
        }
        // Wounds only fester in realism mode.
        if (!OutbreakConfig.realism()) return;
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        // Players already infected or immune are never infected by a wound, and they get no closed
        // message either.
        if (data.isInfected() || data.hasImmunity()) {
            return;
        }

        RandomSource random = player.m_217043_();
        // A roll below the chance festers, e.g. with chance 0.25, a roll of 0.1 infects and a roll
        // of 0.3 closes the wound.
        if (random.m_188500_() >= OutbreakConfig.BLEED_FESTER_CHANCE.get()) {
            // Wound closed without festering -- no infection.
            player.m_5661_(
                    Component.m_237115_("message.fok_outbreak_protocol.wound.closed")
                            .m_130940_(ChatFormatting.GRAY),
                    true
            );
            return;
        }

        // The infection starts at its full configured length and is synced at once rather than
        // waiting for the periodic sync.
        data.infect(OutbreakConfig.INFECTION_TOTAL_TICKS.get());
        ModNetworking.syncInfection(player);
        player.m_5661_(
                Component.m_237115_("message.fok_outbreak_protocol.wound.festered")
                        .m_130940_(ChatFormatting.DARK_RED),
                true
        );
        OutbreakProtocolMod.LOGGER.debug("Wound festered into infection for {}", player.m_36316_().getName());
    }
}
