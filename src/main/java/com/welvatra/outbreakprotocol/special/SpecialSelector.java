package com.welvatra.outbreakprotocol.special;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.compat.LostCitiesCompat;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Picks which types of Special are eligible and rolls a weighted choice among them. Every eligible
 * type is possible, but the target's observable context tilts the odds.
 */
public final class SpecialSelector {

    /** Stationary this long ("entrenched") reads as hunkered down. */
    private static final int ENTRENCHED_SECONDS = 15;

    /** Below this Y without sky access means "underground". */
    private static final int UNDERGROUND_Y = 50;

    private SpecialSelector() {
    }

    /**
     * Returns the Special to spawn against this cluster, or null to spawn nothing this roll.
     * {@code hordeCanFire} says whether a Horde could currently be called, which is what a
     * Screamer's howl does.
     */
    @Nullable
    public static SpecialType select(ServerLevel level, List<ServerPlayer> cluster, ServerPlayer target,
                                     boolean hordeCanFire) {
        return select(level, cluster, target, hordeCanFire, Set.of());
    }

    /**
     * As {@link #select(ServerLevel, List, ServerPlayer, boolean)}, but the listed types are
     * ineligible this roll.
     */
    @Nullable
    public static SpecialType select(ServerLevel level, List<ServerPlayer> cluster, ServerPlayer target,
                                     boolean hordeCanFire, Set<SpecialType> excluded) {
        long now = level.m_46467_();
        // Cluster-wide gates come first. isMercyOpen writes mercy windows, and because of
        // short-circuiting it runs only when specials are active and the cluster is under its cap.
        if (!OutbreakConfig.specialsActive()
                || SpecialRegistry.countFor(level, cluster) >= OutbreakConfig.SPECIAL_MAX_ALIVE.get()
                || SpecialRegistry.isMercyOpen(cluster, now)) {
            return null;
        }
        List<Candidate> candidates = new ArrayList<>();
        boolean trail = OutbreakProtocolMod.LOGGER.isDebugEnabled();
        StringJoiner roster = new StringJoiner(", ");
        // A cluster member is already controlled: control-applying types are closed out until it breaks.
        boolean controlActive = cluster.stream().anyMatch(ControlEffects::isControlled);
        for (SpecialType type : SpecialType.values()) {
            // Ineligible types get no weight and appear only in the debug roster.
            if (excluded.contains(type) || (controlActive && type.appliesControl())
                    || SpecialRegistry.countFor(level, cluster, type) >= type.maxAlive()
                    || SpecialRegistry.isOnCooldown(cluster, type, now)) {
                if (trail) {
                    roster.add(type + " ineligible");
                }
                continue;
            }
            double context = contextMultiplier(level, target, type, hordeCanFire);
            double recency = SpecialRegistry.recentUsePenalty(cluster, type, now);
            // For example, a LASHER against an entrenched target in the open with recency 0.5
            // weighs 0.9 × 3.0 × 0.5 = 1.35.
            double weight = type.baseWeight() * context * (1.0 - recency);
            if (trail) {
                roster.add(String.format("%s %.2f (ctx %.1f, recent %.2f)", type, weight, context, recency));
            }
            // A context of 0 yields weight 0. The type still shows in the roster but is left out
            // of the roll.
            if (weight > 0.0) {
                candidates.add(new Candidate(type, weight));
            }
        }
        // the whole roster, weights included
        OutbreakProtocolMod.LOGGER.debug("Special selection for {}: {}",
                target.m_36316_().getName(), roster);
        if (candidates.isEmpty()) {
            return null;
        }
        double total = 0;
        for (Candidate candidate : candidates) {
            total += candidate.weight;
        }
        // The roll falls in [0, total), so each candidate's chance is weight/total. With weights 1
        // and 3 and a roll of 2.5, the first candidate leaves 1.5 > 0 and the second brings it to
        // −1.5, so the second is returned.
        double roll = level.f_46441_.m_188500_() * total;
        for (Candidate candidate : candidates) {
            roll -= candidate.weight;
            if (roll <= 0) {
                return candidate.type;
            }
        }
        // Reached only when floating-point rounding leaves the roll slightly above 0 after the
        // last subtraction.
        return candidates.get(candidates.size() - 1).type;
    }

    // Context tilt for the weighted roll; 0 rules the type out for this target.
    private static double contextMultiplier(ServerLevel level, ServerPlayer target,
                                            SpecialType type, boolean hordeCanFire) {
        // Sky access is checked from the block above the feet.
        boolean outdoors = level.m_45527_(target.m_20183_().m_7494_());
        // Underground requires no sky access, so an open pit below Y 50 does not count.
        boolean underground = !outdoors && target.m_146904_() < UNDERGROUND_Y;
        boolean entrenched = PlayerMovementTracker.stationarySeconds(target) >= ENTRENCHED_SECONDS;
        boolean cityLike = LostCitiesCompat.isAvailable()
                && LostCitiesCompat.isCityChunkCached(level, target.m_146902_().f_45578_, target.m_146902_().f_45579_);
        boolean submerged = target.m_20069_();
        // Max(1, maxHealth) avoids dividing by zero. "Healthy" means above 80% health.
        boolean healthy = target.m_21223_() / Math.max(1.0f, target.m_21233_()) > 0.8f;
        double multiplier = 1.0;
        switch (type) {
            case BRUTE -> {
                // under a roof but above the underground line
                if (!outdoors && !underground) {
                    // Multipliers stack. A BRUTE against an entrenched target indoors gets 3.0 ×
                    // 1.5 = 4.5.
                    multiplier *= 3.0;
                }
                if (entrenched) {
                    multiplier *= 1.5;
                }
            }
            case SPITTER -> {
                // favoured against an entrenched target
                if (entrenched) {
                    multiplier *= 3.0;
                }
            }
            case POUNCER -> {
                // hard exclusion, not a weight
                if (submerged) {
                    return 0.0;
                }
                if (cityLike) {
                    multiplier *= 2.5;
                }
                if (underground) {
                    multiplier *= 0.5;
                }
            }
            case LASHER -> {
                if (submerged) {
                    return 0.0;
                }
                // rare underground, favoured in the open
                if (underground) {
                    multiplier *= 0.2;
                } else if (outdoors) {
                    multiplier *= entrenched ? 3.0 : 2.0;
                }
            }
            case BLOATER -> {
                // favoured against a healthy target
                if (healthy) {
                    multiplier *= 2.5;
                }
                if (underground) {
                    multiplier *= 2.0;
                }
            }
            case DEATH_BAT -> {
                // rare underground, favoured in the open
                if (underground) {
                    multiplier *= 0.3;
                } else if (outdoors) {
                    multiplier *= 2.0;
                }
                if (entrenched) {
                    multiplier *= 1.5;
                }
                if (submerged) {
                    multiplier *= 0.5;
                }
            }
            case SCREAMER -> {
                // a howl is only worth much when a Horde can actually be called
                multiplier *= hordeCanFire ? 2.0 : 0.25;
            }
        }
        return multiplier;
    }

    private record Candidate(SpecialType type, double weight) {
    }
}
