package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Finds ground for a zed placement. A candidate column is picked away from every home, its chunks are
 * held loaded by a ticket, and once they are loaded the surface is checked for enough dry land before
 * anything is spawned. The ticket is released when the spawn is made or the candidate is abandoned.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZedPlacement {

    /** The callback places the entity and reports it, or {@code null} when it had to stand down. */
    @FunctionalInterface
    public interface Placer {
        @Nullable Mob place(ServerLevel level, BlockPos ground);
    }

    private static final TicketType<ChunkPos> TICKET =
            TicketType.m_9462_("fok_zed_site", Comparator.comparingLong(ChunkPos::m_45588_));

    /** Sites tried before the placement is abandoned. */
    private static final int CANDIDATES = 12;
    /** Spacing in blocks between the columns sampled when judging a spot's land fraction. */
    private static final int LAND_STEP = 4;
    /** Random tries when picking a candidate column. */
    private static final int PICK_ATTEMPTS = 160;
    /** Ticks a candidate has to load before another is tried. */
    private static final int CANDIDATE_TIMEOUT_TICKS = 1800;
    private static final int CHECK_INTERVAL = 10;
    /** Lower bound in blocks for the biome sampling ring and for the loaded chunk reach. */
    private static final int LAIR_REACH = 18;

    private static final List<Job> JOBS = new ArrayList<>();

    private ZedPlacement() {}

    public static int pending() {
        return JOBS.size();
    }

    /**
     * Queues a placement. Candidates lie at least {@code ZED_PLACEMENT_MIN} blocks from every home and
     * outside beacon domes and wards; {@code onPlaced} gets the entity, {@code onFailed} runs if no
     * ground is found at all.
     */
    public static void queue(ServerLevel level, String by, Placer place,
                             @Nullable Consumer<Mob> onPlaced, @Nullable Runnable onFailed) {
        Job job = new Job(level.m_46472_(), homes(level), by, place, onPlaced, onFailed);
        // With no first candidate, the job is never listed, and onFailed runs before queue
        // returns.
        if (!advance(level, job)) {
            fail(job);
            return;
        }
        JOBS.add(job);
        OutbreakProtocolMod.LOGGER.info("Patient Zero placement queued by {}: generating around {}",
                by, job.candidate);
    }

    // ---------------- ticking -------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || JOBS.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        // Jobs are checked every CHECK_INTERVAL ticks, so a candidate gets about 180 checks before
        // the 1800-tick timeout.
        if (server.m_129921_() % CHECK_INTERVAL != 0) {
            return;
        }
        // Iterate over a snapshot so retries and removals can edit the live list.
        for (Job job : new ArrayList<>(JOBS)) {
            ServerLevel level = server.m_129880_(job.dimension);
            // The job is dropped without a release, since there is no level to remove the ticket
            // from.
            if (level == null) {
                JOBS.remove(job);
                fail(job);
                continue;
            }
            step(level, job);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Copy and clear first, so callbacks run by fail see an empty list and cannot disturb this
        // loop.
        List<Job> left = new ArrayList<>(JOBS);
        JOBS.clear();
        for (Job job : left) {
            ServerLevel level = event.getServer().m_129880_(job.dimension);
            if (level != null) {
                release(level, job);
            }
            fail(job);
        }
    }

    private static void step(ServerLevel level, Job job) {
        if (!loaded(level, job)) {
            // The candidate is replaced only once strictly more than CANDIDATE_TIMEOUT_TICKS have
            // passed since advance set it.
            if (level.m_46467_() - job.since > CANDIDATE_TIMEOUT_TICKS) {
                OutbreakProtocolMod.LOGGER.warn("Patient Zero site {} did not generate in time; trying another",
                        job.candidate);
                retry(level, job);
            }
            return;
        }

        // The chunks are loaded, so the real surface height can be read.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                job.candidate.m_123341_(), job.candidate.m_123343_());
        BlockPos site = new BlockPos(job.candidate.m_123341_(), y, job.candidate.m_123343_());

        // Beacon domes and wards are never used as a site.
        boolean protectedGround = SafeZones.inBeaconDome(level, site) || WardService.insideAnyWard(level, site);
        if (!protectedGround && landAround(level, site)) {
            // The job leaves the list before the placer runs, so a later tick never steps it
            // again.
            JOBS.remove(job);
            Mob zed = job.place.place(level, site);
            // The ticket is released whether or not the placer produced an entity.
            release(level, job);
            if (zed == null) {
                fail(job);
            } else if (job.onPlaced != null) {
                job.onPlaced.accept(zed);
            }
            return;
        }
        retry(level, job);
    }

    // ---------------- terrain checks ------------------------------------------------------------

    /** Checks the site's column and its surroundings at their surface heights. */
    public static boolean landAround(ServerLevel level, BlockPos site) {
        return landAround(level, site, false);
    }

    /**
     * Whether the site's own column is dry and enough of the columns sampled within
     * {@code ZED_LAND_RADIUS} are dry. With {@code atSiteLevel} every column is read at the site's
     * height instead of its own surface.
     */
    public static boolean landAround(ServerLevel level, BlockPos site, boolean atSiteLevel) {
        // Integer.MIN_VALUE is the sentinel that wetColumn reads as "use this column's own surface
        // height".
        if (wetColumn(level, site.m_123341_(), site.m_123343_(), atSiteLevel ? site.m_123342_() : Integer.MIN_VALUE)) {
            return false;
        }
        int radius = OutbreakConfig.ZED_LAND_RADIUS.get();
        if (radius <= 0) {
            return true;
        }
        int columns = 0;
        int wet = 0;
        // The grid starts at -radius, so it passes through the site only when radius is a multiple
        // of LAND_STEP.
        for (int dx = -radius; dx <= radius; dx += LAND_STEP) {
            for (int dz = -radius; dz <= radius; dz += LAND_STEP) {
                if (dx * dx + dz * dz > radius * radius) {
                    continue;
                }
                columns++;
                if (wetColumn(level, site.m_123341_() + dx, site.m_123343_() + dz,
                        atSiteLevel ? site.m_123342_() : Integer.MIN_VALUE)) {
                    wet++;
                }
            }
        }
        // Small radii can sample nothing. With radius 3, only dx = dz = -3 is tried, and it lies
        // outside the circle, so the site's own column decides. With radius 8, 13 of the 25 grid
        // points fall inside; 10 dry gives 0.77, which is compared with ZED_LAND_FRACTION.
        return columns == 0 || (double) (columns - wet) / columns >= OutbreakConfig.ZED_LAND_FRACTION.get();
    }

    private static boolean wetColumn(ServerLevel level, int x, int z, int y) {
        // Sentinel from landAround: with no fixed height given, the column's surface is read here.
        if (y == Integer.MIN_VALUE) {
            y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        }
        // Any fluid in the block below the given height marks the column wet.
        return !level.m_6425_(new BlockPos(x, y - 1, z)).m_76178_();
    }

    /**
     * Reads the generator's biomes at the column and on a ring of eight points around it, at a radius
     * of at least {@link #LAIR_REACH}; any ocean, deep ocean or river biome counts as watery.
     */
    private static boolean wateryBiomes(ServerLevel level, int x, int z) {
        int radius = Math.max(OutbreakConfig.ZED_LAND_RADIUS.get(), LAIR_REACH);
        BiomeSource source = level.m_7726_().m_8481_().m_62218_();
        Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
        // All three biome coordinates go through the same conversion, so the column and ring
        // points are sampled at one fixed height.
        int y = QuartPos.m_175400_(level.m_5736_());
        // i = -1 samples the column itself; i = 0..7 walk the ring in 45 degree steps. At radius
        // 18, i = 1 offsets both x and z by round(12.73) = 13.
        for (int i = -1; i < 8; i++) {
            int bx = x;
            int bz = z;
            if (i >= 0) {
                double angle = i * Math.PI / 4.0;
                bx += (int) Math.round(Math.cos(angle) * radius);
                bz += (int) Math.round(Math.sin(angle) * radius);
            }
            Holder<Biome> biome = source.m_203407_(QuartPos.m_175400_(bx), y,
                    QuartPos.m_175400_(bz), sampler);
            if (biome.m_203656_(BiomeTags.f_207603_) || biome.m_203656_(BiomeTags.f_207602_)
                    || biome.m_203656_(BiomeTags.f_207605_)) {
                return true;
            }
        }
        return false;
    }

    // ---------------- candidates and loading ----------------------------------------------------

    private static void retry(ServerLevel level, Job job) {
        release(level, job);
        if (!advance(level, job)) {
            JOBS.remove(job);
            fail(job);
        }
    }

    private static boolean advance(ServerLevel level, Job job) {
        // The count includes the first pick made in queue, so CANDIDATES is the total number of
        // sites. A null pick ends the job at once, whatever count is left.
        if (job.candidatesLeft <= 0) {
            return false;
        }
        job.candidatesLeft--;
        BlockPos candidate = pick(level, job.homes);
        if (candidate == null) {
            return false;
        }
        job.candidate = candidate;
        job.since = level.m_46467_();
        // The radius is stored on the job because release must remove the ticket with the same
        // type, position, radius and value it was added with, even if the config changes
        // meanwhile.
        job.ticketRadius = ticketRadius();
        level.m_7726_().m_8387_(TICKET, new ChunkPos(candidate), job.ticketRadius, new ChunkPos(candidate));
        return true;
    }

    private static boolean loaded(ServerLevel level, Job job) {
        ChunkPos centre = new ChunkPos(job.candidate);
        int reach = chunkReach();
        // Every chunk in the square of side 2 * reach + 1 must be present. A reach of 2 means 25
        // chunks.
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                if (level.m_7726_().m_7131_(centre.f_45578_ + dx, centre.f_45579_ + dz) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void release(ServerLevel level, Job job) {
        if (job.candidate != null) {
            level.m_7726_().m_8438_(TICKET, new ChunkPos(job.candidate), job.ticketRadius,
                    new ChunkPos(job.candidate));
        }
    }

    private static void fail(Job job) {
        OutbreakProtocolMod.LOGGER.warn("Patient Zero placement by {} found no site", job.by);
        if (job.onFailed != null) {
            job.onFailed.run();
        }
    }

    /** Chunk radius covering the blight radius (at least {@link #LAIR_REACH}) plus two blocks. */
    private static int chunkReach() {
        int blocks = Math.max(LAIR_REACH, OutbreakConfig.ZED_BLIGHT_RADIUS.get()) + 2;
        // Ceiling division to whole chunks. A blight radius of 10 uses LAIR_REACH, giving 18 + 2 =
        // 20 blocks, so (20 + 15) / 16 = 2 chunks. A radius of 40 gives 42 blocks, which is 3
        // chunks.
        return (blocks + 15) / 16;
    }

    /** The ticket radius, the same as the chunk reach that must be loaded. */
    private static int ticketRadius() {
        return chunkReach();
    }

    // ---------------- candidates and ground ----------------------------------------------------

    /** Positions and respawn points (or world spawn) of the level's players other than the overlord;
     * world spawn alone when there are none. */
    private static List<BlockPos> homes(ServerLevel level) {
        List<BlockPos> homes = new ArrayList<>();
        for (ServerPlayer player : level.m_6907_()) {
            if (OverlordService.isOverlord(player)) {
                continue;
            }
            homes.add(player.m_20183_());
            BlockPos respawn = player.m_8961_();
            // Each counted player adds two homes. One with no respawn point adds the world spawn
            // as the second.
            homes.add(respawn != null ? respawn : level.m_220360_());
        }
        // pick draws a random index into this list, so it must never be empty.
        if (homes.isEmpty()) {
            homes.add(level.m_220360_());
        }
        return homes;
    }

    @Nullable
    private static BlockPos pick(ServerLevel level, List<BlockPos> homes) {
        int min = OutbreakConfig.ZED_PLACEMENT_MIN.get();
        // The upper bound is raised to at least min + 1, so the distance range never collapses or
        // inverts. With min 200 and max 150, distances fall in [200, 201).
        int max = Math.max(min + 1, OutbreakConfig.ZED_PLACEMENT_MAX.get());
        for (int attempt = 0; attempt < PICK_ATTEMPTS; attempt++) {
            BlockPos home = homes.get(level.f_46441_.m_188503_(homes.size()));
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double distance = min + level.f_46441_.m_188500_() * (max - min);
            int x = home.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = home.m_123343_() + (int) Math.round(Math.sin(angle) * distance);

            boolean farEnough = true;
            for (BlockPos h : homes) {
                double dx = h.m_123341_() - x;
                double dz = h.m_123343_() - z;
                // A candidate is drawn around one home but must clear every home, so a point 180
                // blocks from another home fails a min of 200. The squares are compared in double,
                // so min * min cannot overflow.
                if (dx * dx + dz * dz < (double) min * min) {
                    farEnough = false;
                    break;
                }
            }
            // This height is not the surface. step reads the real surface once the chunks around
            // the candidate are loaded.
            BlockPos column = new BlockPos(x, level.m_5736_(), z);
            if (farEnough && !SafeZones.inBeaconDome(level, column) && !WardService.insideAnyWard(level, column)
                    && !wateryBiomes(level, x, z)) {
                return column;
            }
        }
        return null;
    }

    private static final class Job {
        final ResourceKey<Level> dimension;
        final List<BlockPos> homes;
        final String by;
        final Placer place;
        @Nullable final Consumer<Mob> onPlaced;
        @Nullable final Runnable onFailed;
        int candidatesLeft = CANDIDATES;
        BlockPos candidate;
        long since;
        int ticketRadius;

        Job(ResourceKey<Level> dimension, List<BlockPos> homes, String by, Placer place,
            @Nullable Consumer<Mob> onPlaced, @Nullable Runnable onFailed) {
            this.dimension = dimension;
            this.homes = homes;
            this.by = by;
            this.place = place;
            this.onPlaced = onPlaced;
            this.onFailed = onFailed;
        }
    }

    /** The saved overlord if one is set, otherwise {@link ZedService#STRAIN}. */
    static UUID serverOwner(ServerLevel level) {
        CarrionSavedData data = CarrionSavedData.get(level.m_7654_());
        return data.overlord() != null ? data.overlord() : ZedService.STRAIN;
    }
}
