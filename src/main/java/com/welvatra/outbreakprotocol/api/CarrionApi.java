package com.welvatra.outbreakprotocol.api;

import com.welvatra.outbreakprotocol.carrion.BlackOps;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.FederationHunt;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.RemainsService;
import com.welvatra.outbreakprotocol.carrion.WorldInfection;
import com.welvatra.outbreakprotocol.carrion.ZedService;
import com.welvatra.outbreakprotocol.compat.CreditsCompat;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Public API for the Carrion System.
 *
 * <p>Every return value is a value copy (plain {@link CompoundTag}s and primitives) rather than a
 * reference into live state. The roster, hunt, containment and bounty queries return an empty or zero
 * result when Carrion is off.
 */
public final class CarrionApi {
    private CarrionApi() {}

    /** Bump only when an existing method's contract changes shape or meaning. */
    public static final int API_VERSION = 1;

    /**
     * A value-only view of every recorded Zed. Each tag carries the number, name, body, recorded position,
     * dimension, alive flag, creation tick and UUID. {@code Loaded} says whether the live entity was found;
     * if so, {@code Id}, {@code Health}, {@code MaxHealth} and the position come from it, otherwise the
     * first three read -1 and the recorded position stays. Empty when Carrion is off or there is no Overlord.
     */
    public static List<CompoundTag> containmentTargets(MinecraftServer server) {
        List<CompoundTag> out = new ArrayList<>();
        // Every call builds a fresh list and fresh tags, so callers may modify them.
        if (!OutbreakConfig.carrionActive()) return out;
        CarrionSavedData data = CarrionSavedData.get(server);
        if (data.overlord() == null) return out;
        for (CarrionSavedData.ZedRecord r : data.allZeds()) {
            CompoundTag t = new CompoundTag();
            t.m_128405_("Number", r.number);
            // The name is derived from the number, so Zed 7 is named "Patient Zero 7".
            t.m_128359_("Name", "Patient Zero " + r.number);
            t.m_128359_("Body", r.body);
            // These are the recorded coordinates, replaced below when the live Zed is found.
            t.m_128405_("X", r.lastPos.m_123341_());
            t.m_128405_("Y", r.lastPos.m_123342_());
            t.m_128405_("Z", r.lastPos.m_123343_());
            t.m_128359_("Dimension", r.dimension.m_135782_().toString());
            t.m_128379_("Alive", r.alive);
            t.m_128356_("CreatedTick", r.createdTick);
            t.m_128362_("Uuid", r.id);
            // Only a living Zed is looked up, in the level it was recorded in.
            ServerLevel owning = server.m_129880_(r.dimension);
            // A dead record or an unknown level skips the lookup, so such Zeds always report
            // Loaded false.
            Entity loaded = r.alive && owning != null ? owning.m_8791_(r.id) : null;
            // A found entity that is not living, or no longer alive, counts as not loaded.
            LivingEntity z = (loaded instanceof LivingEntity le && le.m_6084_()) ? le : null;
            // Zeds that are not loaded report -1 sentinels.
            t.m_128379_("Loaded", z != null);
            t.m_128405_("Id", z != null ? z.m_19879_() : -1);
            t.m_128350_("Health", z != null ? z.m_21223_() : -1f);
            t.m_128350_("MaxHealth", z != null ? z.m_21233_() : -1f);
            // A loaded Zed is read where it is, not where the registry last put it.
            if (z != null) {
                t.m_128405_("X", z.m_20183_().m_123341_());
                t.m_128405_("Y", z.m_20183_().m_123342_());
                t.m_128405_("Z", z.m_20183_().m_123343_());
            }
            out.add(t);
        }
        return out;
    }

    /** Whether the player is the active Overlord. */
    public static boolean isOverlord(Player player) {
        return OverlordService.isActiveOverlord(player);
    }

    /**
     * Opens the black-market broker for the active Overlord and then calls {@link BlackOps#offer}; returns
     * false for anyone else.
     */
    public static boolean openBlackMarket(ServerPlayer player, BlockPos stand) {
        if (!isOverlord(player)) return false;
        // Nothing is opened or offered to anyone but the active Overlord. The broker opens first,
        // then the offer follows.
        CreditsCompat.openBroker(player, CreditsCompat.BLACK_MARKET, stand,
                Component.m_237115_("broker.fok_outbreak_protocol.black_market"));
        BlackOps.offer(player);
        return true;
    }

