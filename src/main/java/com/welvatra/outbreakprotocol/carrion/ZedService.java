package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.ai.FollowOverlordGoal;
import com.welvatra.outbreakprotocol.ai.GuardOverlordGoal;
import com.welvatra.outbreakprotocol.compat.CreditsCompat;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * <p>The Overlord's Patient Zeroes (Zeds). A Zed is raised when the active Overlord uses
 * the Carrion Serum on one of their loyal Specials, or by the server itself, and each is
 * one of the {@link ZedVariant}s.</p>
 *
 * <p>Every Zed is registered with a sequence number in {@link CarrionSavedData}, gets its
 * variant's health pool, a lair ({@link ZedLair}) and its hunt goals. Its death drops its
 * heart and pays a bounty to the players nearby.</p>
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZedService {

    /** Fixed id of the Carrion strain. */
    public static final UUID STRAIN = UUID.fromString("c0a1210e-0000-4000-8000-000000000000");

    /** The Zed-tier health modifier id, removed and re-applied with the variant's pool. */
    private static final UUID ZED_HEALTH_ID = UUID.fromString("c4e5f6a7-2b3c-4d5e-9f0a-1b2c3d4e5f60");

    /**
     * Target priority of the animal and villager hunts; Federation operatives are hunted
     * at 2, before them.
     */
    private static final int HUNT_PRIORITY = 3;

    /** How often the live position is cached for the beacon, in ticks. */
    private static final int POSITION_INTERVAL = 100;

    /** How many sites placement tries for a Zed. */
    private static final int PLACEMENT_ATTEMPTS = 48;

    /** The coarse region grid used to describe where a Zed surfaced, in blocks. */
    private static final int REGION_SIZE = 256;

    /** Squared distance (64 blocks) from the fallen Zed within which players earn the bounty. */
    private static final double BOUNTY_RANGE_SQ = 64.0 * 64.0;

    /** Dark red dust shown when a Zed feeds on a kill. */
    private static final DustParticleOptions FEED = new DustParticleOptions(new Vector3f(0.6F, 0.05F, 0.05F), 1.0F);

    private ZedService() {
    }

    // --- Making a Zed ---------------------------------------------------------------

    /**
     * The active Overlord used the Carrion Serum on one of their loyal mobs. Only a
     * Special can take it; any other loyal mob gets a note and the serum is kept.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // The interact event fires once per hand, so only the main-hand pass is handled. Otherwise
        // one click would be handled twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack held = player.m_21205_();
        if (!held.m_150930_(SurvivalItems.CARRION_SERUM.get())) return;
        if (!OverlordService.isActiveOverlord(player)) return;
        if (!(event.getTarget() instanceof Mob mob) || !CarrionTag.isLoyalTo(mob, player.m_20148_())) return;

        // The event is cancelled before the kind check, so even a declined non-Special interaction
        // goes no further.
        event.setCanceled(true);
        if (CarrionTag.kind(mob) != CarrionTag.Kind.SPECIAL) {
            player.m_5661_(Component.m_237115_(
                    "message.fok_outbreak_protocol.carrion.serum_needs_special").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        inject(player, mob, held);
    }

    /**
     * Spend one serum and the Special, and queue a Zed to surface through
     * {@link ZedPlacement}. Declined with a message, serum intact, once the Zed total is
     * reached. If placement fails, the serum is given back to the Overlord when they are
     * online. Returns whether the conversion happened.
     */
    public static boolean inject(ServerPlayer overlord, Mob alpha, ItemStack serum) {
        ServerLevel level = overlord.m_284548_();
        CarrionSavedData data = CarrionSavedData.get(overlord.f_8924_);
        int total = OutbreakConfig.ZED_TOTAL.get();
        // Zeds still waiting to surface count toward the total too.
        if (data.zedsCreated() + ZedPlacement.pending() >= total) {
            overlord.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.zeds_complete", total)
                    .m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        // The one-item refund copy is taken before the held stack shrinks, so it still holds a
        // serum when this was the last one.
        ItemStack refund = serum.m_255036_(1);
        serum.m_41774_(1);

        level.m_8767_(ParticleTypes.f_123760_, alpha.m_20185_(), alpha.m_20227_(0.5), alpha.m_20189_(), 40, 0.5, 0.8, 0.5, 0.3);
        level.m_6263_(null, overlord.m_20185_(), overlord.m_20186_(), overlord.m_20189_(),
                ModSounds.INFECTED_SCREAM.get(), SoundSource.HOSTILE, 1.2F, 0.5F);

        CarrionTag.clear(alpha); // it dissolves into the Zed that is about to surface
        alpha.m_146870_();

        overlord.m_5661_(Component.m_237115_(
                "message.fok_outbreak_protocol.carrion.zed_burrowing").m_130940_(ChatFormatting.DARK_RED), true);

        // The owner and name are captured as plain values because the callbacks run later. By then
        // the Overlord may have logged out, so each callback looks the player up again by UUID.
        UUID owner = overlord.m_20148_();
        String by = overlord.m_36316_().getName();
        ZedPlacement.queue(level, by,
                (lvl, site) -> raise(lvl, ZedVariant.roll(lvl.f_46441_), owner, site, by), zed -> {
            ServerPlayer ownerPlayer = overlord.f_8924_.m_6846_().m_11259_(owner);
            if (ownerPlayer == null) return;
            CarrionSavedData.ZedRecord record = CarrionSavedData.get(ownerPlayer.f_8924_).zed(zed.m_20148_());
            // If no record is found for the placed Zed, the message falls back to the created
            // count as its number.
            int number = record != null ? record.number : CarrionSavedData.get(ownerPlayer.f_8924_).zedsCreated();
            ownerPlayer.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.zed_made", number, OutbreakConfig.ZED_TOTAL.get())
                    .m_130940_(ChatFormatting.RED), true);
            OverlordService.sync(ownerPlayer);
        }, () -> {
            ServerPlayer ownerPlayer = overlord.f_8924_.m_6846_().m_11259_(owner);
            if (ownerPlayer != null) {
                // When the inventory has no room, the refund is dropped at the player instead.
                if (!ownerPlayer.m_150109_().m_36054_(refund)) {
                    ownerPlayer.m_36176_(refund, false);
                }
                ownerPlayer.m_5661_(Component.m_237115_(
                        "message.fok_outbreak_protocol.carrion.zed_refund").m_130940_(ChatFormatting.GRAY), false);
            } else {
                OutbreakProtocolMod.LOGGER.warn(
                        "Patient Zero placement for {} failed while they were offline; Serum not returned", by);
            }
        });
        return true;
    }

    /**
     * Raise a server-owned Zed of a random variant at the given site right away.
     * Returns {@code null} when the total is reached, no site is given or no body could
     * be made.
     */
    @Nullable
    public static Mob spawnServerZed(ServerLevel level, @Nullable BlockPos site, String by) {
        return spawnServerZed(level, site, null, by);
    }

    /**
     * The variant-pinned form: raises the given variant, or a random one when
     * {@code forced} is {@code null}. Returns {@code null} when the total is reached, no
     * site is given or no body could be made.
     */
    @Nullable
    public static Mob spawnServerZed(ServerLevel level, @Nullable BlockPos site, @Nullable ZedVariant forced, String by) {
        CarrionSavedData data = CarrionSavedData.get(level.m_7654_());
        if (data.zedsCreated() + ZedPlacement.pending() >= OutbreakConfig.ZED_TOTAL.get()) return null;
        if (site == null) return null;
        return raise(level, forced != null ? forced : ZedVariant.roll(level.f_46441_),
                ZedPlacement.serverOwner(level), site, by);
    }

    /**
     * Raise a server-owned Zed at a site chosen later, queued through the same
     * {@link ZedPlacement} the serum uses. Returns {@code false} when the total
     * (including pending placements) is already reached, or when placement failed at
     * once.
     */
    public static boolean queueServerZed(ServerLevel level, @Nullable ZedVariant forced, String by,
                                         @Nullable Consumer<Mob> onPlaced, @Nullable Runnable onFailed) {
        CarrionSavedData data = CarrionSavedData.get(level.m_7654_());
        if (data.zedsCreated() + ZedPlacement.pending() >= OutbreakConfig.ZED_TOTAL.get()) return false;
        // A one-element array lets the failure lambda set a flag. The flag only shows a failure
        // reported while queue() is still running; a later failure does not change the returned
        // value.
        boolean[] failed = {false};
        ZedPlacement.queue(level, by, (lvl, site) -> raise(lvl, forced != null ? forced : ZedVariant.roll(lvl.f_46441_),
                ZedPlacement.serverOwner(lvl), site, by), onPlaced, () -> {
            failed[0] = true;
            if (onFailed != null) onFailed.run();
        });
        return !failed[0];
    }

    /** Build, site and register one Zed; {@code null} once the total is reached or no body could be made. */
    @Nullable
    private static Mob raise(ServerLevel level, ZedVariant variant, UUID owner, BlockPos site, String by) {
        // Only registered Zeds are counted here, not pending ones. A placement that was queued
        // within the total can therefore still be raised.
        if (CarrionSavedData.get(level.m_7654_()).zedsCreated() >= OutbreakConfig.ZED_TOTAL.get()) return null;
        Mob zed = createBody(level, variant, site);
        if (zed == null) return null;
        // The body is added to the level before makeZed, which registers its UUID and then moves
        // it to the lair.
        level.m_7967_(zed);
        makeZed(level, zed, owner, site, by);
        return zed;
    }

    /** Build a Zed of this variant at the site, without yet registering or siting it. */
    @Nullable
    private static Mob createBody(ServerLevel level, ZedVariant variant, BlockPos site) {
        Mob zed = variant.entityType().m_20615_(level);
        if (zed == null) return null;
        zed.m_7678_(site.m_123341_() + 0.5, site.m_123342_(), site.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        zed.m_6518_(level, level.m_6436_(site), MobSpawnType.EVENT, null, null);
        return zed;
    }

    /** A Zed's maximum health: its variant's pool, the Orderly's when the type is unknown. */
    public static int zedHealth(Mob zed) {
        ZedVariant variant = ZedVariant.of(zed.m_6095_());
        return (variant != null ? variant : ZedVariant.ORDERLY).maxHealth();
    }

    /**
     * Turn a spawned body into a registered Zed: its variant's health, the Zed tag and
     * hunt goals, its lair, its name, and the announcement to every player.
     */
    private static CarrionSavedData.ZedRecord makeZed(ServerLevel level, Mob zed, UUID owner,
                                                      BlockPos site, String by) {
        CarrionSavedData data = CarrionSavedData.get(level.m_7654_());

        AttributeInstance hp = zed.m_21051_(Attributes.f_22276_);
        if (hp != null) {
            // The modifiers are iterated over a copy because they are removed during the loop.
            // Every max-health modifier goes, including an earlier Zed one, so the result is
            // exactly the variant's pool.
            for (AttributeModifier m : new ArrayList<>(hp.m_22122_())) {
                hp.m_22120_(m.m_22209_());
            }
            // With no modifiers left, the value read is the bare base. For example, a base of 20
            // and a pool of 300 give an addition of +280.
            double add = zedHealth(zed) - hp.m_22115_();
            hp.m_22125_(new AttributeModifier(ZED_HEALTH_ID, "Patient Zero",
                    add, AttributeModifier.Operation.ADDITION));
        }
        // Health is raised to the new maximum; otherwise the Zed would keep the Special's current
        // health.
        zed.m_21153_(zed.m_21233_());

        CarrionTag.mark(zed, owner, CarrionTag.Kind.ZED, Long.MAX_VALUE);

        // Drop the Special's follow/guard goals in favour of the Zed's hunts.
        zed.f_21345_.m_148105_().removeIf(g -> g.m_26015_() instanceof FollowOverlordGoal);
        zed.f_21346_.m_148105_().removeIf(g -> g.m_26015_() instanceof GuardOverlordGoal);
        // Running the goals again on a body that already has them adds nothing.
        applyZedGoals(zed);

        zed.m_21530_();
        zed.m_6710_(null);

        // Build the lair; the Zed is moved to the spot it returns.
        BlockPos home = ZedLair.build(level, site);

        String type = String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(zed.m_6095_()));
        CarrionSavedData.ZedRecord record =
                data.register(zed.m_20148_(), type, level.m_46467_(), home, level.m_46472_());
        // The crystal site is derived from the lair spot, not from the requested site.
        data.setCrystalSite(record, CrystalService.crystalSpot(home), level.m_46472_());
        WorldInfection.push(level.m_7654_(), WorldInfection.Push.ZED, null);

        // The lair is built and the Zed moved there whether or not lairs are enabled; only the
        // stored home depends on the setting.
        if (OutbreakConfig.ZED_LAIR_ENABLED.get()) {
            data.setHome(record, home);
        }

        // Name and number the Zed.
        zed.m_6593_(Component.m_237110_("entity.fok_outbreak_protocol.carrion.zed_name",
                zed.m_6095_().m_20676_(), record.number));
        zed.m_20340_(true);

        // Move it to the lair and mark the arrival.
        zed.m_6021_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5);
        level.m_8767_(ParticleTypes.f_123746_, home.m_123341_() + 0.5, home.m_123342_() + 0.5, home.m_123343_() + 0.5,
                60, 2.0, 1.0, 2.0, 0.05);
        level.m_5594_(null, home, ModSounds.INFECTED_SCREAM.get(), SoundSource.HOSTILE, 3.0F, 0.4F);

        int total = OutbreakConfig.ZED_TOTAL.get();
        // The announcement names only the 256-block region, not the exact lair position.
        level.m_7654_().m_6846_().m_240416_(Component.m_237110_(
                "message.fok_outbreak_protocol.carrion.zed_surfaced", record.number, total, regionText(home))
                .m_130940_(ChatFormatting.DARK_RED), false);

        CrystalService.onLairRaised(level.m_7654_(), record);

        WorldInfection.syncAll(level.m_7654_(), data);
        OutbreakProtocolMod.LOGGER.info("Patient Zero {} ({}) placed at {} by {}", record.number, type, home, by);
        return record;
    }

    /**
     * Give a Zed its hunt goals, once: Federation operatives first, then animals and
     * villagers that are not the Overlord's loyals.
     */
    public static void applyZedGoals(Mob zed) {
        // The exact class is compared so that other NearestAttackableTargetGoal instances do not
        // count. This keeps repeated calls from stacking duplicate hunts.
        boolean hasZedHunt = zed.f_21346_.m_148105_().stream().anyMatch(g -> {
            Goal goal = g.m_26015_();
            return goal instanceof NearestAttackableTargetGoal<?> ng && ng.getClass() == ZedHuntGoal.class;
        });
        if (hasZedHunt) return;

        zed.f_21346_.m_25352_(HUNT_PRIORITY, new ZedHuntGoal(zed, Animal.class));
        zed.f_21346_.m_25352_(HUNT_PRIORITY, new ZedHuntGoal(zed, Villager.class));
        // Federation operatives come before the other prey.
        zed.f_21346_.m_25352_(2, new ZedHuntGoal(zed, FederationHunt::isOperative));
    }

    /**
     * Targets living prey of a class that is not one of the Overlord's loyals (seen
     * first), or whatever the predicate picks.
     */
    private static final class ZedHuntGoal extends NearestAttackableTargetGoal<LivingEntity> {

        ZedHuntGoal(Mob zed, Class<? extends LivingEntity> prey) {
            // The class form requires line of sight and skips loyal mobs. The predicate form below
            // needs no sight and applies only its own predicate, with no loyalty filter.
            super(zed, LivingEntity.class, 10, true, false,
                    t -> prey.isInstance(t) && !CarrionTag.isLoyal(t));
        }

        ZedHuntGoal(Mob zed, Predicate<Entity> prey) {
            super(zed, LivingEntity.class, 10, false, false, t -> prey.test(t));
        }
    }

    // --- Locating the Zeds ----------------------------------------------------------

    /** A readable description of a block position: the centre of its 256x256 block region. */
    public static String regionText(BlockPos pos) {
        // floorDiv keeps negative coordinates in the right region. x = 300 gives 256 + 128 = 384;
        // x = -1 gives -256 + 128 = -128.
        int x = Math.floorDiv(pos.m_123341_(), REGION_SIZE) * REGION_SIZE + REGION_SIZE / 2;
        int z = Math.floorDiv(pos.m_123343_(), REGION_SIZE) * REGION_SIZE + REGION_SIZE / 2;
        return "x " + x + ", z " + z + " (\u00B1" + REGION_SIZE / 2 + ")";
    }

    /** Whether an entity is one of the Overlord's Patient Zeds. */
    public static boolean isZed(Entity entity) {
        return CarrionTag.isLoyal(entity) && CarrionTag.kind(entity) == CarrionTag.Kind.ZED;
    }

    /** Cache a living Zed's position into the registry periodically, for the beacon. */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level)) return;
        // The cheap tick-count modulo runs before the tag lookup. A Zed's position is written
        // every 100 ticks of its own tick count.
        if (mob.f_19797_ % POSITION_INTERVAL != 0 || !isZed(mob)) return;
        CarrionSavedData.get(level.m_7654_()).updatePosition(mob.m_20148_(), mob.m_20183_(), level.m_46472_());
    }

    /**
     * A Zed that kills anything but a loyal mob heals by the configured amount. A Zed's
     * own death is recorded, drops its {@linkplain SurvivalItems#ZED_HEART heart}, pays
     * the configured bounty and one {@linkplain CreditsCompat#ZEDS_CONTAINED Zeds
     * Contained} reputation point to every non-Overlord player within 64 blocks, and is
     * announced to all.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;

        // Any victim that is not a loyal mob feeds the Zed, players included. Zeds count as loyal,
        // so a Zed killing a Zed heals nothing.
        if (event.getSource().m_7639_() instanceof Mob killer && isZed(killer)
                && !(victim instanceof Mob vm && CarrionTag.isLoyal(vm))) {
            killer.m_5634_(OutbreakConfig.ZED_FEED_HEAL.get().floatValue());
            level.m_8767_(FEED, killer.m_20185_(), killer.m_20227_(0.6), killer.m_20189_(), 10, 0.4, 0.4, 0.4, 0.02);
        }
        // The feeding branch above runs for every death; what follows applies only when the victim
        // is itself a Zed.
        if (!(victim instanceof Mob zed) || !isZed(zed)) return;

        CarrionSavedData data = CarrionSavedData.get(level.m_7654_());
        CarrionSavedData.ZedRecord record = data.markDead(zed.m_20148_());
        // Without a record from markDead, no heart drops, no bounty is paid and nothing is
        // announced.
        if (record == null) return;

        // The Zed's heart drops where it fell.
        ItemEntity heart = new ItemEntity(level,
                zed.m_20185_(), zed.m_20186_() + 0.5, zed.m_20189_(), new ItemStack(SurvivalItems.ZED_HEART.get()));
        heart.m_32060_();
        level.m_7967_(heart);

        int bounty = OutbreakConfig.ZED_BOUNTY_CREDITS.get();
        List<String> paid = new ArrayList<>();
        for (ServerPlayer player : level.m_6907_()) {
            // Only players in the Zed's own level are checked. The Overlord is excluded even when
            // in range.
            if (OverlordService.isOverlord(player)) continue;
            if (player.m_20280_(zed) > BOUNTY_RANGE_SQ) continue;
            // Reputation is added even when the bounty is zero or the payment fails. The name list
            // holds only players who were actually paid.
            if (bounty > 0 && CreditsCompat.pay(player, bounty)) {
                paid.add(player.m_36316_().getName());
            }
            // One Zed contained, on the record
            CreditsCompat.addReputation(player, CreditsCompat.ZEDS_CONTAINED, 1);
        }

        level.m_7654_().m_6846_().m_240416_(Component.m_237110_(
                "message.fok_outbreak_protocol.carrion.zed_down", record.number, data.zedsAlive())
                .m_130940_(ChatFormatting.GOLD), false);
        if (!paid.isEmpty()) {
            level.m_7654_().m_6846_().m_240416_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.zed_bounty", bounty, String.join(", ", paid))
                    .m_130940_(ChatFormatting.GOLD), false);
        }

        ServerPlayer overlord = OverlordService.findOverlord(level.m_7654_());
        if (overlord != null) {
            OverlordService.sync(overlord);
        }
    }

    // --- Global signals -------------------------------------------------------------

    /**
     * The position the red beacon should point at: the nearest living Zed in the
     * player's own dimension, at its live position when loaded or its last cached one
     * otherwise; empty when Carrion is inactive or none is found.
     */
    public static Optional<Vec3> beaconTarget(ServerPlayer player) {
        if (!OutbreakConfig.carrionActive()) return Optional.empty();
        MinecraftServer server = player.f_8924_;
        CarrionSavedData data = CarrionSavedData.get(server);
        Vec3 best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (CarrionSavedData.ZedRecord record : data.aliveZeds()) {
            // Zeds in other dimensions are skipped, so the beacon never points across dimensions.
            if (!record.dimension.equals(player.m_9236_().m_46472_())) continue;
            // The cached position is used when the body is unloaded or already dead.
            Vec3 pos = livePosition(server, record).orElse(Vec3.m_82539_(record.lastPos));
            double distSq = pos.m_82557_(player.m_20182_());
            // A strict comparison means that on equal distances the first Zed found is kept.
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                best = pos;
            }
        }
        return Optional.ofNullable(best);
    }

    /** Where a Zed is <em>now</em>, when its dimension is loaded and the body is too. */
    private static Optional<Vec3> livePosition(MinecraftServer server, CarrionSavedData.ZedRecord record) {
        ServerLevel level = server.m_129880_(record.dimension);
        if (level == null) return Optional.empty();
        Entity body = level.m_8791_(record.id);
        return body != null && body.m_6084_() ? Optional.of(body.m_20182_()) : Optional.empty();
    }

    /**
     * Contain the numbered living Zed. A loaded body is killed, and the death handler
     * records and announces it; one that is not loaded is written off and announced
     * here. Returns whether {@code number} named a Zed still alive.
     */
    public static boolean contain(MinecraftServer server, int number) {
        CarrionSavedData data = CarrionSavedData.get(server);
        CarrionSavedData.ZedRecord record = data.aliveZeds().stream()
                .filter(r -> r.number == number).findFirst().orElse(null);
        if (record == null) return false;

        ServerLevel level = server.m_129880_(record.dimension);
        Entity body = level == null ? null : level.m_8791_(record.id);
        if (body instanceof LivingEntity living && living.m_6084_()) {
            // Killing a loaded body goes through onLivingDeath, which marks it dead and announces
            // it. Marking it here as well would leave that handler without a record.
            living.m_6074_();
            return true;   // the death handler records it
        }

        // Not loaded to be killed: written off all the same.
        data.markDead(record.id);
        server.m_6846_().m_240416_(Component.m_237110_(
                "message.fok_outbreak_protocol.carrion.zed_contained", record.number, data.zedsAlive())
                .m_130940_(ChatFormatting.GOLD), false);
        WorldInfection.syncAll(server, data);
        ServerPlayer overlord = OverlordService.findOverlord(server);
        if (overlord != null) {
            OverlordService.sync(overlord);
        }
        OutbreakProtocolMod.LOGGER.info("Patient Zero {} contained off-screen by the Federation", number);
        return true;
    }

    /** A dead Zed stays dead: a chunk reloading cannot bring its body back. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Client levels are skipped first. The tag is read from the joining body, then the saved
        // record decides whether it may rejoin.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof Mob mob) || !isZed(mob)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        CarrionSavedData.ZedRecord record = CarrionSavedData.get(level.m_7654_()).zed(mob.m_20148_());
        if (record != null && !record.alive) {
            // Cancelling the join keeps a body saved with its chunk from coming back after the Zed
            // was recorded dead.
            event.setCanceled(true);
        }
    }

    /** One chat line per registered Zed, alive or dead. */
    public static List<Component> describe(MinecraftServer server) {
        List<Component> lines = new ArrayList<>();
        for (CarrionSavedData.ZedRecord record : CarrionSavedData.get(server).allZeds()) {
            lines.add(Component.m_237110_(
                    "message.fok_outbreak_protocol.command.carrion.zed_line",
                    record.number, bodyName(record.body), record.alive ? "alive" : "dead",
                    record.lastPos.m_123341_(), record.lastPos.m_123342_(), record.lastPos.m_123343_())
                    .m_130940_(record.alive ? ChatFormatting.RED : ChatFormatting.GRAY));
        }
        return lines;
    }

    /** A readable name for an entity type id, falling back to the raw id. */
    public static Component bodyName(String body) {
        ResourceLocation id = ResourceLocation.m_135820_(body);
        // A malformed or unregistered id falls through and is shown as the raw string.
        if (id != null && ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
            if (type != null) {
                return type.m_20676_();
            }
        }
        return Component.m_237113_(body);
    }

    // --- Predicates -----------------------------------------------------------------

    /** A player who is neither in creative nor spectating, and not the Overlord. */
    public static boolean isSurvivor(Player player) {
        return !player.m_7500_() && !player.m_5833_() && !OverlordService.isOverlord(player);
    }
}
