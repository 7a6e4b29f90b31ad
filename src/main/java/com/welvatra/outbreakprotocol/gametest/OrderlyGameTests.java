/*
 * Game tests for the Orderly's hoist, ranged-damage and stomp rules. Every expected amount is read
 * from OutbreakConfig when the test runs, so the checks follow whatever values are configured. The
 * two hoist tests call startHoist on a pig and then check phase, held state and health at fixed
 * tick offsets. The ranged test sends one hit to each of two Orderlies through shoot and compares
 * their losses. The stomp test calls stomp and then stompHit directly, with no waiting.
 */
package com.welvatra.outbreakprotocol.gametest;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.entity.PatientZeroOrderly;

import java.util.List;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for Patient Zero: The Orderly's mechanics.
 */
@PrefixGameTestTemplate(false)
@GameTestHolder("fok_outbreak_protocol")
public final class OrderlyGameTests {

    /**
     * Every test in this class uses the structure template named "empty"; with prefixing turned
     * off, the name is used exactly as written.
     */
    private static final String TEMPLATE = "empty";
    /**
     * Tolerance for health comparisons, because config doubles are cast to float and exact
     * equality could fail on rounding.
     */
    private static final float EPSILON = 0.01f;

    private OrderlyGameTests() {}

    /**
     * Converts the configured hold length from seconds to ticks at 20 ticks per second, with a
     * floor of one second: 3 seconds gives 60 ticks, and 0 or a negative value gives 20.
     */
    private static int holdTicks() {
        return Math.max(1, OutbreakConfig.ORDERLY_HOIST_SECONDS.get()) * 20;
    }

