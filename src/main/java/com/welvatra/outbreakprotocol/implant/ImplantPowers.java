/*
 * Routes an active overlord's hotbar actions to the implant powers and runs the timed effects
 * those powers leave behind. use() checks the overlord-wide gates, then either forwards special
 * actions to other classes or hands implant keys to pressKey, which checks slot, cost, cooldown
 * and channeling before it casts. Casts store per-player timers and toggles in STATES, keyed by
 * UUID. The Forge event handlers read that state on later ticks to detonate Rupture, resolve a
 * pounce landing, guard against the owner's own blasts, and tag and resolve acid-quill arrows. A
 * player's entry is removed through clear(), and the whole map is emptied when the server stops.
 */
package com.welvatra.outbreakprotocol.implant;

import com.welvatra.outbreakprotocol.carrion.AlphaConversion;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.MiteLink;
import com.welvatra.outbreakprotocol.carrion.OverlordPowers;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.PsychicEnergy;
import com.welvatra.outbreakprotocol.carrion.ZedService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.registry.ModSounds;
import com.welvatra.outbreakprotocol.special.AcidPools;
import com.welvatra.outbreakprotocol.special.SpecialType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Active implant powers and the hotbar actions routed to them. */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ImplantPowers {
    // Hotbar actions that are not implant keys.
    public static final int ACTION_TONGUE = 5;
    /**
     * These action ids are matched before the implant-key range check in use(), so any of them
     * that also fell inside 0..KEYS-1 would never reach pressKey.
     */
    public static final int ACTION_AIR_JUMP = 6;
    public static final int ACTION_AIR_SLAM = 7;
    public static final int ACTION_SAIL = 8;

    /**
     * Key in an arrow's persistent data that holds the shooter's Acid Quills tier; its presence
     * marks the arrow as a quill, and an absent key reads as tier 0.
     */
    private static final String QUILL_TAG = "FokAcidQuill";
    private static final DustParticleOptions ACID = new DustParticleOptions(new Vector3f(0.45F, 0.85F, 0.1F), 1.0F);
    private static final DustParticleOptions SWELL = new DustParticleOptions(new Vector3f(0.5F, 0.6F, 0.15F), 1.6F);
    /**
     * Order of hosts stepped through by cycleCordyceps; the stored index wraps from the last entry
     * back to the first.
     */
    private static final SpecialType[] CORDYCEPS_CHOICES = {
            SpecialType.SCREAMER, SpecialType.SPITTER, SpecialType.POUNCER,
            SpecialType.LASHER, SpecialType.BRUTE, SpecialType.BLOATER
    };

    /**
     * Per-tier tables, each read through index(tier), so position 0 is tier 1 and out-of-range
     * tiers use the nearest end.
     */
    private static final double[] POUNCE_IMPULSE = {1.1, 1.5, 2.0};
    private static final double[] GORGE_HEAL = {0.1, 0.25, 0.5};
    private static final int[] FRENZY_TICKS = {60, 100, 100};
    private static final float[] FRENZY_DAMAGE = {2.0F, 2.5F, 3.0F};
    private static final float[] RUPTURE_POWER = {3.0F, 3.5F, 4.0F};
    private static final int RUPTURE_FUSE = 100; // 5s
    /**
     * Reach of Rupture's variation, used as a box inflation for zombies and as a squared-distance
     * sphere (64) for survivors.
     */
    private static final double RUPTURE_RADIUS = 8;

    /**
     * Per-player power state. Every time field holds an absolute game-time tick, and ruptureAt and
     * pounceUntil use 0 to mean nothing is pending.
     */
    private static final class State {
        boolean scythe, quills;
        long frenzyUntil; int frenzyTier;
        long pounceUntil; int pounceTier; boolean pounceAirborne;
        long ruptureAt; int ruptureTier;
        /** Game time until which explosions spare the player and their loyal drones. */
        long blastGuardUntil;
        /** Cycled Cordyceps host; -1 = unset. */
        int cordyceps = -1;
    }

    /**
     * Entries are created lazily by state() when a power is cast; the query methods use get() so
     * that reading never adds an entry for a player who has cast nothing.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    private ImplantPowers() {
    }

    private static State state(ServerPlayer player) {
        return STATES.computeIfAbsent(player.m_20148_(), u -> new State());
    }

    /**
     * Clamps a tier into 1..3 and makes it zero-based: tier 0 gives 0, tier 2 gives 1, tier 5
     * gives 2, so table lookups cannot go out of bounds.
     */
    private static int index(int tier) {
        return Math.max(1, Math.min(3, tier)) - 1;
    }

    /** A hotbar action arriving from the client: a keyed implant or a special. */
    public static void use(ServerPlayer player, int action) {
        // Non-overlords and cocooned players are ignored without a message, while a mite link gets
        // an explicit failure message.
        if (!OverlordService.isActiveOverlord(player)
                || ImplantPassives.cocooned(player)) {
            return;
        }
        if (MiteLink.isLinked(player)) {
            OverlordPowers.fail(player,
                    Component.m_237115_("message.fok_outbreak_protocol.mite.locked"));
            return;
        }
        // Tongue, air jump, air slam and sail bypass every check in pressKey, including cost and
        // cooldown; what they charge is left to the classes they call.
        switch (action) {
            case ACTION_TONGUE -> LashTongue.press(player);
            case ACTION_AIR_JUMP -> ImplantPassives.airJump(player);
            case ACTION_AIR_SLAM -> ImplantPassives.airSlam(player);
            case ACTION_SAIL -> SporeSail.toggle(player);
            default -> {
                // Actions outside the key range and not matched above are dropped without
                // feedback.
                if (action >= 0 && action < ImplantSlots.KEYS) {
                    pressKey(player, action);
                }
            }
        }
    }

    /** A keyed action: gates, toggle reuse, cast, cost, cooldown. */
    private static void pressKey(ServerPlayer player, int key) {
        // The key is mapped to its physical slot because the working, grafting and dormant checks
        // are made per slot, not per key.
        int slot = ImplantSlots.KEY_SLOTS[key];
        ImplantItem implant = ImplantService.keyed(player, key);
        if (implant == null) {
            OverlordPowers.fail(player,
                    Component.m_237115_("message.fok_outbreak_protocol.implant.key_empty"));
            return;
        }
        ImplantType type = implant.type();
        Component name = Component.m_237115_(type.translationKey());
        // Pressing Rupture again while its fuse burns cancels it.
        if (type == ImplantType.RUPTURE && cancelRupture(player)) {
            return;
        }
        // This runs after the Rupture cancel, so a lit fuse can still be cancelled even if its
        // slot has stopped working; the message says grafting when the slot is open at the
        // player's level and dormant otherwise, and both forms include the level it opens at.
        if (!ImplantService.isWorking(player, slot)) {
            boolean pending = ImplantSlots.isOpen(slot, ImplantService.level(player),
                    ImplantService.slots(player));
            OverlordPowers.fail(player,
                    Component.m_237110_(pending
                                    ? "message.fok_outbreak_protocol.implant.grafting"
                                    : "message.fok_outbreak_protocol.implant.dormant",
                            name, ImplantSlots.opensAt(slot)));
            return;
        }
        int tier = implant.tier();
        // Blight Step is refused outright while the player carries any blood vial.
        if (type == ImplantType.BLIGHT_STEP
                && OverlordService.countItem(player,
                        SurvivalItems.BLOOD_VIAL.get()) > 0) {
            OverlordPowers.fail(player, Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.power_vial", name));
            return;
        }
        int cooldown = OverlordPowers.cooldownRemaining(player, type);
        if (cooldown > 0) {
            // Ticks are shown as whole seconds rounded up: 25 ticks remaining gives 25 / 20 + 1 =
            // 2.
            OverlordPowers.fail(player, Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.power_cooldown",
                    name, cooldown / 20 + 1));
            return;
        }
        if (OverlordPowers.channeling(player)) {
            OverlordPowers.fail(player,
                    Component.m_237115_("message.fok_outbreak_protocol.carrion.power_channeling"));
            return;
        }
        // Affordability is checked before the cast, but energy is only spent after the cast
        // reports success, so a power that fails its own checks (Gorge with nothing to eat, Pounce
        // alone) costs nothing and starts no cooldown.
        if (!PsychicEnergy.canAfford(player, type.energy())) {
            OverlordPowers.fail(player, Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.power_energy", name,
                    PsychicEnergy.cost(player, type.energy()), OverlordPowers.energy(player)));
            return;
        }
        boolean fired = switch (type) {
            case HORDE_CALL -> OverlordPowers.hordeCall(player, tier);
            case BLIGHT_STEP -> OverlordPowers.blightStep(player, tier);
            case BILE_VOLLEY -> OverlordPowers.bileVolley(player, tier);
            case CARRION_TIDE -> OverlordPowers.carrionTide(player, tier);
            case POUNCE_SINEW -> pounce(player, tier);
            case BONE_SCYTHE -> toggleScythe(player);
            case ACID_QUILLS -> toggleQuills(player);
            case GORGE -> gorge(player, tier);
            case FRENZY -> frenzy(player, tier);
            case RUPTURE -> rupture(player, tier);
            case CORDYCEPS_GLAND -> cycleCordyceps(player);
            default -> false;
        };
        // A false result means the power already told the player why, so no cost, cooldown or sync
        // follows.
        if (!fired) {
            return;
        }
        // If the cost can't be spent outright, drain it instead.
        if (!PsychicEnergy.trySpend(player, type.energy())) {
            PsychicEnergy.drain(player, PsychicEnergy.cost(player, type.energy()));
        }
        // The cooldown length comes from the implant's type and tier; sync then pushes the new
        // energy and cooldown to the client.
        OverlordPowers.startCooldown(player, type, ImplantService.cooldownTicks(type, tier));
        OverlordService.sync(player);
    }

    private static boolean pounce(ServerPlayer player, int tier) {
        // Pounce is refused unless enough survivors are online; the message shows the configured
        // minimum.
        if (!ImplantService.pounceAllowed(ImplantService.survivorsOnline(player.f_8924_))) {
            OverlordPowers.fail(player, Component.m_237110_(
                    "message.fok_outbreak_protocol.implant.pounce_alone",
                    OutbreakConfig.IMPLANT_POUNCE_MIN_SURVIVORS.get()));
            return false;
        }
        // The leap speed is capped at 3.0: tier 3 gives 2.0, and with a strength of 1.6 the
        // product 3.2 is cut to 3.0.
        double impulse = Math.min(3.0,
                POUNCE_IMPULSE[index(tier)] * ImplantService.strength(player, ImplantType.POUNCE_SINEW));
        // The look vector has its vertical part zeroed and is renormalised, so looking up or down
        // does not change horizontal speed; the lift is always the fixed 0.35.
        Vec3 look = player.m_20154_().m_82542_(1, 0, 1).m_82541_();
        player.m_20334_(look.f_82479_ * impulse, 0.35, look.f_82481_ * impulse);
        // The motion change is flagged so the new velocity reaches the client, and fall distance
        // is reset so the launch starts with none.
        player.f_19864_ = true;
        player.f_19789_ = 0;
        State st = state(player);
        // The landing window is 40 ticks; a player who is still airborne when it ends gets no
        // landing effect.
        st.pounceUntil = player.m_284548_().m_46467_() + 40;
        st.pounceTier = tier;
        // Cleared so that the landing check in onPlayerTick waits until the player has first left
        // the ground; without it, the tick in which the pounce starts could count as a landing.
        st.pounceAirborne = false;

        ServerLevel level = player.m_284548_();
        level.m_8767_(new DustParticleOptions(new Vector3f(0.6F, 0.05F, 0.05F), 1.2F),
                player.m_20185_(), player.m_20227_(0.3), player.m_20189_(), 16, 0.3, 0.1, 0.3, 0.05);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.INFECTED_SCREAM.get(), SoundSource.PLAYERS, 0.6F, 1.4F);
        return true;
    }

    /** Landing a pounce pins nearby non-zombie foes in place (variation tier and up). */
    private static void land(ServerPlayer player, int tier) {
        // Below the variation tier, landing does nothing.
        if (tier < ImplantType.POUNCE_SINEW.variationTier()) {
            return;
        }
        // Hits every living entity within 2 blocks of the player's box, except the player, dead
        // entities, loyal drones and any Zombie; each gets two 30-tick effects.
        for (LivingEntity near : player.m_284548_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(2), e -> e != player && e.m_6084_()
                        && !CarrionTag.isLoyal(e) && !(e instanceof Zombie))) {
            near.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 6, false, false, true));
            near.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 30, 200, false, false, false));
            // At tier 3 or higher, survivors caught by the landing also roll infection at the
            // configured overlord chance.
            if (tier >= 3 && near instanceof ServerPlayer survivor && ZedService.isSurvivor(survivor)) {
                ImplantPassives.infect(survivor, OutbreakConfig.OVERLORD_INFECTION_CHANCE.get());
            }
        }
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12361_, SoundSource.PLAYERS, 1.0F, 0.8F);
    }

    private static boolean toggleScythe(ServerPlayer player) {
        State st = state(player);
        // Each press flips the flag and returns true, so turning the blade off costs energy and
        // starts a cooldown just as turning it on does.
        st.scythe = !st.scythe;
        player.m_5661_(Component.m_237115_(st.scythe
                        ? "message.fok_outbreak_protocol.implant.scythe_on"
                        : "message.fok_outbreak_protocol.implant.scythe_off")
                .m_130940_(ChatFormatting.DARK_RED), true);
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12381_, SoundSource.PLAYERS, 1.0F, 0.5F);
        return true;
    }

    private static boolean toggleQuills(ServerPlayer player) {
        State st = state(player);
        // Like the scythe, both directions of this toggle are charged; onArrowJoin reads the flag
        // when arrows are fired.
        st.quills = !st.quills;
        player.m_5661_(Component.m_237115_(st.quills
                        ? "message.fok_outbreak_protocol.implant.quills_on"
                        : "message.fok_outbreak_protocol.implant.quills_off")
                .m_130940_(ChatFormatting.DARK_GREEN), true);
        return true;
    }

    private static boolean gorge(ServerPlayer player, int tier) {
        // Eating at full health is refused before any item is taken.
        if (player.m_21223_() >= player.m_21233_()) {
            OverlordPowers.fail(player,
                    Component.m_237115_("message.fok_outbreak_protocol.implant.gorge_full"));
            return false;
        }
        // Carrion meat heals in full; the fallback item heals half as much.
        double meal;
        // Carrion meat is taken first; the fallback item is used only when no meat is available,
        // and one item is removed before healing is applied.
        if (OverlordService.takeItem(player, SurvivalItems.CARRION_MEAT.get(), 1)) {
            meal = 1.0;
        } else if (OverlordService.takeItem(player, Items.f_42583_, 1)) {
            meal = 0.5;
        } else {
            OverlordPowers.fail(player,
                    Component.m_237115_("message.fok_outbreak_protocol.implant.gorge_nothing"));
            return false;
        }
        // The heal is a fraction of max health, capped at 1.0 before the meal factor: with max
        // health 20 at tier 2 and strength 1.0, the result is 20 × 0.25 = 5, or 2.5 from the
        // fallback item.
        float heal = (float) (player.m_21233_()
                * Math.min(1.0, GORGE_HEAL[index(tier)] * ImplantService.strength(player, ImplantType.GORGE)) * meal);
        player.m_5634_(heal);
        ServerLevel level = player.m_284548_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11912_, SoundSource.PLAYERS, 1.2F, 0.5F);
        level.m_8767_(ParticleTypes.f_123798_, player.m_20185_(), player.m_20227_(1.2),
                player.m_20189_(), 6, 0.3, 0.2, 0.3, 0);

        // With the variation, each mob loyal to this player within 8 blocks heals half of what the
        // player healed.
        if (ImplantService.variation(player, ImplantType.GORGE)) {
            for (Mob mob : level.m_6443_(Mob.class, player.m_20191_().m_82400_(8),
                    m -> CarrionTag.isLoyalTo(m, player.m_20148_()))) {
                mob.m_5634_(heal * 0.5F);
            }
        }
        return true;
    }

    private static boolean frenzy(ServerPlayer player, int tier) {
        State st = state(player);
        // Duration is scaled by strength and rounded: tier 1 with strength 1.25 gives 75 ticks.
        int ticks = (int) Math.round(FRENZY_TICKS[index(tier)]
                * ImplantService.strength(player, ImplantType.FRENZY));
        st.frenzyUntil = player.m_284548_().m_46467_() + ticks;
        st.frenzyTier = tier;
        // Tiers 2 and up add an effect for the same duration, with amplifier 0 at tier 2 and 1 at
        // tier 3 or higher.
        if (tier >= 2) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, ticks, tier >= 3 ? 1 : 0, false, false, true));
        }
        ServerLevel level = player.m_284548_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.INFECTED_SCREAM.get(), SoundSource.HOSTILE, 1.5F, 0.6F);
        level.m_8767_(ParticleTypes.f_123784_, player.m_20185_(), player.m_20227_(1.0),
                player.m_20189_(), 40, 0.6, 0.8, 0.6, 0.02);
        // Seconds are shown with integer division, so 75 ticks displays as 3.
        player.m_5661_(Component.m_237110_("message.fok_outbreak_protocol.implant.frenzy",
                        ticks / 20)
                .m_130940_(ChatFormatting.DARK_RED), true);
        return true;
    }

    /** Outgoing damage multiplier while Frenzy rages. */
    public static float frenzyMultiplier(ServerPlayer player) {
        State st = STATES.get(player.m_20148_());
        // The comparison is strict, so Frenzy is already over on the tick equal to frenzyUntil;
        // tier 2 gives 2.5 while active, and 1 at any other time.
        return st != null && st.frenzyUntil > player.m_284548_().m_46467_()
                ? FRENZY_DAMAGE[index(st.frenzyTier)] : 1;
    }

    /** Frenzy's rage tier while it burns, else 0. */
    public static int frenzyTier(ServerPlayer player) {
        State st = STATES.get(player.m_20148_());
        return st != null && st.frenzyUntil > player.m_284548_().m_46467_()
                ? st.frenzyTier : 0;
    }

    /** Lengthen a raging Frenzy and grant a little psychic energy. */
    public static void extendFrenzy(ServerPlayer player, int ticks) {
        // Extension only applies while Frenzy is still active; an expired Frenzy is not revived
        // and grants no energy.
        State st = STATES.get(player.m_20148_());
        if (st != null && st.frenzyUntil > player.m_284548_().m_46467_()) {
            st.frenzyUntil += ticks;
            PsychicEnergy.gain(player, 5);
        }
    }

    public static boolean quillsOn(ServerPlayer player) {
        State st = STATES.get(player.m_20148_());
        // The toggle can stay set after the implant is removed, so the implant is checked again on
        // every query.
        return st != null && st.quills && ImplantService.has(player, ImplantType.ACID_QUILLS);
    }

    /** True while a Rupture fuse is lit. */
    public static boolean ruptureArmed(ServerPlayer player) {
        State st = STATES.get(player.m_20148_());
        return st != null && st.ruptureAt > 0;
    }

    /** Bone Scythe's tier while the blade is raised, else 0. */
    public static int scytheTier(ServerPlayer player) {
        State st = STATES.get(player.m_20148_());
        // The tier is read live, so changing the implant while the blade is raised changes the
        // reported tier immediately.
        return st != null && st.scythe ? ImplantService.tier(player, ImplantType.BONE_SCYTHE) : 0;
    }

    private static boolean cancelRupture(ServerPlayer player) {
        State st = STATES.get(player.m_20148_());
        // A true result makes pressKey return before any cost or cooldown, so a cancel is free.
        if (st != null && st.ruptureAt > 0) {
            st.ruptureAt = 0;
            player.m_5661_(Component.m_237115_(
                            "message.fok_outbreak_protocol.implant.rupture_cancelled")
                    .m_130940_(ChatFormatting.GRAY), true);
            return true;
        }
        return false;
    }

    private static boolean rupture(ServerPlayer player, int tier) {
        State st = state(player);
        // Arms a 100-tick fuse; onPlayerTick detonates it once game time reaches ruptureAt.
        st.ruptureAt = player.m_284548_().m_46467_() + RUPTURE_FUSE;
        st.ruptureTier = tier;
        // The effect lasts exactly as long as the fuse.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, RUPTURE_FUSE, 1, false, false, true));
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.BLOATER_RETCH.get(), SoundSource.HOSTILE, 1.5F, 0.6F);
        player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.implant.rupture_swell")
                .m_130940_(ChatFormatting.DARK_RED), true);
        return true;
    }

    private static void burst(ServerPlayer player, int tier) {
        ServerLevel level = player.m_284548_();
        // Explosion power is capped at 6: tier 3 gives 4.0, and with a strength of 1.75 the
        // product 7.0 is cut to 6.
        float power = (float) Math.min(6, RUPTURE_POWER[index(tier)]
                * ImplantService.strength(player, ImplantType.RUPTURE));
        // Brief invulnerability around the burst.
        player.f_19802_ = 20;
        // The guard must be set before the explosion so that onOverlordAttacked sees it while the
        // blast deals its damage; it covers 10 ticks from now.
        state(player).blastGuardUntil = level.m_46467_() + 10; // the blast spares the self
        // The player is passed as the source entity, which is how onOverlordAttacked finds the
        // owner of the drones it protects; ExplosionInteraction.NONE leaves blocks intact.
        AbilityDamage.run(() -> level.m_254849_(player, player.m_20185_(), player.m_20227_(0.5),
                player.m_20189_(), power, Level.ExplosionInteraction.NONE));
        level.m_8767_(ParticleTypes.f_123753_, player.m_20185_(), player.m_20227_(1.0),
                player.m_20189_(), 80, 2.0, 1.0, 2.0, 0.2);
        level.m_8767_(ParticleTypes.f_123784_, player.m_20185_(), player.m_20227_(1.0),
                player.m_20189_(), 120, 4.0, 2.0, 4.0, 0.05);

        if (!ImplantService.variation(player, ImplantType.RUPTURE)) {
            return;
        }
        // Variation: wild zombies in reach become drones and nearby survivors risk infection.
        List<Zombie> zombies = level.m_6443_(Zombie.class, player.m_20191_().m_82400_(RUPTURE_RADIUS),
                z -> z.m_6084_() && !CarrionTag.isLoyal(z));
        // Only wild, living zombies are picked by the filter above, so loyal drones are not
        // converted a second time.
        for (Zombie zombie : zombies) {
            AlphaConversion.makeDroneFree(player, zombie);
        }
        // Survivors are tested by true distance rather than by box, so someone at a box corner 8
        // blocks away on two axes, about 11.3 blocks, is not affected.
        for (ServerPlayer survivor : level.m_6907_()) {
            if (ZedService.isSurvivor(survivor)
                    && survivor.m_20280_(player) <= RUPTURE_RADIUS * RUPTURE_RADIUS) {
                ImplantPassives.infect(survivor, 0.5);
            }
        }
    }

    private static boolean cycleCordyceps(ServerPlayer player) {
        State st = state(player);
        // Starting from -1, the first press selects index 0; after the sixth host, (5 + 1) % 6
        // wraps back to 0.
        st.cordyceps = (st.cordyceps + 1) % CORDYCEPS_CHOICES.length;
        SpecialType type = CORDYCEPS_CHOICES[st.cordyceps];
        player.m_5661_(Component.m_237110_(
                        "message.fok_outbreak_protocol.implant.cordyceps",
                        type.entityType().m_20676_())
                .m_130940_(ChatFormatting.DARK_RED), true);
        return true;
    }

    /** The Cordyceps Gland's chosen host type, if one was picked. */
    @Nullable
    public static SpecialType cordycepsChoice(ServerPlayer player) {
        State st = STATES.get(player.m_20148_());
        // Returns null both when the player has never cycled and when the gland is no longer
        // present, even if an index is still stored.
        if (st == null || st.cordyceps < 0
                || !ImplantService.has(player, ImplantType.CORDYCEPS_GLAND)) {
            return null;
        }
        return CORDYCEPS_CHOICES[st.cordyceps];
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, after the player's own update, and only on the server side.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Players who have never cast a stateful power have no entry and are skipped.
        State st = STATES.get(player.m_20148_());
        if (st == null) {
            return;
        }
        long now = player.m_284548_().m_46467_();

        if (st.ruptureAt > 0) {
            if (now >= st.ruptureAt) {
                // The fuse is cleared before the burst, so ruptureArmed already reads false during
                // the explosion and a second detonation is not possible.
                st.ruptureAt = 0;
                burst(player, st.ruptureTier);
            } else if (now % 4 == 0) {
                player.m_284548_().m_8767_(SWELL, player.m_20185_(), player.m_20227_(1.0),
                        player.m_20189_(), 6, 0.5, 0.7, 0.5, 0);
            }
        }

        // A landing needs an airborne tick followed by a grounded tick, both inside the 40-tick
        // window.
        if (st.pounceUntil > now) {
            if (!player.m_20096_()) {
                st.pounceAirborne = true;
            } else if (st.pounceAirborne) {
                st.pounceUntil = 0;
                land(player, st.pounceTier);
            }
        }
    }

    @SubscribeEvent
    public static void onOverlordAttacked(LivingAttackEvent event) {
        // Any damage outside the checked tag is left untouched by both guards below.
        if (!event.getSource().m_269533_(DamageTypeTags.f_268415_)) {
            return;
        }
        // The overlord is immune to explosions while Rupture pops...
        if (event.getEntity() instanceof ServerPlayer player) {
            State st = STATES.get(player.m_20148_());
            if (st != null && st.blastGuardUntil > player.m_284548_().m_46467_()) {
                event.setCanceled(true);
                return;
            }
        }
        // ...and their loyal drones are spared the blast.
        if (event.getSource().m_7639_() instanceof ServerPlayer owner
                && CarrionTag.isLoyalTo(event.getEntity(), owner.m_20148_())) {
            // The guard belongs to the owner, so while it is up, any blast damage sourced from
            // that owner is cancelled for their drones, whether or not it came from Rupture.
            State st = STATES.get(owner.m_20148_());
            if (st != null && st.blastGuardUntil > owner.m_284548_().m_46467_()) {
                event.setCanceled(true);
            }
        }
    }

    /** Death defuses Rupture and ends Frenzy, the pounce and the cocoon. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Only the timed powers are reset; the scythe and quill toggles and the Cordyceps choice
        // survive death.
        State st = STATES.get(player.m_20148_());
        if (st != null) {
            st.ruptureAt = 0;
            st.frenzyUntil = 0;
            st.pounceUntil = 0;
            st.pounceAirborne = false;
        }
        // The cocoon is ended even when the player has no state entry.
        ImplantPassives.endCocoon(player);
    }

    @SubscribeEvent
    public static void onArrowJoin(EntityJoinLevelEvent event) {
        // Client copies and arrows loaded from disk are skipped, so a reloaded arrow is not
        // re-tagged or boosted again.
        if (event.getLevel().m_5776_() || event.loadedFromDisk()) {
            return;
        }
        // Arrows that already carry the tag are skipped, which also keeps their damage from being
        // multiplied twice.
        if (!(event.getEntity() instanceof AbstractArrow arrow)
                || arrow.getPersistentData().m_128441_(QUILL_TAG)
                || !(arrow.m_19749_() instanceof ServerPlayer shooter)) {
            return;
        }
        State st = STATES.get(shooter.m_20148_());
        int quillTier = ImplantService.tier(shooter, ImplantType.ACID_QUILLS);
        if (st != null && st.quills && quillTier > 0) {
            // The tier is stored on the arrow itself, so the impact uses the tier at the moment of
            // firing even if the implant later changes.
            arrow.getPersistentData().m_128405_(QUILL_TAG, quillTier);
            // Base damage is scaled by 1 + 0.15 per tier and by strength: base 2.0 at tier 2 with
            // strength 1.0 becomes 2.0 × 1.3 = 2.6.
            arrow.m_36781_(arrow.m_36789_() * (1.0 + 0.15 * quillTier)
                    * ImplantService.strength(shooter, ImplantType.ACID_QUILLS));
        }
    }

    @SubscribeEvent
    public static void onArrowImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow)
                || !(arrow.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // An untagged arrow reads as 0 and is treated as an ordinary arrow.
        int quillTier = arrow.getPersistentData().m_128451_(QUILL_TAG);
        if (quillTier <= 0) {
            return;
        }
        // The tag is removed on the first impact so that any later impact event for the same arrow
        // creates no further pool.
        arrow.getPersistentData().m_128473_(QUILL_TAG);
        // The pool is placed at the hit point from the trace, not at the arrow's own position.
        AcidPools.create(level, event.getRayTraceResult().m_82450_());
        level.m_8767_(ACID, arrow.m_20185_(), arrow.m_20186_(), arrow.m_20189_(), 16, 0.3, 0.2, 0.3, 0.05);

        // Armor corrosion needs the variation tier and a direct hit on a survivor player.
        if (quillTier >= ImplantType.ACID_QUILLS.variationTier()
                && event.getRayTraceResult() instanceof EntityHitResult entityHit
                && entityHit.m_82443_() instanceof ServerPlayer survivor
                && ZedService.isSurvivor(survivor)) {
            for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                    EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                ItemStack piece = survivor.m_6844_(slot);
                if (!piece.m_41619_() && piece.m_41763_()) {
                    // Each damageable piece in the four armor slots loses 6 durability, and a
                    // piece that breaks fires the break event for its own slot.
                    piece.m_41622_(6, survivor, s -> s.m_21166_(slot));
                }
            }
        }
        // Quills that hit a block or miss an entity are discarded on impact, while entity hits are
        // left to normal arrow handling.
        if (!(event.getRayTraceResult() instanceof EntityHitResult)) {
            arrow.m_146870_();
        }
    }

    /**
     * Drops all of that player's timers and toggles; any lit fuse or active pounce ends without
     * effect, and a later cast starts from fresh state.
     */
    public static void clear(UUID uuid) {
        STATES.remove(uuid);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The map is static and outlives a server in the same process, so it is emptied to keep
        // stale state out of the next one.
        STATES.clear();
    }
}