    /** The recorded round history, one tag per round. */
    public static List<CompoundTag> roundRecords(MinecraftServer server) {
        List<CompoundTag> out = new ArrayList<>();
        // This is not gated on carrionActive, so history is returned even while Carrion is off.
        for (CarrionSavedData.RoundRecord r : CarrionSavedData.get(server).history()) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Outcome", r.outcome().name());
            t.m_128359_("Name", r.overlordName());
            // Id is absent when the round has no Overlord UUID, so check for it before reading.
            if (r.overlord() != null) t.m_128362_("Id", r.overlord());
            t.m_128356_("Start", r.startTick());
            t.m_128356_("End", r.endTick());
            // Start and End hold ticks, while Millis holds the end time in milliseconds.
            t.m_128356_("Millis", r.endMillis());
            t.m_128405_("Hearts", r.heartsTaken());
            t.m_128405_("Zeds", r.zedsCreated());
            t.m_128347_("Infection", r.infection());
            out.add(t);
        }
        return out;
    }

    /**
     * The Overlord the Federation is hunting: identity, online state, position and dimension while online,
     * infection tier, living Zeds, Wyrm state, other survivors and open remains. Empty unless Carrion is
     * active and {@link FederationHunt#active} holds.
     */
    public static CompoundTag federationTarget(MinecraftServer server) {
        CompoundTag t = new CompoundTag();
        if (!OutbreakConfig.carrionActive() || !FederationHunt.active(server)) return t;
        CarrionSavedData data = CarrionSavedData.get(server);
        ServerPlayer overlord = server.m_6846_().m_11259_(data.overlord());
        t.m_128362_("Overlord", data.overlord());
        t.m_128359_("Name", data.overlordName());
        // Online also needs the player alive. A dead but connected Overlord still reports a
        // position.
        t.m_128379_("Online", overlord != null && overlord.m_6084_());
        // The position is only known while the Overlord is online.
        if (overlord != null) {
            t.m_128405_("X", overlord.m_20183_().m_123341_());
            t.m_128405_("Y", overlord.m_20183_().m_123342_());
            t.m_128405_("Z", overlord.m_20183_().m_123343_());
            t.m_128359_("Dimension", overlord.m_9236_().m_46472_().m_135782_().toString());
        }
        // This is the enum ordinal, so reordering the tiers changes what callers read.
        t.m_128405_("Tier", WorldInfection.currentTier().ordinal());
        t.m_128405_("ZedsAlive", data.zedsAlive());
        t.m_128379_("Wyrm", data.wyrmAlive());
        // The Overlord passed here is null while offline.
        t.m_128405_("Survivors", FederationHunt.otherSurvivors(server, overlord));
        // Each remains spot carries its dimension, like the Overlord's position above.
        ListTag remains = new ListTag();
        for (Map.Entry<ResourceKey<Level>, BlockPos> open : RemainsService.openRemains(server, data.overlord())) {
            CompoundTag spot = new CompoundTag();
            spot.m_128405_("X", open.getValue().m_123341_());
            spot.m_128405_("Y", open.getValue().m_123342_());
            spot.m_128405_("Z", open.getValue().m_123343_());
            spot.m_128359_("Dimension", open.getKey().m_135782_().toString());
            remains.add(spot);
        }
        t.m_128365_("Remains", remains);
        return t;
    }

    /** Asks Carrion to contain Zed {@code number}; returns whether it did. False when Carrion is off. */
    public static boolean containZed(MinecraftServer server, int number) {
        // ZedService.contain never runs while Carrion is off.
        return OutbreakConfig.carrionActive() && ZedService.contain(server, number);
    }

    /** The configured Zed bounty in credits; 0 when Carrion is off. */
    public static long bountyCredits() {
        return OutbreakConfig.carrionActive() ? OutbreakConfig.ZED_BOUNTY_CREDITS.get() : 0L;
    }
}
