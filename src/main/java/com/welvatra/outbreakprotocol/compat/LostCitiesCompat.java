/*
 * Bridges to the Lost Cities mod without a compile-time dependency: every Lost Cities class and
 * method is resolved by name on first use and then invoked reflectively. Each public query first
 * runs ensureInitialized, then gets the per-dimension info object through getDimensionInfo and
 * passes it, with a ChunkCoord built for the chunk, to the resolved static checks. Any lookup or
 * invocation failure becomes false, 0 or null instead of an exception. Chunk checks can be
 * memoised in per-dimension LRU maps, probeForCityCenter spreads a square search over several
 * calls through a caller-held cursor, and separate helpers scan a chunk for a standing spot.
 */
package com.welvatra.outbreakprotocol.compat;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraftforge.fml.ModList;

/**
 * Optional "The Lost Cities" support, accessed entirely through reflection: city-chunk and city-center
 * detection, city radius lookup, and teleporting via Lost Cities' own CustomTeleporter.
 */
public final class LostCitiesCompat {

    /**
     * The id is shared by lostCityDimension and isLostCityDimension, so both agree on which
     * dimension counts.
     */
    private static final ResourceLocation LOST_CITY_DIMENSION_ID = new ResourceLocation("lostcities", "lostcity");

    /** Memoised isCityChunk results per dimension. Bounded and access-ordered so the least recently used
     *  entries are evicted first. */
    private static final Map<ResourceKey<Level>, Map<Long, Boolean>> CITY_CHUNK_CACHE = new ConcurrentHashMap<>();
    /**
     * The cap applies to each inner per-dimension map, so up to 4096 chunks are kept per
     * dimension, not 4096 overall.
     */
    private static final int CITY_CHUNK_CACHE_SIZE = 4096;

    // Reflection targets (init-once): BuildingInfo.isCity(ChunkCoord, IDimensionInfo),
    // City.isCityCenter / City.getCityRadius, and LostCityFeature.getDimensionInfo.
    private static final String REGISTRATION_CLASS = "mcjty.lostcities.setup.Registration";
    private static final String BUILDING_INFO_CLASS = "mcjty.lostcities.worldgen.lost.BuildingInfo";
    private static final String CITY_CLASS = "mcjty.lostcities.worldgen.lost.City";
    private static final String DIMENSION_INFO_CLASS = "mcjty.lostcities.worldgen.IDimensionInfo";
    private static final String CHUNK_COORD_CLASS = "mcjty.lostcities.varia.ChunkCoord";
    private static final String LOST_CITY_FEATURE_CLASS = "mcjty.lostcities.worldgen.LostCityFeature";

    /**
     * Set true once the first initialization attempt finishes, so a failed lookup is never
     * retried for the rest of the session.
     */
    private static volatile boolean initialized;
    /**
     * Set only when every city-detection lookup resolved; every chunk query returns its fallback
     * while this is false.
     */
    private static volatile boolean available;
    /**
     * Tracked apart from available, so teleporting can work when city detection failed to resolve,
     * and the other way round.
     */
    private static volatile boolean teleporterAvailable;
    /**
     * These fields are written only inside ensureInitialized, before the volatile write to
     * initialized, so a reader that sees initialized as true also sees their values.
     */
    private static Object lostCityFeature;
    private static Method getDimensionInfoMethod;
    private static Method buildingInfoIsCityMethod;
    private static Method cityIsCityCenterMethod;
    private static Method cityGetCityRadiusMethod;
    private static Constructor<?> chunkCoordConstructor;
    private static Method customTeleporterMethod;

    private LostCitiesCompat() {}

    /**
     * Triggers initialization on the first call; false when the mod is absent or any
     * city-detection lookup failed.
     */
    public static boolean isAvailable() {
        ensureInitialized();
        return available;
    }

    /**
     * Asks the mod list directly without initializing, so this can be true while isAvailable is
     * false.
     */
    public static boolean isModLoaded() {
        return ModList.get().isLoaded("lostcities");
    }

