/*
 * Runs the per-player sickness loop at the END phase of each player tick. A TickState keyed by
 * UUID counts ticks, and every EFFECT_REFRESH_TICKS it takes time off immunity or infection in the
 * player data. While the player is infected, stage effects are applied on each tick. Control
 * passes to UndeadTransformationHandler when infection time runs out or when its half-heart check
 * fires. A separate sync counter sends state to the client through ModNetworking at the configured
 * interval, and also right away when immunity ends; login creates a fresh TickState and logout
 * removes it.
 */
package com.welvatra.outbreakprotocol.event;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SicknessTickHandler {

    /**
     * Entries are made on login, or lazily in onPlayerTick if one is missing, and are removed on
     * logout.
     */
    private static final Map<UUID, TickState> TICK_STATES = new HashMap<>();

    // 5 second individual effect refresh; single-instance effects won't be replaced if already at ≥ amplifier
    private static final int EFFECT_DURATION_TICKS = 100;
    /**
     * A decrement runs every 20 ticks (one second), so each one removes one second of time;
     * sustain also uses this value as its renewal threshold.
     */
    private static final int EFFECT_REFRESH_TICKS = 20;
    /**
     * Each poison application lasts 50 ticks, whatever the configured gap between pulses.
     */
    private static final int POISON_PULSE_TICKS = 50;

    // Exhaustion added once per second in stage 3
    private static final float HUNGER_EXHAUSTION_12HR = 0.133F;
    // Exhaustion added once per second in stage 4
    private static final float HUNGER_EXHAUSTION_18HR = 0.267F;

    private SicknessTickHandler() {
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Putting a new TickState resets both counters, and the sync at once gives the client
            // the stored infection state on join.
            TICK_STATES.put(player.m_20148_(), new TickState());
            ModNetworking.syncInfection(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        TICK_STATES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Keeping only the END phase makes the counters advance once per tick; the pattern and the
        // m_7500_, m_5833_ and m_6084_ checks narrow which players are handled.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_7500_() || player.m_5833_()) return;
        if (!player.m_6084_()) return;

        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        TickState state = TICK_STATES.computeIfAbsent(player.m_20148_(), ignored -> new TickState());

        // tickCounter resets whenever a one-second decrement runs, and syncCounter resets only
        // when a sync is sent.
        state.tickCounter++;
        state.syncCounter++;

        // Immunity drains on the one-second cadence, and the moment a decrement ends it the client
        // is synced and the periodic timer restarts.
        if (data.hasImmunity()) {
            if (state.tickCounter >= EFFECT_REFRESH_TICKS) {
                state.tickCounter = 0;
                data.reduceImmunityTicks(EFFECT_REFRESH_TICKS);
                if (!data.hasImmunity()) {
                    ModNetworking.syncInfection(player);
                    state.syncCounter = 0;
                }
            }
            int syncInterval = OutbreakConfig.SYNC_INTERVAL_TICKS.get();
            if (state.syncCounter >= syncInterval) {
                state.syncCounter = 0;
                ModNetworking.syncInfection(player);
            }
            // An immune player who is also infected falls through, but tickCounter was just reset,
            // so the infection decrement below does not run while immunity lasts; stage effects
            // still apply.
            if (!data.isInfected()) {
                return;
            }
        }

        if (!data.isInfected()) {
            return;
        }

        if (state.tickCounter >= EFFECT_REFRESH_TICKS) {
            state.tickCounter = 0;
            // With 20 or fewer ticks left the transformation fires instead of subtracting, so this
            // path always leaves a positive remainder, e.g. 45 becomes 25, and 15 triggers the
            // change.
            if (data.getInfectionTicksRemaining() <= EFFECT_REFRESH_TICKS) {
                UndeadTransformationHandler.triggerUndead(player, data);
                return;
            }
            data.reduceInfectionTicks(EFFECT_REFRESH_TICKS);
        }

        // Checked again after the decrement, so that effects apply only while the data still
        // reports an infection.
        if (!data.isInfected()) {
            return;
        }

        // Called every tick: sustain throttles itself by remaining duration, and the poison and
        // hunger helpers throttle themselves by f_19797_ modulo.
        applyStageEffects(player, data);
        UndeadTransformationHandler.checkHalfHeartTrigger(player, data);

        int syncInterval = OutbreakConfig.SYNC_INTERVAL_TICKS.get();
        if (state.syncCounter >= syncInterval) {
            state.syncCounter = 0;
            ModNetworking.syncInfection(player);
        }
    }

    /**
     * Stage 2 holds f_19597_ at amplifier 0. Stage 3 adds poison pulses at amplifier 0 and 0.133
     * exhaustion per second. Stage 4 raises f_19597_ and poison to amplifier 1 and exhaustion to
     * 0.267. Other stages get nothing.
     */
    static void applyStageEffects(ServerPlayer player, IOutbreakPlayerData data) {
        switch (data.getInfectionStage()) {
            case STAGE_2 -> sustain(player, MobEffects.f_19597_, 0);
            case STAGE_3 -> {
                sustain(player, MobEffects.f_19597_, 0);
                pulsePoison(player, 0, OutbreakConfig.INFECTION_POISON_INTERVAL_12HR_TICKS.get());
                drainHunger(player, HUNGER_EXHAUSTION_12HR);
            }
            case STAGE_4 -> {
                sustain(player, MobEffects.f_19597_, 1);
                pulsePoison(player, 1, OutbreakConfig.INFECTION_POISON_INTERVAL_18HR_TICKS.get());
                drainHunger(player, HUNGER_EXHAUSTION_18HR);
            }
            default -> {
            }
        }
    }

    // Re-applies the effect whenever it is missing, weaker than requested, or about to run out.
    private static void sustain(ServerPlayer player, MobEffect effect, int amplifier) {
        // With a 100-tick duration and a 20-tick threshold, a matching effect is left alone until
        // 20 or fewer ticks remain, then renewed to 100, roughly every 80 ticks.
        MobEffectInstance current = player.m_21124_(effect);
        if (current != null && current.m_19564_() >= amplifier && current.m_19557_() > EFFECT_REFRESH_TICKS) {
            return;
        }
        player.m_7292_(new MobEffectInstance(effect, EFFECT_DURATION_TICKS, amplifier, false, false, true));
    }

    private static void pulsePoison(ServerPlayer player, int amplifier, int intervalTicks) {
        // Fires when f_19797_ is a multiple of the interval, e.g. 200 pulses at 200, 400 and so
        // on; the configured interval must be non-zero, or the modulo throws ArithmeticException.
        if (player.f_19797_ % intervalTicks == 0) {
            player.m_7292_(new MobEffectInstance(
                    ModEffects.INFECTION_POISON.get(),
                    POISON_PULSE_TICKS,
                    amplifier,
                    false,
                    false,
                    true
            ));
        }
    }

    private static void drainHunger(ServerPlayer player, float exhaustionPerSecond) {
        // This 20-tick gate is what makes the exhaustion constants per-second values.
        if (player.f_19797_ % 20 == 0) {
            player.m_36324_().m_38703_(exhaustionPerSecond);
        }
    }

    /**
     * Mutable counters for one player, changed by onPlayerTick and replaced on login.
     */
    private static final class TickState {
        private int tickCounter;
        private int syncCounter;
    }
}
