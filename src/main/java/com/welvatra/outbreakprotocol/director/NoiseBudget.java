package com.welvatra.outbreakprotocol.director;

import com.welvatra.outbreakprotocol.awareness.NoiseSource;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayer;

/** Noise-budget side of the Event Director. Every player-authored loud action adds a weighted amount to
 *  the player's pending accrual and may update the "heard from" position.
 *
 *  <p>A weight of zero costs nothing and grants nothing (the NoiseSource SCREAMER / INFECTED_SCREAM
 *  entries). Fake players and creative/spectator players are ignored. */
public final class NoiseBudget {
    /** Re-locate threshold for the "heard from" position: an accrual at least this weighty becomes the new
     *  position even over an older one. */
    private static final double LOUD_WEIGHT = 2.0D;

    private NoiseBudget() {}

    /** The configured weight for a noise source. */
    public static double weightFor(NoiseSource source) {
        // For sprint, a weight of 0.5 per second with a 10-tick pulse gives 0.5 × (10 / 20) = 0.25
        // per pulse.
        return switch (source) {
            case SOFT_BREAK -> OutbreakConfig.NOISE_BUDGET_WEIGHT_SOFT_BREAK.get();
            case HARD_BREAK -> OutbreakConfig.NOISE_BUDGET_WEIGHT_HARD_BREAK.get();
            case GUNFIRE -> OutbreakConfig.NOISE_BUDGET_WEIGHT_GUNFIRE.get();
            case EXPLOSION -> OutbreakConfig.NOISE_BUDGET_WEIGHT_EXPLOSION.get();
            // Sprint weight is per second, scaled to the sprint pulse interval.
            case SPRINT -> OutbreakConfig.NOISE_BUDGET_WEIGHT_SPRINT.get()
                    * (OutbreakConfig.NOISE_SPRINT_PULSE_INTERVAL_TICKS.get() / 20.0D);
            // A zero weight makes accrue return at once, so these sources neither add budget nor
            // move the heard-from position.
            case SCREAMER, INFECTED_SCREAM -> 0.0D;
        };
    }

    /** Gunfire weight scaled by how much of its unsuppressed radius survived suppression. Clamped so a
     *  shot louder than its unsuppressed radius still counts as one full gunfire weight. */
    public static double gunfireWeight(int effectiveRadius, int unsuppressedRadius) {
        double weight = OutbreakConfig.NOISE_BUDGET_WEIGHT_GUNFIRE.get();
        // A non-positive unsuppressed radius cannot form a ratio, so it counts as full weight and
        // avoids dividing by zero.
        if (unsuppressedRadius <= 0) return weight;
        // With 8 of 32 blocks left, this is a quarter weight; 40 of 32 clamps to full weight.
        return weight * Math.min(1.0D, effectiveRadius / (double) unsuppressedRadius);
    }

    public static void accrue(ServerPlayer player, NoiseSource source, BlockPos pos) {
        accrue(player, weightFor(source), pos);
    }

    /** Adds {@code weight} to the player's pending accrual and records {@code pos} as the heard-from
     *  position when the action is loud enough ({@value #LOUD_WEIGHT}+) or none is recorded yet. */
    public static void accrue(ServerPlayer player, double weight, BlockPos pos) {
        if (weight <= 0.0D || !OutbreakConfig.DIRECTOR_ENABLED.get()
                || !OutbreakConfig.NOISE_BUDGET_ENABLED.get()) return;
        if (player instanceof FakePlayer || player.m_7500_() || player.m_5833_()) return;
        DirectorSavedData data = DirectorSavedData.get(player.f_8924_);
        DirectorSavedData.PlayerState state = data.state(player.m_20148_());
        state.pendingAccrual += weight;
        // The first accrual always sets a position, even a soft one. After that only actions of
        // LOUD_WEIGHT or more move it, so quiet noise cannot pull it away from a louder source.
        if (weight >= LOUD_WEIGHT || state.lastLoudPos == null) {
            state.lastLoudPos = pos.m_7949_();
            state.lastLoudDimension = player.m_9236_().m_46472_();
            state.lastLoudTick = player.m_9236_().m_46467_();
        }
        data.m_77762_();
    }
}
