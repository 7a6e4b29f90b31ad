package com.welvatra.outbreakprotocol.event;

import com.welvatra.outbreakprotocol.awareness.BlockBreakClassifier;
import com.welvatra.outbreakprotocol.awareness.NoiseAggroService;
import com.welvatra.outbreakprotocol.awareness.NoiseSource;
import com.welvatra.outbreakprotocol.compat.AugmentMomentumCompat;
import com.welvatra.outbreakprotocol.compat.CarryPackCompat;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.director.NoiseBudget;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Feeds the noise model from player-caused events: sprinting, block breaking, explosions and
 * gunfire. Each event raises a noise pulse through {@link NoiseAggroService} and accrues the
 * player's {@link NoiseBudget}.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NoiseEventHandler {
    /** Per-player sprint pulse timers, removed when the player stops sprinting. */
    private static final Map<UUID, SprintState> SPRINT_STATES = new HashMap<>();

    /**
     * Rapid gunfire from one shooter counts as one noise event. A new pulse whose radius doesn't
     * exceed a recent one's, within this many ticks and this distance of it, is suppressed.
     */
    private static final int GUNFIRE_MERGE_TICKS = 10;

    private static final double GUNFIRE_MERGE_DISTANCE_SQR = 16.0; // ~4 blocks

    /** Last gunfire per shooter, weakly keyed so removed shooters are dropped. */
    private static final Map<LivingEntity, LastGunfire> LAST_GUNFIRE = new WeakHashMap<>();

    private static final class SprintState {
        private int ticksSincePulse;
    }

    private NoiseEventHandler() {}

    /** Applies a noise pulse for the given source (server side only). */
    public static void broadcastPulse(ServerLevel level, BlockPos origin, NoiseSource source) {
        if (level.m_5776_()) return;
        NoiseAggroService.applyPulse(level, origin, source);
    }

    /** Variant for callers that already have a resolved volume radius in blocks, rather than a NoiseSource. */
    public static void broadcastPulseWithRadius(ServerLevel level, BlockPos origin, int radiusBlocks) {
        if (level.m_5776_()) return;
        NoiseAggroService.applyPulseWithRadius(level, origin, radiusBlocks);
    }

    /**
     * Called once per shot with the shot's noise radius and the radius it would have unsuppressed.
     * Shots that merge into a recent one from the same shooter raise no new pulse; player shots
     * always accrue the noise budget.
     */
    public static void broadcastGunfire(ServerLevel level, BlockPos origin, int radiusBlocks, int unsuppressedRadiusBlocks, LivingEntity shooter) {
        // A merged shot raises no pulse, but player shooters still accrue the budget below for
        // every shot.
        if (!gunfireMerges(level, shooter, origin, radiusBlocks)) broadcastPulseWithRadius(level, origin, radiusBlocks);
        if (shooter instanceof ServerPlayer sp) {
            NoiseBudget.accrue(sp,
                    NoiseBudget.gunfireWeight(
                            radiusBlocks, unsuppressedRadiusBlocks), origin);
        }
    }

    private record LastGunfire(long tick, BlockPos origin, int radius) {}

    // True if this shot merges into a recent one; otherwise the shot is recorded.
    public static boolean gunfireMerges(ServerLevel level, LivingEntity shooter, BlockPos origin, int radiusBlocks) {
        // A null shooter never merges and is never recorded.
        if (shooter == null) return false;
        long now = level.m_46467_();
        LastGunfire last = LAST_GUNFIRE.get(shooter);
        // The window covers ages 0 to 9 ticks, and negative ages are rejected, for example after
        // the level time moves backwards. A louder shot never merges into a quieter one.
        boolean merge = last != null
                && (now - last.tick()) >= 0 && (now - last.tick()) < GUNFIRE_MERGE_TICKS
                && last.radius() >= radiusBlocks
                && last.origin().m_123331_(origin) <= GUNFIRE_MERGE_DISTANCE_SQR;
        // A merged shot leaves the record unchanged, so a burst merges only into its first shot.
        // Shots at ticks 0, 3, 6 and 9 raise one pulse, and a shot at tick 10 raises a new one.
        // Because each call can record state, call this once per shot.
        if (!merge) LAST_GUNFIRE.put(shooter, new LastGunfire(now, origin, radiusBlocks));
        return merge;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_7500_() || player.m_5833_()) return;

        // Stopping the sprint drops the timer, so each new sprint waits a full interval before its
        // first pulse.
        if (!player.m_20142_()) { SPRINT_STATES.remove(player.m_20148_()); return; }

        SprintState state = SPRINT_STATES.computeIfAbsent(player.m_20148_(), k -> new SprintState());
        state.ticksSincePulse++;
        int interval = OutbreakConfig.NOISE_SPRINT_PULSE_INTERVAL_TICKS.get();
        // With an interval of 20, the first pulse comes on the 20th sprinting tick and then every
        // 20 ticks after that.
        if (state.ticksSincePulse >= interval) {
            state.ticksSincePulse = 0;
            // Carry-pack and augment modifiers quiet the sprint pulse and its budget accrual.
            double modifier = CarryPackCompat
                    .movementNoiseMultiplier(player)
                    * AugmentMomentumCompat
                    .sprintNoiseMultiplier(player);
            // The same modifier scales both the pulse and the budget, so the two stay in step.
            NoiseAggroService.applyScaledPulse(player.m_284548_(), player.m_20183_(), NoiseSource.SPRINT, modifier);
            NoiseBudget.accrue(player,
                    NoiseBudget.weightFor(NoiseSource.SPRINT)
                            * modifier, player.m_20183_());
        }
    }

    /**
     * This runs at the lowest priority and does not receive cancelled events, so a break cancelled
     * by any other handler makes no noise.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Machine-driven breaks (FakePlayer) and creative players make no noise.
        if (!(event.getPlayer() instanceof ServerPlayer player) || player instanceof FakePlayer || player.m_7500_()) return;

        BlockState state = event.getState();
        BlockPos pos = event.getPos();
        // Unbreakable and instant-break blocks are not a sound source.
        if (state.m_60800_(level, pos) <= 0f) return;
        NoiseSource source = BlockBreakClassifier.classify(state);
        broadcastPulse(level, pos, source);
        NoiseBudget.accrue(player, source, pos);
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only explosions attributable to a real, non-creative player count.
        ServerPlayer culprit = resolveExplosionCulprit(event.getExplosion().m_252906_(), event.getExplosion().m_253049_());
        if (culprit == null || culprit instanceof FakePlayer) return;
        if (culprit.m_7500_() || culprit.m_5833_()) return;
        BlockPos pos = BlockPos.m_274446_(event.getExplosion().getPosition());
        broadcastPulse(level, pos, NoiseSource.EXPLOSION);
        NoiseBudget.accrue(culprit, NoiseSource.EXPLOSION, pos);
    }

    private static ServerPlayer resolveExplosionCulprit(Entity indirectSource, Entity directSource) {
        if (indirectSource instanceof ServerPlayer player) return player;
        // A creeper's explosion is blamed on its m_5448_() when that is a server player. Any other
        // source has no culprit.
        if (directSource instanceof Creeper creeper && creeper.m_5448_() instanceof ServerPlayer player) return player;
        return null;
    }
}
