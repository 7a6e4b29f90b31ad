package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.director.DirectorManager;
import com.welvatra.outbreakprotocol.entity.AcidSpit;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.horde.HordeEvent;
import com.welvatra.outbreakprotocol.implant.Baseline;
import com.welvatra.outbreakprotocol.implant.ImplantService;
import com.welvatra.outbreakprotocol.implant.ImplantSlots;
import com.welvatra.outbreakprotocol.implant.ImplantType;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.registry.ModSounds;
import com.welvatra.outbreakprotocol.special.BileHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The Overlord's powers and passives: Horde Call, Blight-Step, Bile Volley, Carrion Tide,
 * Rally Aura, Hive Mind, the stealth shroud and the Rise boost.
 *
 * All state kept here is server-side and runtime-only.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OverlordPowers {

    private static final double AIM_RANGE = 64;
    private static final double CALL_RADIUS = 64;
    private static final double RALLY_RADIUS = 32;
    private static final double RALLY_SELF_RADIUS = 16;
    private static final double HIVE_RADIUS = 48;
    private static final double TIDE_RADIUS = 64;

    private static final double BILE_RANGE = 6;
    private static final double BILE_CONE_COS = 0.866; // ~30 degrees either side of look
    private static final int MARK_DELAY_TICKS = 200;
    private static final int MARK_PARTICLE_INTERVAL = 5;
    private static final double MARK_RADIUS = 3;
    private static final int CHANNEL_TICKS = 60;
    private static final int RALLY_INTERVAL = 40;
    private static final float RALLY_MOB_HEAL = 2.0F;
    private static final float RALLY_SELF_HEAL = 1.0F;
    private static final int RALLY_SELF_MIN = 3;
    private static final int HIVE_THROTTLE_TICKS = 20;

    // Instant heal for each loyal mob raised by the Carrion Tide.
    private static final float TIDE_MOB_HEAL = 20.0F;
    // Damage resistance while the Carrion Tide shield is up.
    private static final double SHIELD_RESIST = 0.9;
    // Tiered "thick hide" — incoming-damage negation, tier 1..3+.
    private static final double[] HIDE_RESIST = {0.25, 0.32, 0.40};

    /** Highest Overlord level. */
    public static final int MAX_LEVEL = 10;

    // Stealth, by tier: ticks of crouching still needed to cloak, and the cloak's maximum duration.
    private static final int[] CLOAK_STILL = {40, 30, 20};
    private static final int[] CLOAK_MAX = {600, 900, 900};
    // Carrion Tide durations by tier: 15 s / 20 s / 25 s.
    private static final int[] TIDE_DURATION = {300, 400, 500};

    /** Dust colour for the horde mark ring. */
    private static final ParticleOptions MARK = new DustParticleOptions(new Vector3f(0.85F, 0.1F, 0.1F), 1.3F);
    /** A faint cloud of flies. */
    private static final ParticleOptions FLIES = new DustParticleOptions(new Vector3f(0.12F, 0.09F, 0.05F), 0.6F);

    /**
     * fireTick is in the mark dimension's own level time. overlord is the summoner, used only for
     * messages.
     */
    private record HordeMark(ResourceKey<Level> dimension, BlockPos pos, long fireTick, UUID overlord) {}

    /** Runtime per-Overlord state. */
    private static final class State {
        /** Per-implant activation cooldowns, indexed by {@code ImplantType.ordinal()}. */
        final long[] cooldownUntil = new long[ImplantType.values().length];
        /**
         * Absolute level time, and 0 means never set. The same holds for channelUntil,
         * cloakReadyAt and hiveAt.
         */
        long shieldUntil;
        long channelUntil;
        @Nullable BlockPos channelTarget;
        @Nullable ResourceKey<Level> channelDimension;
        int stillTicks;
        @Nullable Vec3 lastPos;
        boolean cloaked;
        boolean struck;
        long cloakReadyAt;
        long hiveAt;
        /**
         * -1 means no level recorded yet, which suppresses the first announcement.
         */
        int lastLevel = -1;
        // Psychic-energy regeneration accumulator (see tickRegen) — runtime-only.
        int regenTicks;
    }

    /**
     * Both collections live for the whole server run and are emptied on stop.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    private static final List<HordeMark> MARKS = new ArrayList<>();

    private OverlordPowers() {}

    private static State state(ServerPlayer player) {
        return STATES.computeIfAbsent(player.m_20148_(), uuid -> new State());
    }

    // ---- level & resources ---------------------------------------------------------------

    /**
     * The Overlord's current level: the count of living zeds, capped at {@link #MAX_LEVEL},
     * or the maximum while the Rise boost lasts.
     */
    public static int level(ServerPlayer player) {
        // The Rise boost overrides the zed count entirely, even when no zeds are alive.
        if (boostRemaining(player) > 0) {
            return MAX_LEVEL;
        }
        return Math.min(MAX_LEVEL, CarrionSavedData.get(player.f_8924_).zedsAlive());
    }

    /** Shorthand for the tier of an implant the player has unlocked (0 = none). */
    private static int implant(ServerPlayer player, ImplantType type) {
        return ImplantService.tier(player, type);
    }

    /** Shorthand for a baseline trait's tier (0 = none). */
    private static int baseline(ServerPlayer player, Baseline baseline) {
        return ImplantService.baseline(player, baseline);
    }

    public static int boostRemaining(ServerPlayer player) {
        long until = OutbreakPlayerData.get(player).getRiseBoostUntil();
        // Clamped at 0 before the int cast, so an expired or unset boost reads as 0.
        return (int) Math.max(0, until - player.m_284548_().m_46467_());
    }

    /** Fired on Rise: starts the boost window and fills the energy pool. */
    public static void startRise(ServerPlayer player) {
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        int minutes = OutbreakConfig.RISE_BOOST_MINUTES.get();
        // 1200 ticks per minute at 20 ticks per second, so 3 minutes gives 3600 ticks. With 0
        // minutes the stored 0 means no boost, and boostRemaining stays 0.
        data.setRiseBoostUntil(minutes > 0 ? player.m_284548_().m_46467_() + minutes * 1200L : 0);
        // The Rise fills the psychic-energy pool.
        data.setOverlordEnergy(Math.max(PsychicEnergy.max(player), OutbreakConfig.RISE_BOOST_ENERGY.get()));
        // With -1, the next player tick records the level without announcing slot changes, because
        // announcing needs lastLevel >= 0.
        state(player).lastLevel = -1; // restart level tracking without announcing
        if (minutes > 0) {
            player.m_213846_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.rise_boost", minutes, data.getOverlordEnergy())
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        }
    }

    public static int energy(ServerPlayer player) {
        return PsychicEnergy.energy(player);
    }

    /**
     * Slow psychic-energy regeneration: one point per regen interval while below the cap and
     * not mite-linked. Returns whether the energy changed.
     */
    public static boolean tickRegen(ServerPlayer player) {
        State state = state(player);
        if (PsychicEnergy.energy(player) >= PsychicEnergy.max(player) || MiteLink.isLinked(player)) {
            state.regenTicks = 0;
            return false;
        }
        // Pre-increment: one point is gained on the tick the counter reaches the interval. The
        // counter restarts whenever the pool is full or mite-linked.
        if (++state.regenTicks < PsychicEnergy.regenIntervalTicks(player)) {
            return false;
        }
        state.regenTicks = 0;
        PsychicEnergy.gain(player, 1);
        return true;
    }

    public static int cooldownRemaining(ServerPlayer player, ImplantType type) {
        // Indexed by enum ordinal. The array is runtime-only, so reordering ImplantType cannot
        // misread stored data.
        return (int) Math.max(0, state(player).cooldownUntil[type.ordinal()] - player.m_284548_().m_46467_());
    }

    public static void startCooldown(ServerPlayer player, ImplantType type, int ticks) {
        // This overwrites rather than extends any running cooldown.
        state(player).cooldownUntil[type.ordinal()] = player.m_284548_().m_46467_() + ticks;
    }

    public static int shieldRemaining(ServerPlayer player) {
        return (int) Math.max(0, state(player).shieldUntil - player.m_284548_().m_46467_());
    }

    public static int channelRemaining(ServerPlayer player) {
        return (int) Math.max(0, state(player).channelUntil - player.m_284548_().m_46467_());
    }

    public static boolean isShielded(ServerPlayer player) {
        return shieldRemaining(player) > 0;
    }

    public static double shieldResist() {
        return SHIELD_RESIST;
    }

    /**
     * Incoming-damage reduction from the tiered "thick hide" baseline: 0 without it, else tier 1/2/3
     * → 25/32/40%.
     */
    public static double hideResist(ServerPlayer player) {
        int tier = baseline(player, Baseline.THICK_HIDE);
        if (tier <= 0) {
            return 0;
        }
        // Tiers above 3 clamp to the last entry. Tier 1 gives 0.25, tier 2 gives 0.32, and tier 5
        // gives 0.40.
        return HIDE_RESIST[Math.min(HIDE_RESIST.length, tier) - 1];
    }

    /** Whether the Overlord is currently under the stealth cloak. */
    public static boolean isCloaked(ServerPlayer player) {
        return state(player).cloaked;
    }

    public static boolean channeling(ServerPlayer player) {
        return state(player).channelUntil > player.m_284548_().m_46467_();
    }

    /** Act-bar flash for a locally refused power (no target, throttled, etc.). */
    public static void fail(ServerPlayer player, Component message) {
        player.m_5661_(message.m_6881_().m_130940_(ChatFormatting.GRAY), true);
    }

    // ---- power: Horde Call --------------------------------------------------------------

    /**
     * Marks a spot for a forced horde — where the Overlord aims, else at the nearest survivor —
     * which fires after a delay (shorter at tier 3).
     */
    public static boolean hordeCall(ServerPlayer player, int tier) {
        ServerLevel level = player.m_284548_();
        LivingEntity target = nearestSurvivor(level, player.m_20182_(), CALL_RADIUS);
        // Fall back to a Federation operative while the hunt is active.
        if (target == null && FederationHunt.active(player.f_8924_)) {
            target = FederationHunt.nearestOperative(level, player.m_20182_(), CALL_RADIUS);
        }
        if (target == null) {
            fail(player, Component.m_237115_("message.fok_outbreak_protocol.carrion.power_no_survivor"));
            return false;
        }
        // Targeted: where the reticle points within range, else the survivor's own position.
        BlockPos pos = aimBlock(player).orElse(target.m_20183_());
        // fireTick is absolute time in this level: 100 ticks ahead at tier 3, otherwise 200.
        MARKS.add(new HordeMark(level.m_46472_(), pos,
                level.m_46467_() + (tier >= 3 ? 100 : MARK_DELAY_TICKS), player.m_20148_()));
        level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), SoundEvents.f_12598_,
                SoundSource.HOSTILE, 2.0F, 0.4F);
        player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.carrion.horde_marked")
                .m_130940_(ChatFormatting.RED), true);
        return true;
    }

    private static boolean spit(ServerPlayer player, double spread) {
        ServerLevel level = player.m_284548_();
        AcidSpit spit = new AcidSpit(ModEntities.ACID_SPIT.get(), level);
        spit.m_5602_(player);
        Vec3 look = player.m_20154_();
        // The spit spawns 0.6 blocks ahead horizontally and just below eye height, so it does not
        // start inside the player.
        spit.m_6034_(player.m_20185_() + look.f_82479_ * 0.6, player.m_20188_() - 0.1,
                player.m_20189_() + look.f_82481_ * 0.6);
        // A speed of 1.5 with a slight upward bias of 0.05 to offset drop.
        spit.m_6686_(look.f_82479_, look.f_82480_ + 0.05, look.f_82481_, 1.5F, (float) spread);
        level.m_7967_(spit);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12098_,
                SoundSource.PLAYERS, 1.2F, 0.7F);
        return true;
    }

    // ---- power: Blight-Step -------------------------------------------------------------

    /**
     * Starts channelling a warp to the next living zed in the rotation, or at tier 3 to the ward.
     * Taking any damage breaks the channel.
     */
    public static boolean blightStep(ServerPlayer player, int tier) {
        State state = state(player);
        long now = player.m_284548_().m_46467_();
        CarrionSavedData data = CarrionSavedData.get(player.f_8924_);
        List<CarrionSavedData.ZedRecord> alive = data.aliveZeds();
        boolean ward = tier >= 3 && data.wardPos() != null && data.wardDimension() != null;
        // The ward, when present, is always the last stop, after every living zed in list order.
        int stops = alive.size() + (ward ? 1 : 0); // the ward is a stop only at tier 3
        if (stops == 0) {
            fail(player, Component.m_237115_("message.fok_outbreak_protocol.carrion.power_no_zed"));
            return false;
        }
        // The stored index grows by one per call and is only reduced modulo the current stop count
        // on the next read, so the rotation wraps. With 3 zeds plus the ward, stops is 4, and a
        // stored 4 becomes cursor 0. If zeds die between calls, the list shrinks and the rotation
        // can skip or repeat a stop.
        int cursor = data.blightStepIndex() % stops;
        data.setBlightStepIndex(cursor + 1);
        // Tier 2+: a shorter channel.
        state.channelUntil = now + (tier >= 2 ? 40 : CHANNEL_TICKS);
        if (cursor < alive.size()) {
            CarrionSavedData.ZedRecord z = alive.get(cursor);
            state.channelTarget = z.lastPos;
            state.channelDimension = z.dimension;
            player.m_5661_(Component.m_237110_("message.fok_outbreak_protocol.carrion.stepping",
                    z.number).m_130940_(ChatFormatting.RED), true);
        } else {
            // One block above the ward.
            state.channelTarget = data.wardPos().m_7494_();
            state.channelDimension = data.wardDimension();
            player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.carrion.stepping_ward")
                    .m_130940_(ChatFormatting.RED), true);
        }
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11851_, SoundSource.PLAYERS, 1.0F, 0.6F);
        return true;
    }

    // ---- power: Bile Volley -------------------------------------------------------------

    /** Fires acid spit and bile-marks survivors in a frontal cone. */
    public static boolean bileVolley(ServerPlayer player, int tier) {
        spit(player, 1.0);
        if (tier >= 3) {
            spit(player, 6.0); // a second, wider-spread spit
        }
        // Tier 2+ uses 9 blocks instead of 6.
        return bileBurst(player, tier >= 2 ? 9 : BILE_RANGE); // tier 2+: +50% range
    }

    private static boolean bileBurst(ServerPlayer player, double range) {
        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20154_().m_82541_();
        int hits = 0;
        for (ServerPlayer other : level.m_6907_()) {
            // This uses true distance, not squared. Survivors beyond range are skipped before the
            // cone test.
            if (!ZedService.isSurvivor(other) || other.m_20270_(player) > range) continue;
            Vec3 toTarget = other.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            // Both vectors are unit length, so the dot product is the cosine of the angle between
            // them. The cone is three-dimensional, so height counts too.
            if (toTarget.m_82526_(look) < BILE_CONE_COS) continue;
            BileHandler.apply(other);
            hits++;
        }
        level.m_8767_(ParticleTypes.f_123753_, player.m_20185_() + look.f_82479_, player.m_20188_(),
                player.m_20189_() + look.f_82481_, 30, 0.6, 0.4, 0.6, 0.2);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.BLOATER_RETCH.get(), SoundSource.PLAYERS, 1.2F, 0.9F);
        if (hits == 0) {
            player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.carrion.bile_missed")
                    .m_130940_(ChatFormatting.GRAY), true);
        }
        return true;
    }

    // ---- power: Carrion Tide ------------------------------------------------------------

    /**
     * Heals and buffs every loyal mob within 64 blocks for the tide's duration, shields the
     * Overlord, and broadcasts the tide to the server.
     */
    public static boolean carrionTide(ServerPlayer player, int tier) {
        State state = state(player);
        long now = player.m_284548_().m_46467_();
        ServerLevel level = player.m_284548_();
        // The tier is clamped to 1..3, so tier 0 still gets 300 ticks and tier 5 gets 500.
        int duration = TIDE_DURATION[Math.max(1, Math.min(3, tier)) - 1];
        // The shield lasts as long as the tide.
        state.shieldUntil = now + duration;

        int raised = 0;
        for (Mob mob : level.m_6443_(Mob.class, player.m_20191_().m_82400_(TIDE_RADIUS),
                mob -> CarrionTag.isLoyalTo(mob, player.m_20148_()))) {
            mob.m_5634_(TIDE_MOB_HEAL);
            // Amplifier 1 is effect level II for the tide's full duration.
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, 1));
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, 1));
            level.m_8767_(FLIES, mob.m_20185_(), mob.m_20227_(0.6), mob.m_20189_(), 10, 0.5, 0.6, 0.5, 0.02);
            raised++;
        }

        // The Overlord gets an effect for the duration, with flies and particles around it.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, 0, false, false, true));
        level.m_8767_(FLIES, player.m_20185_(), player.m_20227_(1.0), player.m_20189_(), 200, 4.0, 2.0, 4.0, 0.05);
        level.m_8767_(ParticleTypes.f_123784_, player.m_20185_(), player.m_20227_(1.0), player.m_20189_(),
                200, 6.0, 3.0, 6.0, 0.02);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.INFECTED_SCREAM.get(), SoundSource.HOSTILE, 3.0F, 0.4F);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12554_, SoundSource.HOSTILE, 1.5F, 0.6F);

        player.f_8924_.m_6846_().m_240416_(
                Component.m_237110_("message.fok_outbreak_protocol.carrion.tide",
                        player.m_5446_(), raised).m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                false);
        return true;
    }

    // ---- aiming & targeting ---------------------------------------------------------------

    private static Optional<BlockPos> aimBlock(ServerPlayer player) {
        HitResult hit = player.m_19907_(AIM_RANGE, 0F, false);
        if (hit.m_6662_() == HitResult.Type.BLOCK && hit instanceof BlockHitResult block) {
            // One block above the struck block, so the mark sits on the surface.
            return Optional.of(block.m_82425_().m_7494_());
        }
        return Optional.empty();
    }

    private static Optional<LivingEntity> aimEntity(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(AIM_RANGE));
        BlockHitResult block = player.m_9236_().m_45547_(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // The entity search stops at the first solid block, so entities behind walls are skipped.
        Vec3 entityEnd = block.m_6662_() == HitResult.Type.MISS ? end : block.m_82450_();
        AABB box = player.m_20191_().m_82369_(player.m_20154_().m_82490_(AIM_RANGE)).m_82400_(1.0);
        // Skip the Overlord itself, loyal mobs, and players who aren't survivors.
        EntityHitResult hit = ProjectileUtil.m_37304_(player.m_9236_(), player, eye, entityEnd, box,
                entity -> entity instanceof LivingEntity living
                        && living != player
                        && !CarrionTag.isLoyal(living)
                        && (!(living instanceof Player p) || ZedService.isSurvivor(p)));
        if (hit != null && hit.m_82443_() instanceof LivingEntity living) {
            return Optional.of(living);
        }
        return Optional.empty();
    }

    @Nullable
    private static ServerPlayer nearestSurvivor(ServerLevel level, Vec3 from, double range) {
        ServerPlayer best = null;
        // The search starts at range squared, so nobody beyond range is found and null is
        // returned. With <=, the later of two equally near survivors wins.
        double bestDist = range * range;
        for (ServerPlayer other : level.m_6907_()) {
            if (!ZedService.isSurvivor(other)) continue;
            double dist = other.m_20238_(from);
            if (dist <= bestDist) {
                bestDist = dist;
                best = other;
            }
        }
        return best;
    }

    // ---- passives & the channel (player tick) --------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side runs, so each player is processed once per tick.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // The Blight-Step channel runs for any player who has one; everything else is Overlord-only.
        State channelState = STATES.get(player.m_20148_());
        long channelNow = player.m_284548_().m_46467_();
        // channelTarget and channelUntil are always cleared together on completion, on damage and
        // on logout, so this pair marks a live channel.
        if (channelState != null && channelState.channelTarget != null && channelState.channelUntil > 0) {
            if (channelNow >= channelState.channelUntil) {
                completeStep(player, channelState);
            } else if (channelNow % 10 == 0) {
                player.m_284548_().m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20227_(1.0),
                        player.m_20189_(), 10, 0.4, 0.5, 0.4, 0.2);
            }
        }
        // Everything below applies only to active Overlords.
        if (!OverlordService.isActiveOverlord(player)) return;
        State state = state(player);
        long now = player.m_284548_().m_46467_();
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        boolean dirty = false;

        // The Rise boost expires.
        if (data.getRiseBoostUntil() > 0 && now >= data.getRiseBoostUntil()) {
            data.setRiseBoostUntil(0);
            player.m_213846_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.rise_faded", level(player))
                    .m_130940_(ChatFormatting.DARK_RED));
            dirty = true;
        }
        // Slow psychic-energy regeneration.
        dirty |= tickRegen(player);

        // Announce slot changes when the level moves.
        int level = level(player);
        // The comparison uses the previous tick's level. A jump of several levels announces every
        // crossed slot at once.
        if (state.lastLevel >= 0 && level != state.lastLevel) {
            announceLevel(player, state.lastLevel, level);
            // Re-apply implants for the new level.
            ImplantService.refresh(player);
            dirty = true;
        }
        // This is stored after the comparison so the next tick compares against this one.
        state.lastLevel = level;

        // Rally Aura: heals loyal mobs in range every RALLY_INTERVAL ticks, and the Overlord
        // when enough of them stand close.
        int rally = implant(player, ImplantType.RALLY_AURA);
        // This is aligned to level time, so the aura fires on multiples of 40 ticks, not 40 ticks
        // after unlocking.
        if (rally > 0 && now % RALLY_INTERVAL == 0) {
            rallyAura(player, rally);
        }

        // Stealth: crouching still builds toward the cloak; carrying a blood vial prevents it.
        dirty |= tickShroud(player, state, now);

        // State changes from this tick are synced once here, not per change.
        if (dirty) {
            OverlordService.sync(player);
        }
    }

    private static void announceLevel(ServerPlayer player, int before, int after) {
        // Every slot whose threshold was crossed, in either direction.
        for (int slot = 0; slot < ImplantSlots.COUNT; slot++) {
            int threshold = ImplantSlots.opensAt(slot);
            boolean was = before >= threshold;
            boolean is = after >= threshold;
            if (was != is && threshold > 0) {
                player.m_5661_(Component.m_237110_(
                        is ? "message.fok_outbreak_protocol.implant.slot_opened"
                           : "message.fok_outbreak_protocol.implant.slot_dormant",
                        Component.m_237115_("implant.fok_outbreak_protocol.slot."
                                + ImplantSlots.role(slot).name().toLowerCase(Locale.ROOT)))
                        .m_130940_(is ? ChatFormatting.RED : ChatFormatting.GRAY), false);
            }
        }
    }

    private static void rallyAura(ServerPlayer player, int tier) {
        ServerLevel level = player.m_284548_();
        int chorus = 0;
        // Tier 3 widens the aura from 32 to 48 blocks.
        double radius = tier >= 3 ? HIVE_RADIUS : RALLY_RADIUS;
        float healScale = tier >= 2 ? 1.5F : 1.0F; // tier 2+: stronger heals
        // The search box is a cube grown by the radius, so mobs in its corners beyond the radius
        // are included.
        for (Mob mob : level.m_6443_(Mob.class, player.m_20191_().m_82400_(radius),
                mob -> CarrionTag.isLoyalTo(mob, player.m_20148_()))) {
            if (mob.m_21223_() < mob.m_21233_()) {
                mob.m_5634_(RALLY_MOB_HEAL * healScale);
                level.m_8767_(FLIES, mob.m_20185_(), mob.m_20227_(0.6), mob.m_20189_(), 2, 0.3, 0.3, 0.3, 0.01);
            }
            // This is a squared-distance compare against 16 blocks. Mobs at full health still
            // count toward the self heal.
            if (mob.m_20280_(player) <= RALLY_SELF_RADIUS * RALLY_SELF_RADIUS) {
                chorus++;
            }
        }
        // The Overlord heals only with at least 3 loyal mobs within 16 blocks: 1.0 health, or 1.5
        // at tier 2+.
        if (chorus >= RALLY_SELF_MIN && player.m_21223_() < player.m_21233_()) {
            player.m_5634_(RALLY_SELF_HEAL * healScale);
        }
    }

    /** Stealth motion tracking; returns whether the cloak state changed this tick. */
    private static boolean tickShroud(ServerPlayer player, State state, long now) {
        Vec3 pos = player.m_20182_();
        // Squared distance under 0.0025 means less than 0.05 blocks moved since the previous tick.
        // The first tick after a reset is never still.
        boolean still = state.lastPos != null && state.lastPos.m_82557_(pos) < 0.0025;
        state.lastPos = pos;

        if (state.cloaked) {
            // The cloak is kept only while crouching and while the effect lasts. When the effect's
            // duration runs out, the next tick uncloaks and starts the cooldown.
            if (player.m_6144_() && player.m_21023_(MobEffects.f_19609_)) {
                return false; // still crouching under the cloak
            }
            uncloak(player, state, now);
            return true;
        }

        int baseline = baseline(player, Baseline.STEALTH);
        // Any interruption resets the counter, so the stillness must be unbroken. cloakReadyAt
        // enforces the post-uncloak cooldown.
        if (baseline <= 0 || !player.m_6144_() || !still || now < state.cloakReadyAt) {
            state.stillTicks = 0;
            return false;
        }
        // Carrying a blood vial blocks the cloak.
        if (OverlordService.countItem(player, SurvivalItems.BLOOD_VIAL.get()) > 0) {
            state.stillTicks = 0;
            return false;
        }
        // baseline is at least 1 here, so the index is 0..2. At tier 2, 30 consecutive still
        // crouching ticks are needed.
        if (++state.stillTicks < CLOAK_STILL[Math.min(3, baseline) - 1]) {
            return false;
        }
        state.stillTicks = 0;
        state.cloaked = true;
        // Resetting struck gives tier 3 one free strike per cloak, not one per session.
        state.struck = false;
        // The cloak's effect lasts at most the tier's cap.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_,
                CLOAK_MAX[Math.min(3, baseline) - 1], 0, false, false, true));
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 0.6F, 0.5F);
        player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.carrion.cloaked")
                .m_130940_(ChatFormatting.DARK_RED), true);
        return true;
    }

    private static void uncloak(ServerPlayer player, State state, long now) {
        state.cloaked = false;
        // The configured seconds become ticks at 20 per second, measured from the moment of
        // uncloaking.
        state.cloakReadyAt = now + OutbreakConfig.STEALTH_COOLDOWN_SECONDS.get() * 20L;
        player.m_21195_(MobEffects.f_19609_);
    }

    // ---- Blight-Step completion -----------------------------------------------------------

    private static void completeStep(ServerPlayer player, State state) {
        BlockPos target = state.channelTarget;
        ResourceKey<Level> dimension = state.channelDimension;
        state.channelTarget = null;
        state.channelUntil = 0;
        // The channel is cleared before these checks, so a step with a missing target or an
        // unloaded dimension is dropped rather than retried every tick.
        if (target == null || dimension == null) return;
        ServerLevel level = player.f_8924_.m_129880_(dimension);
        if (level == null) return;
        // Load the target chunk before teleporting.
        level.m_6325_(target.m_123341_() >> 4, target.m_123343_() >> 4);
        // The target is centred on the block and raised one block. A ward target is already one
        // above the ward, so the player lands two above the ward position.
        player.m_8999_(level, target.m_123341_() + 0.5, target.m_123342_() + 1.0, target.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        level.m_6263_(null, target.m_123341_(), target.m_123342_(), target.m_123343_(), SoundEvents.f_11852_,
                SoundSource.PLAYERS, 1.0F, 0.5F);
        level.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20227_(1.0), player.m_20189_(),
                40, 0.5, 0.8, 0.5, 0.3);
        player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.carrion.stepped")
                .m_130940_(ChatFormatting.RED), true);
        OverlordService.sync(player);
    }

    // ---- damage hooks ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (event.getAmount() <= 0 || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Any damage breaks a Blight-Step channel.
        State state = STATES.get(player.m_20148_());
        if (state != null && state.channelTarget != null) {
            state.channelTarget = null;
            state.channelUntil = 0;
            player.m_5661_(Component.m_237115_(
                    "message.fok_outbreak_protocol.carrion.step_broken")
                    .m_130940_(ChatFormatting.GRAY), true);
            OverlordService.sync(player);
        }
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        // isOverlord, not isActiveOverlord, so the cloak breaks for any Overlord who attacks.
        if (!(event.getEntity() instanceof ServerPlayer player) || !OverlordService.isOverlord(player)) {
            return;
        }
        // Attacking breaks the stealth cloak; at stealth tier 3 the first strike does not.
        State state = STATES.get(player.m_20148_());
        if (state != null && state.cloaked) {
            // The first strike only sets struck. The second strike under the same cloak uncloaks.
            if (baseline(player, Baseline.STEALTH) >= 3 && !state.struck) {
                state.struck = true; // the first strike out of the dark does not break the cloak
            } else {
                uncloak(player, state, player.m_284548_().m_46467_());
                OverlordService.sync(player);
            }
        }
    }

    /** Hive Mind: nearby loyal mobs that aren't zeds target whatever the Overlord strikes. */
    @SubscribeEvent
    public static void onOverlordStrikes(LivingHurtEvent event) {
        // Hive Mind fires only when the damage source resolves to a server player with positive
        // damage.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || event.getAmount() <= 0) {
            return;
        }
        int hive = implant(player, ImplantType.HIVE_MIND);
        if (hive <= 0) return;
        LivingEntity target = event.getEntity();
        // The Overlord itself, loyal mobs and other Overlords are never made targets.
        if (target == player || CarrionTag.isLoyal(target)
                || (target instanceof Player other && OverlordService.isOverlord(other))) {
            return;
        }
        State state = state(player);
        long now = player.m_284548_().m_46467_();
        // hiveAt starts at 0, so the first trigger passes once the level's time reaches 20. After
        // that, at most one retarget per 20 ticks.
        if (now - state.hiveAt < HIVE_THROTTLE_TICKS) return;
        state.hiveAt = now;
        // Higher tiers reach further.
        double radius = hive >= 3 ? HIVE_RADIUS + 48 : (hive >= 2 ? HIVE_RADIUS + 16 : HIVE_RADIUS);
        for (Mob mob : player.m_284548_().m_6443_(Mob.class, player.m_20191_().m_82400_(radius),
                mob -> CarrionTag.isLoyalTo(mob, player.m_20148_()) && !ZedService.isZed(mob))) {
            mob.m_6710_(target);
        }
    }

    // ---- horde marks (level tick) ---------------------------------------------------------

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)
                || MARKS.isEmpty()) {
            return;
        }
        long now = level.m_46467_();
        Iterator<HordeMark> it = MARKS.iterator();
        while (it.hasNext()) {
            HordeMark mark = it.next();
            // A mark is only advanced by its own dimension's tick. Until that level ticks, it
            // neither draws nor fires.
            if (!mark.dimension().equals(level.m_46472_())) continue;
            if (now < mark.fireTick()) {
                // The ring redraws every 5 ticks until the mark fires.
                if (now % MARK_PARTICLE_INTERVAL == 0) {
                    drawRing(level, mark.pos());
                }
                continue;
            }
            // The mark is removed before firing, so it fires exactly once even when no horde can
            // be forced.
            it.remove();
            fireHorde(level, mark);
        }
    }

    private static void drawRing(ServerLevel level, BlockPos pos) {
        int points = 16;
        for (int i = 0; i < points; i++) {
            // 16 points 22.5 degrees apart on a 3-block ring centred on the block.
            double angle = i / (double) points * Math.PI * 2;
            level.m_8767_(MARK,
                    pos.m_123341_() + 0.5 + Math.cos(angle) * MARK_RADIUS,
                    pos.m_123342_() + 0.2,
                    pos.m_123343_() + 0.5 + Math.sin(angle) * MARK_RADIUS,
                    1, 0, 0.05, 0, 0);
        }
    }

    private static void fireHorde(ServerLevel level, HordeMark mark) {
        // The survivor is chosen when the mark fires, within 64 blocks of the mark. It may not be
        // the player who was nearest when the call was made.
        ServerPlayer target = nearestSurvivor(level, Vec3.m_82512_(mark.pos()), CALL_RADIUS);
        // The summoner may have logged out by now, in which case no fizzle message is sent.
        ServerPlayer summoner = level.m_7654_().m_6846_().m_11259_(mark.overlord());
        // As in the call, a Federation operative stands in for the survivor while the hunt is active.
        LivingEntity operative = target == null && summoner != null && summoner.m_9236_() == level
                && FederationHunt.active(level.m_7654_())
                ? FederationHunt.nearestOperative(level, Vec3.m_82512_(mark.pos()), CALL_RADIUS) : null;
        if (target == null && operative == null) {
            if (summoner != null) {
                fail(summoner, Component.m_237115_("message.fok_outbreak_protocol.carrion.horde_fizzled"));
            }
            return;
        }
        // The roar below plays even when no horde could be forced. A horde on an operative is
        // forced through the summoner, then sent to the operative.
        HordeEvent horde = DirectorManager.forceMissionHorde(target != null ? target : summoner, 0, mark.pos());
        if (horde != null && operative != null) {
            horde.reanchor(level, operative.m_20183_());
        }
        level.m_6263_(null, mark.pos().m_123341_(), mark.pos().m_123342_(), mark.pos().m_123343_(),
                ModSounds.HORDE_ROAR.get(), SoundSource.HOSTILE, 2.0F, 0.9F);
        if (horde == null && summoner != null) {
            // No horde could be forced.
            fail(summoner, Component.m_237115_("message.fok_outbreak_protocol.carrion.horde_fizzled"));
        }
    }

    // ---- lifecycle ------------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Cancel any in-flight channel; the rest of the state is kept.
        State state = STATES.get(event.getEntity().m_20148_());
        if (state != null) {
            state.channelTarget = null;
            state.channelUntil = 0;
        }
    }

    /**
     * This drops all of the player's runtime state, cooldowns included.
     */
    public static void clear(UUID uuid) {
        STATES.remove(uuid);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The static collections would otherwise carry state into the next server started in the
        // same process.
        STATES.clear();
        MARKS.clear();
    }

    static MinecraftServer server() {
        return ServerLifecycleHooks.getCurrentServer();
    }
}
