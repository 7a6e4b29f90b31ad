/*
 * Turns zombies into mobs loyal to an Overlord player, either as drones paid for with Psychic
 * Energy and limited by a drone cap, or as Alpha Specials that replace the zombie and are paid for
 * with Culture. Both paths tag the mob through CarrionTag with the owner's UUID, a kind and a
 * burnout game time, then call enlist. enlist clears the mob's current aggression, rewires its
 * goals through domesticate and guard, and makes nearby loyal mobs let go of the convert. Specials
 * come from a Cordyceps gland choice or a weighted roll over the light and heavy pools.
 */
package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.ai.DefendOverlordGoal;
import com.welvatra.outbreakprotocol.ai.FollowOverlordGoal;
import com.welvatra.outbreakprotocol.ai.GuardOverlordGoal;
import com.welvatra.outbreakprotocol.ai.HerdCohesionGoal;
import com.welvatra.outbreakprotocol.ai.HordeBreachGoal;
import com.welvatra.outbreakprotocol.ai.InvestigateLocationGoal;
import com.welvatra.outbreakprotocol.ai.WanderNearOverlordGoal;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.implant.ImplantPassives;
import com.welvatra.outbreakprotocol.implant.ImplantPowers;
import com.welvatra.outbreakprotocol.implant.ImplantService;
import com.welvatra.outbreakprotocol.implant.ImplantType;
import com.welvatra.outbreakprotocol.registry.ModSounds;
import com.welvatra.outbreakprotocol.special.SpecialType;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MoveThroughVillageGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.ForgeEventFactory;

import org.joml.Vector3f;

/** Converts zombies into drones and Specials for an Overlord. */
public final class AlphaConversion {

