/*
 * Registers the /carrion command tree when Forge fires its command-registration event, and answers
 * its two branches. The ops branch refuses any source that is not the active Overlord player, then
 * hands the chosen action to BlackOps, with a bare "ops" meaning status. The record branch reads
 * the round history kept in the server's saved data and sends three parts in order: overall win
 * totals, one tally line per Overlord name, and the last RECORD_LINES rounds.
 */
package com.welvatra.outbreakprotocol.command;

import com.welvatra.outbreakprotocol.carrion.BlackOps;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.mojang.brigadier.context.CommandContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** {@code /carrion ops … | record} — the Overlord's Black Ops controls plus the round history. */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CarrionCommands {

    /** Rounds shown on one {@code /carrion record}. */
    private static final int RECORD_LINES = 10;

    private CarrionCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("carrion")
                .then(Commands.m_82127_("record")
                        .executes(CarrionCommands::record))
                .then(Commands.m_82127_("ops")
                        .executes(ctx -> ops(ctx, "status"))
                        .then(Commands.m_82127_("take").executes(ctx -> ops(ctx, "take")))
                        .then(Commands.m_82127_("pass").executes(ctx -> ops(ctx, "pass")))
                        .then(Commands.m_82127_("abandon").executes(ctx -> ops(ctx, "abandon")))));
    }

    private static int ops(CommandContext<CommandSourceStack> ctx, String sub) {
        ServerPlayer player = ctx.getSource().m_230896_();
        // A non-player source gives a null player; that and a player who is not the active
        // Overlord both get the error and result 0, so BlackOps is never reached.
        if (player == null || !OverlordService.isActiveOverlord(player)) {
            ctx.getSource().m_81352_(Component.m_237115_("message.fok_outbreak_protocol.carrion.ops.not_overlord"));
            return 0;
        }
        // Only the three literal subcommands reach here besides "status", so default covers both
        // bare "ops" and explicit status.
        switch (sub) {
            case "take"    -> BlackOps.take(player);
            case "pass"    -> BlackOps.pass(player);
            case "abandon" -> BlackOps.abandon(player);
            default        -> BlackOps.status(player);
        }
        return 1;
    }

    /**
     * The round history: win totals, then a tally per Overlord, then the most
     * recent rounds.
     */
    private static int record(CommandContext<CommandSourceStack> ctx) {
        List<CarrionSavedData.RoundRecord> history =
                CarrionSavedData.get(ctx.getSource().m_81377_()).history();
        // An empty history is still a successful run (result 1), just with a gray notice instead
        // of totals.
        if (history.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component
                    .m_237115_("message.fok_outbreak_protocol.carrion.record.none")
                    .m_130940_(ChatFormatting.GRAY), false);
            return 1;
        }

        int overlordWins = 0;
        int survivorWins = 0;
        Map<String, int[]> byOverlord = new HashMap<>(); // [overlord wins, survivor wins]
        for (CarrionSavedData.RoundRecord r : history) {
            // RESET rounds count toward no totals and no tally, yet still show in the
            // recent-rounds list below.
            if (r.outcome() == CarrionSavedData.Outcome.RESET) {
                continue;
            }
            // Tallies are keyed by name, so rounds by the same name merge; two Overlord wins and
            // one survivor win give [2, 1].
            int[] tally = byOverlord.computeIfAbsent(r.overlordName(), k -> new int[2]);
            if (r.outcome().overlordWon()) {
                overlordWins++;
                tally[0]++;
            } else {
                survivorWins++;
                tally[1]++;
            }
        }

        // The lambdas passed to the source need effectively final copies of the counters.
        final int fOverlordWins = overlordWins;
        final int fSurvivorWins = survivorWins;
        ctx.getSource().m_288197_(() -> Component
                .m_237110_("message.fok_outbreak_protocol.carrion.record.header", fOverlordWins, fSurvivorWins)
                .m_130940_(ChatFormatting.GOLD), false);
        // HashMap iteration has no fixed order, so per-Overlord lines may appear in any order.
        byOverlord.forEach((name, tally) ->
                ctx.getSource().m_288197_(() -> Component
                        .m_237110_("message.fok_outbreak_protocol.carrion.record.overlord",
                                name, tally[0], tally[1])
                        .m_130940_(ChatFormatting.RED), false));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        // The start index keeps only the tail: with 25 records it shows indices 15 to 24, with 4
        // records all of them.
        for (int i = Math.max(0, history.size() - RECORD_LINES); i < history.size(); i++) {
            CarrionSavedData.RoundRecord r = history.get(i);
            // The outcome lang key is the enum name in lower case, infection is rounded to a whole
            // number, and length is whole days of 24,000 ticks, so 50,000 ticks shows as 2.
            Component line = Component.m_237110_("message.fok_outbreak_protocol.carrion.record.line",
                    format.format(new Date(r.endMillis())),
                    Component.m_237115_("message.fok_outbreak_protocol.carrion.record.outcome."
                            + r.outcome().name().toLowerCase(Locale.ROOT)),
                    r.overlordName(), r.heartsTaken(), r.zedsCreated(),
                    String.format(Locale.ROOT, "%.0f", r.infection()),
                    (r.endTick() - r.startTick()) / 24_000L);
            // Rounds the Overlord won are dark red; every other line is gray.
            ctx.getSource().m_288197_(() -> line.m_6881_()
                    .m_130940_(r.outcome().overlordWon() ? ChatFormatting.DARK_RED : ChatFormatting.GRAY), false);
        }
        return 1;
    }
}