    public static ResourceKey<Level> lostCityDimension() {
        return ResourceKey.m_135785_(Registries.f_256858_, LOST_CITY_DIMENSION_ID);
    }

    public static boolean isLostCityDimension(Level level) {
        // Compares only the id of the level's key, so it needs no initialization and works even
        // when the mod is not loaded.
        return LOST_CITY_DIMENSION_ID.equals(level.m_46472_().m_135782_());
    }

    /**
     * True when Lost Cities' own isCity check reports this chunk as part of a city. This is
     * reflection-based; if the lookup fails it returns false.
     */
    public static boolean isCityChunk(ServerLevel level, int chunkX, int chunkZ) {
        // Also initializes on first use; null here covers an absent mod, a failed lookup, or no
        // info for this level.
        Object dimensionInfo = getDimensionInfo(level);
        if (dimensionInfo == null) {
            return false;
        }
        try {
            // A new ChunkCoord is built on each call from the level's key and the chunk
            // coordinates, matching the (ResourceKey, int, int) constructor resolved at init.
            Object chunkCoord = chunkCoordConstructor.newInstance(level.m_46472_(), chunkX, chunkZ);
            return (boolean) buildingInfoIsCityMethod.invoke(null, chunkCoord, dimensionInfo);
        } catch (ReflectiveOperationException e) {
            OutbreakProtocolMod.LOGGER.debug("Lost Cities isCity check failed", e);
            return false;
        }
    }

    /** Memoised {@link #isCityChunk} for repeated per-chunk probes. */
    public static boolean isCityChunkCached(ServerLevel level, int chunkX, int chunkZ) {
        // Packs both coordinates into one key, with x in the high 32 bits and z masked to the low
        // 32 so a negative z cannot sign-extend over x; chunk (1, -1) becomes 0x1_FFFFFFFF.
        long packed = ((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL);
        // computeIfAbsent on the concurrent outer map yields one inner map per dimension even when
        // threads race to create it.
        Map<Long, Boolean> dimensionCache = CITY_CHUNK_CACHE.computeIfAbsent(
                level.m_46472_(), dimension -> newBoundedCache());
        // The inner LinkedHashMap is access-ordered, so even get reorders entries and has to run
        // under the map's monitor.
        synchronized (dimensionCache) {
            Boolean cached = dimensionCache.get(packed);
            if (cached != null) {
                return cached;
            }
        }
        // Computed outside the lock so a slow reflective call does not block other lookups; two
        // threads may compute the same chunk, and the later put overwrites the earlier. A false
        // caused by a failed lookup is cached like a real answer.
        boolean result = isCityChunk(level, chunkX, chunkZ);
        synchronized (dimensionCache) {
            dimensionCache.put(packed, result);
        }
        return result;
    }

    private static Map<Long, Boolean> newBoundedCache() {
        // Initial capacity 256, load factor 0.75, and true for access order, which makes
        // removeEldestEntry drop the least recently read or written entry.
        return new LinkedHashMap<Long, Boolean>(256, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, Boolean> eldest) {
                // Checked after each insert, so a map holds at most 4096 entries and the 4097th
                // put evicts one.
                return size() > CITY_CHUNK_CACHE_SIZE;
            }
        };
    }

    /** True when this chunk is a generated city-center chunk. */
    public static boolean isCityCenter(ServerLevel level, int chunkX, int chunkZ) {
        Object dimensionInfo = getDimensionInfo(level);
        if (dimensionInfo == null || cityIsCityCenterMethod == null) {
            return false;
        }
        try {
            Object chunkCoord = chunkCoordConstructor.newInstance(level.m_46472_(), chunkX, chunkZ);
            // Static call with the same (ChunkCoord, IDimensionInfo) arguments as isCity.
            return (boolean) cityIsCityCenterMethod.invoke(null, chunkCoord, dimensionInfo);
        } catch (ReflectiveOperationException e) {
            OutbreakProtocolMod.LOGGER.debug("Lost Cities isCityCenter check failed", e);
            return false;
        }
    }

