package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.CarrionMite;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.entity.TranceHusk;
import com.welvatra.outbreakprotocol.horde.HordeSpawnPlacement;
import com.welvatra.outbreakprotocol.implant.Baseline;
import com.welvatra.outbreakprotocol.implant.ImplantPassives;
import com.welvatra.outbreakprotocol.implant.ImplantService;
import com.welvatra.outbreakprotocol.implant.LashTongue;
import com.welvatra.outbreakprotocol.implant.SporeSail;
import com.welvatra.outbreakprotocol.item.ScentGlandItem;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Links an overlord to a Carrion Mite. The overlord becomes a spectator looking out of the Mite, while a
 * {@link TranceHusk} wearing their armour stands in for their body.
 *
 * <p>Hits on the husk are passed on to the overlord's {@link ServerPlayer}, so a struck body hurts the overlord.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MiteLink {

    private MiteLink() {}

    /** Length of the hatch windup, in ticks. */
    public static final int CHANNEL_TICKS = 60;
    /**
     * Key of the persistent-data tag that records the body while a trance lasts.
     */
    private static final String TRANCE_MARKER = "FokTrance";
    /** Radius of the chunk ticket that keeps the body loaded. */
    private static final int TICKET_DISTANCE = 2;
    /** Placement attempts per search around the target. */
    private static final int PLACEMENT_ATTEMPTS = 48;
    /** How often the link tests whether survivors can see the Mite. */
    private static final int WATCH_CHECK_TICKS = 10;
    /** How often the director console is re-sent. */
    private static final int CONSOLE_SYNC_TICKS = 10;
    /** How near a survivor has to be to the Mite to be told of its severance. */
    private static final double SEVER_NOTICE_RANGE = 64.0;
    /** How far a Federation operative is still sought, when there are no survivors. */
    private static final double OPERATIVE_RANGE = 1024.0;
    /** Scale applied to the configured landing push strength. */
    private static final double PUSH_SCALE = 0.4;
    /** Dust colour of the landing ring. */
    private static final DustParticleOptions DUST =
            new DustParticleOptions(new Vector3f(0.42f, 0.33f, 0.26f), 1.2f);
    /** Chunk ticket that keeps the body's chunk loaded during a trance. */
    private static final TicketType<ChunkPos> TRANCE_TICKET =
            TicketType.m_9462_("fok_outbreak_protocol_trance", Comparator.comparingLong(ChunkPos::m_45588_));

    /** Why a link ended. */
    public enum End {
        /** The overlord let go, or the link became invalid. */
        RELEASE,
        /** The Mite was killed; the re-hatch wait is longer. */
        SEVERED,
        /** Psychic Energy ran out. */
        ENERGY_OUT,
        /** The overlord died. */
        DEATH,
        /** They left the server, or it is stopping. */
        LOGOUT
    }

    /** Everything needed to put a diver back, and everything the console needs to show. */
    static final class Link {
        /**
         * UUID of the overlord and the key of this link in LINKS.
         */
        final UUID overlord;
        final ServerPlayer player;
        final CarrionMite mite;
        final TranceHusk husk;
        final ResourceKey<Level> bodyDimension;
        final Vec3 bodyPos;
        final float bodyYaw;
        final GameType previousMode;
        final ChunkPos ticket;
        final int tier;
        /**
         * Game time at begin(), from which the trance's age is counted.
         */
        final long started;
        long nextUpkeep;
        /** Whether this link has planted a lure yet. */
        boolean lurePlanted;
        /** Game time and bearing of the last hit on the body, for the director console. */
        long lastHit = Long.MIN_VALUE;
        float hitFrom;
        /**
         * Survivors already sent the watched notice during this link.
         */
        final Set<UUID> warned = new HashSet<>();
        /**
         * Consecutive ticks of sight per survivor not yet warned.
         */
        final Map<UUID, Integer> watched = new HashMap<>();

        Link(ServerPlayer player, CarrionMite mite, TranceHusk husk, ResourceKey<Level> bodyDimension, Vec3 bodyPos,
                float bodyYaw, GameType previousMode, ChunkPos ticket, int tier, long started) {
            this.overlord = player.m_20148_();
            this.player = player;
            this.mite = mite;
            this.husk = husk;
            this.bodyDimension = bodyDimension;
            this.bodyPos = bodyPos;
            this.bodyYaw = bodyYaw;
            this.previousMode = previousMode;
            this.ticket = ticket;
            this.tier = tier;
            this.started = started;
        }
    }

    /** Active links, keyed by overlord. */
    private static final Map<UUID, Link> LINKS = new HashMap<>();
    /** When each overlord may hatch again. Session state only. */
    private static final Map<UUID, Long> REHATCH_AT = new HashMap<>();

    // ── Link queries ──────────────────────────────────────────────────────────────────────────

    public static boolean isLinked(Player player) {
        return LINKS.containsKey(player.m_20148_());
    }

    @Nullable
    static Link link(ServerPlayer player) {
        return LINKS.get(player.m_20148_());
    }

    @Nullable
    public static CarrionMite mite(ServerPlayer player) {
        Link link = LINKS.get(player.m_20148_());
        return link == null ? null : link.mite;
    }

    @Nullable
    public static TranceHusk husk(ServerPlayer player) {
        Link link = LINKS.get(player.m_20148_());
        return link == null ? null : link.husk;
    }

    /** The overlord's body: the player when not linked, the husk while it lives, otherwise null. */
    @Nullable
    public static LivingEntity body(ServerPlayer player) {
        Link link = LINKS.get(player.m_20148_());
        // A dead husk means there is no body to act on.
        return link == null ? player : (link.husk.m_6084_() ? link.husk : null);
    }

    public static boolean isLinkEntity(Entity entity) {
        return entity instanceof CarrionMite || entity instanceof TranceHusk;
    }

    /** Whether this overlord's current link uses this mite. */
    public static boolean ownsMite(MinecraftServer server, UUID overlord, CarrionMite mite) {
        Link link = LINKS.get(overlord);
        return link != null && link.mite == mite;
    }

    /** Whether this overlord's current link uses this husk. */
    public static boolean ownsHusk(MinecraftServer server, UUID overlord, TranceHusk husk) {
        Link link = LINKS.get(overlord);
        return link != null && link.husk == husk;
    }

    public static int rehatchRemaining(ServerPlayer player) {
        Long at = REHATCH_AT.get(player.m_20148_());
        // Zero once the time has passed, and zero for an overlord who never hatched.
        return at == null ? 0 : (int) Math.max(0, at - player.m_284548_().m_46467_());
    }

    /** The Mite baseline, clamped to I–III. */
    public static int tier(ServerPlayer player) {
        // A baseline of 0 counts as tier I.
        return Mth.m_14045_(ImplantService.baseline(player, Baseline.MITE), 1, 3);
    }

    /**
     * Ticks between Psychic Energy upkeep payments. Tier III lasts half as long again, and the owner's cost cut
     * ({@link PsychicEnergy#costCut}) stretches the interval further.
     */
    public static int upkeepTicks(ServerPlayer player, int tier) {
        // The product is in ticks. Example: 30 s at tier III gives 30 × 20 × 1.5 = 900 ticks, and
        // a cost cut of 0.25 stretches it to 900 / 0.75 = 1200.
        double ticks = OutbreakConfig.MITE_UPKEEP_SECONDS.get() * 20.0 * (tier >= 3 ? 1.5 : 1.0);
        double cut = PsychicEnergy.costCut(player);
        if (cut > 0) ticks /= 1.0 - cut;
        // Round, and never go below one tick.
        return Math.max(1, (int) Math.round(ticks));
    }

    /** Tier II and up waits two thirds as long; a killed Mite below tier III doubles the wait. */
    public static int rehatchTicks(int tier, boolean killed) {
        // Example: 90 s at tier II gives 60 s; if killed, 120 s, which is 2400 ticks. A tier III
        // Mite that is killed stays at 60 s.
        double seconds = OutbreakConfig.MITE_REHATCH_SECONDS.get() * (tier >= 2 ? 2.0 / 3.0 : 1.0);
        if (killed && tier < 3) seconds *= 2.0;
        return (int) Math.round(seconds * 20.0);
    }

    // ── Hatching ──────────────────────────────────────────────────────────────────────────────

    /** Whether the overlord can hatch a Mite onto anyone now; {@code tell} reports the reason in chat. */
    public static boolean canHatch(ServerPlayer player, boolean tell) {
        if (!canHatchAt(player, tell)) return false;
        if (targets(player).isEmpty()) return fail(player, tell, "message.fok_outbreak_protocol.mite.no_survivor");
        return true;
    }

    /** Everything about casting a Mite EXCEPT having anyone to cast it on. */
    private static boolean canHatchAt(ServerPlayer player, boolean tell) {
        Component why = null;
        if (!OutbreakConfig.MITE_ENABLED.get()) {
            why = Component.m_237115_("message.fok_outbreak_protocol.mite.disabled");
        } else if (!OverlordService.isActiveOverlord(player) || player.m_5833_()) {
            return false;
        } else if (isLinked(player)) {
            why = Component.m_237115_("message.fok_outbreak_protocol.mite.out");
        } else if (rehatchRemaining(player) > 0) {
            // Round the remaining ticks up to whole seconds: 21 ticks shows as 2.
            why = Component.m_237110_("message.fok_outbreak_protocol.mite.rehatch", (rehatchRemaining(player) + 19) / 20);
        } else if (ImplantPassives.cocooned(player) || OverlordPowers.channeling(player)) {
            why = Component.m_237115_("message.fok_outbreak_protocol.carrion.power_channeling");
        } else if (!PsychicEnergy.canAfford(player, OutbreakConfig.MITE_HATCH_ENERGY.get())) {
            why = Component.m_237110_("message.fok_outbreak_protocol.mite.no_energy",
                    PsychicEnergy.cost(player, OutbreakConfig.MITE_HATCH_ENERGY.get()));
        }
        // fail() always returns false, so any reason found means the check fails.
        return why == null || fail(player, tell, why);
    }

    private static boolean fail(ServerPlayer player, boolean tell, String key) {
        return fail(player, tell, Component.m_237115_(key));
    }

    private static boolean fail(ServerPlayer player, boolean tell, Component why) {
        if (tell) OverlordPowers.fail(player, why);
        return false;
    }

    /** Who to hatch onto: survivors in the overlord's level, else Federation operatives nearby during a hunt. */
    static List<LivingEntity> targets(ServerPlayer overlord) {
        List<LivingEntity> out = new ArrayList<>();
        for (ServerPlayer other : overlord.m_284548_().m_6907_()) {
            if (other != overlord && ZedService.isSurvivor(other)) out.add(other);
        }
        // Operatives are used only when no survivor is in the level and a hunt is active.
        if (out.isEmpty() && FederationHunt.active(overlord.f_8924_)) {
            out.addAll(FederationHunt.operativesNear(overlord.m_284548_(), overlord.m_20182_(), OPERATIVE_RANGE));
        }
        return out;
    }

    /** One beat of the windup: particles every ten ticks, and a sound and message on the first. */
    public static void channelTick(ServerPlayer player, int ticksUsed) {
        // Beats fall on multiples of ten. At 30 ticks the severity is 0.5, so particles rise to
        // 0.85 of the height.
        if (ticksUsed % 10 != 0) return;
        ServerLevel level = player.m_284548_();
        // The particles rise as the windup goes on.
        float severity = ticksUsed / (float) CHANNEL_TICKS;
        level.m_8767_(ParticleTypes.f_123784_, player.m_20185_(), player.m_20227_(0.6 + severity * 0.5),
                player.m_20189_(), 6, 0.5, 0.3, 0.5, 0.01);
        if (ticksUsed == 10) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11737_, SoundSource.PLAYERS, 1.0f, 0.5f);
            player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.mite.channelling")
                    .m_130940_(ChatFormatting.DARK_RED), true);
        }
    }

    /** Hatch a Mite toward a random target, preferring targets outside beacon domes. */
    public static void hatch(ServerPlayer player, ItemStack gland) {
        if (!canHatch(player, true)) return;
        if (!gland.m_150930_(SurvivalItems.SCENT_GLAND.get())) return;
        ServerLevel level = player.m_284548_();
        List<LivingEntity> targets = targets(player);
        List<LivingEntity> open = new ArrayList<>();
        for (LivingEntity target : targets) {
            // A target that is not in a ServerLevel counts as outside any dome.
            if (!(target.m_9236_() instanceof ServerLevel targetLevel)
                    || !SafeZones.inBeaconDome(targetLevel, target.m_20183_())) open.add(target);
        }
        // If every target is inside a dome, fall back to all of them. canHatch has just required
        // at least one target, so the random bound is positive.
        List<LivingEntity> pool = open.isEmpty() ? targets : open;
        hatchToward(player, gland, pool.get(level.f_46441_.m_188503_(pool.size())));
    }

    /**
     * Hatch a Mite near the given target and link the overlord into it. Energy and the gland are spent only once a
     * spot has been found. Returns whether the overlord ended up linked.
     */
    public static boolean hatchToward(ServerPlayer player, ItemStack gland, LivingEntity target) {
        // This is checked again because callers may pass a target directly. It skips the
        // any-target test that canHatch makes.
        if (!canHatchAt(player, true)) return false;
        if (!gland.m_150930_(SurvivalItems.SCENT_GLAND.get())) return false;
        if (!(target.m_9236_() instanceof ServerLevel level)) return false;
        BlockPos at = place(level, target);
        if (at == null) return fail(player, true, "message.fok_outbreak_protocol.mite.no_place");

        // Energy is spent only after a spot is found, and the gland only after the energy. Players
        // with instabuild keep the gland.
        if (!PsychicEnergy.trySpend(player, OutbreakConfig.MITE_HATCH_ENERGY.get())) return false;
        if (!player.m_150110_().f_35937_) gland.m_41774_(1);

        CarrionMite mite = ModEntities.CARRION_MITE.get().m_20615_(level);
        if (mite == null) return false;
        // The same atan2 − 90 conversion is used to face the Mite toward the target.
        float yaw = (float) (Mth.m_14136_(target.m_20189_() - (at.m_123343_() + 0.5),
                target.m_20185_() - (at.m_123341_() + 0.5)) * (180.0F / (float) Math.PI)) - 90.0f;
        mite.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, yaw, 0.0f);
        mite.bind(player.m_20148_(), tier(player));
        level.m_7967_(mite);

        begin(player, mite);
        // begin() can stop early without linking, so the result is read back from LINKS.
        return isLinked(player);
    }

    /** Find a spot for the Mite within {@code MITE_HATCH_MIN..MAX} of {@code target}'s feet. */
    @Nullable
    private static BlockPos place(ServerLevel level, LivingEntity target) {
        List<ServerPlayer> watchers = new ArrayList<>();
        for (ServerPlayer survivor : level.m_6907_()) {
            if (ZedService.isSurvivor(survivor)) watchers.add(survivor);
        }
        int min = OutbreakConfig.MITE_HATCH_MIN.get();
        // max is kept at least one above min: min 8 with max 5 becomes 9.
        int max = Math.max(min + 1, OutbreakConfig.MITE_HATCH_MAX.get());
        // Strict search first, relaxed only if that finds nothing.
        for (boolean relax : new boolean[] {false, true}) {
            HordeSpawnPlacement.Result result = HordeSpawnPlacement.search(level, target.m_20183_(), watchers,
                    ModEntities.CARRION_MITE.get(), 1, PLACEMENT_ATTEMPTS, min, max, relax, true);
            // Only one position is asked for, so the first one is used.
            if (!result.positions().isEmpty()) return result.positions().get(0);
            OutbreakProtocolMod.LOGGER.debug("Carrion Mite placement (relaxed {}): {}", relax, result.summary());
        }
        return null;
    }

    // ── Entering and leaving the body ─────────────────────────────────────────────────────────

    /** Leave a husk in the overlord's place and put them into the Mite. The Mite is already spawned and bound. */
    public static void begin(ServerPlayer player, CarrionMite mite) {
        ServerLevel level = player.m_284548_();
        // Let go of anything they were doing.
        LashTongue.release(player, false);
        SporeSail.clear(player.m_20148_());
        player.m_5810_();

        // The husk stands where they stood, a block up, facing where they were looking.
        Vec3 at = player.m_20182_();
        TranceHusk husk = ModEntities.TRANCE_HUSK.get().m_20615_(level);
        // Without a husk no link is made. The Mite is dried up and hatchToward then reports false.
        if (husk == null) { mite.dryUp(); return; }
        husk.m_7678_(at.f_82479_, at.f_82480_ + 1.0, at.f_82481_, player.m_146908_(), 0.0f);
        husk.m_5618_(player.m_146908_());
        husk.m_5616_(player.m_146908_());
        husk.setOwner(player.m_20148_());
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
            // The husk wears copies of the armour. A drop chance of zero keeps those copies from
            // ever dropping as extra items.
            husk.m_8061_(slot, player.m_6844_(slot).m_41777_());
            husk.m_21409_(slot, 0.0f);
        }
        husk.mirror(player.m_21223_(), player.m_21233_());
        // Keep the player's custom name on the husk.
        if (player.m_8077_()) husk.m_6593_(player.m_7770_());
        level.m_7967_(husk);

        // Hold the body's chunk loaded while they dive; released in end().
        ChunkPos ticket = new ChunkPos(BlockPos.m_274446_(at));
        // The ticket is keyed by this ChunkPos and distance. end() must release it with the same
        // values, so both are kept in the Link.
        level.m_7726_().m_8387_(TRANCE_TICKET, ticket, TICKET_DISTANCE, ticket);

        GameType previous = player.f_8941_.m_9290_();
        CompoundTag marker = new CompoundTag();
        // The marker goes into persistent player data, so an interrupted trance can still be
        // undone at the next login.
        marker.m_128359_("Mode", previous.m_46405_());
        marker.m_128359_("Dimension", level.m_46472_().m_135782_().toString());
        marker.m_128347_("X", at.f_82479_);
        marker.m_128347_("Y", at.f_82480_);
        marker.m_128347_("Z", at.f_82481_);
        marker.m_128350_("Yaw", player.m_146908_());
        player.getPersistentData().m_128365_(TRANCE_MARKER, marker);

        // The first Psychic Energy upkeep falls due one interval from now.
        long now = level.m_46467_();
        int tier = mite.tier();
        Link link = new Link(player, mite, husk, level.m_46472_(), at, player.m_146908_(), previous, ticket, tier, now);
        // The first payment falls due one full interval after the start.
        link.nextUpkeep = now + upkeepTicks(player, tier);
        LINKS.put(player.m_20148_(), link);
        // Spectator: not visible, not collidable.
        player.m_143403_(GameType.SPECTATOR);
        // And looks out of the Mite for the whole dive.
        if (!(player instanceof net.minecraftforge.common.util.FakePlayer)) player.m_9213_(mite);

        level.m_6263_(null, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_, SoundEvents.f_11736_, SoundSource.PLAYERS, 0.8f, 0.4f);
        player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.mite.hatched").m_130940_(ChatFormatting.DARK_RED), true);

        ModNetworking.sendMiteLink(player, true, mite.m_19879_(), husk.m_19879_());
        OverlordService.sync(player);
        OutbreakProtocolMod.LOGGER.debug("{} linked to a Carrion Mite at {}", player.m_36316_().getName(), mite.m_20183_());
    }

    /**
     * End the link: release the body's chunk, dry up the Mite, remove the husk, put the overlord back in their body
     * and start the re-hatch wait. Does nothing when the player is not linked.
     */
    public static void end(ServerPlayer player, End why) {
        // The link is removed before anything else, so re-entrant calls find nothing. The
        // severance damage below can kill the player, and onDeath then sees isLinked as false and
        // does not end the link a second time.
        Link link = LINKS.remove(player.m_20148_());
        if (link == null) return;

        MinecraftServer server = player.f_8924_;
        ServerLevel bodyLevel = server.m_129880_(link.bodyDimension);
        ServerLevel miteLevel = link.mite.m_9236_() instanceof ServerLevel level ? level : null;
        Vec3 mitePos = link.mite.m_20182_();

        // If the body's dimension cannot be found, the ticket is not released.
        if (bodyLevel != null) bodyLevel.m_7726_().m_8438_(TRANCE_TICKET, link.ticket, TICKET_DISTANCE, link.ticket);
        // A Mite still alive is dried up; a killed one is already dead.
        if (link.mite.m_6084_() && !link.mite.m_213877_()) link.mite.dryUp();
        link.husk.m_146870_();
        // The player is restored before the shove, so they are back at the body and spared as
        // self.
        restore(player, link.previousMode, bodyLevel, link.bodyPos, link.bodyYaw);

        // After restore() this is the body's level time.
        long now = player.m_284548_().m_46467_();
        // Every end sets a re-hatch wait, even logout. The longer wait applies only when the Mite
        // was severed.
        REHATCH_AT.put(player.m_20148_(), now + rehatchTicks(link.tier, why == End.SEVERED));

        // Shove things away from the body on return, but not after death or logout.
        if (why != End.DEATH && why != End.LOGOUT && bodyLevel != null) {
            landingShove(bodyLevel, link.bodyPos, player.m_20148_(), player);
        }

        switch (why) {
            case SEVERED -> {
                ModNetworking.sendMiteNotice(player, 1);
                // Severance hurts the overlord.
                player.m_6469_(player.m_269291_().m_269425_(), (float) (double) OutbreakConfig.MITE_SEVER_DAMAGE.get());
                // Survivors near the Mite are told of it.
                if (miteLevel != null) {
                    for (ServerPlayer near : miteLevel.m_6907_()) {
                        if (ZedService.isSurvivor(near) && near.m_20238_(mitePos) <= SEVER_NOTICE_RANGE * SEVER_NOTICE_RANGE) {
                            near.m_213846_(Component.m_237115_("message.fok_outbreak_protocol.mite.severed_chat")
                                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                        }
                    }
                }
            }
            case ENERGY_OUT -> player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.mite.energy_out")
                    .m_130940_(ChatFormatting.DARK_RED), true);
            case RELEASE -> player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.mite.released")
                    .m_130940_(ChatFormatting.GRAY), true);
            default -> { /* DEATH / LOGOUT show no message */ }
        }
        // -1 for both ids means the client has no Mite or husk.
        ModNetworking.sendMiteLink(player, false, -1, -1);
        // No return notice after death or logout.
        if (why != End.DEATH && why != End.LOGOUT) ModNetworking.sendMiteNotice(player, 2);
        OverlordService.sync(player);
    }

    private static void restore(ServerPlayer player, GameType mode, @Nullable ServerLevel level, Vec3 pos, float yaw) {
        player.getPersistentData().m_128473_(TRANCE_MARKER);
        // A stored SPECTATOR would leave the player stuck outside any body, so it becomes
        // SURVIVAL.
        player.m_143403_(mode == GameType.SPECTATOR ? GameType.SURVIVAL : mode);
        player.m_9213_(player);
        // With no level the player is not moved, but the mode and camera are still restored.
        if (level != null) player.m_8999_(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, player.m_146909_());
        // Clear fall distance and motion so the teleport back cannot cause fall damage or carry
        // speed over.
        player.f_19789_ = 0.0f;
        player.m_20256_(Vec3.f_82478_);
    }

    // ── The landing ───────────────────────────────────────────────────────────────────────────

    /**
     * Push living things around {@code centre} outward, sparing {@code self}, the owner's loyal creatures, link
     * entities and spectator or creative players, then play the landing particles and sounds.
     */
    public static void landingShove(ServerLevel level, Vec3 centre, @Nullable UUID owner, @Nullable Entity self) {
        double radius = OutbreakConfig.LANDING_PUSH_RADIUS.get();
        double strength = OutbreakConfig.LANDING_PUSH_STRENGTH.get() * PUSH_SCALE;
        // A radius or strength of zero or less turns off the push, but the particles and sounds
        // still play.
        if (radius > 0 && strength > 0) {
            List<LivingEntity> caught = level.m_6443_(LivingEntity.class, new AABB(centre, centre).m_82400_(radius),
                    e -> e != self && e.m_6084_()
                            && (owner == null || !CarrionTag.isLoyalTo(e, owner))
                            && !isLinkEntity(e)
                            && !(e instanceof Player p && (p.m_5833_() || p.m_7500_())));
            for (LivingEntity e : caught) {
                double dx = e.m_20185_() - centre.f_82479_;
                double dz = e.m_20189_() - centre.f_82481_;
                // This is the squared distance on the ground plane. The box query is square, so
                // corners are cut to a circle: with radius 3, an entity at (2.5, 2.5) is in the
                // box but 12.5 > 9 skips it.
                double dist = dx * dx + dz * dz;
                if (dist > radius * radius) continue;
                // An entity standing on the centre has no direction, so it gets a random one.
                if (dist < 1.0E-4) { dx = level.f_46441_.m_188500_() - 0.5; dz = level.f_46441_.m_188500_() - 0.5; }
                // Outward on the ground plane.
                e.m_147240_(strength, -dx, -dz);
                e.f_19864_ = true; // sync the new motion to clients
            }
        }
        // A ring of dust across the ground, and a burst at the centre.
        for (int i = 0; i < 24; i++) {
            double a = (i / 24.0) * Math.PI * 2;
            // The ring is at least a block in radius, even when the push radius is zero.
            double r = Math.max(1.0, radius); // the ring is at least a block wide
            level.m_8767_(DUST, centre.f_82479_ + Math.cos(a) * r, centre.f_82480_ + 0.15,
                    centre.f_82481_ + Math.sin(a) * r, 2, 0.10, 0.05, 0.10, 0.01);
        }
        level.m_8767_(ParticleTypes.f_123784_, centre.f_82479_, centre.f_82480_ + 0.5, centre.f_82481_,
                30, radius * 0.5, 0.30, radius * 0.5, 0.02);
        level.m_6263_(null, centre.f_82479_, centre.f_82480_, centre.f_82481_,
                SoundEvents.f_11908_, SoundSource.PLAYERS, 1.2f, 0.6f);
        level.m_6263_(null, centre.f_82479_, centre.f_82480_, centre.f_82481_,
                SoundEvents.f_12331_, SoundSource.PLAYERS, 1.0f, 0.5f);
    }

    // ── Steering ──────────────────────────────────────────────────────────────────────────────

    /** Steering input: passed to the linked Mite while it is alive. */
    public static void steer(ServerPlayer player, float forward, float strafe, boolean jump, float yaw, float pitch) {
        Link link = LINKS.get(player.m_20148_());
        // Input is ignored while the Mite is dead.
        if (link == null || !link.mite.m_6084_()) return;
        link.mite.steer(forward, strafe, jump, yaw, pitch);
    }

    // ── The sever ─────────────────────────────────────────────────────────────────────────────

    /**
     * The body is struck: the hit is applied to the <em>player</em>, moved to the body's position with
     * invulnerability lifted for the call. A husk with no matching link is discarded.
     *
     * @return whether the player was hurt.
     */
    public static boolean hurtBody(ServerLevel level, TranceHusk body, DamageSource source, float amount) {
        UUID ownerId = body.owner();
        Link link = ownerId == null ? null : LINKS.get(ownerId);
        // A husk with no owner, or whose owner's link uses another husk, is left over from an
        // earlier link and is removed.
        if (link == null || link.husk != body) { body.m_146870_(); return false; }
        ServerPlayer player = link.player;

        Entity real = source.m_7639_();
        // Hits from the overlord or their loyal creatures do nothing.
        if (real != null && (real == player || CarrionTag.isLoyalTo(real, ownerId))) return false;

        // Apply the hit to the player, standing at the body.
        Vec3 was = player.m_20182_();
        // Spectator mode leaves the abilities invulnerable, which would make every hit on the body
        // fail, so the flag is lifted for this one call.
        boolean invulnerable = player.m_150110_().f_35934_;
        player.m_150110_().f_35934_ = false;
        // The player stands at the body for the call, so the hit is worked out from the body's
        // position rather than from the Mite's.
        player.m_6034_(body.m_20185_(), body.m_20186_(), body.m_20189_());
        boolean hurt;
        try {
            hurt = player.m_6469_(source, amount);
        } finally {
            // Only put the flag and position back if the same link is still live. The hit can kill
            // the player; onDeath then ends the link and teleports them home, and moving them back
            // here would undo that.
            if (LINKS.get(ownerId) == link) {
                player.m_150110_().f_35934_ = invulnerable;
                player.m_6034_(was.f_82479_, was.f_82480_, was.f_82481_);
            }
        }
        // The husk may already be gone if this hit ended the link, and then nothing is recorded
        // against it.
        if (hurt && !body.m_213877_()) {
            body.markHit();
            level.m_269196_(body, source);
            // Record when and from which way it came, for the console.
            link.lastHit = level.m_46467_();
            Entity bearing = real != null ? real : source.m_7640_();
            if (bearing != null) {
                // Direction to the attacker, as a yaw.
                link.hitFrom = (float) (Mth.m_14136_(bearing.m_20189_() - body.m_20189_(),
                        bearing.m_20185_() - body.m_20185_()) * (180.0F / (float) Math.PI)) - 90.0f;
            }
            if (real instanceof LivingEntity living) body.m_6703_(living);
            body.mirror(player.m_21223_(), player.m_21233_());
        }
        return hurt;
    }

    /** The linked Mite was killed: maybe drop a gland, then end the link as severed. */
    public static void onMiteKilled(ServerLevel level, CarrionMite mite, DamageSource source) {
        UUID ownerId = mite.owner();
        Link link = ownerId == null ? null : LINKS.get(ownerId);
        if (link == null || link.mite != mite) return;
        // Chance to drop a scent gland.
        if (level.f_46441_.m_188500_() < OutbreakConfig.MITE_GLAND_CHANCE.get()) {
            ItemEntity drop = new ItemEntity(level, mite.m_20185_(), mite.m_20186_(), mite.m_20189_(),
                    new ItemStack(SurvivalItems.SCENT_GLAND.get()));
            // Default pickup delay.
            drop.m_32060_();
            level.m_7967_(drop);
        }
        end(link.player, End.SEVERED);
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only on the server, once per tick, in the END phase.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        Link link = LINKS.get(player.m_20148_());
        if (link == null) return;
        // Anything that should not be true of a diver ends the dive.
        if (!OverlordService.isActiveOverlord(player) || !player.m_6084_()) { end(player, End.RELEASE); return; }
        if (link.mite.m_213877_() || !link.mite.m_6084_()) { end(player, End.RELEASE); return; }
        if (link.husk.m_213877_()) { end(player, End.RELEASE); return; }
        // Out of the Mite's eye, or no longer a spectator.
        boolean fake = player instanceof FakePlayer;
        // The camera test is skipped for FakePlayers, but the spectator test still applies to
        // them.
        if ((!fake && player.m_8954_() != link.mite) || !player.m_5833_()) { end(player, End.RELEASE); return; }

        long now = player.m_284548_().m_46467_();
        // Re-send the camera twice early in the trance.
        long age = now - link.started;
        // Sent only at ages of exactly 10 and 40 ticks after the start.
        if (!fake && (age == 10L || age == 40L)) {
            player.f_8906_.m_9829_(new ClientboundSetCameraPacket(link.mite));
        }

        // The husk tracks the player's health every tick; then the Psychic Energy upkeep.
        link.husk.mirror(player.m_21223_(), player.m_21233_());
        // payUpkeep returns false once it has ended the link, and the ended link must not be used
        // after that.
        if (now >= link.nextUpkeep && !payUpkeep(player)) return;
        // Who has seen the Mite.
        if (age % WATCH_CHECK_TICKS == 0) watch(link);
        // The director console.
        if (age % CONSOLE_SYNC_TICKS == 0) DirectorConsole.sync(player, link);
    }

    /**
     * One upkeep payment of a single Psychic Energy; schedules the next one and ends the link with
     * {@code ENERGY_OUT} when nothing could be drained. Returns true while the link goes on.
     */
    public static boolean payUpkeep(ServerPlayer player) {
        Link link = LINKS.get(player.m_20148_());
        if (link == null) return false;
        // The next payment is scheduled before draining. Each interval is worked out again, so
        // changes to the cost cut take effect.
        link.nextUpkeep = player.m_284548_().m_46467_() + upkeepTicks(player, link.tier);
        if (PsychicEnergy.drain(player, 1) <= 0) {
            end(player, End.ENERGY_OUT);
            return false;
        }
        OverlordService.sync(player);
        return true;
    }

    /**
     * A survivor is warned only once they have seen the Mite for {@code MITE_WATCHED_SECONDS} in a row, within
     * {@code MITE_WATCHED_RANGE}. Losing sight resets their count.
     */
    private static void watch(Link link) {
        if (!(link.mite.m_9236_() instanceof ServerLevel level)) return;
        double range = OutbreakConfig.MITE_WATCHED_RANGE.get();
        int ticks = OutbreakConfig.MITE_WATCHED_SECONDS.get() * 20;
        for (ServerPlayer survivor : level.m_6907_()) {
            UUID id = survivor.m_20148_();
            // Each survivor is warned at most once per link.
            if (!ZedService.isSurvivor(survivor) || link.warned.contains(id)) continue;
            // Out of range or out of sight drops the count back to nothing.
            if (survivor.m_20280_(link.mite) > range * range || !link.mite.m_142582_(survivor)) {
                link.watched.remove(id);
                continue;
            }
            // Each check adds 10 ticks of sight. With 5 s, that is 100 ticks, or 10 checks in a
            // row.
            int seen = link.watched.merge(id, WATCH_CHECK_TICKS, Integer::sum);
            if (seen >= ticks) {
                link.warned.add(id);
                link.watched.remove(id);
                ModNetworking.sendMiteNotice(survivor, 0);
            }
        }
    }

    // ── Stopping the channel early ────────────────────────────────────────────────────────────

    /** A hit to the overlord while they wind the Mite up breaks the windup. */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (event.getAmount() <= 0 || !(event.getEntity() instanceof ServerPlayer player)) return;
        // Only a channel with a scent gland counts, and only before the link exists.
        if (!player.m_6117_() || !(player.m_21211_().m_41720_() instanceof ScentGlandItem) || isLinked(player)) return;
        player.m_5810_();
        OverlordPowers.fail(player, Component.m_237115_("message.fok_outbreak_protocol.mite.channel_broken"));
    }

    // ── The overlord's death and the link's end ───────────────────────────────────────────────

    /** The overlord dying ends the link. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isLinked(player)) {
            end(player, End.DEATH);
        }
    }

    /** They left while linked: put them back in their body now. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // end() does nothing when the player is not linked.
        if (event.getEntity() instanceof ServerPlayer player) end(player, End.LOGOUT);
    }

    /** A trance marker left over from an interrupted trance: put them back where their body was. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The marker is only removed in restore(), so finding it here means end() never ran for
        // that trance.
        if (!player.getPersistentData().m_128441_(TRANCE_MARKER)) return;
        CompoundTag marker = player.getPersistentData().m_128469_(TRANCE_MARKER);
        // An unknown mode name falls back to SURVIVAL.
        GameType mode = GameType.m_46402_(marker.m_128461_("Mode"), GameType.SURVIVAL);
        // An unparsable dimension gives null, and the player is then not moved.
        ResourceLocation dimension = ResourceLocation.m_135820_(marker.m_128461_("Dimension"));
        ServerLevel level = dimension == null ? null
                : player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimension));
        restore(player, mode, level,
                new Vec3(marker.m_128459_("X"), marker.m_128459_("Y"), marker.m_128459_("Z")), marker.m_128457_("Yaw"));
        OutbreakProtocolMod.LOGGER.info("{} was put back in their body after an interrupted Mite trance", player.m_36316_().getName());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Put every diver back in their body before the server stops.
        for (Link link : new ArrayList<>(LINKS.values())) end(link.player, End.LOGOUT);
        LINKS.clear();
        REHATCH_AT.clear();
    }

    /** Ends any link and forgets the re-hatch wait. */
    public static void clear(ServerPlayer player) {
        // The order matters: end() writes a fresh re-hatch time, which is removed straight after.
        end(player, End.RELEASE);
        REHATCH_AT.remove(player.m_20148_());
    }
}
