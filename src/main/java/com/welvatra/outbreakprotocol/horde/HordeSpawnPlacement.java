package com.welvatra.outbreakprotocol.horde;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Finds spawn positions for a horde around an anchor.
 *
 * <p>A candidate is rejected, and the rejection counted, when:</p>
 *
 * <ul>
 *   <li>its chunk is not loaded;</li>
 *   <li>its position is not entity ticking;</li>
 *   <li>it is within the minimum distance of a player;</li>
 *   <li>it lies inside a beacon dome;</li>
 *   <li>there is nowhere to stand;</li>
 *   <li>block light or spawn rules forbid it, unless light is ignored;</li>
 *   <li>a player can see it, unless line of sight is relaxed.</li>
 * </ul>
 */
public final class HordeSpawnPlacement {

    /** What turned a candidate away. */
    public enum Rejection { UNLOADED, NOT_TICKING, TOO_CLOSE, IN_DOME, NO_SURFACE, LIGHT, SPAWN_RULES, LINE_OF_SIGHT }

    /**
     * Each failed attempt is counted once, under the first check it failed. attempts is the number
     * actually made, which falls short of the cap when enough positions were found early.
     */
    public record Result(List<BlockPos> positions, Map<Rejection, Integer> rejections, int attempts) {
        /** One line, for the log. */
        public String summary() {
            StringJoiner reasons = new StringJoiner(", ");
            rejections.forEach((reason, count) -> reasons.add(reason + " " + count));
            // Example: "40 attempts, 6 placed — UNLOADED 3, LIGHT 31". The dash and reasons appear
            // only when something was rejected, and results from search list reasons in enum
            // order.
            return attempts + " attempts, " + positions.size() + " placed"
                + (rejections.isEmpty() ? "" : " — " + reasons);
        }
    }

    /** Highest block light a spawn position may have. */
    private static final int MAX_BLOCK_LIGHT = 7;
    /** How far the heightmap surface may sit from the anchor's height and still be used. */
    private static final int SURFACE_BAND = 16;
    /** How far above and below the anchor to look for standing room. */
    private static final int VERTICAL_SCAN = 24;
    /** Squared distance past which a player is not counted as seeing a spawn. */
    private static final double SIGHT_RANGE_SQR = 96 * 96;

    private HordeSpawnPlacement() {}

    /** Searches for up to {@code wanted} positions in all directions around the anchor. */
    public static Result search(ServerLevel level, BlockPos anchor, List<ServerPlayer> players,
                                EntityType<?> type, int wanted, int attempts,
                                int minDistance, int maxDistance, boolean relaxLineOfSight, boolean ignoreLight) {
        // Without an approach, candidates come from every direction and the arc is unused.
        return search(level, anchor, players, type, wanted, attempts,
            minDistance, maxDistance, relaxLineOfSight, ignoreLight, null, 0.0);
    }

