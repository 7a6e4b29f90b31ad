/*
 * Spawns red dust, and now and then a second particle type, at the hand holding a Carrion stack.
 * whileHeld acts only on a ServerLevel with a Player entity and only when f_19797_ is a multiple
 * of INTERVAL. It finds which hand holds this exact stack, then builds that hand's point from the
 * eye position, the look vector and a horizontal side vector.
 */
package com.welvatra.outbreakprotocol.item;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Red serum dust (and the odd spore) at the hand holding a Carrion item. Sent from the
 *  server to every tracking client. */
public final class SerumParticles {
    private static final ParticleOptions SERUM = new DustParticleOptions(
            new Vector3f(0.9f, 0.05f, 0.05f), 0.8f);
    /**
     * With INTERVAL at 2, only even values of f_19797_ spawn anything.
     */
    private static final int INTERVAL = 2;
    /**
     * Each spawning pass has a one-in-six chance of adding the extra particle.
     */
    private static final int SPORE_ONE_IN = 6;
    /**
     * Offsets from the eye: 0.4 along the look, 0.35 sideways and 0.45 straight down.
     */
    private static final double FORWARD = 0.4, SIDE = 0.35, DROP = 0.45;

    private SerumParticles() {}

    public static void whileHeld(ItemStack stack, Level level, Entity entity, boolean selected) {
        if (!(level instanceof ServerLevel server) || !(entity instanceof Player player)) return;
        if (player.m_5833_() || player.f_19797_ % INTERVAL != 0) return;
        // The comparison is by identity, so only this very stack instance counts, and an equal
        // stack in the other hand does not match; the main hand also needs selected.
        boolean mainHand = selected && player.m_21205_() == stack;
        boolean offHand = player.m_21206_() == stack;
        if (!mainHand && !offHand) return;
        // The off hand uses m_20828_ of the main arm; side becomes +0.35 for RIGHT and -0.35
        // otherwise.
        HumanoidArm arm = mainHand ? player.m_5737_() : player.m_5737_().m_20828_();
        double side = arm == HumanoidArm.RIGHT ? SIDE : -SIDE;
        Vec3 look = player.m_20154_();
        // (-z, 0, x) turns the look a quarter turn about the vertical; for example, a look of (0,
        // 0, 1) gives (-1, 0, 0).
        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_);
        // Looking straight up or down leaves x and z near 0, so this vector is near zero and (1,
        // 0, 0) is used instead of normalising it.
        right = right.m_82556_() < 1.0e-4 ? new Vec3(1, 0, 0) : right.m_82541_();
        Vec3 hand = player.m_146892_().m_82549_(look.m_82490_(FORWARD)).m_82549_(right.m_82490_(side))
                .m_82520_(0, -DROP, 0);
        server.m_8767_(SERUM, hand.f_82479_, hand.f_82480_, hand.f_82481_, 2, 0.06, 0.06, 0.06, 0.0);
        if (player.m_217043_().m_188503_(SPORE_ONE_IN) == 0) {
            server.m_8767_(ParticleTypes.f_123784_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 1, 0.1, 0.1, 0.1, 0.0);
        }
    }
}
