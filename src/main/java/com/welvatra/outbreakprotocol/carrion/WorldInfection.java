package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.network.ModNetworking;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The world infection clock: once an Overlord is known, the infection percent climbs every
 * second at a per-day rate, gets one-off pushes from various sources, announces tier changes and
 * at 100 % triggers the Fall, which is recorded as a round.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorldInfection {

    private WorldInfection() {}

    /** A full sync is sent at least this often; a change of the integer percent is sent at once. */
    private static final int SYNC_INTERVAL = 100;

    /** One tick = 1/24000 day; config rates are per day. */
    private static final double TICKS_PER_DAY = 24_000.0;

    private static final int TICK_INTERVAL = 20;

    /** Tier thresholds, announced when they are reached. */
    public enum Tier {
        CLEAN(0), OUTBREAK(1), SPREADING(25), ENDEMIC(50), COLLAPSE(75), FALL(100);
        private final int from;
        Tier(int from) { this.from = from; }
        /** Lowest percent of this tier. */
        public int from() { return from; }
        public static Tier of(double percent, boolean fallen) {
            if (fallen || percent >= FALL.from) return FALL;
            // The highest non-FALL threshold at or below the percent.
            Tier best = CLEAN;
            // This relies on the constants being declared in ascending order; for example, 0.5
            // gives CLEAN and 30 gives SPREADING.
            for (Tier t : VALUES) if (percent >= t.from && t != FALL) best = t;
            return best;
        }
        // Tier ordinals are sent in the sync packet; byId decodes them.
        private static final Tier[] VALUES = values();
        /** Decode a network ordinal back to its tier; an unknown id yields CLEAN. */
        public static Tier byId(int id) { return id >= 0 && id < VALUES.length ? VALUES[id] : CLEAN; }
    }

    /** Sources of one-off infection pushes. */
    public enum Push {
        KILL,
        ARMY_KILL,
        WARD,
        OPERATIVE,
        OPERATIVE_ARMY,
        DRONE,
        ZED;

        /** Percent added by one push, from config. */
        public double amount() {
            return switch (this) {
                case KILL -> OutbreakConfig.INFECTION_KILL_BUMP.get();
                // ARMY_KILL and WARD share one config value.
                case ARMY_KILL, WARD -> OutbreakConfig.INFECTION_ARMY_KILL_BUMP.get();
                case OPERATIVE -> OutbreakConfig.INFECTION_OPERATIVE_KILL_BUMP.get();
                case OPERATIVE_ARMY -> OutbreakConfig.INFECTION_OPERATIVE_ARMY_KILL_BUMP.get();
                case DRONE -> OutbreakConfig.INFECTION_DRONE_BUMP.get();
                case ZED -> OutbreakConfig.INFECTION_ZED_CREATED_BUMP.get();
            };
        }

        /** Translation key naming this push source. */
        public String translationKey() {
            return "message.fok_outbreak_protocol.carrion.push." + name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    /**
     * This is not saved, so after a restart the first step announces the current tier again
     * (unless it is CLEAN).
     */
    private static Tier lastTier = Tier.CLEAN;
    /**
     * -1 matches no percent, so the first step after a start or reset always syncs.
     */
    private static int lastSyncedPercent = -1;
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel level)
                || level.m_46472_() != ServerLevel.f_46428_) return;
        if (level.m_46467_() % TICK_INTERVAL != 0 || !OutbreakConfig.carrionActive()) return;

        MinecraftServer server = level.m_7654_();
        CarrionSavedData data = CarrionSavedData.get(server);
        var overlord = OverlordService.findOverlord(server);
        // The stored Overlord follows whoever is found as the Overlord now.
        if (overlord != null
                && (data.overlord() == null
                    || !data.overlord().equals(overlord.m_20148_()))) {
            data.setOverlord(overlord.m_20148_());
        }
        if (data.overlord() == null) return;

        if (!data.fallen()) { // after the Fall the clock stands still
            // During a PvE round the base rate counts as present even without a live Overlord.
            double rate = ratePerDay(data, overlord != null || PveService.isPveRound(data));
            if (rate > 0) {
                // A 20-tick step adds rate/24000*20; at 10 % a day that is about 0.0083 per step,
                // and 1200 steps a day give exactly 10.
                data.setInfection(data.infection() + rate / TICKS_PER_DAY * TICK_INTERVAL);
            }
            afterRise(server, data);
        }

        int floored = (int) Math.floor(data.infection());
        // Steps fall only on multiples of 20 and 100 is one of them, so a full sync goes out every
        // 5 seconds.
        if (floored != lastSyncedPercent || level.m_46467_() % SYNC_INTERVAL == 0) {
            lastSyncedPercent = floored;
            syncAll(server, data);
        }
    }

    /** Post-rise checks: a changed tier is announced, and reaching 100 % triggers the Fall. */
    private static void afterRise(MinecraftServer server, CarrionSavedData data) {
        Tier tier = Tier.of(data.infection(), false);
        if (tier != lastTier) {
            announce(server, tier);
            lastTier = tier;
        }
        if (data.infection() >= 100.0) {
            fall(server, data);
        }
    }

    /**
     * Deaths that push the meter: a survivor killed by the Overlord (KILL), by its army (ARMY_KILL) or by Acute Carrion
     * (WARD), and during a Federation hunt an operative killed by the Overlord (OPERATIVE) or its army (OPERATIVE_ARMY).
     * Each victim counts once per in-game day.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;
        MinecraftServer server = level.m_7654_();
        UUID overlord = CarrionSavedData.get(server).overlord();
        if (overlord == null) return;
        Entity killer = event.getSource().m_7639_();
        boolean byOverlord = killer != null && overlord.equals(killer.m_20148_());
        boolean byArmy = killer != null && CarrionTag.isLoyalTo(killer, overlord);
        Push source = null;
        if (victim instanceof ServerPlayer player && ZedService.isSurvivor(player)) {
            source = byOverlord ? Push.KILL : byArmy ? Push.ARMY_KILL
                    : event.getSource().m_276093_(WardService.ACUTE_CARRION) ? Push.WARD : null;
        } else if (FederationHunt.active(server)
                && FederationHunt.MARK_TYPE.equals(ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_()))) {
            // isOperative asks for a living mark, which a dying one is not.
            source = byOverlord ? Push.OPERATIVE : byArmy ? Push.OPERATIVE_ARMY : null;
        }
        if (source != null) push(server, source, victim.m_20148_());
    }

    /**
     * A one-off push. Drone pushes respect their daily cap; with a {@code victim}, the push only
     * counts once per victim per in-game day. The Overlord is told what a non-drone push added.
     *
     * @return the percent actually added (0 when nothing was added)
     */
    public static double push(MinecraftServer server, Push source, @Nullable UUID victim) {
        if (!OutbreakConfig.carrionActive()) return 0;
        CarrionSavedData data = CarrionSavedData.get(server);
        // No pushes without an Overlord, after the Fall or during a PvE round.
        if (data.overlord() == null || data.fallen() || PveService.isPveRound(data)) return 0;
        double amount = source.amount();
        long day = server.m_129783_().m_46467_() / TICKS_PER_DAY_L;
        if (source == Push.DRONE) {
            amount = Math.min(amount, data.droneRoom(day, OutbreakConfig.INFECTION_DRONE_DAILY_CAP.get()));
        }
        // The check comes before the victim check, so a drone push that is capped to 0 does not
        // use up the victim's slot for the day.
        if (amount <= 0) return 0;
        if (victim != null && !data.countVictimToday(victim, day)) return 0;

        double before = data.infection();
        data.setInfection(before + amount);
        // Measured after the set, so what setInfection stores is what counts, is logged per source
        // and is reported.
        double bumped = data.infection() - before;
        if (source == Push.DRONE) data.addDronePush(day, bumped);
        // per-source bookkeeping
        data.addPushed(source.name(), bumped);
        ServerPlayer overlordPlayer = server.m_6846_().m_11259_(data.overlord());
        if (overlordPlayer != null && source != Push.DRONE) {
            overlordPlayer.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.pushed",
                    String.format(java.util.Locale.ROOT, "%.2f", bumped),
                    Component.m_237115_(source.translationKey())).m_130940_(ChatFormatting.DARK_RED), true);
        }
        afterRise(server, data);
        // Recorded so the next tick does not send this percent again; the push's own sync has just
        // gone out.
        lastSyncedPercent = (int) Math.floor(data.infection());
        syncAll(server, data, true);
        return bumped;
    }

    private static final long TICKS_PER_DAY_L = (long) TICKS_PER_DAY;

    /** The current rate (percent per day), scaled by the living zeds. */
    public static double ratePerDay(CarrionSavedData data, boolean overlordPresent) {
        boolean pve = PveService.isPveRound(data);
        return ratePerDay(overlordPresent, data.zedsAlive(),
                wyrmFeedsInfection(data.wyrmAlive(), pve));
    }

    /** Whether the wyrm feeds the infection clock: while it lives and no PvE round runs. */
    public static boolean wyrmFeedsInfection(boolean wyrmAlive, boolean pveRound) {
        return wyrmAlive && !pveRound;
    }

    /** The math behind {@link #ratePerDay(CarrionSavedData, boolean)}, from explicit state. */
    public static double ratePerDay(boolean overlordPresent, int zedsAlive, boolean wyrmAlive) {
        double rate = 0;
        // When baseRateApplies, the rate gains 100/daysToFall, for example 10 days gives 10
        // % a day.
        boolean baseRateApplies = overlordPresent || !OutbreakConfig.PAUSE_BASE_WHILE_OVERLORD_OFFLINE.get();
        if (baseRateApplies) {
            rate += 100.0 / OutbreakConfig.INFECTION_DAYS_TO_FALL.get();
        }
        if (wyrmAlive) rate += OutbreakConfig.INFECTION_WYRM_RATE_PER_DAY.get();
        // The multiplier scales the wyrm rate too; with no base rate and no wyrm, the result stays
        // 0.
        return rate * zedMultiplier(zedsAlive);
    }

    /** Rate multiplier from the living zeds: {@code zedSpeedupPercent} more per living Zed. */
    public static double zedMultiplier(int zedsAlive) {
        // A negative count is treated as 0; for example, 4 zeds at 5 % each give 1.2.
        return 1.0 + Math.max(0, zedsAlive)
                * OutbreakConfig.INFECTION_ZED_SPEEDUP_PERCENT.get() / 100.0;
    }

    /** Admin/test: set the world infection percent. */
    public static void setPercent(MinecraftServer server, double percent) {
        CarrionSavedData data = CarrionSavedData.get(server);
        data.setInfection(percent);
        // The tier is set without an announcement; a value of 100 or more triggers the Fall on the
        // next step unless the world has already fallen.
        lastTier = Tier.of(data.infection(), data.fallen());
        lastSyncedPercent = (int) Math.floor(data.infection());
        syncAll(server, data);
    }

    private static void fall(MinecraftServer server, CarrionSavedData data) {
        data.fall(server.m_129783_().m_46467_());
        // Set before the broadcasts, so afterRise does not announce FALL again.
        lastTier = Tier.FALL;
        RoundService.recordFall(server, data);
        server.m_6846_().m_240416_(Component.m_237115_(
                "message.fok_outbreak_protocol.carrion.fall").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD), false);
        server.m_6846_().m_240416_(Component.m_237115_(
                "message.fok_outbreak_protocol.carrion.fallen_world").m_130940_(ChatFormatting.DARK_RED), false);
        OutbreakProtocolMod.LOGGER.info(
                "World Infection reached 100 %: the Fall. Round recorded for the Overlord.");
    }

    private static void announce(MinecraftServer server, Tier tier) {
        if (tier == Tier.CLEAN || tier == Tier.FALL) return; // the Fall has its own broadcast
        server.m_6846_().m_240416_(Component.m_237115_(
                "message.fok_outbreak_protocol.carrion.tier." + tier.name().toLowerCase(java.util.Locale.ROOT))
                .m_130940_(ChatFormatting.RED), false);
    }

    /** Sends meter, zed counters, tier and the fall flag to all players. */
    public static void syncAll(MinecraftServer server, CarrionSavedData data) {
        syncAll(server, data, false);
    }

    /** As {@link #syncAll(MinecraftServer, CarrionSavedData)}; {@code pushed} marks a sync caused by a push. */
    public static void syncAll(MinecraftServer server, CarrionSavedData data, boolean pushed) {
        Tier tier = Tier.of(data.infection(), data.fallen());
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            ModNetworking.sendWorldInfection(p, (float) data.infection(), data.zedsAlive(), data.zedsCreated(),
                    OutbreakConfig.ZED_TOTAL.get(), tier.ordinal(), data.fallen(),
                    data.wyrmAlive(), data.crystalsActive(),
                    data.crystalsPending(OutbreakConfig.ZED_TOTAL.get()), pushed);
        }
    }

    /** Syncs just this player. */
    public static void sync(ServerPlayer player) {
        CarrionSavedData data = CarrionSavedData.get(player.f_8924_);
        Tier tier = Tier.of(data.infection(), data.fallen());
        ModNetworking.sendWorldInfection(player, (float) data.infection(), data.zedsAlive(), data.zedsCreated(),
                OutbreakConfig.ZED_TOTAL.get(), tier.ordinal(), data.fallen(),
                data.wyrmAlive(), data.crystalsActive(),
                data.crystalsPending(OutbreakConfig.ZED_TOTAL.get()));
    }

    /**
     * The current tier, server-side; CLEAN when there is no server, Carrion is inactive or no
     * Overlord is known.
     */
    public static Tier currentTier() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || !OutbreakConfig.carrionActive()) return Tier.CLEAN;
        CarrionSavedData data = CarrionSavedData.get(server);
        if (data.overlord() == null) return Tier.CLEAN;
        return Tier.of(data.infection(), data.fallen());
    }

    /** Endemic and above: 0.75, otherwise 1. */
    public static double directorThresholdMultiplier() {
        return currentTier().ordinal() >= Tier.ENDEMIC.ordinal() ? 0.75 : 1.0;
    }

    /** Spreading and above: 0.75, otherwise 1. */
    public static double specialWaitMultiplier() {
        return currentTier().ordinal() >= Tier.SPREADING.ordinal() ? 0.75 : 1.0;
    }

    /** Whether the Collapse tier (or higher) is reached. */
    public static boolean collapse() {
        return currentTier().ordinal() >= Tier.COLLAPSE.ordinal();
    }

    /** Admin: reset the saved data and start the clock from zero. */
    public static void reset(MinecraftServer server) {
        CarrionSavedData data = CarrionSavedData.get(server);
        data.reset();
        lastTier = Tier.CLEAN;
        // Forces the next step to sync again.
        lastSyncedPercent = -1;
        syncAll(server, data);
    }

}
