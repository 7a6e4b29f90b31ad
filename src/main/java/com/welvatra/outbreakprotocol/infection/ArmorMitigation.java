package com.welvatra.outbreakprotocol.infection;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Maps armor and armor toughness to infection and bleed chance reductions. Realism toggle gates it. */
public final class ArmorMitigation {

    private ArmorMitigation() {}

    /** Effective protection score: armor value plus weighted toughness. */
    public static double score(LivingEntity entity) {
        double armor = entity.m_21133_(Attributes.f_22284_);
        double toughness = entity.m_21133_(Attributes.f_22285_);
        // Clamped at zero so a negative toughness weight cannot drive the score below zero.
        // Example: armor 20, toughness 8, weight 0.5 gives 24.
        return Math.max(0.0, armor + toughness * OutbreakConfig.ARMOR_TOUGHNESS_WEIGHT.get());
    }

    /**
     * Infection-chance reduction, capped by {@code ARMOR_MAX_REDUCTION}.
     * Returns 0 when realism is off.
     */
    public static double infectionReduction(LivingEntity entity) {
        return reduction(entity, OutbreakConfig.ARMOR_INFECTION_REDUCTION_PER_POINT.get());
    }

    /**
     * Bleed-chance reduction, capped by {@code ARMOR_MAX_REDUCTION}.
     * Returns 0 when realism is off.
     */
    public static double bleedReduction(LivingEntity entity) {
        return reduction(entity, OutbreakConfig.ARMOR_BLEED_REDUCTION_PER_POINT.get());
    }

    /** Final infection chance after armor mitigation. */
    public static double infectionChance(LivingEntity entity, double baseChance) {
        // The reduction lies between 0 and the cap, so the chance never rises, and stays
        // non-negative only while the cap is at most 1.
        return baseChance * (1.0 - infectionReduction(entity));
    }

    /** Final bleed chance after the bleed reduction. */
    public static double bleedChance(LivingEntity entity, double baseChance) {
        return baseChance * (1.0 - bleedReduction(entity));
    }

    /** Shared score→reduction curve, capped by {@code ARMOR_MAX_REDUCTION}. */
    private static double reduction(LivingEntity entity, double perPoint) {
        if (!OutbreakConfig.realism()) return 0.0;
        double cap = OutbreakConfig.ARMOR_MAX_REDUCTION.get();
        // Example: score 24 at 0.02 per point gives 0.48, then cut to the cap if the cap is lower.
        // A negative per-point value yields 0, not a boost.
        return Math.min(cap, Math.max(0.0, score(entity) * perPoint));
    }
}
