package com.welvatra.outbreakprotocol.item;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.PveService;
import com.welvatra.outbreakprotocol.carrion.SporeBurst;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The shared dose logic of the Carrion items — the items decide which verb was used, this
 *  decides what it does. */
public final class CarrionDose {
    /**
     * Cooldown after a refusal, in ticks: 40 ticks is 2 seconds at 20 ticks per second. A refused
     * dose can't be channelled again straight away.
     */
    private static final int REFUSAL_COOLDOWN_TICKS = 40;

    private CarrionDose() {}

    /** Apply a dose fired by {@code player}. {@code inject} is the sneak-verb (the dose into
     *  yourself); without it the ampoule is shattered instead. */
    public static void use(ServerPlayer player, ItemStack stack, Item item, boolean inject) {
        MinecraftServer server = player.f_8924_;
        if (!OutbreakConfig.carrionActive()) {
            // Not opted in. In singleplayer the dose switches the mode on; on a server it is
            // refused, with a hint for ops.
            if (server.m_129792_()) {
                // Saved at once so the switch survives a restart. Execution then carries on into
                // the normal dose.
                OutbreakConfig.CARRION_ENABLED.set(true);
                OutbreakConfig.CARRION_ENABLED.save();
            } else {
                refuse(player, item, Component.m_237115_("message.fok_outbreak_protocol.carrion.mode_off"));
                // Only players with permission level 2 get the hint on turning the mode on.
                if (player.m_20310_(2)) player.m_213846_(Component.m_237115_(
                                "message.fok_outbreak_protocol.carrion.mode_off_op")
                        .m_130940_(ChatFormatting.GRAY));
                return;
            }
        }
        if (!inject) {
            shatter(player, stack, item);
            return;
        }
        CarrionSavedData data = CarrionSavedData.get(server);
        // Refused if the config forces PvE or if the running round is a PvE one.
        if (OutbreakConfig.CARRION_PVE.get() || PveService.isPveRound(data)) {
            // A PvE round has no Overlord, so the injection is refused.
            refuse(player, item, Component.m_237115_("message.fok_outbreak_protocol.carrion.pve_no_overlord"));
            return;
        }
        if (OverlordService.isOverlord(player)) {
            refuse(player, item, Component.m_237115_("message.fok_outbreak_protocol.carrion.already_overlord"));
            return;
        }
        ServerPlayer existing = OverlordService.findOverlord(server);
        // The live Overlord blocks a new dose; so does a claimed Overlord who is merely offline.
        if (existing != null || (data.overlord() != null && !data.overlord().equals(player.m_20148_()))) {
            refuse(player, item, Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.overlord_exists",
                    existing != null ? existing.m_5446_() : Component.m_237113_(data.overlordName())));
            return;
        }
        // Take exactly one from the stack.
        stack.m_41774_(1);
        OverlordService.become(player);
        VaccineCharge.complete(player, "message.fok_outbreak_protocol.carrion.injected");
    }

    // Plain use: shatter the ampoule and start a PvE round, no Overlord.
    private static void shatter(ServerPlayer player, ItemStack stack, Item item) {
        MinecraftServer server = player.f_8924_;
        CarrionSavedData data = CarrionSavedData.get(server);
        // With an Overlord claimed the ampoule is refused: a PvE round or an Overlord round is
        // already running.
        if (data.overlord() != null) {
            refuse(player, item, Component.m_237115_(PveService.isPveRound(data)
                    ? "message.fok_outbreak_protocol.carrion.ampoule_loose"
                    : "message.fok_outbreak_protocol.carrion.ampoule_round_running"));
            return;
        }
        // Taken before the shrink, so it still reflects this ampoule even when it was the last one
        // in the stack.
        ItemStack shard = stack.m_255036_(1);
        stack.m_41774_(1);
        SporeBurst.start(player.m_284548_(), player, shard);
        // The burst and the PvE round start only after the ampoule is consumed. The
        // claimed-Overlord check above has already passed.
        PveService.start(server);
        player.m_5661_(Component.m_237115_(
                "message.fok_outbreak_protocol.carrion.ampoule_shattered")
                .m_130940_(ChatFormatting.DARK_RED), true);
        OutbreakProtocolMod.LOGGER.info("{} shattered a Carrion Ampoule alone: the PvE strain is loose",
                player.m_36316_().getName());
    }

    /**
     * The cooldown applies to the whole item type, not just this stack. Every refusal path goes
     * through here.
     */
    private static void refuse(ServerPlayer player, Item item, Component reason) {
        player.m_213846_(reason.m_6881_().m_130940_(ChatFormatting.RED));
        player.m_36335_().m_41524_(item, REFUSAL_COOLDOWN_TICKS);
    }
}