    /**
     * The city radius in blocks, via Lost Cities' City.getCityRadius. Returns 0 when the lookup is
     * unavailable or fails.
     */
    public static float cityRadiusBlocks(ServerLevel level, int chunkX, int chunkZ) {
        Object dimensionInfo = getDimensionInfo(level);
        if (dimensionInfo == null || cityGetCityRadiusMethod == null) {
            return 0f;
        }
        try {
            Object chunkCoord = chunkCoordConstructor.newInstance(level.m_46472_(), chunkX, chunkZ);
            // The boxed result is cast to float; the 0 returned on failure means
            // probeForCityCenter treats only a distance of 0 as inside.
            return (float) cityGetCityRadiusMethod.invoke(null, chunkCoord, dimensionInfo);
        } catch (ReflectiveOperationException e) {
            OutbreakProtocolMod.LOGGER.debug("Lost Cities getCityRadius lookup failed", e);
            return 0f;
        }
    }

    /** A detected city-center chunk: its coordinates, distance, and whether the origin is already inside. */
    public record CityChunkTarget(int chunkX, int chunkZ, int distanceBlocks, boolean inside) {
        /**
         * Block coordinate of the chunk's middle: chunk -1 gives -16 + 8 = -8.0.
         */
        public double centerX() { return chunkX * 16.0 + 8.0; }
        public double centerZ() { return chunkZ * 16.0 + 8.0; }
    }

    /**
     * Incremental row-by-row probe of the square around {@code originChunkX/Z}, starting at {@code cursor}
     * and checking at most {@code budget} positions; returns the first city-center chunk found. An empty
     * result means none was found in this slice of the up to {@link #scanPositions(int)} positions.
     */
    public static Optional<CityChunkTarget> probeForCityCenter(ServerLevel level, int originChunkX, int originChunkZ,
                                                               int cursor, int budget, int maxRadiusChunks) {
        // Also performs the one-time initialization, so an absent mod yields empty without any
        // probing.
        if (!isAvailable()) {
            return Optional.empty();
        }
        // The square spans maxRadiusChunks on each side of the origin; radius 2 gives side 5 and
        // 25 positions, the same count scanPositions returns.
        int side = 2 * maxRadiusChunks + 1;
        int positions = side * side;
        // Stops after budget probes or at the end of the square, whichever comes first; a cursor
        // at or past positions, or a budget of 0, returns empty at once. Resuming a scan means
        // passing cursor + budget on the next call.
        for (int i = 0; i < budget && cursor + i < positions; i++) {
            int idx = cursor + i;
            // Indices run row by row with x changing fastest: with radius 2, idx 7 gives an x
            // offset of 7 % 5 - 2 = 0 and a z offset of 7 / 5 - 2 = -1.
            int cx = originChunkX - maxRadiusChunks + (idx % side);
            int cz = originChunkZ - maxRadiusChunks + (idx / side);
            if (isCityCenter(level, cx, cz)) {
                int distance = chunkDistanceBlocks(originChunkX, originChunkZ, cx, cz);
                // Compares the truncated integer distance against the float radius; the radius is
                // fetched only for the chunk that matched.
                boolean inside = distance <= cityRadiusBlocks(level, cx, cz);
                return Optional.of(new CityChunkTarget(cx, cz, distance, inside));
            }
        }
        return Optional.empty();
    }

    /** Total positions in a full probe scan around an origin. */
    public static int scanPositions(int maxRadiusChunks) {
        // Same side formula as probeForCityCenter, so callers can tell when a cursor has covered
        // the whole square.
        int side = 2 * maxRadiusChunks + 1;
        return side * side;
    }

    /**
     * Straight-line distance between the two chunks' corners in blocks, truncated toward zero; an
     * offset of 3 and 4 chunks gives 48 and 64 blocks, so 80.
     */
    private static int chunkDistanceBlocks(int originChunkX, int originChunkZ, int cx, int cz) {
        int dx = (cx - originChunkX) * 16;
        int dz = (cz - originChunkZ) * 16;
        return (int) Math.sqrt((double) dx * dx + (double) dz * dz);
    }

