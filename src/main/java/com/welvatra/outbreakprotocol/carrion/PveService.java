package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * PvE mode: the Carrion Strain owns the round in place of a player Overlord. Zeds are queued
 * from the strain on a jittered interval until the configured total has been created, and a
 * new round starts after the restart delay once the previous one is over.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PveService {

    /** Display name the strain uses for its round and its Zeds. */
    public static final String STRAIN_NAME = "The Carrion Strain";

    /**
     * Work runs every 20 level ticks, not every tick.
     */
    private static final int TICK_INTERVAL = 20;
    private static final long TICKS_PER_MINUTE = 1_200L;

    /** Delay before trying again when a Zed could not be queued. */
    private static final long RETRY_TICKS = TICKS_PER_MINUTE;

    private PveService() {}

    /** A PvE round is one owned by the strain rather than by a player. */
    public static boolean isPveRound(CarrionSavedData data) {
        return ZedService.STRAIN.equals(data.overlord());
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only one level drives the strain, so a round is not advanced once for each dimension.
        if (event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel level)
                || level.m_46472_() != ServerLevel.f_46428_
                || level.m_46467_() % TICK_INTERVAL != 0L
                || !OutbreakConfig.carrionActive()) {
            return;
        }

        MinecraftServer server = level.m_7654_();
        CarrionSavedData data = CarrionSavedData.get(server);
        long now = level.m_46467_();

        // No round running: start one when PvE is enabled and the restart delay has passed.
        if (data.overlord() == null) {
            if (OutbreakConfig.CARRION_PVE.get() && now >= data.pveNextRoundTick()) {
                start(server);
            }
            return;
        }
        // Player-owned rounds are left to OverlordService. A fallen PvE round queues nothing
        // further.
        if (!isPveRound(data) || data.fallen()) {
            return;
        }

        // Queue the next strain Zed when it is due, until ZED_TOTAL have been created.
        if (data.zedsCreated() < OutbreakConfig.ZED_TOTAL.get() && now >= data.pveNextZedTick()) {
            if (ZedPlacement.pending() > 0) {
                // The due tick is left unchanged, so the check repeats on the next 20-tick pass.
                return; // wait while queued Zeds are still being placed
            }
            boolean queued = ZedService.queueServerZed(level, null, STRAIN_NAME, null,
                    () -> CarrionSavedData.get(server).setPveNextZedTick(level.m_46467_() + RETRY_TICKS));
            data.setPveNextZedTick(now + (queued ? nextInterval(level) : RETRY_TICKS));
        }
    }

    /** Starts a PvE round; refused while any round is running. */
    public static boolean start(MinecraftServer server) {
        CarrionSavedData data = CarrionSavedData.get(server);
        if (data.overlord() != null) {
            return false;
        }

        long now = server.m_129783_().m_46467_();
        data.startRound(ZedService.STRAIN, STRAIN_NAME, now);
        // The players get a head start before the first Zed arrives.
        data.setPveNextZedTick(now + OutbreakConfig.PVE_FIRST_ZED_MINUTES.get() * TICKS_PER_MINUTE);
        data.setWyrm(null, true);

        ServerLevel end = server.m_129880_(ServerLevel.f_46430_);
        if (end != null) {
            for (EnderDragon dragon : end.m_8857_()) {
                WyrmService.tag(dragon, data);
            }
        }

        server.m_6846_().m_240416_(
                Component.m_237110_("message.fok_outbreak_protocol.carrion.pve_start",
                                OutbreakConfig.ZED_TOTAL.get())
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                false);
        CrystalService.onWyrmRises(server, false);
        CarrionBanner.broadcast(server, CarrionBanner.Kind.STIRRING, OutbreakConfig.ZED_TOTAL.get(), 0);

        OutbreakProtocolMod.LOGGER.info("Carrion PvE round started");
        return true;
    }

    /** Schedules the next PvE round after the restart delay; zero or less means never. */
    static void scheduleNextRound(MinecraftServer server, CarrionSavedData data) {
        int minutes = OutbreakConfig.PVE_RESTART_MINUTES.get();
        // Long.MAX_VALUE is never reached by the tick clock, so no new round starts.
        data.setPveNextRoundTick(minutes <= 0
                ? Long.MAX_VALUE
                : server.m_129783_().m_46467_() + minutes * TICKS_PER_MINUTE);
    }

    /** Whole minutes until the next strain Zed during a PvE round; -1 when none is due. */
    public static long minutesToNextZed(MinecraftServer server) {
        CarrionSavedData data = CarrionSavedData.get(server);
        if (!isPveRound(data) || data.fallen()
                || data.zedsCreated() >= OutbreakConfig.ZED_TOTAL.get()) {
            return -1L;
        }
        // This rounds down, so 1,199 ticks left reads as 0 minutes. An overdue Zed also reads as
        // 0, never as a negative value.
        return Math.max(0L, (data.pveNextZedTick() - server.m_129783_().m_46467_())
                / TICKS_PER_MINUTE);
    }

    private static long nextInterval(ServerLevel level) {
        double jitter = 0.75 + level.f_46441_.m_188500_() * 0.5; // ±25%
        // With a 4-minute interval the base is 4,800 ticks, giving 3,600 to 6,000 after jitter.
        // The floor of one minute applies even when the configured interval is 0.
        return Math.max(TICKS_PER_MINUTE,
                Math.round(OutbreakConfig.PVE_ZED_INTERVAL_MINUTES.get() * TICKS_PER_MINUTE * jitter));
    }
}
