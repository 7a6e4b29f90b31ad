/*
 * Closes a Carrion round and resets the world for the next one. end records the outcome on the
 * ledger unless the round has already fallen, announces it unless it is a reset, then runs clear
 * and, for PvE rounds, schedules the next round. recordFall writes the FALL entry on its own.
 * clear strips Overlord status, releases Wyrms, removes loyal mobs and resets world infection.
 */
package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Round boundaries — the ledger closes with its outcome, and the world is put
 * back for the next round.
 */
public final class RoundService {

    private RoundService() {}

    /** Records a FALL outcome for the current Overlord. */
    public static void recordFall(MinecraftServer server, CarrionSavedData data) {
        record(server, data, CarrionSavedData.Outcome.FALL);
        OutbreakProtocolMod.LOGGER.info(
            "Carrion round recorded: FALL for {}", data.overlordName());
    }

    public static void end(MinecraftServer server, CarrionSavedData.Outcome outcome) {
        CarrionSavedData data = CarrionSavedData.get(server);
        // Without an Overlord there is nothing to close, except a RESET, which still runs the full
        // cleanup.
        if (data.overlord() == null && outcome != CarrionSavedData.Outcome.RESET) {
            return; // nothing live to close
        }
        // A fallen round is already on the ledger — no second entry.
        if (data.overlord() != null && !data.fallen()) {
            record(server, data, outcome);
        }

        if (outcome != CarrionSavedData.Outcome.RESET) {
            // The message key is built from the outcome name, e.g. FALL gives
            // message.fok_outbreak_protocol.carrion.end.fall, with the Overlord's name, hearts
            // taken and zeds created as arguments.
            Component line = Component.m_237110_(
                "message.fok_outbreak_protocol.carrion.end." + outcome.name().toLowerCase(Locale.ROOT),
                data.overlordName(), data.heartsTaken(), data.zedsCreated());
            server.m_6846_().m_240416_(
                line.m_6881_().m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        }

        // Read before clear runs, and used afterwards to decide whether to schedule the next
        // round.
        boolean wasPve = PveService.isPveRound(data);
        clear(server, data);
        if (wasPve) {
            // PvE rounds schedule their own next round.
            PveService.scheduleNextRound(server, data);
        }
        OutbreakProtocolMod.LOGGER.info("Carrion round ended: {}", outcome);
    }

    private static void record(MinecraftServer server, CarrionSavedData data,
                               CarrionSavedData.Outcome outcome) {
        // The record takes the start tick from saved data, the end from overworld game time, and
        // the wall-clock time in milliseconds.
        data.record(new CarrionSavedData.RoundRecord(
            outcome,
            data.overlordName(),
            data.overlord(),
            data.roundStartTick(),
            server.m_129783_().m_46467_(),
            System.currentTimeMillis(),
            data.heartsTaken(),
            data.zedsCreated(),
            data.infection()));
    }

    /** Put the world back for the next round. */
    private static void clear(MinecraftServer server, CarrionSavedData data) {
        UUID old = data.overlord();

        // Online Overlords are cleared directly; an offline previous Overlord is queued instead,
        // and the ZedService.STRAIN id is never queued.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (OverlordService.isOverlord(player)) {
                OverlordService.clear(player);
            }
        }
        if (old != null && !ZedService.STRAIN.equals(old)) {
            if (server.m_6846_().m_11259_(old) == null) {
                data.addPendingClear(old); // cleared when they next log in
            }
        }

        WyrmService.release(server, data); // the Wyrms are let go

        BlackOps.clear(server);
        for (ServerLevel level : server.m_129785_()) {
            // Loyal mobs are gathered first and discarded after the walk, so entities are not
            // removed from the level while its entity list is being iterated.
            List<Entity> loyal = new ArrayList<>();
            for (Entity candidate : level.m_8583_()) {
                if (candidate instanceof Mob mob && CarrionTag.isLoyal(mob)) {
                    loyal.add(mob);
                }
            }
            for (Entity mob : loyal) {
                CarrionTag.clear(mob);
                mob.m_146870_();
            }
        }
        CrystalService.clearLoaded(server);
        WorldInfection.reset(server);
        // Infection is always reset but is resynced only while Carrion is active.
        if (OutbreakConfig.carrionActive()) {
            WorldInfection.syncAll(server, data);
        }
    }
}
