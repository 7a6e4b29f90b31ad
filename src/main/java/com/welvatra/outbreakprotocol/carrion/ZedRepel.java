package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A struck Zed scatters the players close to it.
 *
 * <p>Every fifth of its health it pushes back once — per <em>threshold</em>, not per strike. A melee
 * fight of any length is therefore chopped into a few pulses instead of a constant stunlock.</p>
 */
public final class ZedRepel {

    /** Health thresholds the Zed must cross to earn a repel, expressed in fifths. */
    private static final int STEPS = 5;

    private ZedRepel() {
    }

    /**
     * Called right after a Zed is hurt: pulses if the hit crossed a health step. A Zed left at no
     * health does nothing.
     */
    public static void afterHurt(Mob zed, float healthBefore, float healthAfter) {
        // A killing blow gives no pulse.
        if (!(zed.m_9236_() instanceof ServerLevel level) || healthAfter <= 0) return;

        float max = zed.m_21233_();
        // Example with max 20: 17 to 15 is ceil(4.25) = 5 to ceil(3.75) = 4, a pulse; 16 to 15 is
        // 4 to 4, none. A hit crossing several steps still pulses once.
        int stepBefore = (int) Math.ceil(healthBefore / max * STEPS);
        int stepAfter = (int) Math.ceil(healthAfter / max * STEPS);
        // Healing raises the step again, so the same threshold can be earned twice.
        if (stepAfter >= stepBefore) return;

        pulse(level, zed);
    }

    /** Push every player in range, except spectators and creative players. */
    private static void pulse(ServerLevel level, Mob zed) {
        double radius = OutbreakConfig.ZED_REPEL_RADIUS.get();
        double strength = OutbreakConfig.ZED_REPEL_STRENGTH.get();
        if (radius <= 0 || strength <= 0) return;

        for (Player player : level.m_45976_(Player.class, zed.m_20191_().m_82400_(radius))) {
            if (player.m_5833_() || player.m_7500_()) continue;
            // The box query reaches into its corners; this trims it to a true radius around the
            // Zed.
            if (player.m_20280_(zed) > radius * radius) continue;
            push(zed, player, strength);
        }

        // The wave is seen and heard: a burst at the Zed and a sound in the Zed's own sound source.
        level.m_8767_(ParticleTypes.f_123813_, zed.m_20185_(), zed.m_20186_() + 1.0, zed.m_20189_(),
                1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_235902_, zed.m_20185_(), zed.m_20186_() + 1.0, zed.m_20189_(),
                1, 0.0, 0.0, 0.0, 0.0);
        level.m_5594_(null, zed.m_20183_(), SoundEvents.f_215769_,
                zed.m_5720_(), 1.5F, 1.2F);
    }

    private static void push(Mob zed, LivingEntity target, double strength) {
        // Shove horizontally away from the Zed.
        Vec3 away = target.m_20182_().m_82546_(zed.m_20182_()).m_82542_(1, 0, 1);
        // A player on the Zed's own x and z has no direction; +x is used instead of normalising a
        // zero vector.
        if (away.m_82556_() < 1.0E-4) away = new Vec3(1, 0, 0);
        away = away.m_82541_();

        // The components are negated so the shove points away from the Zed.
        target.m_147240_(strength, -away.f_82479_, -away.f_82481_);
        // Mark the motion for sync, so the client applies the shove.
        target.f_19864_ = true;
    }
}