    /**
     * @param approach      when non-null, candidates are drawn around this direction instead
     *                      of all round the compass
     * @param arcHalfAngle  how far either side of {@code approach} candidates may lie, in
     *                      radians; ignored without an approach
     */
    public static Result search(ServerLevel level, BlockPos anchor, List<ServerPlayer> players,
                                EntityType<?> type, int wanted, int attempts,
                                int minDistance, int maxDistance, boolean relaxLineOfSight, boolean ignoreLight,
                                @Nullable Vec3 approach, double arcHalfAngle) {
        List<BlockPos> found = new ArrayList<>();
        Map<Rejection, Integer> rejections = new EnumMap<>(Rejection.class);
        RandomSource random = level.f_46441_;
        // Guards against a maximum distance below the minimum.
        int searchRadius = Math.max(minDistance, maxDistance);
        int tried = 0;
        // atan2(z, x) matches the cos/sin use below: angle 0 points along +x, and a quarter turn
        // points along +z.
        double approachAngle = approach == null ? 0 : Math.atan2(approach.f_82481_, approach.f_82479_);

        // Stops at whichever comes first, the attempt cap or enough positions. A wanted or
        // attempts of zero or less gives an empty result with zero attempts.
        while (tried < attempts && found.size() < wanted) {
            tried++;
            // With an approach, the angle is uniform within approachAngle ± arcHalfAngle.
            double angle = approach == null
                ? random.m_188500_() * 6.2831854820251465
                : approachAngle + (random.m_188500_() * 2 - 1) * arcHalfAngle;
            // Uniform in distance rather than area, so candidates crowd towards the inner ring.
            // Example: min 24, max 48, draw 0.5 gives 36. When max ≤ min, it is always
            // minDistance.
            double distance = minDistance + random.m_188500_() * (searchRadius - minDistance);

            int x = anchor.m_123341_() + Mth.m_14107_(Math.cos(angle) * distance);
            int z = anchor.m_123343_() + Mth.m_14107_(Math.sin(angle) * distance);

            // The chunk check comes first, so the vertical scan never reads an unloaded column.
            Rejection stage = rejectColumn(level, x, z);
            BlockPos pos = null;
            if (stage == null) {
                pos = resolveStanding(level, x, z, anchor.m_123342_(), type);
                // validate repeats the column check so that it still holds on its own for callers
                // that pass a ready position.
                stage = pos == null ? Rejection.NO_SURFACE
                    : validate(level, pos, players, type, minDistance, relaxLineOfSight, ignoreLight);
            }
            if (stage != null) {
                rejections.merge(stage, 1, Integer::sum);
                continue;
            }
            // Found positions are not deduplicated, so two attempts that resolve to the same spot
            // both add it.
            found.add(pos);
        }
        return new Result(found, rejections, tried);
    }

    /** Full check for one standing spot; null when it passes. */
    @Nullable
    public static Rejection validate(ServerLevel level, BlockPos pos, List<ServerPlayer> players,
                                     EntityType<?> type, int minDistance, boolean relaxLineOfSight, boolean ignoreLight) {
        Rejection cheap = rejectColumn(level, pos.m_123341_(), pos.m_123343_());
        if (cheap != null) return cheap;
        if (!level.m_143340_(pos)) return Rejection.NOT_TICKING;

        // Squared in double so a large minDistance cannot overflow int. A player exactly at
        // minDistance does not reject.
        double minSqr = minDistance * (double) minDistance;
        Vec3 center = Vec3.m_82539_(pos);
        for (ServerPlayer player : players) {
            if (player.m_20238_(center) < minSqr) return Rejection.TOO_CLOSE;
        }

        if (SafeZones.inBeaconDome(level, pos)) return Rejection.IN_DOME;
        if (!canStand(level, pos, type)) return Rejection.NO_SURFACE;
        // This failure shares NO_SURFACE with canStand, so the counts do not tell the two apart.
        if (!level.m_45772_(type.m_20585_(center.f_82479_, center.f_82480_, center.f_82481_))) return Rejection.NO_SURFACE;

        // Block light and spawn rules are skipped when the caller ignores light.
        if (!ignoreLight) {
            if (level.m_45517_(LightLayer.BLOCK, pos) > MAX_BLOCK_LIGHT) return Rejection.LIGHT;
            if (!spawnRulesAllow(level, pos, type)) return Rejection.SPAWN_RULES;
        }
        // Checked last, so the per-player traces run only for spots that passed everything else.
        if (!relaxLineOfSight && isVisibleToAny(level, pos, players)) return Rejection.LINE_OF_SIGHT;
        return null;
    }

    /** Rejects columns whose chunk is not loaded. */
    @Nullable
    private static Rejection rejectColumn(ServerLevel level, int x, int z) {
        // The shift turns block coordinates into chunk coordinates. Being arithmetic, it floors
        // negatives: x = -1 gives chunk -1, and x = 15 gives chunk 0.
        if (!level.m_7232_(x >> 4, z >> 4)) return Rejection.UNLOADED;
        return null;
    }