    /**
     * The first standing position found scanning the chunk's columns, or null if none found.
     */
    @Nullable
    public static BlockPos findStandingPositionInCityChunk(ServerLevel level, int chunkX, int chunkZ) {
        level.m_6325_(chunkX, chunkZ);
        // Shifting left by 4 multiplies by 16, giving the chunk's lowest block x and z, also for
        // negative chunks (-1 becomes -16).
        int baseX = chunkX << 4;
        int baseZ = chunkZ << 4;
        // Columns are scanned x first, then z, so the result is the first qualifying column in
        // that order, not the one nearest the chunk's middle.
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                BlockPos pos = findStandingColumn(level, baseX + dx, baseZ + dz);
                if (pos != null) {
                    return pos;
                }
            }
        }
        return null;
    }

    @Nullable
    private static BlockPos findStandingColumn(ServerLevel level, int x, int z) {
        // A fixed band from y 200 down to y 40 inclusive, top first, so the highest qualifying
        // ground in the band wins and ground outside it is never found.
        for (int y = 200; y >= 40; y--) {
            BlockPos ground = new BlockPos(x, y, z);
            if (isValidStandingPosition(level, ground)) {
                // Returns the position stepped from the ground block by m_7494_, the same step
                // isValidStandingPosition used for the feet check.
                return ground.m_7494_();
            }
        }
        return null;
    }

    private static boolean isValidStandingPosition(ServerLevel level, BlockPos ground) {
        // The ground must pass the m_60783_ test for its UP face before the feet position and the
        // one after it are tested.
        if (!level.m_8055_(ground).m_60783_(level, ground, net.minecraft.core.Direction.UP)) {
            return false;
        }
        BlockPos feet = ground.m_7494_();
        // The feet position and the next position stepped from it must both pass m_60795_.
        return level.m_8055_(feet).m_60795_() && level.m_8055_(feet.m_7494_()).m_60795_();
    }

    /**
     * Teleports into the target dimension via Lost Cities' own CustomTeleporter. Returns false when it is
     * unavailable or fails.
     */
    public static boolean teleportToDimension(ServerPlayer player, ServerLevel targetLevel,
                                              double x, double y, double z) {
        // Initialization resolves the teleporter independently of city detection, so this can
        // succeed while isAvailable is false.
        ensureInitialized();
        if (teleporterAvailable && customTeleporterMethod != null) {
            try {
                // Static invoke with the coordinates boxed to match the (Player, ServerLevel,
                // double, double, double) signature resolved at init.
                customTeleporterMethod.invoke(null, player, targetLevel, x, y, z);
                // True only means the call returned without throwing; what the teleporter did is
                // not checked.
                return true;
            } catch (ReflectiveOperationException e) {
                // This also covers exceptions thrown inside the teleporter, which arrive wrapped
                // as InvocationTargetException.
                OutbreakProtocolMod.LOGGER.debug("Lost Cities CustomTeleporter failed", e);
                return false;
            }
        }
        return false;
    }

    @Nullable
    private static Object getDimensionInfo(ServerLevel level) {
        ensureInitialized();
        // Null before any reflective work when the mod is absent or city detection failed to
        // resolve.
        if (!available || lostCityFeature == null || getDimensionInfoMethod == null) {
            return null;
        }
        try {
            // The resolved method takes a WorldGenLevel, so the ServerLevel is wrapped to fit that
            // parameter on every call.
            WorldGenLevel worldGenLevel = ServerLevelWorldGenView.wrap(level);
            Object info = getDimensionInfoMethod.invoke(lostCityFeature, worldGenLevel);
            if (info != null) {
                return info;
            }
            // No info returned — fall back to the feature's own cache.
            return getCachedDimensionInfo(level.m_46472_());
        } catch (ReflectiveOperationException e) {
            OutbreakProtocolMod.LOGGER.debug("Lost Cities dimension info lookup failed", e);
            // A failing call falls back to the same field read as a null result, so both paths end
            // at getCachedDimensionInfo.
            return getCachedDimensionInfo(level.m_46472_());
        }
    }

    @Nullable
    private static Object getCachedDimensionInfo(ResourceKey<Level> dimension) {
        try {
            // The private field is resolved and opened again on each fallback read, instead of
            // being kept like the other reflection targets.
            Field field = Class.forName(LOST_CITY_FEATURE_CLASS).getDeclaredField("dimensionInfo");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<ResourceKey<Level>, Object> cache = (Map<ResourceKey<Level>, Object>) field.get(lostCityFeature);
            // The field is read from the feature instance resolved at init and indexed by
            // dimension key; a missing entry gives null.
            return cache.get(dimension);
        } catch (ReflectiveOperationException e) {
            OutbreakProtocolMod.LOGGER.debug("Lost Cities dimension info cache read failed", e);
            return null;
        }
    }

    private static void ensureInitialized() {
        // The fast path reads only the volatile flag; the synchronized block re-checks it so that
        // only one thread does the lookups.
        if (initialized) {
            return;
        }
        synchronized (LostCitiesCompat.class) {
            if (initialized) {
                return;
            }
            // With the mod absent, the class is marked initialized with both flags still false, so
            // no class loading is attempted and nothing is logged.
            if (!ModList.get().isLoaded("lostcities")) {
                initialized = true;
                return;
            }
            try {
                Class<?> registrationClass = Class.forName(REGISTRATION_CLASS);
                // getField finds only public fields; the value's public no-arg get() is then
                // called reflectively to obtain the feature instance.
                Field featureField = registrationClass.getField("LOSTCITY_FEATURE");
                Object deferred = featureField.get(null);
                Method getFeature = deferred.getClass().getMethod("get");
                lostCityFeature = getFeature.invoke(deferred);

                Class<?> featureClass = Class.forName(LOST_CITY_FEATURE_CLASS);
                getDimensionInfoMethod = featureClass.getMethod("getDimensionInfo", WorldGenLevel.class);

                Class<?> buildingInfoClass = Class.forName(BUILDING_INFO_CLASS);
                Class<?> chunkCoordClass = Class.forName(CHUNK_COORD_CLASS);
                Class<?> dimensionInfoClass = Class.forName(DIMENSION_INFO_CLASS);
                buildingInfoIsCityMethod = buildingInfoClass.getMethod(
                        "isCity", chunkCoordClass, dimensionInfoClass);

                Class<?> cityClass = Class.forName(CITY_CLASS);
                cityIsCityCenterMethod = cityClass.getMethod("isCityCenter", chunkCoordClass, dimensionInfoClass);
                cityGetCityRadiusMethod = cityClass.getMethod("getCityRadius", chunkCoordClass, dimensionInfoClass);

                chunkCoordConstructor = chunkCoordClass.getConstructor(ResourceKey.class, int.class, int.class);
                // Reached only when every lookup above succeeded; an exception partway leaves
                // available false even though earlier fields may already be set.
                available = true;
                OutbreakProtocolMod.LOGGER.info("Lost Cities city gate compatibility initialized");
            } catch (ReflectiveOperationException e) {
                // Degrade to no-op rather than crash.
                OutbreakProtocolMod.LOGGER.warn("Lost Cities city-chunk detection unavailable: {}", e.toString());
            }
            // A separate try, so a missing teleporter does not disable city detection and a failed
            // city lookup does not skip the teleporter.
            try {
                Class<?> tpClass = Class.forName("mcjty.lostcities.varia.CustomTeleporter");
                // Resolved with Player rather than ServerPlayer as the first parameter type, since
                // getMethod matches declared parameter types exactly.
                customTeleporterMethod = tpClass.getMethod("teleportToDimension",
                        net.minecraft.world.entity.player.Player.class, ServerLevel.class,
                        double.class, double.class, double.class);
                teleporterAvailable = true;
            } catch (ReflectiveOperationException e) {
                OutbreakProtocolMod.LOGGER.warn("Lost Cities CustomTeleporter unavailable: {}", e.toString());
            }
            // Raised only after the work, so a thread arriving mid-initialization waits on the
            // monitor instead of seeing a partial result.
            initialized = true;
        }
    }
}