    /** A held animal loses the configured amount and the Orderly heals by the same amount. */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 600)
    public static void hoistDrainsAndHealsBySameAmount(GameTestHelper helper) {
        PatientZeroOrderly orderly = helper.m_177168_(ModEntities.PATIENT_ZERO_ORDERLY.get(), 1, 2, 1);
        Pig pig = helper.m_177168_(EntityType.f_20510_, 1, 2, 2);

        // Starts the Orderly 30 below its top so the heal can be measured in full rather than
        // being clipped at the maximum.
        orderly.m_21153_(orderly.m_21233_() - 30.0f);
        float orderlyBefore = orderly.m_21223_();
        float pigBefore = pig.m_21223_();
        // The drain is capped by what the pig has: with a drain of 6 and a pig reading of 10 the
        // expected loss is 6, and with a drain of 20 it is 10.
        float expected = (float) Math.min(OutbreakConfig.ORDERLY_HOIST_DRAIN.get(), pigBefore);
        helper.m_246336_(orderly.startHoist(pig), "the Orderly should grab the pig");
        helper.m_246336_(pig.m_20202_() == orderly, "the pig should ride the Orderly while held");

        // By tick 12 the lead-in is over and the hoist should be in its hold phase (HOIST_HOLD).
        helper.m_177306_(12, () -> {
            helper.m_246336_(orderly.getHoistPhase() == PatientZeroOrderly.HOIST_HOLD,
                    "the hoist should be in its hold");
            helper.m_246336_(pig.m_20202_() == orderly, "the pig should still be held");
        });
        // Checks holdTicks plus 18 ticks after the grab, well past the end of the hold. With 3
        // hoist seconds that is tick 78, and it stays inside the 600-tick limit for hoist seconds
        // up to 29.
        helper.m_177306_(8 + holdTicks() + 10, () -> {
            // If the pig fails the check, its current reading counts as 0, so drained equals all
            // it had, matching the cap used for expected.
            float drained = pigBefore - (pig.m_6084_() ? pig.m_21223_() : 0.0f);
            float healed = orderly.m_21223_() - orderlyBefore;
            helper.m_246336_(Math.abs(drained - expected) < EPSILON, "drained " + drained + ", expected " + expected);
            helper.m_246336_(Math.abs(healed - drained) < EPSILON, "healed " + healed + " but drained " + drained);
            // The Orderly's own running total must agree with the loss measured on the pig.
            helper.m_246336_(Math.abs(orderly.getHoistDrained() - drained) < EPSILON,
                    "the Orderly counted " + orderly.getHoistDrained() + " drained");
            helper.m_246336_(pig.m_20202_() == null, "the pig should be let go after the hold");
            pig.m_146870_();
            orderly.m_146870_();
            helper.m_177412_();
        });
    }

    /**
     * The hold breaks once it has taken the configured damage. At the boundary the pig is free
     * and the hoist starts its recoil.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 200)
    public static void hoistBreaksAfterBreakDamage(GameTestHelper helper) {
        PatientZeroOrderly orderly = helper.m_177168_(ModEntities.PATIENT_ZERO_ORDERLY.get(), 1, 2, 1);
        Pig pig = helper.m_177168_(EntityType.f_20510_, 1, 2, 2);
        helper.m_246336_(orderly.startHoist(pig), "the Orderly should grab the pig");
        // The break threshold is read once here and used for both hits below.
        float threshold = OutbreakConfig.ORDERLY_HOIST_BREAK_DAMAGE.get().floatValue();

        helper.m_177306_(11, () -> {
            helper.m_246336_(orderly.getHoistPhase() == PatientZeroOrderly.HOIST_HOLD,
                    "the hoist should be in its hold");
            DamageSource magic =
                    orderly.m_269291_().m_269425_();
            // The per-hit invulnerability window is cleared before each hit, so both hits land in
            // the same tick and count toward the hold's damage total.
            orderly.f_19802_ = 0;
            // One point short of the threshold (19 of 20, for example), so the hold must survive
            // this hit.
            orderly.m_6469_(magic, threshold - 1.0f);
            helper.m_246336_(pig.m_20202_() == orderly,
                    "the hold broke after " + orderly.getHoistDamageTaken() + " damage, below " + threshold);

            orderly.f_19802_ = 0;
            // This point brings the total to exactly the threshold, so the test pins the break to
            // "at least the threshold", not "more than it".
            orderly.m_6469_(magic, 1.0f);
            helper.m_246336_(pig.m_20202_() == null, "the hold should break at " + threshold
                    + " damage (took " + orderly.getHoistDamageTaken() + ")");
            helper.m_246336_(orderly.getHoistPhase() == PatientZeroOrderly.HOIST_RELEASE,
                    "a broken hold should recoil");
            // Even a broken hold starts the cooldown, so hoistReady stays false right after the
            // break.
            helper.m_246336_(!orderly.hoistReady(), "a broken hold still starts the cooldown");
            pig.m_146870_();
            orderly.m_146870_();
            helper.m_177412_();
        });
    }

    /**
     * The ranged discount applies only from beyond the near-range radius. A projectile lands
     * straight on each Orderly, one far from the shooter and one close to it.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void farShotsAreReducedCloseShotsAreNot(GameTestHelper helper) {
        PatientZeroOrderly far = helper.m_177168_(ModEntities.PATIENT_ZERO_ORDERLY.get(), 1, 2, 1);
        // The Orderlies share x and y with the shooter and differ only in z: about 12 blocks for
        // far and 2 for close.
        PatientZeroOrderly close = helper.m_177168_(ModEntities.PATIENT_ZERO_ORDERLY.get(), 1, 2, 11);
        Pig shooter = helper.m_177168_(EntityType.f_20510_, 1, 2, 13);
        // No armor, so the measured loss shows only the ranged rule.
        for (PatientZeroOrderly orderly : List.of(far, close)) {
            orderly.m_21051_(Attributes.f_22284_).m_22100_(0.0);
        }
        float amount = 10.0f;
        double reduction = OutbreakConfig.ORDERLY_RANGED_REDUCTION.get();
        double near = OutbreakConfig.ORDERLY_RANGED_NEAR_BLOCKS.get();
        // This guards the layout itself. With a near radius of 8, far must exceed 8 and close must
        // be at most 8, or the loss checks below would test the wrong case.
        helper.m_246336_(far.m_20270_(shooter) > near && close.m_20270_(shooter) <= near,
                "test layout: " + far.m_20270_(shooter) + " / " + close.m_20270_(shooter) + " vs " + near);

        float farLost = shoot(helper, far, shooter, amount);
        float closeLost = shoot(helper, close, shooter, amount);

        // With a reduction of 0.4, the far Orderly should lose 10 × 0.6 = 6, while the close one
        // loses the full 10.
        float farExpected = (float) (amount * (1.0 - reduction));
        helper.m_246336_(Math.abs(farLost - farExpected) < EPSILON,
                "far arrow took " + farLost + ", expected " + farExpected);
        helper.m_246336_(Math.abs(closeLost - amount) < EPSILON,
                "close arrow took " + closeLost + ", expected " + amount);

        far.m_146870_();
        close.m_146870_();
        shooter.m_146870_();
        helper.m_177412_();
    }

    /**
     * Deals one arrow hit of the given amount from the shooter and returns how much the Orderly's
     * reading dropped.
     */
    private static float shoot(GameTestHelper helper, PatientZeroOrderly orderly, LivingEntity shooter, float amount) {
        // The arrow is placed on the Orderly itself, so only the shooter's position separates a
        // far shot from a close one.
        Arrow arrow = new Arrow(helper.m_177100_(), orderly.m_20185_(), orderly.m_20186_() + 1.0, orderly.m_20189_());
        arrow.m_5602_(shooter);
        float before = orderly.m_21223_();
        // Clear the per-hit invulnerability window so a second source can land this tick.
        orderly.f_19802_ = 0;
        // The damage source carries both the arrow and its shooter, and the ranged rule measures
        // distance from the shooter.
        orderly.m_6469_(orderly.m_269291_().m_269418_(arrow, shooter), amount);
        arrow.m_146870_();
        // A positive result is the damage taken after the Orderly's own reductions.
        return before - orderly.m_21223_();
    }

    /** The stomp reaches targets in its radius, applies Darkness and puts the AoE on cooldown. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void stompAppliesDarkness(GameTestHelper helper) {
        PatientZeroOrderly orderly = helper.m_177168_(ModEntities.PATIENT_ZERO_ORDERLY.get(), 1, 2, 1);
        Pig pig = helper.m_177168_(EntityType.f_20510_, 3, 2, 1);
        // The finally block removes both entities even when an assertion throws part way through.
        try {
            helper.m_246336_(pig.m_20270_(orderly) <= OutbreakConfig.ORDERLY_STOMP_RADIUS.get(),
                    "test layout: the pig should be inside the stomp radius");
            List<LivingEntity> hit = orderly.stomp();
            helper.m_246336_(hit.contains(pig), "the stomp should reach the pig");
            helper.m_246336_(orderly.getStompPhase() == PatientZeroOrderly.STOMP_SLAM,
                    "the stomp should show its slam");
            helper.m_246336_(!orderly.stompReady(), "the stomp should be on cooldown");

            Player player = helper.m_177368_();
            // The hit is given zero damage so only the Darkness is checked. Its duration is passed
            // in ticks, so 5 configured seconds become 100.
            orderly.stompHit(player, 0.0f,
                    OutbreakConfig.ORDERLY_STOMP_DARKNESS_SECONDS.get() * 20);
            helper.m_246336_(player.m_21023_(MobEffects.f_216964_),
                    "a stomped player should have Darkness");
        } finally {
            orderly.m_146870_();
            pig.m_146870_();
        }
        helper.m_177412_();
    }

}
