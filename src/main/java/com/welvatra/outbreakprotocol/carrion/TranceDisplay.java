package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.network.TrancePosePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Trance display: an entity is held in place above the spot where the trance started, rises
 * after a short channel, hovers for the hold time and then lands again.
 *
 * <p>Mobs lose their AI and gravity for the duration (saved in their persistent data so a reload
 * restores them). Players are floated server-side through their connection and hand off to an
 * {@code onEnd} callback when they land; while floating they cannot be attacked.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TranceDisplay {

    /**
     * One trance per entity UUID, kept in memory only; mobs that unload mid-trance keep the
     * persistent marker, which onJoin uses to restore them.
     */
    private TranceDisplay() {}

    /** Ticks from the start of a trance until the hold time begins (wait, then rise). */
    public static final int CHANNEL_TICKS = 60;

    private static final String MARKER = "FokTranceDisplay";
    /** Ticks the rise is spread over, at the end of the channel. */
    private static final int RISE_TICKS = 20;

    private static final int PARTICLE_INTERVAL = 4;

    /** Dark dust circling the floating entity. */
    private static final DustParticleOptions FLIES =
            new DustParticleOptions(new Vector3f(0.12f, 0.09f, 0.05f), 0.6f);

    private static final class State {
        final LivingEntity mob;
        final Vec3 ground;
        final long start;
        final long until;
        final boolean wasNoAi;
        final boolean wasNoGravity;
        @Nullable
        final Consumer<LivingEntity> onEnd;
        /** Optional gate checked once {@code until} has passed; {@code maxWait} bounds the extra wait in ticks. */
        @Nullable BooleanSupplier ready;
        long maxWait;

        State(LivingEntity mob, Vec3 ground, long start, long until,
              boolean wasNoAi, boolean wasNoGravity, @Nullable Consumer<LivingEntity> onEnd) {
            this.mob = mob;
            this.ground = ground;
            this.start = start;
            this.until = until;
            this.wasNoAi = wasNoAi;
            this.wasNoGravity = wasNoGravity;
            this.onEnd = onEnd;
        }
    }

    private static final Map<UUID, State> STATES = new HashMap<>();

    public static boolean isInTrance(LivingEntity entity) {
        return STATES.containsKey(entity.m_20148_());
    }

    /**
     * Start a trance for a player: float for the channel plus {@code holdTicks}, then land and
     * hand the player to {@code onEnd}.
     */
    public static void startPlayer(ServerPlayer player, int holdTicks, Consumer<LivingEntity> onEnd) {
        startPlayer(player, holdTicks, null, 0, onEnd);
    }

    /**
     * {@link #startPlayer} with a condition gate: after the timed float the player keeps hovering
     * until {@code ready} turns true, for at most {@code maxWait} further ticks.
     * {@code ready == null} is the plain timed float.
     */
    public static void startPlayer(ServerPlayer player, int holdTicks, @Nullable BooleanSupplier ready,
                                   int maxWait, Consumer<LivingEntity> onEnd) {
        // A running trance is replaced: its onEnd is not called and the ground becomes the
        // player's current position, but its saved gravity carries over.
        State existing = STATES.remove(player.m_20148_());
        long now = player.m_284548_().m_46467_();
        // Here the hold is in ticks and a negative value counts as 0; for example, holdTicks 40
        // ends the timed float 100 ticks after the start.
        long until = now + CHANNEL_TICKS + Math.max(0, holdTicks);
        // Players never have their AI saved (always false); land returns before it would be
        // restored.
        boolean wasNoGravity = existing != null ? existing.wasNoGravity : player.m_20068_();
        State state = new State(player, player.m_20182_(), now, until, false, wasNoGravity, onEnd);
        state.ready = ready;
        state.maxWait = Math.max(0, maxWait);
        STATES.put(player.m_20148_(), state);
        player.m_20242_(true);
        player.m_20256_(Vec3.f_82478_);
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11737_, SoundSource.PLAYERS, 1.2f, 0.5f);
        // Sent to all clients, which compute the pose themselves from start and until.
        ModNetworking.sendTrancePoseAll(player, new TrancePosePacket(player.m_19879_(), state.start, state.until, true));
    }

    /** Height above the ground after {@code ticks}: 0 during the wait, rising to 1 over the last {@link #RISE_TICKS} of the channel. */
    public static double height(long ticks) {
        // With a 60-tick channel and a 20-tick rise, the rise starts at tick 40: tick 40 gives 0,
        // tick 50 gives 0.5, and tick 60 or later gives 1 for the whole hold.
        long riseStart = CHANNEL_TICKS - RISE_TICKS;
        return Mth.m_14008_((ticks - riseStart) / (double) RISE_TICKS, 0.0, 1.0);
    }

    /**
     * Start a trance. An existing trance is replaced: ground and saved flags carry over, only the
     * clock restarts. {@code holdSeconds} is the hover time after the channel (at least one second).
     */
    public static void start(Mob mob, int holdSeconds) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return;
        // The ground and flags of a running trance are kept, so a restart mid-rise does not take
        // the raised position as ground or the trance's own no-AI/no-gravity as the originals.
        State existing = STATES.remove(mob.m_20148_());
        Vec3 ground = existing != null ? existing.ground : mob.m_20182_();
        boolean wasNoAi = existing != null ? existing.wasNoAi : mob.m_21525_();
        boolean wasNoGravity = existing != null ? existing.wasNoGravity : mob.m_20068_();
        long start = level.m_46467_();
        // Seconds are converted at 20 ticks each, with a minimum of 1; for example, holdSeconds 3
        // gives until = start + 60 + 60 = start + 120.
        long until = start + CHANNEL_TICKS + Math.max(1, holdSeconds) * 20L;
        State state = new State(mob, ground, start, until, wasNoAi, wasNoGravity, null);
        STATES.put(mob.m_20148_(), state);
        // Saved so a reload can restore the mob's original flags and position.
        CompoundTag marker = new CompoundTag();
        marker.m_128379_("NoAi", wasNoAi);
        marker.m_128379_("NoGravity", wasNoGravity);
        marker.m_128347_("X", ground.f_82479_);
        marker.m_128347_("Y", ground.f_82480_);
        marker.m_128347_("Z", ground.f_82481_);
        // The marker is written before the flags change, so a save taken during the trance always
        // holds the originals.
        mob.getPersistentData().m_128365_(MARKER, marker);
        mob.m_21573_().m_26573_();
        mob.m_6710_(null);
        mob.m_21557_(true);
        mob.m_20242_(true);
        mob.m_20256_(Vec3.f_82478_);
        level.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                SoundEvents.f_11737_, SoundSource.HOSTILE, 1.0f, 0.5f);
        ModNetworking.sendTrancePose(mob, new TrancePosePacket(mob.m_19879_(), state.start, state.until, true));
    }

    /** End a trance immediately. Returns true if there was one. */
    public static boolean release(Mob mob) {
        State state = STATES.remove(mob.m_20148_());
        if (state == null) return false;
        land(state, true);
        return true;
    }

    /**
     * The landing. Players are handed to their {@code onEnd} callback; mobs get their AI back and
     * are put back on the ground, and {@code shove} triggers the landing shove.
     */
    private static void land(State state, boolean shove) {
        LivingEntity entity = state.mob;
        // Gravity is restored for both kinds before branching, even for a dead mob.
        entity.m_20242_(state.wasNoGravity);
        if (state.onEnd != null) {
            ModNetworking.sendTrancePoseAll(entity, new TrancePosePacket(entity.m_19879_(), 0L, 0L, false));
            // Players take the callback path only: no marker, AI or position restore and no shove.
            state.onEnd.accept(entity);
            return;
        }
        if (!(entity instanceof Mob mob)) return;
        // The trance is over, so the reload marker must go too.
        mob.getPersistentData().m_128473_(MARKER);
        // AI is restored even for a dead mob; the position and shove need a live mob on a server
        // level.
        mob.m_21557_(state.wasNoAi);
        if (!mob.m_6084_() || !(mob.m_9236_() instanceof ServerLevel level)) return;
        mob.m_7678_(state.ground.f_82479_, state.ground.f_82480_, state.ground.f_82481_,
                mob.m_146908_(), mob.m_146909_());
        mob.m_20256_(Vec3.f_82478_);
        ModNetworking.sendTrancePose(mob, new TrancePosePacket(mob.m_19879_(), 0L, 0L, false));
        if (shove) MiteLink.landingShove(level, state.ground, CarrionTag.owner(mob), mob);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel level) || STATES.isEmpty()) return;
        long now = level.m_46467_();
        // The iterator's remove is used because the map must not be changed directly while it is
        // iterated.
        Iterator<State> it = STATES.values().iterator();
        List<State> finished = new ArrayList<>();
        while (it.hasNext()) {
            State state = it.next();
            // Each dimension's tick handles only its own entities, so no entity is moved twice in
            // one tick.
            if (state.mob.m_9236_() != level) continue; // another dimension ticks elsewhere
            // Dead or removed entities are dropped without landing; a mob's marker stays in its
            // persistent data for onJoin.
            if (!state.mob.m_6084_() || state.mob.m_213877_()) {
                it.remove();
                continue;
            }
            // The entity lands once until has passed and there is no gate, the gate is true, or
            // maxWait has also run out; for example, with until 1120 and maxWait 100 it lands at
            // tick 1220 at the latest.
            if (now >= state.until && (state.ready == null || now >= state.until + state.maxWait || state.ready.getAsBoolean())) {
                it.remove();
                finished.add(state);
                continue;
            }
            long elapsed = now - state.start;
            double offset = height(elapsed);
            double y = state.ground.f_82480_ + offset;
            // Players are moved through their connection; mobs are positioned directly.
            if (state.mob instanceof ServerPlayer sp) {
                sp.f_8906_.m_9774_(state.ground.f_82479_, y, state.ground.f_82481_,
                        sp.m_146908_(), sp.m_146909_());
            } else {
                state.mob.m_6034_(state.ground.f_82479_, y, state.ground.f_82481_);
            }
            // Position and velocity are reset every tick so the entity cannot drift from the
            // ground column.
            state.mob.m_20256_(Vec3.f_82478_);
            if (elapsed % PARTICLE_INTERVAL == 0) {
                particles(level, state.mob, (float) Math.min(1.0, elapsed / (double) CHANNEL_TICKS));
            }
        }
        // Landings run after the loop, because onEnd may start a new trance and change STATES
        // while it is being iterated.
        for (State state : finished) land(state, true);
    }

    // Particles on both sides of the floating body, spreading wider as the channel progresses,
    // plus a small swarm circling it.
    private static void particles(ServerLevel level, LivingEntity mob, float strength) {
        // The spread grows from 0.4 blocks at strength 0 to 1.0 at strength 1, along the body's
        // yaw on both sides.
        double wingX = Math.cos(Math.toRadians(mob.f_20883_)) * (0.4 + 0.6 * strength);
        double wingZ = Math.sin(Math.toRadians(mob.f_20883_)) * (0.4 + 0.6 * strength);
        for (int side = -1; side <= 1; side += 2) {
            level.m_8767_(ParticleTypes.f_123784_,
                    mob.m_20185_() + wingX * side, mob.m_20227_(0.75), mob.m_20189_() + wingZ * side,
                    2, 0.05, 0.1, 0.05, 0.01);
        }
        double angle = (level.m_46467_() % 360) * 0.15;
        level.m_8767_(FLIES, mob.m_20185_() + Math.cos(angle) * 0.9, mob.m_20227_(0.6),
                mob.m_20189_() + Math.sin(angle) * 0.9, 3, 0.2, 0.3, 0.2, 0.01);
    }

    /** A player that starts tracking a floating entity receives its pose. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof LivingEntity tracked)
                || !(event.getEntity() instanceof ServerPlayer tracker)) return;
        State state = STATES.get(tracked.m_20148_());
        // Late trackers get the original start and until, so their client shows the same point in
        // the float.
        if (state != null) ModNetworking.sendTrancePoseTo(tracker, new TrancePosePacket(tracked.m_19879_(), state.start, state.until, true));
    }

    /**
     * A mob that joins with a leftover trance marker but no running trance (e.g. after a reload)
     * gets its saved flags and ground position back.
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        // While a trance is still running, its marker is left alone, so an entity rejoining
        // mid-trance keeps floating.
        if (STATES.containsKey(mob.m_20148_())
                || !mob.getPersistentData().m_128441_(MARKER)) return;
        CompoundTag marker = mob.getPersistentData().m_128469_(MARKER);
        // The marker is removed first, so the restore runs only once.
        mob.getPersistentData().m_128473_(MARKER);
        mob.m_21557_(marker.m_128471_("NoAi"));
        mob.m_20242_(marker.m_128471_("NoGravity"));
        mob.m_6034_(marker.m_128459_("X"), marker.m_128459_("Y"), marker.m_128459_("Z"));
    }

    /** Entities in a trance with an {@code onEnd} callback (players) cannot be attacked. */
    @SubscribeEvent
    public static void onAttacked(LivingAttackEvent event) {
        State state = STATES.get(event.getEntity().m_20148_());
        // Only entities with a callback (players) are protected; mobs in a trance can still be
        // attacked.
        if (state != null && state.onEnd != null) {
            event.setCanceled(true);
        }
    }

    /** A logging-out player is landed on the spot, without a shove. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removed before landing, so the tick loop will not land this player a second time; onEnd
        // still runs.
        State state = STATES.remove(event.getEntity().m_20148_());
        if (state != null) land(state, false);
    }

    /** Lands every entity still in a trance, without a shove, when the server stops. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // A copy is iterated because onEnd callbacks may change STATES.
        for (State state : new ArrayList<>(STATES.values())) {
            land(state, false);
        }
        STATES.clear();
    }

    /** Ticks until the hold ends (null = not in a trance). */
    @Nullable
    public static Long ticksLeft(Mob mob) {
        State state = STATES.get(mob.m_20148_());
        return state == null ? null
                : Math.max(0L, state.until - mob.m_9236_().m_46467_());
    }
}
