/*
 * Runs the passive side of overlord implants on the server: it sets attribute modifiers, ticks
 * regrowth, the chitin shell, breathing and vision effects, tissue rot, cocoons and air movement,
 * and it changes damage in Forge living events. Transient per-player data sits in the static
 * STATES map, keyed by UUID. state() creates an entry on demand, removeAttributes and clear drop
 * it, and server stop wipes the whole map. The player tick runs heavy work only on the
 * ImplantService.interval cadence and light work every tick. Secondary hits such as shards, slams
 * and sweeps go through AbilityDamage.run, so the strike handler does not run on them again.
 */
package com.welvatra.outbreakprotocol.implant;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.carrion.AlphaConversion;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.FederationHunt;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.ZedService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.event.WoundHandler;
import com.welvatra.outbreakprotocol.network.ModNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Every handler is static and registered on the Forge event bus, so the class is never
 * instantiated.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ImplantPassives {

    // stable modifier ids so add/remove cleanly owns its own modifiers
    private static final UUID REGROWTH_HEALTH_ID = UUID.fromString("6b1e4f3a-2c55-4d0e-9a1f-c0a121a00001");
    private static final UUID ROOTGRIP_ID       = UUID.fromString("6b1e4f3a-2c55-4d0e-9a1f-c0a121a00002");
    private static final UUID ROOTED_ARMOR_ID   = UUID.fromString("6b1e4f3a-2c55-4d0e-9a1f-c0a121a00003");
    private static final UUID HIDE_TOUGHNESS_ID = UUID.fromString("6b1e4f3a-2c55-4d0e-9a1f-c0a121a00004");
    private static final UUID TALON_STEP_ID = UUID.fromString("6b1e4f3a-2c55-4d0e-9a1f-c0a121a00005");

    // Regrowth, bonus max health
    private static final double[] REGROWTH_HEARTS  = {4, 8, 12};
    private static final int[] REGROWTH_DELAY      = {100, 60, 30}; // ticks since last hurt before regen starts
    private static final int[] REGROWTH_EVERY      = {40, 20, 10};  // ticks per health point
    // Rootgrip
    private static final double[] ROOTGRIP_RESIST   = {0.30, 0.67, 1.00};
    // Chitin Shell
    private static final float[] CHITIN_CAP         = {8, 12, 20};
    /**
     * Ticks that must pass since the last recorded attack before the shell grows again; tiers 2
     * and 3 share the same 80-tick wait.
     */
    private static final int[] CHITIN_DELAY         = {160, 80, 80};
    // Hollow Bones
    private static final float[] FALL_CUT           = {0.375f, 0.75f, 1.00f};
    // Ember hide
    private static final float[] FIRE_CUT           = {0.50f, 0.75f, 0.90f};
    // Infectious Ichor
    private static final double[] ICHOR_CHANCE      = {0.25, 0.50, 0.75};
    // Bone Scythe, flat bare-slot bonus
    private static final float[] SCYTHE_BONUS       = {2f, 4f, 6f};
    // extra drone cap from Brood Sac and from the Drones baseline
    private static final int[] BROOD_CAP            = {2, 3, 4};
    /**
     * Indexed by the Drones baseline clamped to at least 1, so baseline 0 or 1 adds nothing,
     * baseline 2 adds 2 and baseline 3 or higher adds 4.
     */
    private static final int[] DRONES_EVOLUTION_CAP = {0, 2, 4};

    /**
     * 20 * 90 = 1800 ticks, which is 90 seconds at 20 ticks per second, before the low-health
     * Chrysalis boost can fire again; scaled by config where it is used.
     */
    private static final int CHRYSALIS_LOW_COOLDOWN  = 20 * 90;
    /**
     * 20 * 675 = 13500 ticks between lethal-hit cocoon saves; unlike the low cooldown, this value
     * is not scaled by config.
     */
    private static final int CHRYSALIS_SAVE_COOLDOWN = 20 * 675;
    /**
     * Cocoon length in ticks; three seconds at 20 ticks per second.
     */
    private static final int COCOON_TICKS = 60;

    /**
     * Shard burst dust for the chitin shatter; the vector is the colour and the last argument the
     * particle size.
     */
    private static final DustParticleOptions SHARD =
            new DustParticleOptions(new Vector3f(0.55f, 0.36f, 0.78f), 1.2f);
    /**
     * Flesh-coloured dust shared by the cocoon, the hatch and air jumps.
     */
    private static final DustParticleOptions FLESH =
            new DustParticleOptions(new Vector3f(0.60f, 0.08f, 0.10f), 1.4f);

    /**
     * Only touched from server-side handlers; an entry lives until removeAttributes, clear or
     * server stop removes it.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    // per-player transient state: hurt timing, air jumps, slams, cocoon, shell
    private static final class State {
        /**
         * Game time of the last LivingAttackEvent on this overlord; it starts at 0, so a fresh
         * state passes the regrowth and shell delays at once.
         */
        long lastHurt;
        /**
         * Air jumps left before the next touchdown; tickAirborne refills it and airJump spends it.
         */
        int airJumps;
        /**
         * Set by airSlam and consumed by the first grounded tick, which deals the stomp.
         */
        boolean slamming;
        /**
         * Game time when the cocoon hatches; 0 means no cocoon is active.
         */
        long cocoonUntil;
        /**
         * Absorption at the end of the previous chitin tick, used to spot the tick where the shell
         * breaks to zero.
         */
        float lastAbsorption;
        // absorption the shell layer contributed; only this is removed when the shell drops
        float shellAbsorption;
        // highest Y seen while airborne, cleared on touchdown
        double peakY = Double.NaN;
    }

    private ImplantPassives() {}

    /**
     * Lazily creates the state, so every caller of this method gets a non-null entry.
     */
    private static State state(ServerPlayer player) {
        return STATES.computeIfAbsent(player.m_20148_(), ignored -> new State());
    }

    /**
     * Clamps any tier into 1..3 and makes it zero-based for the tier arrays, for example tier 0
     * gives 0 and tier 5 gives 2; callers check tier > 0 themselves when tier 0 must mean "off".
     */
    private static int tierIndex(int tier) {
        return Math.max(1, Math.min(3, tier)) - 1;
    }

    /** Re-apply all attribute-driven implants; modifiers are only re-set when their amount changes. */
    public static void applyAttributes(ServerPlayer player) {
        int regrowth = ImplantService.tier(player, ImplantType.REGROWTH);
        // Rounds to an even health amount so the bonus is whole hearts: tier 2 at strength 0.8
        // gives 8 * 0.8 / 2 = 3.2, which rounds to 3, times 2 is 6.
        double hearts = regrowth > 0 ? Math.round(REGROWTH_HEARTS[tierIndex(regrowth)]
                * ImplantService.strength(player, ImplantType.REGROWTH) / 2.0) * 2.0 : 0.0;
        set(player, Attributes.f_22276_, REGROWTH_HEALTH_ID, "Regrowth", hearts);
        // The regrowth bonus may just have shrunk, so current health is clamped down to the new
        // maximum.
        if (player.m_21223_() > player.m_21233_()) player.m_21153_(player.m_21233_());

        // Resistance is capped at 1.0: tier 2 at strength 1.2 gives 0.67 * 1.2 = 0.804, while tier
        // 3 at strength 1.2 would give 1.2 and is held at 1.0.
        int rootgrip = ImplantService.tier(player, ImplantType.ROOTGRIP);
        set(player, Attributes.f_22278_, ROOTGRIP_ID, "Rootgrip",
                rootgrip > 0 ? Math.min(1.0, ROOTGRIP_RESIST[tierIndex(rootgrip)]
                * ImplantService.strength(player, ImplantType.ROOTGRIP)) : 0.0);

        // Thick Hide baseline 3+: +2 armor toughness
        set(player, Attributes.f_22285_, HIDE_TOUGHNESS_ID, "Thick Hide",
                ImplantService.baseline(player, Baseline.THICK_HIDE) >= 3 ? 2.0 : 0.0);

        // Hooked Talons: step-height bonus, a full block at tier 3
        int talons = ImplantService.tier(player, ImplantType.HOOKED_TALONS);
        set(player, ForgeMod.STEP_HEIGHT_ADDITION.get(), TALON_STEP_ID,
                "Hooked Talons", talons <= 0 ? 0.0 : talons >= 3 ? 1.0 : 0.5);
    }

    /** Strip our modifiers and drop the shell. */
    public static void removeAttributes(ServerPlayer player) {
        set(player, Attributes.f_22276_, REGROWTH_HEALTH_ID, "Regrowth", 0.0);
        set(player, Attributes.f_22278_, ROOTGRIP_ID, "Rootgrip", 0.0);
        set(player, Attributes.f_22284_, ROOTED_ARMOR_ID, "Rooted", 0.0);
        set(player, Attributes.f_22285_, HIDE_TOUGHNESS_ID, "Thick Hide", 0.0);
        set(player, ForgeMod.STEP_HEIGHT_ADDITION.get(), TALON_STEP_ID,
                "Hooked Talons", 0.0);
        // Removing the regrowth bonus can leave health above the new maximum, so it is clamped
        // here as well.
        if (player.m_21223_() > player.m_21233_()) player.m_21153_(player.m_21233_());
        // strip the grave eyes night vision too
        dropGraveEyes(player);
        // The state is removed before the shell drops, but dropShell still reads that state's
        // shellAbsorption, so only the shell's share of absorption is taken away.
        State state = STATES.remove(player.m_20148_());
        if (state != null) dropShell(player, state);
    }

    /**
     * Idempotent modifier setter: an unchanged amount returns early, a changed one removes the old
     * modifier and re-adds it, and an amount of 0 only removes. A missing attribute instance is
     * silently skipped.
     */
    private static void set(ServerPlayer player, Attribute attribute,
                            UUID id, String name, double amount) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier current = instance.m_22111_(id);
        // The 1e-6 tolerance stops floating-point noise from removing and re-adding the same
        // modifier on every interval.
        if (current != null && Math.abs(current.m_22218_() - amount) < 1e-6) return;
        if (current != null) instance.m_22120_(id);
        if (amount != 0.0) {
            AttributeModifier modifier = new AttributeModifier(id, name, amount, AttributeModifier.Operation.ADDITION);
            // Max health is added through a different AttributeInstance method than every other
            // attribute here; keep this split when adding attributes.
            if (attribute == Attributes.f_22276_) {
                instance.m_22125_(modifier);
            } else {
                instance.m_22118_(modifier);
            }
        }
    }

    // ---- derived powers, read by other event handlers ----

    /** Claws baseline bonus: baseline level minus one, never negative. */
    public static float clawBonus(ServerPlayer player) {
        // Baseline 1 gives 0, baseline 3 gives 2, and baseline 0 is held at 0 instead of going to
        // -1.
        return Math.max(0, ImplantService.baseline(player, Baseline.CLAWS) - 1);
    }

    /** Effective drone cap: configured base + Drones baseline + brood sac. */
    public static int droneCap(ServerPlayer player) {
        // Example: a config cap of 4, Drones baseline 3 (+4) and Brood Sac tier 2 (+3) give 11.
        int cap = OutbreakConfig.DRONE_CAP.get()
                + DRONES_EVOLUTION_CAP[tierIndex(Math.max(1, ImplantService.baseline(player, Baseline.DRONES)))];
        int brood = ImplantService.tier(player, ImplantType.BROOD_SAC);
        return brood > 0 ? cap + BROOD_CAP[tierIndex(brood)] : cap;
    }

    /**
     * Rolls a strain infection on the survivor. Creative, spectator and overlord
     * players are skipped, as are survivors already infected or immune.
     */
    public static boolean infect(ServerPlayer survivor, double chance) {
        // A skipped survivor returns false, the same as a failed roll, so callers cannot tell the
        // two apart.
        if (survivor.m_7500_() || survivor.m_5833_() || OverlordService.isOverlord(survivor)) return false;
        IOutbreakPlayerData data = OutbreakPlayerData.get(survivor);
        // The roll is a random double in [0,1), so chance 0.25 infects only when the roll is below
        // 0.25, and any chance of 1 or more always infects.
        if (data.isInfected() || data.hasImmunity()
                || survivor.m_217043_().m_188500_() >= chance) return false;
        // Starts the full configured infection timer, then syncs it so the client sees the change
        // at once.
        data.infect(OutbreakConfig.INFECTION_TOTAL_TICKS.get());
        ModNetworking.syncInfection(survivor);
        survivor.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.carrion.clawed")
                .m_130940_(ChatFormatting.DARK_RED), true);
        return true;
    }

    /** Whether the player is currently inside a chrysalis cocoon. */
    public static boolean cocooned(ServerPlayer player) {
        // Reads without creating state, so a player with no entry counts as not cocooned.
        State state = STATES.get(player.m_20148_());
        return state != null && state.cocoonUntil > player.m_284548_().m_46467_();
    }

    // ---- ticking ----

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acts once per tick, at END, for server-side players who are active overlords; other
        // players keep their state untouched.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || !OverlordService.isActiveOverlord(player)) return;
        long now = player.m_284548_().m_46467_();
        State state = state(player);
        // Heavy work runs only when game time divides evenly by the interval, for example once a
        // second with an interval of 20.
        if (now % ImplantService.interval() == 0) {
            applyAttributes(player);
            tickRegrowth(player, state, now);
            tickSporeLung(player);
            tickGraveEyes(player);
            rotStaleTissue(player);
        }
        // These run every tick because shell breaks, rooting, cocoon hold and landings must be
        // caught on the exact tick.
        tickChitin(player, state, now);
        tickRooted(player);
        tickCocoon(player, state, now);
        tickAirborne(player, state);
        // Hooked Talons: clinging to a wall resets fall distance
        if (ImplantService.has(player, ImplantType.HOOKED_TALONS) && player.f_19862_) {
            player.f_19789_ = 0.0f;
        }
    }

    // Regrowth; variation doubles the rate on home ground
    private static void tickRegrowth(ServerPlayer player, State state, long now) {
        // Skips when the tier is 0, health is full, or the tier's delay since the last attack has
        // not passed.
        int tier = ImplantService.tier(player, ImplantType.REGROWTH);
        if (tier <= 0 || player.m_21223_() >= player.m_21233_()
                || now - state.lastHurt < REGROWTH_DELAY[tierIndex(tier)]) return;
        // Tier 1 heals 20 / 40 = 0.5 per call and tier 3 heals 20 / 10 = 2, both times strength;
        // home ground with the variation doubles it, so tier 3 gives 4.
        double perSecond = 20.0 / REGROWTH_EVERY[tierIndex(tier)]
                * ImplantService.strength(player, ImplantType.REGROWTH);
        if (ImplantService.variation(player, ImplantType.REGROWTH) && onHomeGround(player)) {
            perSecond *= 2.0;
        }
        player.m_5634_((float) perSecond);
    }

    private static boolean onHomeGround(ServerPlayer player) {
        // Home ground is either the ward square, 25 blocks either way on X and Z in the ward's
        // dimension with Y ignored, or the squared-distance blight radius of any living zed's home
        // in its crystal dimension.
        CarrionSavedData data = CarrionSavedData.get(player.f_8924_);
        BlockPos at = player.m_20183_();
        if (data.wardPos() != null && player.m_9236_().m_46472_().equals(data.wardDimension())
                && Math.abs(at.m_123341_() - data.wardPos().m_123341_()) <= 25
                && Math.abs(at.m_123343_() - data.wardPos().m_123343_()) <= 25) {
            return true;
        }
        int blight = OutbreakConfig.ZED_BLIGHT_RADIUS.get();
        for (CarrionSavedData.ZedRecord zed : data.aliveZeds()) {
            if (zed.home != null && player.m_9236_().m_46472_().equals(zed.crystalDimension)
                    && zed.home.m_123331_(at) <= (double) blight * blight) {
                return true;
            }
        }
        return false;
    }

    // Chitin Shell: absorption-hearts layer
    private static void tickChitin(ServerPlayer player, State state, long now) {
        int tier = ImplantService.tier(player, ImplantType.CHITIN_SHELL);
        // never count more shell than the absorption actually left
        state.shellAbsorption = Math.min(state.shellAbsorption, player.m_6103_());
        // With no implant, only the layer this code added is removed, and lastAbsorption still
        // updates so a later re-slot does not trigger a false shatter.
        if (tier <= 0) {
            dropShell(player, state);
            state.lastAbsorption = player.m_6103_();
            return;
        }
        // Example: tier 2 at strength 1.0 gives a cap of 12 absorption, six hearts.
        float cap = (float) (CHITIN_CAP[tierIndex(tier)] * ImplantService.strength(player, ImplantType.CHITIN_SHELL));
        float absorption = player.m_6103_();
        // shell just shattered: variation pops a shard burst
        if (state.lastAbsorption > 0 && absorption <= 0 && ImplantService.variation(player, ImplantType.CHITIN_SHELL)) {
            shards(player);
        }
        // Grows one point per second once the delay since the last attack has passed; with 11.5
        // absorption and a cap of 12, it grows to 12 and shellAbsorption gains only 0.5.
        if (now % 20 == 0 && now - state.lastHurt >= CHITIN_DELAY[tierIndex(tier)] && absorption < cap) {
            float grown = Math.min(cap, absorption + 1f);
            player.m_7911_(grown);
            // only our own gain is ours to shatter
            state.shellAbsorption += grown - absorption;
        }
        // Read again after growth so the next tick compares against the true current value.
        state.lastAbsorption = player.m_6103_();
    }

    // remove exactly the shell layer, leaving real absorption (heart sources) intact
    private static void dropShell(ServerPlayer player, State state) {
        // Example: 10 absorption with 6 of it from the shell leaves 4; the max(0, …) guards
        // against a shell count above the current absorption.
        if (state.shellAbsorption <= 0) return;
        player.m_7911_(Math.max(0, player.m_6103_() - state.shellAbsorption));
        state.shellAbsorption = 0;
    }

    /**
     * Hits every living, non-loyal entity within 3 blocks for 3 damage; wrapping the hit in
     * AbilityDamage.run stops onOverlordStrikes from adding scythe or ichor effects to it.
     */
    private static void shards(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        for (LivingEntity near : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(3.0),
                other -> other != player && other.m_6084_() && !CarrionTag.isLoyal(other))) {
            AbilityDamage.run(() -> near.m_6469_(player.m_269291_().m_269374_(player), 3f));
        }
        level.m_8767_(SHARD, player.m_20185_(), player.m_20227_(1.0), player.m_20189_(), 40, 1.2, 0.8, 1.2, 0.1);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12534_, SoundSource.PLAYERS, 1.2f, 0.6f);
    }

    // Spore Lung: air refill underwater and harmful effects cleared by tier; variation clears more
    private static void tickSporeLung(ServerPlayer player) {
        int tier = ImplantService.tier(player, ImplantType.SPORE_LUNG);
        if (tier <= 0) return;
        // Refills air by 10 + 5 * tier each interval, up to the maximum, so tier 3 adds 25.
        if (player.m_5842_()) player.m_20301_(Math.min(player.m_6062_(), player.m_20146_() + 10 + tier * 5));
        // Tier 1 clears one effect, tier 2 a second and tier 3 two more; the variation clears two
        // further effects, one of which the Grave Eyes variation also clears.
        remove(player, MobEffects.f_19614_);
        if (tier >= 2) remove(player, MobEffects.f_19615_);
        if (tier >= 3) {
            remove(player, MobEffects.f_19612_);
            remove(player, MobEffects.f_19613_);
        }
        if (ImplantService.variation(player, ImplantType.SPORE_LUNG)) {
            remove(player, MobEffects.f_19610_);
            remove(player, MobEffects.f_216964_);
        }
    }

    // Grave Eyes: night vision refreshed while slotted so it never flickers out
    private static void tickGraveEyes(ServerPlayer player) {
        int tier = ImplantService.tier(player, ImplantType.GRAVE_EYES);
        if (tier <= 0) {
            dropGraveEyes(player);
            return;
        }
        // ambient, particle-free copy, topped up before it runs low
        MobEffectInstance current = player.m_21124_(MobEffects.f_19611_);
        // Refreshed to 420 ticks whenever fewer than 300 remain, so the interval cadence must stay
        // well under 120 ticks for the effect never to lapse.
        if (current == null || current.m_19557_() < 300) {
            // The ambient flag set here is the mark dropGraveEyes later uses to tell this copy
            // apart.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 420, 0, true, false, true));
        }
        if (ImplantService.variation(player, ImplantType.GRAVE_EYES)) {
            remove(player, MobEffects.f_19610_);
        }
    }

    private static void dropGraveEyes(ServerPlayer player) {
        MobEffectInstance current = player.m_21124_(MobEffects.f_19611_);
        // only strip our own copy, a brewed night vision the player asked for stays
        if (current != null && current.m_19571_()) {
            player.m_21195_(MobEffects.f_19611_);
        }
    }

    // stale strain tissue rots into rotten flesh
    private static void rotStaleTissue(ServerPlayer player) {
        // Scans every inventory slot and swaps each stale tissue stack for rotten flesh of the
        // same count; one action-bar message covers the whole pass.
        Inventory inventory = player.m_150109_();
        int rotted = 0;
        for (int index = 0; index < inventory.m_6643_(); index++) {
            ItemStack stack = inventory.m_8020_(index);
            if (ImplantService.isStrainTissue(stack) && ImplantItem.isStale(stack, player.f_8924_)) {
                rotted += stack.m_41613_();
                inventory.m_6836_(index, new ItemStack(Items.f_42583_, stack.m_41613_()));
            }
        }
        if (rotted > 0) {
            player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.implant.stale")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
        }
    }

    /**
     * Removes only an effect that is present, so absent effects are left alone.
     */
    private static void remove(ServerPlayer player, MobEffect effect) {
        if (player.m_21023_(effect)) player.m_21195_(effect);
    }

    // Rootgrip variation: kneeling still = rooted armor
    private static void tickRooted(ServerPlayer player) {
        // Rooted means variation held, crouching, on the ground and with horizontal speed squared
        // under 1e-4; it is checked every tick, but set() makes unchanged ticks a no-op.
        boolean rooted = ImplantService.variation(player, ImplantType.ROOTGRIP)
                && player.m_6144_() && player.m_20184_().m_165925_() < 1e-4 && player.m_20096_();
        set(player, Attributes.f_22284_, ROOTED_ARMOR_ID, "Rooted", rooted ? 4.0 : 0.0);
    }

    // Cocoon: hold the player still, then hatch at full health
    private static void tickCocoon(ServerPlayer player, State state, long now) {
        // A value of 0 marks no cocoon; cocoon() sets a future game time and hatching resets it to
        // 0.
        if (state.cocoonUntil <= 0) return;
        if (now < state.cocoonUntil) {
            // Velocity is zeroed every tick and marked so the client receives it, which holds the
            // player in place.
            player.m_20256_(Vec3.f_82478_);
            player.f_19864_ = true;
            if (now % 5 == 0) {
                player.m_284548_().m_8767_(FLESH, player.m_20185_(), player.m_20227_(1.0),
                        player.m_20189_(), 12, 0.4, 0.9, 0.4, 0.01);
            }
            return;
        }
        // Cleared before the hatch work so the hatch runs exactly once.
        state.cocoonUntil = 0;
        player.m_21153_(player.m_21233_());
        ServerLevel level = player.m_284548_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12535_, SoundSource.PLAYERS, 1.5f, 0.5f);
        level.m_8767_(FLESH, player.m_20185_(), player.m_20227_(1.0), player.m_20189_(), 80, 0.8, 1.0, 0.8, 0.1);
        // two zombie hatchlings join as drones
        for (int index = 0; index < 2; index++) {
            Zombie hatchling = EntityType.f_20501_.m_20615_(level);
            if (hatchling == null) continue;
            hatchling.m_7678_(player.m_20185_() + (index == 0 ? 1 : -1), player.m_20186_(),
                    player.m_20189_(), player.m_146908_(), 0.0f);
            hatchling.m_6518_(level, level.m_6436_(player.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
            level.m_7967_(hatchling);
            AlphaConversion.makeDroneFree(player, hatchling);
        }
        player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.implant.chrysalis_hatched")
                .m_130940_(ChatFormatting.DARK_RED), true);
    }

    // ---- custom airborne movement ----

    // air-jump tendons refill, track the true apex of each airborne arc,
    // and drop a stomp slam at the instant we touch down
    private static void tickAirborne(ServerPlayer player, State state) {
        // While airborne, only the highest Y of the arc is tracked; NaN marks the first airborne
        // tick.
        if (!player.m_20096_()) {
            state.peakY = Double.isNaN(state.peakY)
                    ? player.m_20186_() : Math.max(state.peakY, player.m_20186_());
            return;
        }
        int tendons = ImplantService.tier(player, ImplantType.COILED_TENDONS);
        // Each touchdown refills jumps: one for tiers 1 and 2, two for tier 3, none without the
        // implant.
        state.airJumps = tendons <= 0 ? 0 : (tendons >= 3 ? 2 : 1);
        if (state.slamming) {
            state.slamming = false;
            ServerLevel level = player.m_284548_();
            // The stomp hits non-loyal living entities within 3 blocks for 4 damage and knocks
            // them outward at 0.9 horizontal and 0.45 upward.
            for (LivingEntity near : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(3.0),
                    other -> other != player && other.m_6084_() && !CarrionTag.isLoyal(other))) {
                AbilityDamage.run(() -> near.m_6469_(player.m_269291_().m_269075_(player), 4f));
                Vec3 away = near.m_20182_().m_82546_(player.m_20182_()).m_82542_(1, 0, 1).m_82541_();
                near.m_5997_(away.f_82479_ * 0.9, 0.45, away.f_82481_ * 0.9);
                near.f_19864_ = true;
            }
            level.m_8767_(ParticleTypes.f_123813_, player.m_20185_(), player.m_20186_(),
                    player.m_20189_(), 3, 1.0, 0.1, 1.0, 0);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8f, 0.6f);
        }
        // Reset on every grounded tick so the next arc starts tracking fresh.
        state.peakY = Double.NaN;
    }

    /** Jump pressed mid-air: one (tier 1-2) / two (tier 3) air jumps, fresh on each touchdown. */
    public static void airJump(ServerPlayer player) {
        int tier = ImplantService.tier(player, ImplantType.COILED_TENDONS);
        State state = state(player);
        // Needs the implant, an airborne player and a jump left; gliding or riding players are
        // refused.
        if (tier <= 0 || player.m_20096_() || state.airJumps <= 0
                || player.m_21255_() || player.m_20159_()) return;
        state.airJumps--;
        double[] velocity = {0.50, 0.65, 0.80};
        // Strength is capped at 1.25: tier 3 at strength 1.5 gives 0.8 * 1.25 = 1.0 upward
        // velocity, replacing vertical motion and keeping horizontal.
        double up = velocity[tierIndex(tier)] * Math.min(1.25, ImplantService.strength(player, ImplantType.COILED_TENDONS));
        Vec3 motion = player.m_20184_();
        player.m_20334_(motion.f_82479_, up, motion.f_82481_);
        player.f_19864_ = true;
        // the air jump resets fall distance
        player.f_19789_ = 0.0f;
        player.m_284548_().m_8767_(FLESH, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                10, 0.3, 0.1, 0.3, 0.02);
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12387_, SoundSource.PLAYERS, 0.8f, 0.6f);
    }

    /** Mid-air slam: yank down into a stomp; the landing does the damage. */
    public static void airSlam(ServerPlayer player) {
        // Only the variation is checked, not a tier; the damage waits for tickAirborne on landing.
        if (!ImplantService.variation(player, ImplantType.COILED_TENDONS) || player.m_20096_()) return;
        State state = state(player);
        state.slamming = true;
        // Horizontal speed is cut to 30% and 1.6 is taken from vertical speed, which drives the
        // player down.
        player.m_20256_(player.m_20184_().m_82542_(0.3, 0.0, 0.3).m_82520_(0.0, -1.6, 0.0));
        player.f_19864_ = true;
    }

    // ---- events ----

    @SubscribeEvent
    public static void onAttacked(LivingAttackEvent event) {
        // Any overlord, active or not, records the attack time, which resets the regrowth and
        // shell delays; a cocoon cancels the attack outright.
        if (event.getEntity() instanceof ServerPlayer player && OverlordService.isOverlord(player)) {
            state(player).lastHurt = player.m_284548_().m_46467_();
            if (cocooned(player)) event.setCanceled(true);
        }
    }

    // inbound: drone fire shielding, fall and fire cuts, frenzy, chrysalis
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onOverlordHurt(LivingHurtEvent event) {
        // LOW priority, so these cuts apply after normal-priority handlers have set the amount.
        LivingEntity victim = event.getEntity();
        // loyal drones near an Ember Hide variation owner take half from any burn
        if (victim instanceof Mob mob && CarrionTag.isLoyal(mob)
                && event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
            ServerPlayer owner = ownerOf(mob);
            if (owner != null && owner.m_20280_(mob) <= 256
                    && ImplantService.variation(owner, ImplantType.EMBER_HIDE)) {
                event.setAmount(event.getAmount() * 0.5f);
            }
            return;
        }
        if (!(victim instanceof ServerPlayer player) || !OverlordService.isActiveOverlord(player)) return;
        if (event.getSource().m_276093_(DamageTypes.f_268671_)) {
            int bones = ImplantService.tier(player, ImplantType.HOLLOW_BONES);
            if (bones > 0) {
                // The fall cut is capped at 1: tier 2 at strength 1.0 cuts 75%, so 8 fall damage
                // becomes 2.
                float cut = Math.min(1f, (float) (FALL_CUT[tierIndex(bones)]
                        * ImplantService.strength(player, ImplantType.HOLLOW_BONES)));
                event.setAmount(event.getAmount() * (1f - cut));
            }
        }
        int ember = ImplantService.tier(player, ImplantType.EMBER_HIDE);
        if (ember > 0 && event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
            // The fire cut is not scaled by strength; tier 3 leaves 10% of the burn.
            event.setAmount(event.getAmount() * (1f - FIRE_CUT[tierIndex(ember)]));
        }
        // Frenzy tier 3 cuts incoming damage
        if (ImplantPowers.frenzyTier(player) >= 3) {
            // The cuts multiply together: 20 fall damage with tier 1 bones becomes 12.5, then
            // Frenzy tier 3 makes it 8.75.
            event.setAmount(event.getAmount() * 0.7f);
        }
        // Runs last so Chrysalis sees the amount after every cut.
        chrysalis(player, event);
    }

    // Chrysalis: auto-triggered survival aid when HP (post-absorption) drops below 20%
    private static void chrysalis(ServerPlayer player, LivingHurtEvent event) {
        int tier = ImplantService.tier(player, ImplantType.CHRYSALIS);
        if (tier <= 0 || event.getAmount() <= 0) return;
        long now = player.m_284548_().m_46467_();
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        // Counts absorption as health: with max 20, health 6, no absorption and a 3-damage hit, 3
        // is at or under 4, so it triggers.
        float after = player.m_21223_() + player.m_6103_() - event.getAmount();
        // The cooldown is stored as a long in the player's implant timers, which persist with the
        // player data.
        if (after > player.m_21233_() * 0.2f || data.getImplantTimers().m_128454_("ChrysalisLow") > now) return;
        // Lasts 3 seconds at tier 1 and 5 at tier 2 and above, times strength, with a higher
        // amplifier from tier 2.
        int seconds = (int) Math.round((tier >= 2 ? 5 : 3) * ImplantService.strength(player, ImplantType.CHRYSALIS));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, seconds * 20, tier >= 2 ? 2 : 1));
        data.getImplantTimers().m_128356_("ChrysalisLow",
                now + Math.round(CHRYSALIS_LOW_COOLDOWN * OutbreakConfig.IMPLANT_COOLDOWN_SCALE.get()));
    }

    // Chrysalis tier 3: lethal damage from a player cocoons instead, once per cooldown.
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onOverlordDamaged(LivingDamageEvent event) {
        // Only a lethal hit, where health minus damage is at or below 0, caused by a player entity
        // on an active overlord with Chrysalis tier 3, reaches the save.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0
                || player.m_21223_() - event.getAmount() > 0
                || !(event.getSource().m_7639_() instanceof Player)
                || !OverlordService.isActiveOverlord(player)
                || ImplantService.tier(player, ImplantType.CHRYSALIS) < 3) return;
        long now = player.m_284548_().m_46467_();
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        // Uses its own "ChrysalisSave" timer, separate from the low-health boost timer.
        if (data.getImplantTimers().m_128454_("ChrysalisSave") > now) return;
        // Cancelling the damage and then setting health to 1 turns the lethal hit into a cocoon
        // instead of a death.
        event.setCanceled(true);
        player.m_21153_(1f);
        cocoon(player, now);
        data.getImplantTimers().m_128356_("ChrysalisSave", now + CHRYSALIS_SAVE_COOLDOWN);
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12392_, SoundSource.PLAYERS, 1.5f, 0.4f);
        player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.implant.chrysalis")
                .m_130940_(ChatFormatting.DARK_RED), true);
    }

    /**
     * Holds the player for COCOON_TICKS with two hidden, very high-amplifier effects; while
     * cocoonUntil is in the future, onAttacked cancels attacks and tickCocoon keeps motion at
     * zero.
     */
    static void cocoon(ServerPlayer player, long now) {
        state(player).cocoonUntil = now + COCOON_TICKS;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, COCOON_TICKS, 127, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, COCOON_TICKS, 200, false, false, false));
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
    }

    /** Outbound: Bone Scythe, Frenzy and Infectious Ichor on the overlord's own strikes. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onOverlordStrikes(LivingHurtEvent event) {
        // Only direct strikes by an active overlord count: the causing and direct entity must both
        // be the player, which excludes projectiles, and AbilityDamage hits are skipped so sweeps
        // and slams do not come back here.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)
                || event.getSource().m_7640_() != player
                || !OverlordService.isActiveOverlord(player)
                || event.getEntity() == player || AbilityDamage.active()) return;
        LivingEntity target = event.getEntity();
        // Zombies and loyal carrion are never boosted or infected by these strikes.
        if (target instanceof Zombie || CarrionTag.isLoyal(target)) return;
        // Bare means an empty main hand; the scythe needs it, while ichor needs the opposite.
        boolean bare = player.m_21205_().m_41619_();
        // Bone Scythe, flat bare-slot bonus
        int scythe = ImplantPowers.scytheTier(player);
        if (bare && scythe > 0) {
            // Example: a 1-damage punch with tier 2 at strength 1.0 becomes 5, and the sweep deals
            // 2.5 before Frenzy multiplies the main hit.
            float bonus = (float) (SCYTHE_BONUS[tierIndex(scythe)]
                    * ImplantService.strength(player, ImplantType.BONE_SCYTHE));
            event.setAmount(event.getAmount() + bonus);
            // the scythe sweeps everything in front for half the strike
            sweep(player, target, event.getAmount() * 0.5f);
            // the scythe opens what it cuts: variation wounds the survivor
            if (target instanceof ServerPlayer survivor && ZedService.isSurvivor(survivor)
                    && ImplantService.variation(player, ImplantType.BONE_SCYTHE)) {
                WoundHandler.open(survivor);
            }
        }
        // Frenzy damage multiplier
        float multiplier = ImplantPowers.frenzyMultiplier(player);
        // Frenzy applies after the scythe bonus, so the bonus is multiplied too.
        if (multiplier > 1.0f) event.setAmount(event.getAmount() * multiplier);
        // Infectious Ichor: armed strikes may infect survivors
        int ichor = ImplantService.tier(player, ImplantType.INFECTIOUS_ICHOR);
        if (!bare && ichor > 0 && target instanceof ServerPlayer survivor && ZedService.isSurvivor(survivor)) {
            infect(survivor, ICHOR_CHANCE[tierIndex(ichor)]);
        }
    }

    // frontal scythe sweep, run as ability damage so it does not re-trigger the strike handler
    private static void sweep(ServerPlayer player, LivingEntity struck, float amount) {
        // Flattened facing; the box reaches 2.5 blocks out and 0.5 up or down, and the struck
        // target is excluded because it already took the main hit.
        Vec3 look = player.m_20154_().m_82542_(1, 0, 1).m_82541_();
        AbilityDamage.run(() -> {
            for (LivingEntity near : player.m_284548_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82377_(2.5, 0.5, 2.5),
                    other -> other != player && other != struck && other.m_6084_()
                            && !CarrionTag.isLoyal(other) && !(other instanceof Zombie))) {
                Vec3 toward = near.m_20182_().m_82546_(player.m_20182_()).m_82542_(1, 0, 1).m_82541_();
                // A dot product above 0.3 keeps only targets within about 72 degrees of the facing
                // direction.
                if (toward.m_82526_(look) > 0.3) {
                    near.m_6469_(player.m_269291_().m_269075_(player), amount);
                }
            }
        });
        player.m_284548_().m_8767_(ParticleTypes.f_123766_,
                player.m_20185_() + look.f_82479_ * 1.5, player.m_20227_(1.0),
                player.m_20189_() + look.f_82481_ * 1.5, 1, 0, 0, 0, 0);
    }

    // Hollow Bones variation: the landing is a shockwave
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        // Falls over 8 blocks push non-loyal living entities within 4 blocks outward at 1.2
        // horizontal and 0.5 upward; this deals no damage and leaves the fall itself unchanged.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || event.getDistance() <= 8 || !ImplantService.variation(player, ImplantType.HOLLOW_BONES)) return;
        ServerLevel level = player.m_284548_();
        for (LivingEntity near : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(4.0),
                other -> other != player && other.m_6084_() && !CarrionTag.isLoyal(other))) {
            Vec3 away = near.m_20182_().m_82546_(player.m_20182_()).m_82542_(1, 0, 1).m_82541_();
            near.m_5997_(away.f_82479_ * 1.2, 0.5, away.f_82481_ * 1.2);
            near.f_19864_ = true;
        }
        level.m_8767_(ParticleTypes.f_123813_, player.m_20185_(), player.m_20186_(),
                player.m_20189_(), 2, 0.8, 0.1, 0.8, 0);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 0.6f, 0.7f);
    }

    // Frenzy variation: qualifying kills extend the frenzy
    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer player
                && OverlordService.isActiveOverlord(player) && countsForFrenzy(event.getEntity())
                && ImplantService.variation(player, ImplantType.FRENZY)) {
            // Each qualifying kill adds 40 to the frenzy through ImplantPowers.
            ImplantPowers.extendFrenzy(player, 40);
        }
    }

    /**
     * Players count only when they are survivors; other entities count when they are operatives or
     * hostile and not loyal.
     */
    public static boolean countsForFrenzy(LivingEntity victim) {
        if (victim instanceof ServerPlayer survivor) return ZedService.isSurvivor(survivor);
        return FederationHunt.isOperative(victim)
                || victim instanceof Enemy && !CarrionTag.isLoyal(victim);
    }

    /**
     * Resolves the tagged owner UUID among online players; no tag, no server or an offline owner
     * gives null.
     */
    private static ServerPlayer ownerOf(Mob mob) {
        UUID owner = CarrionTag.owner(mob);
        return owner != null && mob.m_20194_() != null
                ? mob.m_20194_().m_6846_().m_11259_(owner) : null;
    }

    // clears only the cocoon timer
    static void endCocoon(ServerPlayer player) {
        // Leaves the cocoon effects and every other state field as they are.
        State state = STATES.get(player.m_20148_());
        if (state != null) state.cocoonUntil = 0;
    }

    /**
     * Unlike removeAttributes, this drops the state without removing the shell layer.
     */
    public static void clear(UUID player) {
        STATES.remove(player);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The map is static and can outlive a server, so it is emptied when the server stops.
        STATES.clear();
    }
}
