package com.welvatra.outbreakprotocol.director;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.awareness.InfectedMobFilter;
import com.welvatra.outbreakprotocol.awareness.PatrolWaypointRegistry;
import com.welvatra.outbreakprotocol.carrion.WorldInfection;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.director.spend.PatrolNudge;
import com.welvatra.outbreakprotocol.director.spend.SpendLadder;
import com.welvatra.outbreakprotocol.horde.HordeAlarm;
import com.welvatra.outbreakprotocol.horde.HordeEvent;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.registry.ModEffects;
import com.welvatra.outbreakprotocol.safezone.SafeZones;
import com.welvatra.outbreakprotocol.special.BileHandler;
import com.welvatra.outbreakprotocol.special.ControlEffects;
import com.welvatra.outbreakprotocol.special.LashTethers;
import com.welvatra.outbreakprotocol.special.SpecialRegistry;
import com.welvatra.outbreakprotocol.special.SpecialSelector;
import com.welvatra.outbreakprotocol.special.SpecialSpawner;
import com.welvatra.outbreakprotocol.special.SpecialType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DirectorManager {

    private DirectorManager() {}

    /**
     * Every counter named in seconds is bumped once per update, so it counts seconds only while
     * this interval is 20 ticks.
     */
    private static final int UPDATE_INTERVAL_TICKS = 20;

    // Live horde events, kept per dimension.
    private static final Map<ResourceKey<Level>, List<HordeEvent>> ACTIVE_EVENTS = new HashMap<>();

    /**
     * 1200 ticks is one minute at 20 ticks per second.
     */
    private static final long GUARD_LOG_INTERVAL_TICKS = 1200L;
    private static long lastGuardLogTick = Long.MIN_VALUE;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Runs in both phases: with the director disabled, any events still active in the level are ended.
        if (!OutbreakConfig.DIRECTOR_ENABLED.get()) {
            // Only the ticking level's events are ended; each dimension ends its own on its own
            // tick.
            if (!ACTIVE_EVENTS.isEmpty() && event.level instanceof ServerLevel serverLevel) {
                endAll(serverLevel);
            }
            return;
        }
        // Once a second.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)
                || level.m_46467_() % UPDATE_INTERVAL_TICKS != 0) {
            return;
        }
        DirectorSavedData data = DirectorSavedData.get(level.m_7654_());
        tickEvents(level, data);
        SpecialRegistry.tick(level);
        if (OutbreakConfig.DIRECTOR_PACING_ENABLED.get() && !OutbreakConfig.PATROL_ENABLED.get()) {
            PatrolWaypointRegistry.tick(level);
        }
        for (DirectorCluster cluster : DirectorCluster.group(level, data)) {
            updateCluster(level, data, cluster);
        }
        // Runs after the clusters so members sent real heat are not zeroed in the same second.
        clearHeatForExcluded(level, data);
    }

    /** Forces a fresh heat packet for a player who just logged in. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            DirectorSavedData.get(player.f_8924_).state(player.m_20148_()).lastSentHeat = -1f;
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Static state outlives a server instance, so it is cleared for a later server in the same
        // process.
        ACTIVE_EVENTS.clear();
        SpecialRegistry.clear();
        ControlEffects.clearAll();
        LashTethers.clearAll();
        BileHandler.clearAll();
        PatrolWaypointRegistry.clear();
    }

    /** Whether the event with this id is still active in this dimension. */
    public static boolean isEventActive(ServerLevel level, int eventId) {
        for (HordeEvent event : ACTIVE_EVENTS.getOrDefault(level.m_46472_(), List.of())) {
            if (event.id() == eventId) {
                return true;
            }
        }
        return false;
    }

    /** Live horde events in this dimension. */
    public static List<HordeEvent> activeEvents(ServerLevel level) {
        return ACTIVE_EVENTS.getOrDefault(level.m_46472_(), List.of());
    }

    private static void updateCluster(ServerLevel level, DirectorSavedData data, DirectorCluster cluster) {
        long now = level.m_46467_();
        ClusterState state = ClusterState.gather(data, cluster);

        // The noise budget accrues and decays; reaching the threshold starts a noise horde.
        if (OutbreakConfig.NOISE_BUDGET_ENABLED.get() && now >= state.eventWindowExpire) {
            // Never drops below zero. Budget 40, accrued 12 and decay 5 give 47 this second.
            state.budget = Math.max(0.0, state.budget + state.accrued
                    - OutbreakConfig.NOISE_BUDGET_DECAY_PER_SECOND.get());

            // Rounded and floored at 1. A threshold of 100 with a multiplier of 0.8 gives 80.
            int threshold = (int) Math.max(1, Math.round(OutbreakConfig.NOISE_BUDGET_HORDE_THRESHOLD.get()
                    * WorldInfection.directorThresholdMultiplier()));
            if (now < state.locatedUntil) {
                // Also floored at 1, so a large reduction cannot make every second fire; 80 minus
                // 30 gives 50.
                threshold = Math.max(1, threshold - OutbreakConfig.SCREAMER_THRESHOLD_REDUCTION.get());
            }
            if (state.budget >= threshold) {
                // Clamped before the start attempt, so a failed start (a size of zero) leaves the
                // budget parked at the threshold and it retries next second instead of climbing
                // without bound.
                state.budget = threshold;
                boolean fired = startEvent(level, data, cluster, HordeEvent.Trigger.NOISE,
                        resolveNoiseAnchor(level, data, cluster), computeHordeSize(level, cluster, 1.0),
                        now < state.locatedUntil, state.phase != DirectorPhase.RELAX);
                if (fired) {
                    // Overshoot is not banked — a wall of gunfire is one event, not a queue.
                    state.budget = 0.0;
                    state.eventWindowExpire = rollEventWindowExpire(level);
                    state.payOffHordeCalm();
                }
            }
        } else {
            // With the noise budget off or the event window still open, noise is not banked at
            // all.
            state.budget = 0.0;
        }

        if (OutbreakConfig.DIRECTOR_PACING_ENABLED.get()) {
            updatePacing(level, data, cluster, state);
            // Matches while phaseSeconds is 0 or 1. enterPhase leaves 0, and a relax set by
            // relaxParticipants reads 1 after the increment in updatePacing.
            if (state.phase == DirectorPhase.RELAX && state.phaseSeconds <= 1) {
                SpecialRegistry.onRelax(level, cluster.members());
            }
        }

        // Runs after pacing so that phase changes and counter resets made this second reach every
        // member; afterwards all members hold identical values, which is what gather relies on
        // next second.
        state.scatter(data, cluster);
        // The flag sent to the HUD means the event window is still open, not that a horde event is
        // live.
        syncHeat(data, cluster, state.budget, now < state.eventWindowExpire);
        // Mark dirty only when the budget moved or pacing may have changed state.
        if (state.wasActive || OutbreakConfig.DIRECTOR_PACING_ENABLED.get()) {
            // wasActive reflects member values from before this update, so a budget that just
            // reached zero is still saved once.
            data.m_77762_();
        }
    }

    /**
     * Steps the cluster's encounter phase and fires pacing events.
     *
     * <p>Cluster tension is the highest member tension. Each member's tension jumps to its
     * current sample and otherwise decays by {@code tensionDecayPerSecond} per second.
     *
     * <p>Calm hordes, idle specials and the ladder only spend in {@link DirectorPhase#BUILD_UP}.
     */
    private static void updatePacing(ServerLevel level, DirectorSavedData data, DirectorCluster cluster,
                                     ClusterState state) {
        boolean hordeActive = hasActiveHorde(level, cluster);

        double decay = OutbreakConfig.TENSION_DECAY_PER_SECOND.get();
        state.tension = 0.0;
        boolean engaged = hordeActive;
        for (ServerPlayer member : cluster.members()) {
            DirectorSavedData.PlayerState playerState = data.state(member.m_20148_());
            // Sampled every second whether or not the cluster is in build-up. A tension of 60 with
            // decay 2 and a fresh sample of 10 becomes 58.
            TensionMeter.Breakdown sample = TensionMeter.sample(level, member, hordeActive);
            // A fresh sample raises it at once; otherwise it decays slowly.
            playerState.tension = Math.max(sample.total(), playerState.tension - decay);
            state.tension = Math.max(state.tension, playerState.tension);
            // Any single member being targeted, damaged, controlled or hunted marks the whole
            // cluster engaged.
            engaged |= sample.targeting() > 0 || sample.damage() > 0
                    || sample.control() > 0 || sample.huntersTargeting() > 0;
        }

        // Incremented before the phase is resolved, so the caps compare against a count that
        // already includes this second.
        state.phaseSeconds++;
        DirectorPhase next = resolveNextPhase(state, hordeActive);
        if (next != state.phase) {
            OutbreakProtocolMod.LOGGER.debug("Cluster {} phase {} -> {} (tension {}, {}s in phase)",
                    cluster.id(), state.phase, next, Math.round(state.tension), state.phaseSeconds);
            state.enterPhase(next);
        }
        if (state.phase != DirectorPhase.BUILD_UP) {
            return;
        }

        // Only members outside a beacon dome can be targeted; with none exposed, nothing is placed this second.
        List<ServerPlayer> exposed = new ArrayList<>();
        for (ServerPlayer member : cluster.members()) {
            if (!SafeZones.inBeaconDome(level, member.m_20183_())) {
                exposed.add(member);
            }
        }
        if (exposed.isEmpty()) {
            return;
        }
        ServerPlayer target = exposed.get(level.f_46441_.m_188503_(exposed.size()));

        // While nobody is engaged, a calm horde goes first, then an idle special; otherwise the ladder runs.
        if (!engaged) {
            if (tickCalmHorde(level, data, cluster, state, target)) {
                return;
            }
            if (tickIdleSpecial(level, data, cluster, state, target)) {
                return;
            }
        }
        tickLadder(level, data, cluster, state, target);
    }

    private static DirectorPhase resolveNextPhase(ClusterState state, boolean hordeActive) {
        // An active horde holds the cluster in sustain.
        if (hordeActive) {
            // This holds from any phase, including relax, and the phase clock keeps running
            // because no transition resets it.
            return DirectorPhase.SUSTAIN;
        }
        boolean peak = state.tension >= OutbreakConfig.TENSION_PEAK_THRESHOLD.get();
        return switch (state.phase) {
            case BUILD_UP -> peak ? DirectorPhase.SUSTAIN : DirectorPhase.BUILD_UP;
            // Sustain ends when tension falls below the peak threshold or the phase has lasted the
            // configured maximum.
            case SUSTAIN -> peak && state.phaseSeconds < OutbreakConfig.SUSTAIN_MAX_SECONDS.get()
                    ? DirectorPhase.SUSTAIN : DirectorPhase.FADE;
            // Fade ends once tension is calm or the time cap is reached.
            case FADE -> state.tension <= OutbreakConfig.TENSION_CALM_CEILING.get()
                    || state.phaseSeconds >= OutbreakConfig.FADE_MAX_SECONDS.get()
                    ? DirectorPhase.RELAX : DirectorPhase.FADE;
            case RELAX -> state.phaseSeconds >= OutbreakConfig.RELAX_SECONDS.get()
                    ? DirectorPhase.BUILD_UP : DirectorPhase.RELAX;
        };
    }

    /** @return {@code true} only when a horde actually started. */
    private static boolean tickCalmHorde(ServerLevel level, DirectorSavedData data, DirectorCluster cluster,
                                         ClusterState state, ServerPlayer target) {
        // The wait is rolled once and kept across seconds until a horde start or payOffHordeCalm
        // zeroes it.
        if (state.hordeWait <= 0) {
            // Scaled, then floored at 1 second. A roll of 90 s with a multiplier of 0.5 gives 45
            // s.
            state.hordeWait = (int) Math.max(1L, Math.round(rollWait(level,
                    OutbreakConfig.CALM_HORDE_MIN_SECONDS.get(),
                    OutbreakConfig.CALM_HORDE_MAX_SECONDS.get()) * WorldInfection.directorThresholdMultiplier()));
        }
        state.hordeCalmSeconds++;
        long now = level.m_46467_();
        // Calm seconds keep counting past the wait, so once it has elapsed the horde fires on the
        // first second the event window has closed.
        if (state.hordeCalmSeconds >= state.hordeWait && now >= state.eventWindowExpire) {
            boolean fired = startEvent(level, data, cluster, HordeEvent.Trigger.PACING, target.m_20183_(),
                    computeHordeSize(level, cluster,
                            OutbreakConfig.HORDE_PACING_SIZE_MULTIPLIER.get()),
                    now < state.locatedUntil, true);
            if (fired) {
                OutbreakProtocolMod.LOGGER.debug("Cluster {} calm horde after {}s unengaged since the last horde (target {})",
                        cluster.id(), state.hordeCalmSeconds, target.m_36316_().getName());
                state.eventWindowExpire = rollEventWindowExpire(level);
                state.payOffHordeCalm();
            }
            return fired;
        }
        return false;
    }

    /** @return {@code true} only when a special spawned. */
    private static boolean tickIdleSpecial(ServerLevel level, DirectorSavedData data, DirectorCluster cluster,
                                           ClusterState state, ServerPlayer target) {
        if (!OutbreakConfig.specialsActive()) {
            return false;
        }
        if (state.specialWait <= 0) {
            state.specialWait = (int) Math.max(1L, Math.round(rollWait(level,
                    OutbreakConfig.SPECIAL_IDLE_MIN_SECONDS.get(),
                    OutbreakConfig.SPECIAL_IDLE_MAX_SECONDS.get()) * WorldInfection.specialWaitMultiplier()));
        }
        state.idleSeconds++;
        long now = level.m_46467_();
        // The selector is told whether a horde could currently fire.
        int spawned = state.idleSeconds >= state.specialWait
                ? placeSpecial(level, data, cluster, target, now >= state.eventWindowExpire, false) : 0;
        // A special also restarts the ladder's calm count, so the ladder and idle specials do not
        // spend back to back.
        if (spawned > 0) {
            OutbreakProtocolMod.LOGGER.debug("Cluster {} idle special after {}s unengaged (target {})",
                    cluster.id(), state.idleSeconds, target.m_36316_().getName());
            state.idleSeconds = 0;
            state.specialWait = 0;
            state.calmSeconds = 0;
            return true;
        }
        return false;
    }

    /** A uniform wait inside {@code [minSeconds, maxSeconds]} seconds; an inverted range yields {@code minSeconds}. */
    private static int rollWait(ServerLevel level, int minSeconds, int maxSeconds) {
        int max = Math.max(minSeconds, maxSeconds);
        return minSeconds + level.f_46441_.m_188503_(max - minSeconds + 1);
    }

    private static void tickLadder(ServerLevel level, DirectorSavedData data, DirectorCluster cluster,
                                   ClusterState state, ServerPlayer target) {
        // Calm seconds only count while tension stays at or below the calm ceiling.
        if (state.tension > OutbreakConfig.TENSION_CALM_CEILING.get()) {
            // Calm seconds are held here, not reset; they resume counting once tension settles.
            return;
        }
        state.calmSeconds++;

        List<SpendLadder.Step> ladder = SpendLadder.enabledSteps();
        // The saved step can point past the end when fewer steps are enabled than when it was
        // stored, so it wraps to the first step.
        if (state.ladderStep >= ladder.size()) {
            state.ladderStep = 0;
        }
        SpendLadder.Step step = ladder.get(state.ladderStep);
        // calmSeconds only resets when a step spends, so a step that places nothing is retried
        // every calm second.
        if (state.calmSeconds < step.calmSeconds()) {
            return;
        }

        boolean spent = switch (step) {
            case NUDGE -> PatrolNudge.place(level, target);
            case TRICKLE -> startEvent(level, data, cluster, HordeEvent.Trigger.TRICKLE, target.m_20183_(),
                    1 + level.f_46441_.m_188503_(2), false, false);
            case PACK -> startEvent(level, data, cluster, HordeEvent.Trigger.PACK, target.m_20183_(),
                    3 + level.f_46441_.m_188503_(3), false, true);
        };
        if (!spent) {
            // Nothing placed: the step stays due.
            return;
        }
        OutbreakProtocolMod.LOGGER.debug("Cluster {} ladder step {} after {}s calm (target {})",
                cluster.id(), step, state.calmSeconds, target.m_36316_().getName());
        state.calmSeconds = 0;
        // Round-robin through the enabled steps.
        state.ladderStep = (state.ladderStep + 1) % ladder.size();
    }

    private static boolean hasActiveHorde(ServerLevel level, DirectorCluster cluster) {
        for (HordeEvent event : activeEvents(level)) {
            // Only horde triggers count.
            if (!event.trigger().isHorde()) {
                continue;
            }
            for (ServerPlayer player : cluster.members()) {
                if (event.participants().contains(player.m_20148_())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The heat meter divides by the base threshold, not the scaled or located one. With a base of
     * 100 and a multiplier of 1.5 the real threshold is 150, so a budget of 120 already shows full
     * heat.
     */
    private static void syncHeat(DirectorSavedData data, DirectorCluster cluster, double budget, boolean eventActive) {
        // Heat is the budget's share of the base horde threshold.
        float heat = OutbreakConfig.HUD_HEAT_METER.get()
                ? (float) Math.min(1.0, budget / OutbreakConfig.NOISE_BUDGET_HORDE_THRESHOLD.get())
                : 0f;
        boolean showEvent = eventActive && OutbreakConfig.HUD_HEAT_METER.get();
        for (ServerPlayer player : cluster.members()) {
            sendHeat(player, data.state(player.m_20148_()), heat, showEvent);
        }
    }

    /** Zeros the heat meter for players the director considers ineligible — without this they freeze at their last value. */
    private static void clearHeatForExcluded(ServerLevel level, DirectorSavedData data) {
        for (ServerPlayer player : level.m_6907_()) {
            if (!DirectorCluster.isEligible(player)) {
                sendHeat(player, data.state(player.m_20148_()), 0f, false);
            }
        }
    }

    /**
     * lastSentHeat starts at -1 on login, so the first heat value always differs by at least 1 and
     * is sent. Changes under 0.005 with the same flag are dropped.
     */
    private static void sendHeat(ServerPlayer player, DirectorSavedData.PlayerState state, float heat, boolean eventActive) {
        // Skip values that have not changed since the last packet.
        if (Math.abs(heat - state.lastSentHeat) < 0.005f && eventActive == state.lastSentEventActive) {
            return;
        }
        state.lastSentHeat = heat;
        state.lastSentEventActive = eventActive;
        ModNetworking.sendDirectorHeat(player, heat, eventActive);
    }

    private static long rollEventWindowExpire(ServerLevel level) {
        int min = OutbreakConfig.HORDE_EVENT_WINDOW_MIN_SECONDS.get();
        int max = Math.max(min, OutbreakConfig.HORDE_EVENT_WINDOW_MAX_SECONDS.get());
        // Seconds become ticks at 20 per second; a rolled 45 s window expires 900 ticks from now.
        return level.m_46467_() + (min + level.f_46441_.m_188503_(max - min + 1)) * 20L;
    }

    /** The anchor for a noise horde — wherever the cluster was last loud in this dimension — else the first member. */
    private static BlockPos resolveNoiseAnchor(ServerLevel level, DirectorSavedData data, DirectorCluster cluster) {
        BlockPos anchor = null;
        long newest = Long.MIN_VALUE;
        for (ServerPlayer player : cluster.members()) {
            DirectorSavedData.PlayerState state = data.state(player.m_20148_());
            if (state.lastLoudPos != null && level.m_46472_().equals(state.lastLoudDimension)
                    && state.lastLoudTick > newest) {
                anchor = state.lastLoudPos;
                newest = state.lastLoudTick;
            }
        }
        // Only loud positions recorded in this dimension count, and the newest tick wins. The
        // fallback requires a non-empty cluster.
        return anchor != null ? anchor : cluster.members().get(0).m_20183_();
    }

    private static boolean startEvent(ServerLevel level, DirectorSavedData data, DirectorCluster cluster,
                                      HordeEvent.Trigger trigger, BlockPos anchor, int size, boolean located,
                                      boolean useSpecials) {
        // A size of zero (for example, base size times a day multiplier rounding to 0) starts
        // nothing, allocates no id and fires no announcement.
        if (size <= 0) {
            return false;
        }
        // Participants are fixed at start; players who join the cluster later are not part of this
        // event.
        Set<UUID> participants = new HashSet<>();
        for (ServerPlayer player : cluster.members()) {
            participants.add(player.m_20148_());
        }
        HordeEvent event = new HordeEvent(data.allocateEventId(), trigger, anchor, participants, size,
                level.m_46467_());
        event.setLocated(located);
        if (trigger == HordeEvent.Trigger.BILE) {
            event.setBile();
        }
        ACTIVE_EVENTS.computeIfAbsent(level.m_46472_(), key -> new ArrayList<>()).add(event);
        OutbreakProtocolMod.LOGGER.debug("Event {} started — trigger {}, size {}, anchor {}, cluster {} ({} players)",
                event.id(), trigger, size, anchor, cluster.id(), cluster.members().size());

        // Horde triggers are announced and reset each member's calm-horde timer.
        if (trigger.isHorde()) {
            announce(level, cluster.members(), anchor);
            for (ServerPlayer player : cluster.members()) {
                DirectorSavedData.PlayerState state = data.state(player.m_20148_());
                // Inside updateCluster, scatter later writes the gathered counters back over these
                // per-player values. The noise and calm-horde paths therefore also reset the
                // gathered copy through payOffHordeCalm.
                state.hordeCalmSeconds = 0;
                state.hordeWait = 0;
            }
        }

        // Specials join only when the caller allows them.
        if (useSpecials) {
            carrySpecials(level, cluster, trigger, event.id(), located);
        }
        return true;
    }

    /** Spawns the specials that accompany an event. */
    private static void carrySpecials(ServerLevel level, DirectorCluster cluster,
                                      HordeEvent.Trigger trigger, int eventId, boolean located) {
        int specialCount = trigger.isHorde() ? OutbreakConfig.HORDE_SPECIAL_COUNT.get()
                : level.f_46441_.m_188503_(2);
        for (int i = 0; i < specialCount; i++) {
            ServerPlayer target = cluster.members().get(level.f_46441_.m_188503_(cluster.members().size()));
            // A bile horde never brings a Bloater.
            Set<SpecialType> excluded = trigger == HordeEvent.Trigger.BILE ? Set.of(SpecialType.BLOATER) : Set.of();
            SpecialType type = SpecialSelector.select(level, cluster.members(), target, false, excluded);
            // Stops at the first failed selection instead of trying the remaining slots.
            if (type == null) {
                return;
            }
            // Unlike placeSpecial, no spawnsAllowed check is made here, and a spawn that finds no
            // room is not retried.
            SpecialSpawner.spawn(level, type, cluster.members(), target,
                    playersNear(level, target.m_20183_()), eventId, located);
        }
    }

    /** @return 1 when a special spawned, 0 when none was selected, spawns were not allowed or no room was found. */
    private static int placeSpecial(ServerLevel level, DirectorSavedData data, DirectorCluster cluster,
                                    ServerPlayer target, boolean hordeCanFire, boolean located) {
        SpecialType type = SpecialSelector.select(level, cluster.members(), target, hordeCanFire);
        if (type == null || !spawnsAllowed(level, target.m_20183_(), cluster.members())) {
            return 0;
        }
        Monster special = SpecialSpawner.spawn(level, type, cluster.members(), target,
                playersNear(level, target.m_20183_()), data.allocateEventId(), located);
        return special == null ? 0 : 1;
    }

    /** Scales with cluster size and daytime, capped at the configured maximum. */
    private static int computeHordeSize(ServerLevel level, DirectorCluster cluster, double multiplier) {
        // One player gives 1.0, two give 1.5 and three give 2.0; four or more cap at 2.5. A base
        // of 20 with three players at night gives 40 before the maximum applies.
        double clusterMultiplier = Math.min(2.5, 1.0 + 0.5 * (cluster.members().size() - 1));
        double dayMultiplier = level.m_46461_() ? OutbreakConfig.HORDE_DAY_MULTIPLIER.get() : 1.0;
        double size = OutbreakConfig.HORDE_BASE_SIZE.get() * clusterMultiplier * dayMultiplier * multiplier;
        return (int) Math.min(OutbreakConfig.HORDE_MAX_SIZE.get(), Math.round(size));
    }

    private static void announce(ServerLevel level, List<ServerPlayer> players, BlockPos anchor) {
        if (OutbreakConfig.HORDE_ALERT_SOUND.get()) {
            HordeAlarm.play(level, anchor, players);
        }
        if (OutbreakConfig.HORDE_ALERT_HUD.get()) {
            Component alert = Component.m_237115_("message.fok_outbreak_protocol.director.horde_incoming")
                    .m_130940_(ChatFormatting.DARK_RED);
            for (ServerPlayer player : players) {
                ModNetworking.sendDirectorAlert(player);
                player.m_213846_(alert);
            }
        }
    }

    private static void tickEvents(ServerLevel level, DirectorSavedData data) {
        List<HordeEvent> events = ACTIVE_EVENTS.get(level.m_46472_());
        if (events == null) {
            return;
        }
        // Uses an explicit iterator so finished events can be removed while looping.
        Iterator<HordeEvent> iterator = events.iterator();
        while (iterator.hasNext()) {
            HordeEvent event = iterator.next();
            List<ServerPlayer> nearby = playersNear(level, event.anchor());
            // With crowding ignored, only the server health gate applies.
            boolean allowed = OutbreakConfig.EVENTS_IGNORE_CROWDING.get()
                    ? serverHealthy(level) : spawnsAllowed(level, event.anchor(), nearby);
            // A true result ends the event: it is cleaned up first, then dropped from the list.
            if (event.tick(level, nearby, allowed)) {
                event.cleanup(level);
                iterator.remove();
                if (event.trigger().isHorde()) {
                    relaxParticipants(data, event);
                    closeEventWindow(level, data, event);
                }
            }
        }
        // Dropping the empty list keeps the map empty when no events remain, which the
        // disabled-director check in onLevelTick relies on.
        if (events.isEmpty()) {
            ACTIVE_EVENTS.remove(level.m_46472_());
        }
    }

    /** A finished horde puts every participant into the relax phase with fresh counters. */
    private static void relaxParticipants(DirectorSavedData data, HordeEvent event) {
        for (UUID id : event.participants()) {
            DirectorSavedData.PlayerState state = data.state(id);
            state.phase = DirectorPhase.RELAX;
            state.phaseSeconds = 0;
            state.calmSeconds = 0;
            state.ladderStep = 0;
            state.idleSeconds = 0;
            state.specialWait = 0;
        }
        data.m_77762_();
    }

    /** A horde that spawned anything closes the event window the moment it ends, for its participants
     *  and for the current clusters of those still online and eligible. */
    private static void closeEventWindow(ServerLevel level, DirectorSavedData data, HordeEvent event) {
        // A horde that spawned nothing leaves the event window running.
        if (event.spawned() == 0) {
            return;
        }
        long now = level.m_46467_();
        for (UUID participant : event.participants()) {
            // Setting expiry to now makes the window count as closed on the very next check.
            data.state(participant).eventWindowExpireTick = now;
            // Also close it for the participant's current cluster.
            if (level.m_46003_(participant) instanceof ServerPlayer player && DirectorCluster.isEligible(player)) {
                for (ServerPlayer member : clusterOf(player).members()) {
                    data.state(member.m_20148_()).eventWindowExpireTick = now;
                }
            }
        }
        OutbreakProtocolMod.LOGGER.debug("Horde {} over — event window closed early", event.id());
        data.m_77762_();
    }

    public static List<ServerPlayer> playersNear(ServerLevel level, BlockPos anchor) {
        List<ServerPlayer> result = new ArrayList<>();
        Vec3 center = Vec3.m_82512_(anchor);
        for (ServerPlayer player : level.m_6907_()) {
            if (!player.m_5833_() && player.m_20238_(center) <= EVENT_PLAYER_RANGE * EVENT_PLAYER_RANGE) {
                result.add(player);
            }
        }
        return result;
    }

    private static boolean spawnsAllowed(ServerLevel level, BlockPos anchor, List<ServerPlayer> nearby) {
        if (!serverHealthy(level)) {
            return false;
        }
        // The scan starts as a box around the anchor, inflated by TRACKED_INFECTED_RANGE, and is
        // combined with each nearby player's box inflated by the same range.
        AABB scan = new AABB(anchor).m_82400_(TRACKED_INFECTED_RANGE);
        for (ServerPlayer player : nearby) {
            scan = scan.m_82367_(player.m_20191_().m_82400_(TRACKED_INFECTED_RANGE));
        }
        int nearbyInfected = level.m_6443_(Mob.class, scan, InfectedMobFilter::isInfectedZombie).size();
        // Reaching the cap blocks spawns, not just exceeding it.
        if (nearbyInfected >= OutbreakConfig.DIRECTOR_MAX_TRACKED_INFECTED.get()) {
            OutbreakProtocolMod.LOGGER.debug("Director spawns skipped — {} infected already tracked", nearbyInfected);
            return false;
        }
        return true;
    }

    private static final double TRACKED_INFECTED_RANGE = 64.0;
    private static final double EVENT_PLAYER_RANGE = 192.0;

    private static boolean serverHealthy(ServerLevel level) {
        // Pauses director spawns while the mean tick time is above the guard; the info log is rate-limited.
        float meanTickMs = level.m_7654_().m_129903_();
        if (meanTickMs > OutbreakConfig.DIRECTOR_TICK_GUARD_MS.get()) {
            long now = level.m_46467_();
            if (lastGuardLogTick == Long.MIN_VALUE || now - lastGuardLogTick >= GUARD_LOG_INTERVAL_TICKS) {
                lastGuardLogTick = now;
                OutbreakProtocolMod.LOGGER.info("Director spawns paused — mean server tick {} ms is above directorTickGuardMs {}; hordes, packs and specials resume when the server catches up",
                        String.format(Locale.ROOT, "%.1f", meanTickMs), OutbreakConfig.DIRECTOR_TICK_GUARD_MS.get());
            } else {
                OutbreakProtocolMod.LOGGER.debug("Director spawns skipped — mean tick {} ms", meanTickMs);
            }
            return false;
        }
        // Clearing the stamp lets the next slowdown log again.
        lastGuardLogTick = Long.MIN_VALUE;
        return true;
    }

    /** The cluster a player currently belongs to, or a one-member cluster of their own. */
    public static DirectorCluster clusterOf(ServerPlayer player) {
        DirectorSavedData data = DirectorSavedData.get(player.f_8924_);
        for (DirectorCluster cluster : DirectorCluster.group(player.m_284548_(), data)) {
            if (cluster.members().contains(player)) {
                return cluster;
            }
        }
        // Reached for players in no cluster, such as ineligible ones. The stand-alone cluster gets
        // id 0.
        return new DirectorCluster(0, List.of(player));
    }

    /** Sets the cluster's shared budget. */
    public static void setBudget(ServerPlayer player, double budget) {
        DirectorSavedData data = DirectorSavedData.get(player.f_8924_);
        for (ServerPlayer member : clusterOf(player).members()) {
            DirectorSavedData.PlayerState state = data.state(member.m_20148_());
            state.budget = budget;
            // Zeroing pending accrual keeps the next update from adding stale noise on top of the
            // value set here.
            state.pendingAccrual = 0.0;
        }
        data.m_77762_();
    }

    /**
     * Starts a command horde anchored on the player right now, bypassing the budget, and opens the
     * cluster's event window.
     * @return the event, or {@code null} when no event was started.
     */
    @Nullable
    public static HordeEvent forceHorde(ServerPlayer player, int size) {
        ServerLevel level = player.m_284548_();
        DirectorSavedData data = DirectorSavedData.get(player.f_8924_);
        int eventsBefore = activeEvents(level).size();
        DirectorCluster cluster = clusterOf(player);
        int resolvedSize = size > 0 ? size : computeHordeSize(level, cluster, 1.0);
        if (!startEvent(level, data, cluster, HordeEvent.Trigger.COMMAND, player.m_20183_(),
                resolvedSize, false, true)) {
            return null;
        }
        // The open window blocks noise hordes and Screamer hordes for this cluster until it
        // expires.
        openEventWindow(level, data, cluster);
        // startEvent registered exactly one event when it reports success.
        return activeEvents(level).get(eventsBefore);
    }

    /**
     * Starts a mission horde anchored on the player: no cooldowns or event window are consulted,
     * and no specials come along. A size of zero or less falls back to the computed horde size.
     *
     * @param objective the mission objective handed to the event; may be {@code null}
     */
    @Nullable
    public static HordeEvent forceMissionHorde(ServerPlayer player, int size, @Nullable BlockPos objective) {
        ServerLevel level = player.m_284548_();
        DirectorSavedData data = DirectorSavedData.get(player.f_8924_);
        int eventsBefore = activeEvents(level).size();
        DirectorCluster cluster = clusterOf(player);
        int resolvedSize = size > 0 ? size : computeHordeSize(level, cluster, 1.0);
        if (!startEvent(level, data, cluster, HordeEvent.Trigger.MISSION, player.m_20183_(),
                resolvedSize, false, false)) {
            return null;
        }
        // Index eventsBefore is the event startEvent just appended.
        HordeEvent event = activeEvents(level).get(eventsBefore);
        event.setMission(objective);
        return event;
    }

    private static void openEventWindow(ServerLevel level, DirectorSavedData data, DirectorCluster cluster) {
        long expire = rollEventWindowExpire(level);
        for (ServerPlayer member : cluster.members()) {
            DirectorSavedData.PlayerState state = data.state(member.m_20148_());
            state.eventWindowExpireTick = expire;
            // The budget restarts from zero.
            state.budget = 0.0;
            state.pendingAccrual = 0.0;
        }
        data.m_77762_();
    }

    /**
     * A bile mark starts a bile horde on the marked player's cluster, unless any member's bile
     * horde cooldown is still running. On success the cooldown is stamped on every member, the
     * event is remembered as the marked player's bile event, and the event window opens.
     */
    public static void onBileMarked(ServerPlayer player) {
        if (!OutbreakConfig.DIRECTOR_ENABLED.get() || !DirectorCluster.isEligible(player)) {
            return;
        }
        ServerLevel level = player.m_284548_();
        DirectorSavedData data = DirectorSavedData.get(player.f_8924_);
        DirectorCluster cluster = clusterOf(player);
        long now = level.m_46467_();
        // Any member's running cooldown blocks the whole cluster.
        for (ServerPlayer member : cluster.members()) {
            if (now < data.state(member.m_20148_()).bileHordeCooldownExpireTick) {
                OutbreakProtocolMod.LOGGER.debug("Bile mark on {} — bile horde still on cooldown",
                        player.m_36316_().getName());
                return;
            }
        }
        // The new event is appended to this dimension's list, so it lands at index eventsBefore.
        // An absent list counts as size 0 and is created by startEvent.
        int eventsBefore = activeEvents(level).size();
        if (!startEvent(level, data, cluster, HordeEvent.Trigger.BILE, player.m_20183_(),
                computeHordeSize(level, cluster, 1.0), false, true)) {
            return;
        }
        // Seconds become ticks; a 120 s cooldown ends 2400 ticks from now.
        long cooldownExpire = now + OutbreakConfig.BILE_HORDE_COOLDOWN_SECONDS.get() * 20L;
        for (ServerPlayer member : cluster.members()) {
            data.state(member.m_20148_()).bileHordeCooldownExpireTick = cooldownExpire;
        }
        // Only the marked player's own bile horde follows them.
        data.state(player.m_20148_()).bileEventId = activeEvents(level).get(eventsBefore).id();
        openEventWindow(level, data, cluster);
    }

    /**
     * The director console's trickle: a small TRICKLE event on the survivor's cluster at the mite, as the spend ladder
     * starts one. False when the director is off, the survivor is not eligible or spawns are not allowed there.
     */
    public static boolean consoleTrickle(ServerPlayer survivor, BlockPos anchor) {
        if (!OutbreakConfig.DIRECTOR_ENABLED.get() || !DirectorCluster.isEligible(survivor)) {
            return false;
        }
        ServerLevel level = survivor.m_284548_();
        DirectorCluster cluster = clusterOf(survivor);
        if (!spawnsAllowed(level, anchor, cluster.members())) {
            return false;
        }
        return startEvent(level, DirectorSavedData.get(survivor.f_8924_), cluster, HordeEvent.Trigger.TRICKLE, anchor,
                1 + level.f_46441_.m_188503_(2), false, false);
    }

    /** Re-anchors the player's own live bile horde on their current position. */
    public static void reanchorBileHorde(ServerPlayer player) {
        int eventId = DirectorSavedData.get(player.f_8924_).state(player.m_20148_()).bileEventId;
        // Zero or less means no bile horde is remembered. Only the player's current dimension is
        // searched, so a stale id or an event elsewhere does nothing.
        if (eventId <= 0) {
            return;
        }
        ServerLevel level = player.m_284548_();
        for (HordeEvent event : activeEvents(level)) {
            if (event.id() == eventId) {
                event.reanchor(level, player.m_20183_());
                return;
            }
        }
    }

    /** Marks the Screamer's hunted cluster as located for the configured time, which lowers its noise threshold. */
    public static void markLocated(ServerLevel level, Mob screamer) {
        DirectorCluster cluster = clusterHuntedBy(level, screamer);
        if (cluster == null || !OutbreakConfig.DIRECTOR_ENABLED.get()) {
            return;
        }
        DirectorSavedData data = DirectorSavedData.get(level.m_7654_());
        long locatedUntil = level.m_46467_() + OutbreakConfig.SCREAMER_LOCATED_SECONDS.get() * 20L;
        for (ServerPlayer member : cluster.members()) {
            data.state(member.m_20148_()).locatedUntilTick = locatedUntil;
        }
        OutbreakProtocolMod.LOGGER.debug("Cluster {} located by a Screamer at {}", cluster.id(), screamer.m_20183_());
    }

    /**
     * A Screamer called for a horde on the cluster it hunts. Denied while any member's event
     * window is open; on success the event window opens.
     * @return {@code true} when a horde was started.
     */
    public static boolean requestScreamerHorde(ServerLevel level, Mob screamer) {
        DirectorCluster cluster = clusterHuntedBy(level, screamer);
        if (cluster == null || !OutbreakConfig.DIRECTOR_ENABLED.get()) {
            return false;
        }
        DirectorSavedData data = DirectorSavedData.get(level.m_7654_());
        long now = level.m_46467_();
        boolean located = false;
        for (ServerPlayer member : cluster.members()) {
            DirectorSavedData.PlayerState state = data.state(member.m_20148_());
            if (now < state.eventWindowExpireTick) {
                return false;
            }
            located |= now < state.locatedUntilTick;
        }
        if (!startEvent(level, data, cluster, HordeEvent.Trigger.SCREAMER, screamer.m_20183_(),
                computeHordeSize(level, cluster, 1.0), located, true)) {
            return false;
        }
        openEventWindow(level, data, cluster);
        return true;
    }

    private static DirectorCluster clusterHuntedBy(ServerLevel level, Mob screamer) {
        // When the Screamer's target is not a player, the code falls back to a player found within
        // TRACKED_INFECTED_RANGE of it. The cast requires that lookup to return a ServerPlayer or
        // null.
        LivingEntity sensed = screamer.m_5448_();
        ServerPlayer hunted = sensed instanceof ServerPlayer target
                ? target : (ServerPlayer) level.m_45930_(screamer, TRACKED_INFECTED_RANGE);
        // An ineligible hunted player yields no cluster, so neither the located mark nor the
        // Screamer horde applies.
        return hunted != null && DirectorCluster.isEligible(hunted) ? clusterOf(hunted) : null;
    }

    /**
     * Answers a stall by placing a Lasher and a Spitter near the player, tagged with the given event id.
     */
    @Nullable
    public static void respondToStall(ServerLevel level, ServerPlayer victim, int eventId) {
        if (!OutbreakConfig.specialsActive()) {
            return;
        }
        DirectorCluster cluster = clusterOf(victim);
        List<ServerPlayer> nearby = playersNear(level, victim.m_20183_());
        for (SpecialType type : new SpecialType[]{SpecialType.LASHER, SpecialType.SPITTER}) {
            // Both types are attempted; a failed Lasher does not stop the Spitter.
            Monster placed = SpecialSpawner.spawn(level, type, cluster.members(), victim, nearby, eventId, true);
            if (placed == null) {
                OutbreakProtocolMod.LOGGER.debug("Stall response: no room to place a {} near {}",
                        type, victim.m_36316_().getName());
            }
        }
    }

    /**
     * Places one special of the given type near the player right now, bypassing the selector.
     *
     * @return the placed special, or {@code null} when it could not be placed.
     */
    public static Monster forceSpecial(ServerPlayer player, SpecialType type) {
        ServerLevel level = player.m_284548_();
        DirectorCluster cluster = clusterOf(player);
        return SpecialSpawner.spawn(level, type, cluster.members(), player,
                playersNear(level, player.m_20183_()),
                DirectorSavedData.get(player.f_8924_).allocateEventId(), false);
    }

    /** Jumps the player's cluster to a pacing phase directly, resetting that phase's counters. */
    public static void forcePhase(ServerPlayer player, DirectorPhase phase) {
        DirectorSavedData data = DirectorSavedData.get(player.f_8924_);
        for (ServerPlayer member : clusterOf(player).members()) {
            DirectorSavedData.PlayerState state = data.state(member.m_20148_());
            state.phase = phase;
            state.phaseSeconds = 0;
            state.calmSeconds = 0;
            state.ladderStep = 0;
            state.idleSeconds = 0;
            state.specialWait = 0;
        }
        data.m_77762_();
    }

    /** A live breakdown of one player's director tension. */
    public static TensionMeter.Breakdown sampleTension(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        return TensionMeter.sample(level, player, hasActiveHorde(level, clusterOf(player)));
    }

    public static void reset(MinecraftServer server) {
        // Events are ended in each level before specials are discarded. The saved data is cleared
        // last.
        server.m_129785_().forEach(DirectorManager::endAll);
        server.m_129785_().forEach(SpecialRegistry::discardAll);
        SpecialRegistry.clear();
        ControlEffects.clearAll();
        LashTethers.clearAll();
        BileHandler.clearAll();
        // The bile effect is removed from every online player as well.
        server.m_6846_().m_11314_().forEach(
                player -> player.m_21195_(ModEffects.BILE.get()));
        DirectorSavedData.get(server).clear();
    }

    /**
     * A per-update merged view of the members' saved state. Nothing is kept here between updates;
     * scatter is the only way changes persist.
     */
    private static final class ClusterState {
        private double budget;
        private double accrued;
        private long eventWindowExpire;
        private long locatedUntil;
        private boolean wasActive;
        // Pacing rides the same scatter: one shared phase per cluster, every member on it.
        private DirectorPhase phase = DirectorPhase.BUILD_UP;
        private int phaseSeconds;
        private int calmSeconds;
        private int ladderStep;
        private int idleSeconds;
        private int specialWait;
        private int hordeCalmSeconds;
        private int hordeWait;
        private double tension;

        /**
         * Budget and time stamps take the member maximum, but pending accrual is summed. Members
         * at budgets 30 and 50 with accruals 5 and 7 give a budget of 50 plus 12, so a merged
         * cluster neither double-counts the banked budget nor drops anyone's new noise.
         */
        static ClusterState gather(DirectorSavedData data, DirectorCluster cluster) {
            ClusterState state = new ClusterState();
            boolean first = true;
            for (ServerPlayer player : cluster.members()) {
                DirectorSavedData.PlayerState ps = data.state(player.m_20148_());
                state.budget = Math.max(state.budget, ps.budget);
                state.accrued += ps.pendingAccrual;
                state.eventWindowExpire = Math.max(state.eventWindowExpire, ps.eventWindowExpireTick);
                state.locatedUntil = Math.max(state.locatedUntil, ps.locatedUntilTick);
                state.wasActive |= ps.budget > 0.0 || ps.pendingAccrual > 0.0;
                // Calm is cluster-shared like the budget: the longest quiet stretch sets the wait for all.
                if (ps.hordeCalmSeconds >= state.hordeCalmSeconds) {
                    // The >= means a later member with the same calm seconds supplies the wait,
                    // unlike the phase pick below, where ties keep the earlier member.
                    state.hordeCalmSeconds = ps.hordeCalmSeconds;
                    state.hordeWait = ps.hordeWait;
                }
                // The member with the highest phase ordinal sets the cluster's phase and counters;
                // ties keep the earlier member.
                if (first || ps.phase.ordinal() > state.phase.ordinal()) {
                    // The pick follows DirectorPhase declaration order, so reordering that enum
                    // changes which member drives a merged cluster.
                    state.phase = ps.phase;
                    state.phaseSeconds = ps.phaseSeconds;
                    state.calmSeconds = ps.calmSeconds;
                    state.ladderStep = ps.ladderStep;
                    state.idleSeconds = ps.idleSeconds;
                    state.specialWait = ps.specialWait;
                    first = false;
                }
            }
            return state;
        }

        /**
         * The calm-horde timer is deliberately left out, so it carries across phase changes.
         */
        void enterPhase(DirectorPhase next) {
            phase = next;
            phaseSeconds = 0;
            calmSeconds = 0;
            ladderStep = 0;
            idleSeconds = 0;
            specialWait = 0;
        }

        /** Resets the calm-horde timer after a horde starts. */
        void payOffHordeCalm() {
            hordeCalmSeconds = 0;
            hordeWait = 0;
        }

        /**
         * Also records the cluster id on each member.
         */
        void scatter(DirectorSavedData data, DirectorCluster cluster) {
            for (ServerPlayer player : cluster.members()) {
                DirectorSavedData.PlayerState ps = data.state(player.m_20148_());
                ps.budget = budget;
                ps.pendingAccrual = 0.0;
                ps.eventWindowExpireTick = eventWindowExpire;
                ps.locatedUntilTick = locatedUntil;
                ps.lastClusterId = cluster.id();
                ps.phase = phase;
                ps.phaseSeconds = phaseSeconds;
                ps.calmSeconds = calmSeconds;
                ps.ladderStep = ladderStep;
                ps.idleSeconds = idleSeconds;
                ps.specialWait = specialWait;
                ps.hordeCalmSeconds = hordeCalmSeconds;
                ps.hordeWait = hordeWait;
            }
        }
    }

    /**
     * Removed from the map first, so no stale list survives while cleanup runs.
     */
    private static void endAll(ServerLevel level) {
        List<HordeEvent> events = ACTIVE_EVENTS.remove(level.m_46472_());
        if (events != null) {
            events.forEach(event -> event.cleanup(level));
        }
    }
}