    /**
     * The heightmap surface when it lies within {@link #SURFACE_BAND} of the anchor and can be
     * stood on, otherwise the nearest standing spot within {@link #VERTICAL_SCAN} above or
     * below the anchor. Null when the column offers neither.
     */
    @Nullable
    private static BlockPos resolveStanding(ServerLevel level, int x, int z, int anchorY, EntityType<?> type) {
        // The surface is used only near the anchor's height. Example: anchor y 20 with surface 70
        // differs by 50, more than 16, so the scan from y 20 is used instead.
        int heightmapY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos surface = new BlockPos(x, heightmapY, z);
        if (Math.abs(heightmapY - anchorY) <= SURFACE_BAND && canStand(level, surface, type)) {
            return surface;
        }
        // Order tried: anchorY, then 1 below, 1 above, 2 below, 2 above, and so on to ±24, giving
        // 49 blocks at most. At equal distance, the lower spot wins.
        for (int dy = 0; dy <= VERTICAL_SCAN; dy++) {
            for (int sign = -1; sign <= 1; sign += 2) {
                BlockPos candidate = new BlockPos(x, anchorY + dy * sign, z);
                if (canStand(level, candidate, type)) return candidate;
                // At dy 0 both signs name the same block, so it is tried only once.
                if (dy == 0) break;
            }
        }
        return null;
    }

    /**
     * Whether spawning is allowed at {@code pos}. Without sun immunity the mob's own spawn
     * rules decide; with it, any non-peaceful difficulty allows it as long as block light is
     * within the dimension's monster spawn limit.
     */
    private static boolean spawnRulesAllow(ServerLevel level, BlockPos pos, EntityType<?> type) {
        if (!OutbreakConfig.SUN_IMMUNE.get()) {
            return SpawnPlacements.m_217074_(type, level, MobSpawnType.EVENT, pos, level.f_46441_);
        }
        if (level.m_46791_() == Difficulty.PEACEFUL) return false;
        // Only block light counts here. In validate this runs after the MAX_BLOCK_LIGHT check, so
        // a dimension limit above 7 adds nothing there.
        return level.m_45517_(LightLayer.BLOCK, pos) <= level.m_6042_().m_223570_();
    }

    private static boolean canStand(ServerLevel level, BlockPos pos, EntityType<?> type) {
        if (!level.m_6857_().m_61937_(pos) || level.m_151570_(pos)) return false;
        BlockPos below = pos.m_7495_();
        BlockState floor = level.m_8055_(below);
        if (!floor.m_60819_().m_76178_() || floor.m_204336_(BlockTags.f_13035_)) return false;
        if (floor.m_60812_(level, below).m_83281_() || type.m_20630_(floor)) return false;
        // Both the feet and the head block must be free for the mob.
        BlockPos head = pos.m_7494_();
        BlockState feet = level.m_8055_(pos);
        BlockState headState = level.m_8055_(head);
        return NaturalSpawner.m_47056_(level, pos, feet, feet.m_60819_(), type)
            && NaturalSpawner.m_47056_(level, head, headState, headState.m_60819_(), type);
    }

    /**
     * Traces from each player's eye within sight range to the head, then the feet, using
     * {@link net.minecraft.world.level.ClipContext.Block#VISUAL} shapes.
     */
    private static boolean isVisibleToAny(ServerLevel level, BlockPos pos, List<ServerPlayer> players) {
        // Both points are centred on the block. For pos y 64 they are 64.3 and 65.7.
        Vec3 feet = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.3, pos.m_123343_() + 0.5);
        Vec3 head = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.7, pos.m_123343_() + 0.5);
        for (ServerPlayer player : players) {
            Vec3 eye = player.m_146892_();
            // Range is measured to the head point, so a player more than 96 blocks from it never
            // causes a rejection.
            if (eye.m_82557_(head) > SIGHT_RANGE_SQR) continue;
            // Seeing either point rejects the spot. It passes only when both points are hidden
            // from every player in range.
            if (isClear(level, player, eye, head) || isClear(level, player, eye, feet)) return true;
        }
        return false;
    }

    private static boolean isClear(ServerLevel level, ServerPlayer viewer, Vec3 from, Vec3 to) {
        // A trace that hits no block counts as seen. Fluids never block the view.
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.VISUAL,
            ClipContext.Fluid.NONE, viewer)).m_6662_() == HitResult.Type.MISS;
    }
}
