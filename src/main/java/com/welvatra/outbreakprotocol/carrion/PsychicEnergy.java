package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * The Carrion Overlord's Psychic Energy pool: the fuel of the Overlord's abilities.
 *
 * <p>Regeneration is +1 per {@link #regenIntervalTicks}, sped up by Nerve Serum. Overlord
 * levels and Cortex Broth raise the cap ({@link #max(ServerPlayer)}); Hollow Mind scales
 * every cost down by {@link #costCut}.
 *
 * <p>Costs are always read through a player, because Hollow Mind is a status on the player.
 */
public final class PsychicEnergy {

    private PsychicEnergy() {}

    /** The Overlord's current pool. */
    public static int energy(ServerPlayer player) {
        return OutbreakPlayerData.get(player).getOverlordEnergy();
    }

    /** Pool ceiling: base + per-level (+ the Cortex Broth bonus while its status runs). */
    public static int max(ServerPlayer player) {
        // Example: base 100 plus 10 per level at level 3, plus a broth bonus of 50, gives 180.
        int max = OutbreakConfig.OVERLORD_ENERGY_MAX.get()
                + OutbreakConfig.OVERLORD_ENERGY_PER_LEVEL.get() * OverlordPowers.level(player);
        if (player.m_21023_(ModEffects.CORTEX_BROTH.get())) {
            max += OutbreakConfig.TONIC_MAX_BONUS.get();
        }
        return max;
    }

    /** Ticks per +1 regen: base interval, divided by the Nerve Serum multiplier. */
    public static int regenIntervalTicks(ServerPlayer player) {
        // Seconds to ticks at 20 per second: 2 s gives 40 ticks, and Nerve Serum with multiplier 2
        // gives 20.
        double ticks = OutbreakConfig.PSYCHIC_ENERGY_REGEN_SECONDS.get() * 20.0D;
        if (player.m_21023_(ModEffects.NERVE_SERUM.get())) {
            ticks /= OutbreakConfig.TONIC_REGEN_MULTIPLIER.get();
        }
        // Rounded, then held at 1 or more, so a large multiplier cannot give a zero interval.
        return Math.max(1, (int) Math.round(ticks));
    }

    /** Hollow Mind: fraction shaved off every cost (0 without the status). */
    public static double costCut(ServerPlayer player) {
        return player.m_21023_(ModEffects.HOLLOW_MIND.get())
                ? OutbreakConfig.TONIC_COST_CUT.get() : 0.0D;
    }

    /**
     * What a {@code base} cost is now: Hollow Mind shaves {@link #costCut} off, but a
     * positive cost never drops below 1.
     */
    public static int cost(ServerPlayer player, int base) {
        // Free actions stay free, even under Hollow Mind.
        if (base <= 0) {
            return 0;
        }
        double cut = costCut(player);
        if (cut <= 0.0D) {
            return base;
        }
        // Rounds down, then holds at 1: base 5 with cut 0.5 gives 2, base 1 gives 1. A cut of 1 or
        // more still leaves a cost of 1.
        return Math.max(1, (int) Math.floor(base * (1.0D - cut)));
    }

    /** Does the pool muster {@code base} (after Hollow Mind's discount)? */
    public static boolean canAfford(ServerPlayer player, int base) {
        return energy(player) >= cost(player, base);
    }

    /** Spend {@code base} (after Hollow Mind's discount) if the pool musters it; whether it did. */
    public static boolean trySpend(ServerPlayer player, int base) {
        // The discount is applied once here; callers pass the base cost, not the result of cost().
        int cost = cost(player, base);
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        if (data.getOverlordEnergy() < cost) {
            return false;
        }
        data.setOverlordEnergy(data.getOverlordEnergy() - cost);
        return true;
    }

    /** Top the pool up (clamped to {@link #max}, never lowering it). */
    public static void gain(ServerPlayer player, int amount) {
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        int energy = data.getOverlordEnergy();
        // A negative amount adds nothing. A pool already above max, e.g. after Cortex Broth ends,
        // is left as it is rather than trimmed.
        int topped = Math.max(energy, Math.min(max(player), energy + Math.max(0, amount)));
        if (topped != energy) {
            data.setOverlordEnergy(topped);
        }
    }

    /** Remaining ticks of a carrion tonic on the Overlord (0 = not running). */
    public static int tonicTicks(ServerPlayer player, MobEffect effect) {
        MobEffectInstance instance = player.m_21124_(effect);
        return instance == null ? 0 : Math.max(0, instance.m_19557_());
    }

    /** Take energy out of the pool, clamped at 0; returns what is left. */
    public static int drain(ServerPlayer player, int amount) {
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        // A negative amount drains nothing, and the pool never goes below 0.
        data.setOverlordEnergy(Math.max(0, data.getOverlordEnergy() - Math.max(0, amount)));
        return data.getOverlordEnergy();
    }
}
