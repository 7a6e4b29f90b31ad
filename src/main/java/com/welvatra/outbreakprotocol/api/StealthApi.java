package com.welvatra.outbreakprotocol.api;

import com.welvatra.outbreakprotocol.awareness.GroupAggroHandler;
import com.welvatra.outbreakprotocol.awareness.InfectedMobFilter;
import com.welvatra.outbreakprotocol.awareness.StealthAmbushTracker;
import com.welvatra.outbreakprotocol.awareness.StealthState;
import com.welvatra.outbreakprotocol.awareness.StealthStatusService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Public API for other mods to read Outbreak Protocol's Stealth system.
 *
 * <p>Callers should go through this class rather than reaching into the
 * {@code com.welvatra.outbreakprotocol.awareness} package directly, which is free to change;
 * see {@link #API_VERSION}.
 *
 * <p>Integrating from another mod (no hard dependency required):
 * <pre>
 * {@code
 * if (ModList.get().isLoaded("fok_outbreak_protocol")) {
 *     try {
 *         Class<?> api = Class.forName("com.welvatra.outbreakprotocol.api.StealthApi");
 *         boolean enabled = (boolean) api.getMethod("isStealthEnabled").invoke(null);
 *         // branch on detection state...
 *     } catch (Throwable ignored) {
 *         // mod not installed or API not present on this version — treat as vanilla
 *     }
 * }
 * }
 * </pre>
 */
public final class StealthApi {
    private StealthApi() {}

    /** The mod ID, for {@code ModList} checks from third-party mods. */
    public static final String MOD_ID = "fok_outbreak_protocol";

    /** Bump this when an existing method's contract changes shape or meaning. */
    public static final int API_VERSION = 1;

    /** Search radius of {@link #isDetected(ServerPlayer)} around the player. */
    private static final double SCAN_RANGE = 48.0D;

    // -------------------------------------------------------------------------
    // Config / readable state
    // -------------------------------------------------------------------------

    /** Whether the Stealth system is enabled in the config. */
    public static boolean isStealthEnabled() {
        return OutbreakConfig.STEALTH_ENABLED.get();
    }

    /** The player's last Stealth state as recorded by {@link StealthStatusService}. */
    public static StealthState getState(ServerPlayer player) {
        return StealthStatusService.lastState(player);
    }

    /** How many hunters {@link StealthStatusService} last recorded for the player. */
    public static int getHunterCount(ServerPlayer player) {
        return StealthStatusService.lastHunters(player);
    }

    /**
     * Convenience predicate: true for any state that means "a hostile currently knows about you"
     * (currently {@link StealthState#SPOTTED} or {@link StealthState#HUNTED}) — the natural gate for
     * anything that should only fire stealthily, like a silent takedown or a stealth-entry buff.
     */
    public static boolean isDetectedState(StealthState state) {
        // Only these two count. Every other state, and null, reads as undetected.
        return state == StealthState.SPOTTED || state == StealthState.HUNTED;
    }

    // -------------------------------------------------------------------------
    // Detection — server-side query (returns false on a client level)
    // -------------------------------------------------------------------------

    /**
     * True if some infected mob within {@value #SCAN_RANGE} blocks knows about {@code player} — either
     * targeting them already, or a pending spotter for them in {@link GroupAggroHandler}. Always false
     * when Stealth is disabled or the player's level is client-side.
     */
    public static boolean isDetected(ServerPlayer player) {
        if (!isStealthEnabled()) return false;
        if (player.m_9236_().m_5776_()) return false; // client-side: no authoritative world to query

        ServerLevel level = player.m_284548_();
        // The infection check runs first, so knowsOf is evaluated only for infected mobs.
        List<Mob> nearby = level.m_6443_(Mob.class, player.m_20191_().m_82400_(SCAN_RANGE),
                mob -> InfectedMobFilter.isInfectedZombie(mob) && knowsOf(mob, player));
        return !nearby.isEmpty();
    }

    /** True if {@code entity} is a mob that {@link InfectedMobFilter} counts as an infected zombie. */
    public static boolean isInfected(Entity entity) {
        // False for null and for any non-mob, since instanceof fails on both.
        return entity instanceof Mob mob && InfectedMobFilter.isInfectedZombie(mob);
    }

    /**
     * True if {@code infested} is infected and knows about {@code entity}: it targets it, is a pending
     * spotter for it, or has been hit by it according to {@link StealthAmbushTracker}.
     */
    public static boolean isAwareOf(Mob infested, LivingEntity entity) {
        // A mob that is not infected is never aware, whatever it targets.
        if (!isInfected(infested)) return false;
        // A hit taken from the entity counts as awareness as well.
        return knowsOf(infested, entity)
                || StealthAmbushTracker.wasHitBy(infested, entity);
    }

    /**
     * True if {@code attacker} is a survival-mode player attacking an infected mob that has not noticed
     * them, while Stealth and ambushes are enabled and the player is not detected — the stealth-kill
     * condition.
     */
    public static boolean isAmbush(Entity attacker, Entity target) {
        if (!(attacker instanceof ServerPlayer player) || !(target instanceof Mob mob)) return false;
        if (!isStealthEnabled() || !OutbreakConfig.STEALTH_AMBUSH_ENABLED.get()) return false;
        // Checked before any world query.
        if (player.m_7500_() || player.m_5833_()) return false; // creative/spectator are never ambushes
        // Any other infected mob within range that knows the player also rules out the ambush. The
        // area scan runs last, only if the checks before it pass.
        return isInfected(mob) && !isAwareOf(mob, player) && !isDetected(player);
    }

    /**
     * Plays the ambush feedback: a crit on {@code target}, a sound at its position and, on a server level,
     * a small particle burst around it. Does not itself decide when an ambush happened — call this after
     * checking {@link #isAmbush}, or from your own equivalent gate.
     */
    public static void playAmbushFeedback(ServerPlayer player, LivingEntity target) {
        player.m_5700_(target);
        player.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12313_,
                SoundSource.PLAYERS, 1.0f, 0.6f);
        // Particles need a server level, while the sound plays either way.
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_235898_,
                    target.m_20185_(), target.m_20227_(0.6), target.m_20189_(), 3, 0.2, 0.2, 0.2, 0.02);
        }
    }

    // -------------------------------------------------------------------------
    // Internals
    // -------------------------------------------------------------------------

    /** True if {@code infested} targets {@code entity} or is a pending spotter for it in {@link GroupAggroHandler}. */
    private static boolean knowsOf(Mob infested, LivingEntity entity) {
        // The target is compared by reference, while the pending-spotter check uses the UUIDs of
        // both.
        return infested.m_5448_() == entity
                || GroupAggroHandler
                        .isPendingSpotter(infested.m_20148_(), entity.m_20148_());
    }
}
