package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * When a new Overlord rises, they hang in a trance for a moment and then vanish in a red mist,
 * landing at a surface spot a configured distance away.
 *
 * The landing spot is resolved while the trance runs: candidate spots are sampled, chunks already
 * generated are preferred, and a ticket keeps the current candidate's chunk loaded until a surface
 * spot is found there. {@link #MAX_WAIT_TICKS} bounds the wait; without a destination the player
 * stays where they hung.
 */
public final class OverlordRise {

    /** ~1 s hold before the vanish. */
    public static final int HOLD_TICKS = 20;

    /**
     * Each pick() draws up to this many random angles before giving up, so probing draws at most
     * 24 × 8 = 192 times.
     */
    private static final int ATTEMPTS = 24;
    private static final int PROBES = 8;
    private static final int CANDIDATES = 4;
    /**
     * Tick bound on the wait for generated-chunk answers (40 ticks, about 2 s at the 20-per-second
     * pace HOLD_TICKS implies); answers still pending then count as not generated.
     */
    private static final int PROBE_TICKS = 40;
    /** Worst case the vanish waits for terrain before timing out - about 30 s. */
    public static final int MAX_WAIT_TICKS = 600;

    /** Keeps the candidate chunk loaded while it is resolved. */
    private static final TicketType<ChunkPos> TICKET = TicketType.m_9462_("fok_overlord_rise",
            Comparator.comparingLong(ChunkPos::m_45588_));

    private static final DustParticleOptions RED = new DustParticleOptions(new Vector3f(0.75F, 0.04F, 0.06F), 2.0F);
    private static final DustParticleOptions DARK_RED = new DustParticleOptions(new Vector3f(0.35F, 0.02F, 0.03F), 1.6F);

    private OverlordRise() {
    }

    /**
     * Begins the rise for a new Overlord. Fake players and a disabled config skip it; a distance of
     * zero or less runs the trance without a destination.
     */
    public static void begin(ServerPlayer player) {
        if (player instanceof FakePlayer || !OutbreakConfig.OVERLORD_RISE_ENABLED.get())
            return;
        int distance = OutbreakConfig.OVERLORD_RISE_DISTANCE.get();
        // Sampling starts now, so probing overlaps the HOLD_TICKS trance instead of following it.
        Rise rise = distance > 0 ? Rise.start(player.m_284548_(), player.m_20182_(), distance) : null;
        TranceDisplay.startPlayer(player, HOLD_TICKS,
                rise == null ? null : rise::poll, MAX_WAIT_TICKS,
                p -> vanish((ServerPlayer) p, rise));
    }

    /**
     * Red mist and sounds at the player's spot, then a landing at the rise's destination. Without
     * one, the player is teleported one block below where they hung.
     */
    static void vanish(ServerPlayer player, @Nullable Rise rise) {
        ServerLevel level = player.m_284548_();
        Vec3 from = player.m_20182_();
        cloud(level, from, 1f);
        level.m_6263_(null, from.f_82479_, from.f_82480_, from.f_82481_,
                SoundEvents.f_12052_, SoundSource.PLAYERS, 1.5f, 0.5f);
        level.m_6263_(null, from.f_82479_, from.f_82480_, from.f_82481_,
                SoundEvents.f_12558_, SoundSource.PLAYERS, 0.6f, 0.4f);
        BlockPos to = null;
        if (rise != null) {
            // One last poll at vanish time; if it is still unresolved, no destination is used.
            // release() runs either way, because a successful poll keeps its candidate and ticket.
            to = rise.poll() ? rise.destination() : null;
            rise.release();
        }
        if (to == null) {
            if (rise != null)
                OutbreakProtocolMod.LOGGER.warn("The new Overlord {} rose but no destination was ready; they stay where they hung",
                        player.m_36316_().getName());
            // Runs both with no Rise at all and with a Rise that ended with no usable spot.
            player.f_8906_.m_9774_(from.f_82479_, from.f_82480_ - 1.0, from.f_82481_, player.m_146908_(), player.m_146909_());
            return;
        }
        land(player, to);
        OutbreakProtocolMod.LOGGER.info("The new Overlord {} rose and was thrown to {}", player.m_36316_().getName(), to);
    }

    /** Teleports the player to the landing spot, clears fall distance and motion, and puffs a smaller mist. */
    static void land(ServerPlayer player, BlockPos to) {
        ServerLevel level = player.m_284548_();
        player.m_8999_(level, to.m_123341_() + 0.5, to.m_123342_(), to.m_123343_() + 0.5, player.m_146908_(), 0f);
        player.f_19789_ = 0f;
        player.m_20256_(Vec3.f_82478_);
        cloud(level, Vec3.m_82539_(to), 0.4f);
    }

    private static void cloud(ServerLevel level, Vec3 at, float size) {
        // Size 1 gives 160, 80 and 80 particles; the landing puff at 0.4 gives 64, 32 and 32.
        int count = Math.round(160 * size);
        level.m_8767_(RED, at.f_82479_, at.f_82480_ + 1.2, at.f_82481_,
                count, 0.6 * size + 0.2, 0.9 * size + 0.2, 0.6 * size + 0.2, 0.04);
        level.m_8767_(DARK_RED, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_,
                count / 2, 0.9 * size + 0.2, 0.6 * size + 0.2, 0.9 * size + 0.2, 0.02);
        level.m_8767_(ParticleTypes.f_123784_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_,
                count / 2, 1.2 * size, 1.0 * size, 1.2 * size, 0.03);
    }

    // ---- resolution ----------------------------------------------------------------------------------

    /**
     * The resolver. Two phases:
     * <ol>
     *     <li>{@link #probe} samples up to {@code PROBES} spots by biome and asks which of their
     *     chunks are already generated. Once all answers are in, or {@code PROBE_TICKS} have passed,
     *     generated spots are queued first, followed by up to {@code CANDIDATES} fresh ones.</li>
     *     <li>For each queued spot a ticket loads its chunk, and {@link #poll} checks the surface
     *     there once it is loaded, moving on to the next spot if it is unusable.</li>
     * </ol>
     */
    public static final class Rise {
        private final ServerLevel level;
        private final Vec3 from;
        private final int distance;
        private final List<BlockPos> probes = new ArrayList<>();
        private final List<CompletableFuture<Boolean>> generated = new ArrayList<>();
        /** Ordered: already-generated spots first, then fresh ones. */
        private final Deque<BlockPos> queue = new ArrayDeque<>();
        private long probeStart;
        private boolean probing;
        private @Nullable BlockPos candidate;
        private @Nullable BlockPos destination;
        private boolean done;

        private Rise(ServerLevel level, Vec3 from, int distance) {
            this.level = level;
            this.from = from;
            this.distance = distance;
        }

        public static Rise start(ServerLevel level, Vec3 from, int distance) {
            Rise rise = new Rise(level, from, distance);
            rise.probe();
            return rise;
        }

        /**
         * Advances the resolver; true once resolved (destination may be null when every spot failed).
         */
        public boolean poll() {
            if (done)
                return true;
            if (probing) {
                // Keep waiting while any answer is pending and the window is open. With no probes
                // the list is empty, so ordering happens on the first poll.
                if (generated.stream().anyMatch(f -> !f.isDone()) && level.m_46467_() - probeStart < PROBE_TICKS)
                    return false;
                order();
                advance();
                // True here only when the queue was empty, which resolves with a null destination.
                return done;
            }
            // Shift by 4 turns block into chunk coordinates and floors negatives (x = -1 gives
            // chunk -1). The chunk lookup is the same one isGenerated treats as loaded.
            if (candidate == null || level.m_7726_().m_7131_(candidate.m_123341_() >> 4, candidate.m_123343_() >> 4) == null)
                return false;
            BlockPos feet = surface(level, candidate.m_123341_(), candidate.m_123343_());
            if (feet != null) {
                destination = feet;
                done = true;
                return true;
            }
            // Dropping this ticket before taking the next keeps at most one candidate chunk
            // ticketed.
            release();
            advance();
            return done;
        }

        public @Nullable BlockPos destination() {
            return destination;
        }

        public void release() {
            if (candidate != null) {
                // Level and key must match those in advance(), or the ticket is not the one
                // removed.
                level.m_7726_().m_8438_(TICKET, new ChunkPos(candidate), 1, new ChunkPos(candidate));
                candidate = null;
            }
        }

        private void probe() {
            for (int i = 0; i < PROBES; i++) {
                BlockPos spot = pick();
                if (spot == null)
                    break;
                probes.add(spot);
                // Adds to probes and generated in step, so index i means the same spot in both
                // lists.
                generated.add(isGenerated(level, new ChunkPos(spot)));
            }
            probeStart = level.m_46467_();
            probing = true;
        }

        private void order() {
            probing = false;
            List<BlockPos> fresh = new ArrayList<>();
            for (int i = 0; i < probes.size(); i++)
                if (Boolean.TRUE.equals(generated.get(i).getNow(false))) queue.add(probes.get(i));
                else if (fresh.size() < CANDIDATES) fresh.add(probes.get(i));
            OutbreakProtocolMod.LOGGER.debug("Overlord rise: {} of {} spots already generated", queue.size(), probes.size());
            queue.addAll(fresh);
        }

        private void advance() {
            BlockPos next = queue.poll();
            if (next == null) {
                // Every candidate failed or none was sampled: resolved, with destination left
                // null.
                done = true;
                return;
            }
            candidate = next;
            level.m_7726_().m_8387_(TICKET, new ChunkPos(next), 1, new ChunkPos(next));
        }

        /** A random point at the set distance, inside the world border, whose biome isn't in the excluded tags. */
        private @Nullable BlockPos pick() {
            BiomeSource source = level.m_7726_().m_8481_().m_62218_();
            Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
            // Computed once, so every attempt samples biome at the same height.
            int quartY = QuartPos.m_175400_(level.m_5736_());
            for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2;
                // Example: from.x = 10.5, distance 100, angle 0 gives x = 110 and z =
                // floor(from.z).
                int x = (int) Math.floor(from.f_82479_ + Math.cos(angle) * distance);
                int z = (int) Math.floor(from.f_82481_ + Math.sin(angle) * distance);
                // The border test uses y = 0; only the column matters here.
                if (!level.m_6857_().m_61937_(new BlockPos(x, 0, z)))
                    continue;
                Holder<Biome> biome = source.m_203407_(QuartPos.m_175400_(x), quartY, QuartPos.m_175400_(z), sampler);
                if (biome.m_203656_(BiomeTags.f_207603_) ||
                        biome.m_203656_(BiomeTags.f_207602_) ||
                        biome.m_203656_(BiomeTags.f_207605_))
                    continue;
                // y = 0 is a placeholder column; surface() finds the real height once the chunk is
                // loaded.
                return new BlockPos(x, 0, z);
            }
            return null;
        }
    }

    /**
     * Whether the chunk is loaded, or stored with a full status. Read errors count as not generated.
     */
    public static CompletableFuture<Boolean> isGenerated(ServerLevel level, ChunkPos pos) {
        if (level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_) != null)
            return CompletableFuture.completedFuture(true);
        return level.m_7726_().f_8325_.m_223454_(pos)
                .thenApply(nbt -> nbt.map(tag -> tag.m_128461_("Status").endsWith("full")).orElse(false))
                .exceptionally(ex -> false);
    }

    /**
     * The spot above the top solid block of this column, else null: too low, over fluid, not sturdy
     * on top, or inside a beacon dome.
     */
    private static @Nullable BlockPos surface(ServerLevel level, int x, int z) {
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos feet = new BlockPos(x, y, z);
        // Needs y at least two above the value m_141937_ returns, an empty fluid state below the
        // feet and a block sturdy on its upper face.
        if (y > level.m_141937_() + 1 &&
                level.m_6425_(feet.m_7495_()).m_76178_() &&
                level.m_8055_(feet.m_7495_()).m_60783_(level, feet.m_7495_(), Direction.UP) &&
                !SafeZones.inBeaconDome(level, feet))
            return feet;
        return null;
    }

    /** The rising Overlord is in trance. */
    public static boolean isRising(LivingEntity entity) {
        return TranceDisplay.isInTrance(entity);
    }
}
