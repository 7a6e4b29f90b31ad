package com.welvatra.outbreakprotocol.awareness;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.Stalker;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Makes unaware infected hunters hunt by sight. A hunter's effective vision range
 * is its follow-range attribute, scaled down when the player is outside its front
 * cone, in the dark, or sneaking — so a stealthy approach from behind can slip
 * past a hunter that would spot an oncoming player from across a room. Hunters
 * that already hold a target are not affected.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StealthDetectionHandler {

    /** Angle beyond which the player counts as behind the hunter. */
    private static final double AHEAD_LIMIT_DEGREES = 90.0;
    /** Detection floor so stealth can never make a hunter fully blind. */
    public static final double RANGE_FLOOR = 2.0;
    /** Vanilla's fixed sneak-visibility multiplier, applied to {@code getVisibilityPercent}. */
    public static final double VANILLA_SNEAK_MULTIPLIER = 0.8;

    private StealthDetectionHandler() {}

    @SubscribeEvent
    public static void onVisibility(LivingEvent.LivingVisibilityEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        if (!OutbreakConfig.STEALTH_ENABLED.get()) return;
        if (!(event.getLookingEntity() instanceof Mob mob)) return;
        if (!InfectedMobFilter.isInfectedZombie(mob)) return;

        // Only unaware hunters are affected by stealth.
        if (mob.m_5448_() != null) return;
        if (OutbreakConfig.STEALTH_STALKER_EXEMPT.get() && mob instanceof Stalker) return;

        double follow = mob.m_21133_(Attributes.f_22277_);
        // Both sides are squared. Players beyond follow range are left untouched.
        if (mob.m_20280_(player) > follow * follow) return;

        double multiplier = detectionMultiplier(mob, player);
        // Only reductions are applied, so a multiplier of exactly 1 changes nothing.
        if (multiplier < 1.0) {
            event.modifyVisibility(multiplier);
        }
    }

    /** Combined 0-1 detection scale for a hunter and player (direction x light, sneak). */
    public static double detectionMultiplier(Mob mob, Player player) {
        // Example: peripheral 0.5, light 0.4 and sneak 0.5 give 0.5 * 0.4 * 0.5 = 0.1.
        double multiplier = facingMultiplier(mob, player) * lightMultiplier(mob.m_9236_(), player);
        if (player.m_20163_()) {
            multiplier *= OutbreakConfig.STEALTH_SNEAK_MULTIPLIER.get();
        }
        // The clamp stops config values from raising visibility above 1 or pushing it negative.
        return Mth.m_14008_(multiplier, 0.0, 1.0);
    }

    /**
     * The effective detection range that results from combining approach direction,
     * light, and sneak, never below {@link #RANGE_FLOOR}.
     */
    public static double detectionRange(Mob mob, Player player) {
        // Sneaking counts twice here, once inside detectionMultiplier and once by the vanilla
        // factor. Example: follow 32, multiplier 0.25, sneaking gives 32 * 0.25 * 0.8 = 6.4.
        double range = mob.m_21133_(Attributes.f_22277_) * detectionMultiplier(mob, player);
        if (player.m_20163_()) {
            // Sneaking shrinks the range further by vanilla's sneak factor.
            range *= VANILLA_SNEAK_MULTIPLIER;
        }
        // The floor exists only in this range calculation; onVisibility applies the raw
        // multiplier.
        return Math.max(RANGE_FLOOR, range);
    }

    /** Scale 0-1 for how directly the hunter is facing the player. */
    public static double facingMultiplier(Mob mob, Player player) {
        Vec3 toPlayer = player.m_146892_().m_82546_(mob.m_146892_());
        double distance = toPlayer.m_82553_();
        // When the eye positions almost coincide, the player counts as in front, which avoids
        // dividing by zero.
        if (distance < 1.0E-4) return 1.0;

        Vec3 look = mob.m_20252_(1.0F);
        // The clamp keeps acos defined when rounding pushes the cosine just past +1 or -1.
        double cos = Mth.m_14008_(look.m_82526_(toPlayer) / distance, -1.0, 1.0);
        double degrees = Math.toDegrees(Math.acos(cos));
        return facingMultiplierForAngle(degrees);
    }

    /**
     * Scale 0-1 for an angle (degrees) between the hunter's facing and the player.
     * Stepwise: inside the front cone detects at full range, the flanks use the
     * peripheral multiplier, and behind uses the behind multiplier.
     */
    public static double facingMultiplierForAngle(double degrees) {
        // Half the configured cone applies on each side, so a cone of 120 covers up to 60 degrees.
        // Halves above 90 leave no peripheral band.
        if (degrees <= OutbreakConfig.STEALTH_FRONT_CONE_DEGREES.get() / 2.0) {
            return 1.0;
        }
        if (degrees <= AHEAD_LIMIT_DEGREES) {
            return OutbreakConfig.STEALTH_PERIPHERAL_MULTIPLIER.get();
        }
        return OutbreakConfig.STEALTH_BEHIND_MULTIPLIER.get();
    }

    /** Scale from the light level the player stands in, ramping dark -> full light. */
    public static double lightMultiplier(Level level, Player player) {
        int full = OutbreakConfig.STEALTH_FULL_LIGHT_LEVEL.get();
        int light = level.m_46803_(player.m_20183_());
        // With full at 0, any non-negative light returns here, so the division below never divides
        // by zero.
        if (light >= full) return 1.0;

        double dark = OutbreakConfig.STEALTH_DARK_MULTIPLIER.get();
        // This is a linear ramp. With dark 0.3, full 12 and light 6: 0.3 + 0.7 * 6 / 12 = 0.65.
        return dark + (1.0 - dark) * light / full;
    }
}