    /**
     * Converts configured burnout days to a game-time deadline; for example, 3 days adds 72,000
     * ticks to the current game time.
     */
    private static final long TICKS_PER_DAY = 24_000L;
    /**
     * Half-size added on each side of the convert's bounding box when searching for allies in
     * standDown.
     */
    private static final double STAND_DOWN_RADIUS = 64.0;
    /**
     * Fixed id for the Alpha max-health modifier, so it is always the same modifier on every
     * Special.
     */
    private static final UUID ALPHA_HEALTH_ID = UUID.fromString("b3d4e5f6-1a2b-4c3d-8e9f-0a1b2c3d4e5f");
    /**
     * Drones flash grey and Specials flash red, as a larger dust.
     */
    private static final ParticleOptions DRONE_FLASH = new DustParticleOptions(new Vector3f(0.45f, 0.45f, 0.45f), 1.2f);
    private static final ParticleOptions SPECIAL_FLASH = new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.05f), 1.4f);

    /** Light Specials: cheaper and more common. */
    private static final List<Roll> LIGHT_POOL = List.of(
            new Roll(SpecialType.SCREAMER, 3),
            new Roll(SpecialType.SPITTER, 3),
            new Roll(SpecialType.POUNCER, 3),
            new Roll(SpecialType.LASHER, 2));
    /** Heavy Specials are only rolled at higher Culture and cost more. */
    private static final List<Roll> HEAVY_POOL = List.of(
            new Roll(SpecialType.BRUTE, 1),
            new Roll(SpecialType.BLOATER, 1));

    /**
     * Weight only counts relative to the other entries of the pools that roll sums together.
     */
    private record Roll(SpecialType type, int weight) {}

    private AlphaConversion() {}

    /** Converts {@code zombie} into a drone; returns {@code false} (feedback shown) if it cannot. */
    public static boolean convertToDrone(ServerPlayer overlord, Zombie zombie) {
        // The cap check runs before spending, so a full army never costs Psychic Energy.
        int cap = ImplantPassives.droneCap(overlord);
        if (dronesAlive(overlord) >= cap) {
            overlord.m_5661_(Component.m_237110_("message.fok_outbreak_protocol.carrion.army_full", cap)
                    .m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        int price = OutbreakConfig.DRONE_ENERGY.get();
        if (!PsychicEnergy.trySpend(overlord, price)) {
            // The message reports PsychicEnergy.cost for the overlord rather than the raw
            // configured price.
            overlord.m_5661_(Component.m_237110_("message.fok_outbreak_protocol.mite.no_energy",
                    PsychicEnergy.cost(overlord, price)).m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        ServerLevel level = overlord.m_284548_();
        long burnout = level.m_46467_() + OutbreakConfig.DRONE_BURNOUT_DAYS.get() * TICKS_PER_DAY;
        // The tag must be written before enlist, because guard reads the kind to decide whether to
        // add the loyalty target goals.
        CarrionTag.mark(zombie, overlord.m_20148_(), CarrionTag.Kind.DRONE, burnout);
        enlist(zombie, overlord);
        zombie.m_6593_(Component.m_237110_("entity.fok_outbreak_protocol.carrion.drone_name",
                zombie.m_6095_().m_20676_()));
        zombie.m_20340_(false);
        flash(level, zombie, DRONE_FLASH, 12);
        level.m_6263_(null, zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_(),
                SoundEvents.f_12598_, SoundSource.HOSTILE, 1.0f, 0.6f);
        overlord.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.carrion.drone_made")
                .m_130940_(ChatFormatting.GRAY), true);
        // Unlike makeDroneFree, this path also syncs Overlord state afterwards.
        WorldInfection.push(overlord.f_8924_, WorldInfection.Push.DRONE, null);
        OverlordService.sync(overlord);
        return true;
    }

    /**
     * Makes {@code zombie} a drone with the same lifespan and enlisting as {@link #convertToDrone},
     * but without the Psychic Energy cost, the army cap or any feedback message.
     */
    public static void makeDroneFree(ServerPlayer overlord, Zombie zombie) {
        // There is no cap check here, so drones made this way can push dronesAlive above droneCap.
        ServerLevel level = overlord.m_284548_();
        long burnout = level.m_46467_() + OutbreakConfig.DRONE_BURNOUT_DAYS.get() * TICKS_PER_DAY;
        CarrionTag.mark(zombie, overlord.m_20148_(), CarrionTag.Kind.DRONE, burnout);
        enlist(zombie, overlord);
        zombie.m_6593_(Component.m_237110_("entity.fok_outbreak_protocol.carrion.drone_name",
                zombie.m_6095_().m_20676_()));
        zombie.m_20340_(false);
        flash(level, zombie, DRONE_FLASH, 8);
        WorldInfection.push(overlord.f_8924_, WorldInfection.Push.DRONE, null);
    }

    /** Converts {@code zombie} into a Special for its Culture cost; returns {@code false} if it cannot. */
    public static boolean convertToSpecial(ServerPlayer overlord, Zombie zombie) {
        // Culture below the light cost rules out every Special, because no light or heavy type is
        // cheaper.
        int culture = OverlordService.countCulture(overlord);
        int light = OutbreakConfig.SPECIAL_COST_LIGHT.get();
        int heavy = OutbreakConfig.SPECIAL_COST_HEAVY.get();
        if (culture < light) {
            overlord.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.carrion.no_culture")
                    .m_130940_(ChatFormatting.GRAY), true);
            return false;
        }

        // Cordyceps gland picks a specific Special; without it the roll stands.
        SpecialType chosen = ImplantPowers.cordycepsChoice(overlord);
        int tier = ImplantService.tier(overlord, ImplantType.CORDYCEPS_GLAND);
        // Gland tier 2 or higher takes one off the heavy cost, but never below the light cost.
        // With light 3 and heavy 5 the cost is 4; with light 3 and heavy 3 it stays 3.
        int heavyCost = tier >= 2 ? Math.max(light, heavy - 1) : heavy;
        // A declared choice is also an affordability check; an unaffordable choice falls back to the roll.
        boolean chosenHeavy = chosen != null && HEAVY_POOL.stream().anyMatch(r -> r.type() == chosen);
        // A heavy choice is checked against the discounted cost. The fallback roll allows heavy
        // types only when Culture covers the full heavy cost.
        SpecialType type = chosen != null && culture >= (chosenHeavy ? heavyCost : light)
                ? chosen : roll(overlord, culture >= heavy);
        // The discount applies only to the gland's own choice. A rolled Brute with heavy 5 costs 5
        // even at tier 2, while a chosen Brute costs 4.
        int cost = HEAVY_POOL.stream().anyMatch(r -> r.type() == type)
                ? (chosen == type ? heavyCost : heavy) : light;

        ServerLevel level = overlord.m_284548_();
        // Build the body before deducting, so a failed creation does not eat the Culture.
        Monster special = type.entityType().m_20615_(level);
        // A failed creation returns before any Culture is taken or the zombie is touched.
        if (special == null) {
            return false;
        }
        // The Special takes the zombie's position, body yaw and pitch, and head rotation so that
        // it appears in the same pose.
        special.m_7678_(zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_(),
                zombie.m_146908_(), zombie.m_146909_());
        special.f_20885_ = zombie.f_20885_;
        // Finalizes the new mob as a CONVERSION spawn, using the difficulty at the zombie's block.
        ForgeEventFactory.onFinalizeSpawn(special, level, level.m_6436_(zombie.m_20183_()),
                MobSpawnType.CONVERSION, null, null);
        // Extra max health for the Alpha; the Cordyceps gland's third tier adds more.
        AttributeInstance maxHealth = special.m_21051_(Attributes.f_22276_);
        // A config value of 50 gives 0.5; tier 3 raises it to 0.75. With MULTIPLY_TOTAL the final
        // max health becomes 1.75 times its value.
        double healthBonus = OutbreakConfig.ALPHA_HEALTH_BONUS_PERCENT.get() / 100.0
                + (tier >= 3 ? 0.25 : 0.0);
        if (maxHealth != null && healthBonus > 0) {
            maxHealth.m_22125_(new AttributeModifier(ALPHA_HEALTH_ID, "Carrion Alpha", healthBonus,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        // Sets health to the new maximum so the Alpha starts full rather than at its pre-bonus
        // health.
        special.m_21153_(special.m_21233_());

        long burnout = level.m_46467_() + OutbreakConfig.ALPHA_BURNOUT_DAYS.get() * TICKS_PER_DAY;
        // Specials use their own burnout days and the SPECIAL kind, so dronesAlive never counts
        // them.
        CarrionTag.mark(special, overlord.m_20148_(), CarrionTag.Kind.SPECIAL, burnout);
        special.m_6593_(Component.m_237110_("entity.fok_outbreak_protocol.carrion.alpha_name",
                special.m_6095_().m_20676_()));
        special.m_20340_(false);

        // Deduct once the body is built, before it enters the world.
        if (!OverlordService.takeCulture(overlord, cost)) {
            return false;
        }

        // Hollow the zombie and birth the Special in its place.
        zombie.m_146870_();
        if (!level.m_7967_(special)) {
            return false;
        }
        enlist(special, overlord);

        flash(level, special, SPECIAL_FLASH, 24);
        level.m_6263_(null, special.m_20185_(), special.m_20186_(), special.m_20189_(),
                ModSounds.INFECTED_SCREAM.get(), SoundSource.HOSTILE, 1.0f, 0.8f);
        overlord.m_5661_(Component.m_237110_("message.fok_outbreak_protocol.carrion.alpha_made",
                special.m_6095_().m_20676_(), cost).m_130940_(ChatFormatting.RED), true);
        // Logged at debug level with the owner's profile name, the Special type and the Culture
        // paid.
        OutbreakProtocolMod.LOGGER.debug("{} made a {} Alpha for {} Culture",
                overlord.m_36316_().getName(), type, cost);
        return true;
    }

    /** Count of living drones the Overlord currently has standing. */
    public static int dronesAlive(ServerPlayer overlord) {
        // Scans every entity in every server level on each call, so the cost grows with the total
        // entity count. It counts living mobs that are loyal to this Overlord and tagged DRONE.
        int count = 0;
        for (ServerLevel level : overlord.f_8924_.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof Mob mob && mob.m_6084_()
                        && CarrionTag.isLoyalTo(mob, overlord.m_20148_())
                        && CarrionTag.kind(mob) == CarrionTag.Kind.DRONE) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Strips a mob of its hostility toward living things and enlists it. */
    public static void enlist(Mob mob, ServerPlayer overlord) {
        // Clears both the current target and the hurt-by memory so the convert does not keep
        // fighting from before.
        mob.m_6710_(null);
        mob.m_6703_(null);
        mob.m_21530_();
        domesticate(mob);
        // Uses the mob's own level to find allies that were already attacking it.
        standDown(mob, overlord.m_20148_());
    }

    /** Re-wires a hollowed mob's instincts: drop the pack/village activity goals, add the escort
     *  follow + wander-near goals, and arm its loyalty combat goals. */
    public static void domesticate(Mob mob) {
        // The follow and wander-near goals are removed too, so repeated calls replace them instead
        // of stacking copies before they are re-added below.
        mob.f_21345_.m_148105_().removeIf(g -> g.m_26015_() instanceof HerdCohesionGoal
                || g.m_26015_() instanceof InvestigateLocationGoal
                || g.m_26015_() instanceof HordeBreachGoal
                || g.m_26015_() instanceof MoveThroughVillageGoal
                || g.m_26015_() instanceof RandomStrollGoal
                || g.m_26015_() instanceof FollowOverlordGoal
                || g.m_26015_() instanceof WanderNearOverlordGoal);
        // The check compares exact classes, so only plain NearestAttackableTargetGoal instances
        // go. Subclasses of it stay.
        mob.f_21346_.m_148105_().removeIf(g ->
                g.m_26015_().getClass() == NearestAttackableTargetGoal.class);
        // Lower numbers take precedence in the goal selector, so following the Overlord (3)
        // outranks wandering near it (8).
        mob.f_21345_.m_25352_(3, new FollowOverlordGoal(mob));
        mob.f_21345_.m_25352_(8, new WanderNearOverlordGoal(mob));
        guard(mob);
    }

    /** Adds {@link DefendOverlordGoal} and {@link GuardOverlordGoal} as target goals unless already
     *  present; Zeds are left alone. */
    public static void guard(Mob mob) {
        // Zeds get no defend or guard goals at all.
        if (CarrionTag.kind(mob) == CarrionTag.Kind.ZED) {
            return;
        }

        boolean hasDefendGoal = false;
        // The presence scan keeps repeated guard calls from adding a second copy.
        for (WrappedGoal g : mob.f_21346_.m_148105_()) {
            if (g.m_26015_() instanceof DefendOverlordGoal) {
                hasDefendGoal = true;
            }
        }
        if (!hasDefendGoal) {
            // Defending has priority 0, ahead of guarding at 1.
            mob.f_21346_.m_25352_(0, new DefendOverlordGoal(mob));
        }

        boolean hasGuardGoal = false;
        for (WrappedGoal g : mob.f_21346_.m_148105_()) {
            if (g.m_26015_() instanceof GuardOverlordGoal) {
                hasGuardGoal = true;
            }
        }
        if (!hasGuardGoal) {
            mob.f_21346_.m_25352_(1, new GuardOverlordGoal(mob));
        }
    }

    /** Calls off every nearby ally already locked onto the convert, so it can't be shredded. */
    public static void standDown(Mob convert, UUID overlordId) {
        // Runs only on the server; on a client level this is a no-op.
        if (!(convert.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Searches the convert's box grown by 64 blocks each way for the Overlord's loyal mobs,
        // excluding the convert itself.
        List<Mob> cohort = level.m_6443_(Mob.class, convert.m_20191_().m_82400_(STAND_DOWN_RADIUS),
                m -> m != convert && CarrionTag.isLoyalTo(m, overlordId));
        for (Mob ally : cohort) {
            // Only aggression aimed at this convert is dropped; allies keep any other target.
            if (ally.m_5448_() == convert) {
                ally.m_6710_(null);
            }
            if (ally.m_21188_() == convert) {
                ally.m_6703_(null);
            }
        }
        // The Overlord is looked up by UUID and is null when not on this server, in which case
        // only allies are calmed.
        ServerPlayer overlord = level.m_7654_().m_6846_().m_11259_(overlordId);
        if (overlord != null && overlord.m_21188_() == convert) {
            overlord.m_6703_(null);
        }
    }

    /**
     * This is a weighted pick. The light weights sum to 11, or 13 with the heavy pool. For
     * example, pick 10 walks 7, 4, 1, -1 and gives LASHER, while pick 11 empties the light pool
     * and gives BRUTE.
     */
    private static SpecialType roll(ServerPlayer overlord, boolean allowHeavy) {
        int total = 0;
        for (Roll r : LIGHT_POOL) {
            total += r.weight();
        }
        if (allowHeavy) {
            for (Roll r : HEAVY_POOL) {
                total += r.weight();
            }
        }
        // The bound is kept at least 1 so the random draw always gets a positive bound.
        int pick = overlord.m_217043_().m_188503_(Math.max(1, total));
        for (Roll r : LIGHT_POOL) {
            pick -= r.weight();
            if (pick < 0) {
                return r.type();
            }
        }
        if (allowHeavy) {
            for (Roll r : HEAVY_POOL) {
                pick -= r.weight();
                if (pick < 0) {
                    return r.type();
                }
            }
        }
        // Fallback if no pool entry brings pick below zero.
        return SpecialType.SCREAMER;
    }

    /**
     * Sends particles from the mob's mid-height, spread 0.4 by 0.6 by 0.4, with speed 0.02.
     */
    private static void flash(ServerLevel level, Mob mob, ParticleOptions particle, int count) {
        level.m_8767_(particle, mob.m_20185_(), mob.m_20227_(0.5), mob.m_20189_(),
                count, 0.4, 0.6, 0.4, 0.02);
    }
}
