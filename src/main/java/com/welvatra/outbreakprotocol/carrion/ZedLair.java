package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.block.ChemistryStationBlock;
import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.block.lair.LairBioVatBlock;
import com.welvatra.outbreakprotocol.block.lair.LairBoomBlock;
import com.welvatra.outbreakprotocol.block.lair.LairCrateBlock;
import com.welvatra.outbreakprotocol.block.lair.LairDecorBlock;
import com.welvatra.outbreakprotocol.block.lair.LairTapeBlock;
import com.welvatra.outbreakprotocol.block.lair.LairTarpBlock;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.special.SpecialType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * The zed lair: a walled arena with a bone nest and a ribcage overhead, a burrow
 * beneath it, a tomb to the west, and a blighted patch of ground around it all.
 */
public final class ZedLair {

    public static final ResourceLocation LAIR_LOOT =
            new ResourceLocation("fok_outbreak_protocol", "chests/zed_lair");
    public static final ResourceLocation HOARD_LOOT =
            new ResourceLocation("fok_outbreak_protocol", "chests/zed_hoard");

    /**
     * Block update flag 2 on its own sends each change to clients but gives neighbours no block
     * update, so the lair's pieces are not re-checked against their surroundings while the rest is
     * still being placed.
     */
    private static final int FLAGS = 2;

    // Arena, in blocks from centre.
    private static final double ARENA = 11.5;
    private static final double WALL_IN = 8.6;
    private static final double WALL_OUT = 9.8;
    private static final double NEST = 2.5;

    /** Heights cleared above and filled below the floor. */
    private static final int CLEAR_CAP = 40;
    private static final int FILL_CAP = 10;
    /** Minimum distance between the floor and the bottom of the world. */
    private static final int DEPTH_NEEDED = 14;
    /** Burrow and tomb x offsets from the centre. */
    private static final int BURROW_X = -6;
    /** Podium x offset from the centre. */
    public static final int PODIUM_X = 5;
    private static final int TOMB_X = -17;
    /** Half-width of the entrance gap in the wall, in radians. */
    private static final double ENTRANCE_HALF = 0.32;
    /** How far below the floor the lair reaches. */
    private static final int BELOW = DEPTH_NEEDED - 1;
    /** Layer keys marking vein cells as core or edge. */
    private static final int VEIN_CORE = 0;
    private static final int VEIN_EDGE = 1;

    /** Wall sectors around the arena; even ones get windows. */
    private static final int SECTORS = 14;
    /** Heights of plain wall and of piers. */
    private static final int WALL_TOP = 5;
    private static final int PIER_TOP = 6;

    private ZedLair() {
    }

    /** True if the position lies inside the lair's arena column or its tomb, widened by a margin. */
    public static boolean contains(BlockPos home, BlockPos pos, double margin) {
        // build returns floor + 2, so subtracting 2 gives back the arena floor.
        final int floor = home.m_123342_() - 2;
        final int dx = pos.m_123341_() - home.m_123341_();
        final int dz = pos.m_123343_() - home.m_123343_();
        final int y = pos.m_123342_();
        // The arena: the whole cylinder from below the burrow to the cleared height.
        if (y >= floor - BELOW && y <= floor + CLEAR_CAP && dx * dx + dz * dz <= (ARENA + margin) * (ARENA + margin)) {
            return true;
        }
        // The tomb and its plinth.
        final int m = (int) Math.ceil(margin);
        // The tomb box is measured from the arena floor. It is widened on every side by the margin
        // rounded up to whole blocks.
        return dx >= TOMB_X - 4 - m && dx <= TOMB_X + 5 + m && Math.abs(dz) <= 5 + m && y >= floor - FILL_CAP && y <= floor + 12 + m;
    }

    /** The burrow chamber's floor block for a lair with the given home. */
    public static BlockPos landMine(BlockPos home) {
        // Worked example: home is floor + 2, so the y is floor + 2 - 14 = floor - 12. That is the
        // burrow's chamberFloor, at the foot of the ladder shaft.
        return home.m_7918_(BURROW_X, -DEPTH_NEEDED, 0);
    }

    /**
     * Builds the lair around the given site. Returns the point two blocks above the floor,
     * or the site itself if nothing was built.
     */
    public static BlockPos build(ServerLevel level, BlockPos site) {
        if (!OutbreakConfig.ZED_LAIR_ENABLED.get()) return site;
        final RandomSource random = level.f_46441_;
        final int cx = site.m_123341_();
        final int cz = site.m_123343_();
        final int lowest = groundLevel(level, cx, cz);
        // The floor is raised until it sits at least DEPTH_NEEDED above the bottom of the world.
        // With a bottom at -64 the floor is at least -50, which puts the burrow's chamber floor
        // (floor - 12) at -62 or higher.
        final int floor = Math.max(lowest, level.m_141937_() + DEPTH_NEEDED);
        // This is positive only when the floor was pushed above the sampled ground. ramp and tomb
        // use it to build the mound's stairs and to set the tomb on the mound.
        final int extrude = floor - lowest;
        // If the top of the cleared column fails the level's height check, nothing is built and
        // the site comes back unchanged.
        if (level.m_151562_(floor + CLEAR_CAP)) return site;

        // Order matters here. arena clears everything above the floor, so every raised feature
        // must come after it. bedrock then overwrites the top layer of arena's fill. burrow
        // relines the top of the shaft after bedrock, and traps places its dispensers after burrow
        // so they sit in the spot the hatch ring leaves open.
        blight(level, random, cx, cz, OutbreakConfig.ZED_BLIGHT_RADIUS.get());
        arena(level, random, cx, cz, floor, extrude);
        wall(level, random, cx, cz, floor);
        ribcage(level, random, cx, cz, floor);
        nest(level, random, cx, cz, floor);
        braziers(level, random, cx, cz, floor);
        bedrock(level, cx, cz, floor);
        podium(level, cx, cz, floor);
        burrow(level, random, cx, cz, floor);
        // Integer.MIN_VALUE tells tomb that there is no mound, so it picks its own ground height.
        tomb(level, random, cx, cz, extrude > 0 ? floor : Integer.MIN_VALUE);
        ramp(level, cx, cz, floor, extrude);
        traps(level, cx, cz, floor);
        stashes(level, random, cx, cz, floor);
        poles(level, random, cx, cz, floor);
        crateRows(level, random, cx, cz, floor);

        OutbreakProtocolMod.LOGGER.info("Zed lair raised at {} {} {}{}", cx, floor, cz,
                extrude > 0 ? " on a " + extrude + "-block mound" : "");
        // contains subtracts 2 from this point to recover the floor, and landMine works from it
        // too, so this offset must stay in step with them.
        return new BlockPos(cx, floor + 2, cz);
    }

    /** Median ground height of the centre and eight points on a ring around it. */
    private static int groundLevel(ServerLevel level, int cx, int cz) {
        // The median of nine samples keeps a single tree stump or pit from deciding the floor
        // height. The heightmap skips leaves, and the -1 gives the top block rather than the air
        // above it.
        final int[] columns = new int[9];
        columns[0] = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz) - 1;
        for (int i = 0; i < 8; ++i) {
            // The ring points sit at odd multiples of pi/8, between the axes, at radius 6.
            final double a = Math.PI / 8 + i * Math.PI / 4;
            columns[i + 1] = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    cx + (int) Math.round(Math.cos(a) * 6), cz + (int) Math.round(Math.sin(a) * 6)) - 1;
        }
        Arrays.sort(columns);
        return columns[4];
    }

    /** Corrupts the ground in a ragged disc around the lair, strongest at the centre. */
    public static void blight(ServerLevel level, RandomSource random, int cx, int cz, int radius) {
        // A zero or negative radius turns blight off.
        if (radius <= 0) return;
        // A noisy boundary, so the stricken ground reads as organic rather than drawn
        // with a compass.
        final double s1 = random.m_188500_() * Math.PI * 2;
        final double s2 = random.m_188500_() * Math.PI * 2;
        final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; ++dx) {
            for (int dz = -radius; dz <= radius; ++dz) {
                final double dist = Math.sqrt(dx * dx + dz * dz);
                final double angle = Math.atan2(dz, dx);
                // The boundary radius ranges from 0.60 to 1.00 times radius. With radius 20 the
                // disc edge wanders between 12 and 20 blocks out.
                final double bound = radius * (0.80 + 0.12 * Math.sin(3 * angle + s1)
                        + 0.08 * Math.sin(7 * angle + s2));
                if (dist > bound) continue;
                final double strength = 1.0 - dist / bound;
                // The chance to blight a column is 0.35 + 1.2 * strength. It is at least 1 once
                // strength reaches about 0.54, so the inner part is always hit, falling to 35% at
                // the boundary.
                if (random.m_188500_() > 0.35 + strength * 1.20) continue;
                blightColumn(level, random, cursor, cx + dx, cz + dz, strength);
            }
        }
    }

    private static void blightColumn(ServerLevel level, RandomSource random, BlockPos.MutableBlockPos c, int x, int z, double strength) {
        final int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        // Near the centre, strip much of what hangs above the ground.
        if (strength > 0.35) {
            final int cap = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            for (int y = cap; y > surface; --y) {
                final BlockState state = level.m_8055_(c.m_122178_(x, y, z));
                if ((state.m_204336_(BlockTags.f_13035_) || state.m_60713_(Blocks.f_50191_)) && random.m_188500_() < strength + 0.30) {
                    put(level, c, Blocks.f_50016_.m_49966_());
                }
            }
        }
        // Pull up whatever still tries to grow here.
        clearPlant(level, c.m_122178_(x, surface + 2, z));
        clearPlant(level, c.m_122178_(x, surface + 1, z));

        // corrupt returns null for ground it does not convert. Such columns are left as they are,
        // with no decoration.
        final BlockState ground = level.m_8055_(c.m_122178_(x, surface, z));
        final BlockState blighted = corrupt(ground, random, strength);
        if (blighted == null) return;
        put(level, c, blighted);
        // At most one decoration goes on top, because the branches are exclusive and the first
        // roll that succeeds wins.
        if (strength > 0.50 && random.m_188501_() < 0.025f) {
            put(level, c.m_122178_(x, surface + 1, z), bone(random.m_188499_() ? Direction.Axis.Y : Direction.Axis.X));
        } else if (blighted.m_60713_(Blocks.f_50699_) && random.m_188501_() < 0.14f) {
            put(level, c.m_122178_(x, surface + 1, z), (random.m_188501_() < 0.15f ?
                    Blocks.f_50700_ : Blocks.f_50654_).m_49966_());
        } else if ((blighted.m_204336_(BlockTags.f_144274_) || blighted.m_204336_(BlockTags.f_13029_)) && random.m_188501_() < 0.06f) {
            put(level, c.m_122178_(x, surface + 1, z), Blocks.f_50036_.m_49966_());
        }
    }

    private static BlockState corrupt(BlockState ground, RandomSource random, double strength) {
        if (ground.m_204336_(BlockTags.f_13029_)) {
            if (strength > 0.50) return Blocks.f_50135_.m_49966_();
            return random.m_188499_() ? Blocks.f_49994_.m_49966_() : Blocks.f_50546_.m_49966_();
        }
        if (ground.m_204336_(BlockTags.f_13061_)) {
            final float r = random.m_188501_();
            if (strength > 0.50) {
                return r < 0.60f ? Blocks.f_50730_.m_49966_() : Blocks.f_50137_.m_49966_();
            }
            return r < 0.50f ? Blocks.f_152551_.m_49966_() : Blocks.f_152496_.m_49966_();
        }
        // Ground outside the tag and the two listed blocks is not converted at any strength.
        if (!ground.m_204336_(BlockTags.f_144274_) && !ground.m_60713_(Blocks.f_50127_) && !ground.m_60713_(Blocks.f_49994_)) return null;
        final float r = random.m_188501_();
        if (strength > 0.65) {
            return r < 0.45f ? Blocks.f_50699_.m_49966_()
                    : r < 0.70f ? Blocks.f_50451_.m_49966_()
                    : r < 0.90f ? Blocks.f_50136_.m_49966_() : Blocks.f_50730_.m_49966_();
        }
        if (strength > 0.35) {
            return r < 0.35f ? Blocks.f_50699_.m_49966_()
                    : r < 0.65f ? Blocks.f_50195_.m_49966_()
                    : r < 0.75f ? Blocks.f_50451_.m_49966_()
                    : r < 0.90f ? Blocks.f_50136_.m_49966_() : Blocks.f_50546_.m_49966_();
        }
        // At low strength a quarter of the rolls (r >= 0.75) return null, which leaves the ground
        // unchanged.
        return r < 0.45f ? Blocks.f_50195_.m_49966_()
                : r < 0.65f ? Blocks.f_50546_.m_49966_()
                : r < 0.75f ? Blocks.f_50699_.m_49966_() : null;
    }

    private static void clearPlant(ServerLevel level, BlockPos pos) {
        final BlockState state = level.m_8055_(pos);
        // Air is skipped. Only states that pass the tests on the next line are turned to air.
        if (state.m_60795_() || !state.m_60819_().m_76178_()) return;
        if (state.m_247087_() || state.m_204336_(BlockTags.f_13041_) || state.m_204336_(BlockTags.f_13104_) || state.m_60713_(Blocks.f_50685_)) {
            put(level, pos, Blocks.f_50016_.m_49966_());
        }
    }

    /** The circular chamber: a levelled floor with veins running through the tiles. */
    private static void arena(ServerLevel level, RandomSource random, int cx, int cz, int floor, int extrude) {
        final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        final Set<Long> veins = veins(random);
        final int r = (int) Math.ceil(ARENA);
        for (int dx = -r; dx <= r; ++dx) {
            for (int dz = -r; dz <= r; ++dz) {
                final double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > ARENA) continue;
                final int x = cx + dx;
                final int z = cz + dz;

                // Fill from the ground up to the floor, so the floor never hangs over air.
                final int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                // The fill starts at least one block above the ground and no deeper than FILL_CAP
                // + extrude below the floor. With extrude 4 that is at most 14 blocks, so a column
                // over a deep drop gets a capped plug rather than a pillar to the bottom.
                for (int y = Math.max(surface + 1, floor - FILL_CAP - extrude); y < floor; ++y) {
                    put(level, cursor.m_122178_(x, y, z),
                            (random.m_188501_() < 0.7f ? Blocks.f_50730_ : Blocks.f_50546_).m_49966_());
                }
                // Clear everything above the floor.
                final int top = Math.min(level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z), floor + CLEAR_CAP);
                for (int y = floor + 1; y <= top; ++y) {
                    if (!level.m_8055_(cursor.m_122178_(x, y, z)).m_60795_()) put(level, cursor, Blocks.f_50016_.m_49966_());
                }

                // Rough ground near the rim, veins inside, tiles elsewhere.
                final BlockState column;
                // Columns outside the wall ring get rough ground. Core veins are tested before
                // edge veins, so a cell keyed as both becomes core.
                if (dist > WALL_OUT) {
                    column = edgeFloor(random);
                } else if (veins.contains(BlockPos.m_121882_(dx, VEIN_CORE, dz))) {
                    column = Blocks.f_50451_.m_49966_();
                } else if (veins.contains(BlockPos.m_121882_(dx, VEIN_EDGE, dz))) {
                    column = Blocks.f_50699_.m_49966_();
                } else {
                    column = labTile(random);
                }
                put(level, cursor.m_122178_(x, floor, z), column);

                // Floor debris appears only between the nest (radius 3) and just inside the wall
                // (8.6).
                if (dist > 3.0 && dist < 8.1) scatter(level, random, cursor.m_122178_(x, floor + 1, z));
            }
        }
    }

    /**
     * Vein cells relative to the centre, keyed by (x, layer, z): five winding arms out
     * from the nest plus two round patches. The layer marks a core or an edge cell.
     */
    private static Set<Long> veins(RandomSource random) {
        final Set<Long> set = new HashSet<>();
        final int arms = 5;
        for (int i = 0; i < arms; ++i) {
            // Each arm's start angle is jittered by up to ±0.3 of its 72° slot, so the arms never
            // coincide.
            final double theta = (i + (random.m_188500_() - 0.5) * 0.6) * Math.PI * 2 / arms;
            double x = Math.cos(theta) * NEST;
            double z = Math.sin(theta) * NEST;
            double heading = theta;
            // An arm runs out to between 7.1 and 10.8 blocks.
            final double reach = 7.1 + random.m_188500_() * (10.8 - 7.1);
            double d = NEST;
            while (d < reach) {
                heading += (random.m_188500_() - 0.5) * 0.9;
                // keep the arms pushing outward so they actually span the chamber
                final double out = Math.atan2(z, x);
                // The heading is held within 52° of straight outward. Each 0.9-block step
                // therefore gains at least 0.9 * cos 52° ≈ 0.55 in distance, so the loop always
                // ends, after at most about 15 steps.
                final double drift = Mth.m_14175_(Math.toDegrees(heading - out));
                heading = out + Math.toRadians(Mth.m_14008_(drift, -52.0, 52.0));
                x += Math.cos(heading) * 0.9;
                z += Math.sin(heading) * 0.9;
                d = Math.sqrt(x * x + z * z);
                final int cellX = (int) Math.round(x);
                final int cellZ = (int) Math.round(z);
                // Within NEST + 3.5 (6.0 blocks) every cell is core. Beyond that, 60% are core and
                // the rest are edge.
                final boolean deep = d < NEST + 3.5 || random.m_188501_() < 0.6f;
                set.add(BlockPos.m_121882_(cellX, deep ? VEIN_CORE : VEIN_EDGE, cellZ));
                // Side cells near the nest, and now and then further out.
                if (d < NEST + 2.5 || random.m_188501_() < 0.15f) {
                    for (Direction tap : Direction.Plane.HORIZONTAL) {
                        if (random.m_188501_() < (d < NEST + 2.5 ? 0.30f : 0.20f)) {
                            set.add(BlockPos.m_121882_(cellX + tap.m_122429_(), VEIN_EDGE, cellZ + tap.m_122431_()));
                        }
                    }
                }
            }
        }
        // Two round patches between the nest and the wall.
        for (int i = 0; i < 2; ++i) {
            final double theta = random.m_188500_() * Math.PI * 2;
            // Patch centres fall 4.0 to 7.5 blocks from the centre.
            final double radius = NEST + 1.5 + random.m_188500_() * 3.5;
            final int bx = (int) Math.round(Math.cos(theta) * radius);
            final int bz = (int) Math.round(Math.sin(theta) * radius);
            for (int ox = -1; ox <= 1; ++ox) {
                for (int oz = -1; oz <= 1; ++oz) {
                    // A rounded blob, not a square patch.
                    if (Math.abs(ox) + Math.abs(oz) < 2 || random.m_188499_()) {
                        set.add(BlockPos.m_121882_(bx + ox, VEIN_CORE, bz + oz));
                    }
                }
            }
        }
        return set;
    }

    private static BlockState labTile(RandomSource random) {
        final float r = random.m_188501_();
        // Cumulative thresholds give weights of 38, 18, 14, 8, 8, 5, 5 and 4 percent.
        return r < 0.38f ? Blocks.f_50470_.m_49966_()
                : r < 0.56f ? Blocks.f_50498_.m_49966_()
                : r < 0.70f ? Blocks.f_50387_.m_49966_()
                : r < 0.78f ? Blocks.f_50542_.m_49966_()
                : r < 0.86f ? Blocks.f_50224_.m_49966_()
                : r < 0.91f ? Blocks.f_50334_.m_49966_()
                : r < 0.96f ? Blocks.f_49994_.m_49966_() : Blocks.f_50546_.m_49966_();
    }

    private static BlockState edgeFloor(RandomSource random) {
        final float r = random.m_188501_();
        // Cumulative thresholds give weights of 18, 10, 17, 20, 20 and 15 percent.
        return r < 0.18f ? Blocks.f_50470_.m_49966_()
                : r < 0.28f ? Blocks.f_50224_.m_49966_()
                : r < 0.45f ? Blocks.f_49994_.m_49966_()
                : r < 0.65f ? Blocks.f_50546_.m_49966_()
                : r < 0.85f ? Blocks.f_50136_.m_49966_() : Blocks.f_50699_.m_49966_();
    }

    /** Now and then a block, a bone or a skull on the arena floor. */
    private static void scatter(ServerLevel level, RandomSource random, BlockPos pos) {
        final float r = random.m_188501_();
        // Out of each roll, 2% gives a block, 1.25% a bone, 0.5% a skull, and the rest nothing.
        if (r < 0.020f) {
            put(level, pos, Blocks.f_50033_.m_49966_());
        } else if (r < 0.0325f) {
            put(level, pos, bone(Direction.Axis.Y));
        } else if (r < 0.0375f) {
            put(level, pos, skull(random, random.m_188499_()));
        }
    }

    /**
     * The ring wall: piers at the entrance and on the sector lines, windowed and solid
     * sectors in between, sloping down to a collapsed stretch that is only rubble.
     * Each solid sector gets one tarp on its inner face. The east arc is left open.
     */
    private static void wall(ServerLevel level, RandomSource random, int cx, int cz, int floor) {
        // Where the wall has fallen in.
        final double collapseAt = Math.PI * (0.60 + random.m_188500_() * 0.80);
        final BlockPos.MutableBlockPos col = new BlockPos.MutableBlockPos();
        final Map<Integer, List<int[]>> bays = new HashMap<>();
        final int r = (int) Math.ceil(WALL_OUT);
        for (int dx = -r; dx <= r; ++dx) {
            for (int dz = -r; dz <= r; ++dz) {
                final double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < WALL_IN || dist > WALL_OUT) continue;
                final double angle = Math.atan2(dz, dx);
                // Angle 0 points along +x, so this gap of ±0.32 rad is the east entrance.
                if (Math.abs(angle) < ENTRANCE_HALF) continue;
                // collapseAt lies between 0.6π and 1.4π, so the collapse is always on the west
                // half, facing away from the entrance. angularGap copes with atan2's ±π seam
                // there.
                final double adjacent = angularGap(angle, collapseAt);
                // Within 0.22 rad of the collapse there is no wall at all, only rubble at floor
                // height in about half the cells.
                if (adjacent < 0.22) {
                    // The collapse itself: only scattered rubble.
                    if (random.m_188499_()) put(level, col.m_122178_(cx + dx, floor + 1, cz + dz), rubble(random));
                    continue;
                }
                // The band from 0.32 to 0.42 rad on each side of the gap makes the piers that
                // frame the entrance.
                final boolean pier = Math.abs(angle) < ENTRANCE_HALF + 0.10
                        || nearBayLine(angle);
                // Example: angle -π maps to sector 0 and angle 0 to sector 7. floorMod folds angle
                // +π, which would give 14, back to 0.
                final int sector = Math.floorMod((int) ((angle + Math.PI) / (Math.PI * 2) * SECTORS), SECTORS);
                final boolean window = sector % 2 == 0;
                int top = pier ? PIER_TOP : WALL_TOP;
                // Between 0.22 and 0.55 rad the height climbs from 1 towards its full height. At a
                // gap of 0.385 with top 5 the result is 1 + int(2 + random), which is 3.
                if (adjacent < 0.55) {
                    // The wall slopes down towards the collapse.
                    top = Math.min(top, 1 + (int) ((adjacent - 0.22) / 0.33 * (top - 1) + random.m_188500_()));
                } else if (!pier && random.m_188501_() < 0.16f) {
                    // Some plain wall columns lose one or two blocks at random. Piers never do, so
                    // a pier top is only lowered near the collapse.
                    top -= 1 + random.m_188503_(2);
                }
                for (int h = 1; h <= top; ++h) {
                    put(level, col.m_122178_(cx + dx, floor + h, cz + dz), wallBlock(random, pier, window, h, top));
                }
                // Columns of height 1 get nothing on top.
                if (top >= 2) {
                    // Candles, or now and then another block, on top of the wall.
                    if (random.m_188501_() < (pier ? 0.50f : 0.33f)) {
                        put(level, col.m_122178_(cx + dx, floor + top + 1, cz + dz), candles(random, 1, 3));
                    } else if (random.m_188501_() < 0.06f) {
                        put(level, col.m_122178_(cx + dx, floor + top + 1, cz + dz), Blocks.f_50183_.m_49966_());
                    }
                }
                // Only tall, solid, non-pier columns can hold a tarp, since a tarp needs three
                // free blocks from floor + 2.
                if (!pier && !window && top >= 4) bays.computeIfAbsent(sector, s -> new ArrayList<>()).add(new int[]{dx, dz});
            }
        }

        // Each tall solid sector gets one tarp on the wall's inner face, as near its middle as fits.
        for (Map.Entry<Integer, List<int[]>> sector : bays.entrySet()) {
            // This is the angle of the sector's middle, using the same mapping as the sector index
            // above.
            final double center = -Math.PI + (sector.getKey() + 0.5) * (Math.PI * 2) / SECTORS;
            final List<int[]> bay = sector.getValue();
            // Columns are tried from the sector middle outwards, so the first one that fits is the
            // one nearest the middle.
            bay.sort(Comparator.comparingDouble(c -> angularGap(Math.atan2(c[1], c[0]), center)));
            for (int[] c : bay) {
                // The face is the direction towards the centre along the column's larger offset.
                // For example, a column at +x gets WEST, and the tarp goes one block nearer the
                // centre.
                final Direction face = Math.abs(c[0]) >= Math.abs(c[1])
                        ? (c[0] > 0 ? Direction.WEST : Direction.EAST)
                        : (c[1] > 0 ? Direction.NORTH : Direction.SOUTH);
                final int bx = c[0] + face.m_122429_();
                final int bz = c[1] + face.m_122431_();
                // The tarp cell must be inside the wall ring and have three air blocks from floor
                // + 2 up.
                if (Math.sqrt(bx * bx + bz * bz) >= WALL_IN
                        || !clear(level, col, cx + bx, floor + 2, cz + bz, 3)) continue;
                final LairTarpBlock.Part[] parts = LairTarpBlock.Part.values();
                for (int h = 0; h < 3; ++h) {
                    put(level, col.m_122178_(cx + bx, floor + 2 + h, cz + bz),
                            lair(ModBlocks.LAIR_TARP, face).m_61124_(LairTarpBlock.PART, parts[h]));
                }
                // One tarp per sector at most.
                break;
            }
        }

        // The rubble the collapse scattered.
        for (int i = 0; i < 10; ++i) {
            final double side = collapseAt + (random.m_188500_() - 0.5) * 0.6;
            final double radius = 6.0 + random.m_188500_() * 2.5;
            final int x = (int) Math.round(Math.cos(side) * radius);
            final int z = (int) Math.round(Math.sin(side) * radius);
            // No rubble lands on the three rows around the z axis or on the crate slots, and it
            // never replaces an existing block.
            if (Math.abs(z) <= 1 || isCrateRow(x, z)) continue;
            if (level.m_8055_(col.m_122178_(cx + x, floor + 1, cz + z)).m_60795_()) put(level, col, rubble(random));
        }
    }

    /** True if the angle lies close to the middle of any wall sector. */
    private static boolean nearBayLine(double angle) {
        for (int k = 0; k < SECTORS; ++k) {
            // Within 0.07 rad of a sector's middle the column becomes a pier.
            if (angularGap(angle, -Math.PI + (k + 0.5) * (Math.PI * 2) / SECTORS) < 0.07) return true;
        }
        return false;
    }

    private static BlockState rubble(RandomSource random) {
        final float r = random.m_188501_();
        return r < 0.40f ? Blocks.f_152551_.m_49966_()
                : r < 0.70f ? Blocks.f_152594_.m_49966_()
                : r < 0.85f ? Blocks.f_50497_.m_49966_() : Blocks.f_49994_.m_49966_();
    }

    /** Arc distance between two angles that may straddle ±pi. */
    private static double angularGap(double a, double b) {
        // Example: for 3.0 and -3.0 the raw difference is 6.0, which is more than π, so the gap is
        // 2π - 6.0 ≈ 0.28.
        final double gap = Math.abs(a - b) % (Math.PI * 2);
        return gap > Math.PI ? Math.PI * 2 - gap : gap;
    }

    /** The block at height h of a wall column: piers, a mixed base course, windows or solid wall above. */
    private static BlockState wallBlock(RandomSource random, boolean pier, boolean window, int h, int top) {
        if (pier) {
            // A pier gets its cap block only when it stands at full PIER_TOP. Lowered piers end in
            // plain blocks.
            return h == top && top == PIER_TOP ? Blocks.f_152593_.m_49966_()
                    : Blocks.f_152555_.m_49966_();
        }
        final float r = random.m_188501_();
        // Every non-pier column starts with the same mixed base course, windowed or not.
        if (h == 1) {
            return r < 0.40f ? Blocks.f_50498_.m_49966_()
                    : r < 0.60f ? Blocks.f_50470_.m_49966_()
                    : r < 0.80f ? Blocks.f_50224_.m_49966_()
                    : Blocks.f_50497_.m_49966_();
        }
        // Window columns are built as a sill at 2, openings at 3 and 4, and a cap at 5 and above.
        // A column cut short simply loses the upper layers.
        if (window) {
            // Sill, openings, then a cap.
            return h == 2 ? Blocks.f_50214_.m_49966_()
                    : h == 3 ? (r < 0.5f ? Blocks.f_50202_ : Blocks.f_50210_).m_49966_()
                    : h == 4 ? Blocks.f_50210_.m_49966_() : Blocks.f_152559_.m_49966_();
        }
        return r < 0.50f ? Blocks.f_152589_.m_49966_()
                : r < 0.75f ? Blocks.f_152594_.m_49966_()
                : Blocks.f_152551_.m_49966_();
    }

    /**
     * The ribcage: six bone ribs arching up from the wall line to a spine over the
     * centre, a skull at the spine's end, hanging lanterns, and chains between
     * neighbouring ribs.
     */
    private static void ribcage(ServerLevel level, RandomSource random, int cx, int cz, int floor) {
        final BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        // Arc points per rib, kept so the chains can reference the real curve.
        final Map<Long, List<int[]>> arcs = new HashMap<>();
        // There are ribs at x = -3, 0 and 3 on both sides (z negative and positive), six in all.
        for (int ribX = -3; ribX <= 3; ribX += 3) {
            for (int side = -1; side <= 1; side += 2) {
                // Some ribs are broken off short.
                final double extent = random.m_188501_() < 0.30f ? 0.55 + random.m_188500_() * 0.30 : 1.0;
                final List<int[]> points = new ArrayList<>();
                // Along the arc z runs from 8 down to 1 and h from 0 up to 9. An unbroken rib's
                // top bone is at floor + 10, z ±1, which is the spine's height beside it.
                for (int i = 0; i <= 40; ++i) {
                    final double t = i / 40.0;
                    if (t > extent) break;
                    // a quarter arc from the wall line up towards the spine
                    final double z = 8.0 - 7.0 * (1.0 - Math.cos(t * Math.PI / 2));
                    final double h = 9.0 * Math.sin(t * Math.PI / 2);
                    final int iz = side * (int) Math.round(z);
                    final int ih = (int) Math.round(h);
                    put(level, c.m_122178_(cx + ribX, floor + 1 + ih, cz + iz), bone(t < 0.5 ? Direction.Axis.Y : Direction.Axis.Z));
                    // Consecutive steps that round to the same cell are kept once, with the step
                    // index at which the cell was first reached.
                    if (points.isEmpty() || points.get(points.size() - 1)[0] != ih || points.get(points.size() - 1)[1] != iz) {
                        points.add(new int[]{ih, iz, i});
                    }
                }
                // The key packs ribX and side into a long, which the chain and lantern passes look
                // up.
                arcs.put(BlockPos.m_121882_(ribX, 0, side), points);
            }
        }
        // The spine, with a few gaps.
        for (int dx = -5; dx <= 5; ++dx) {
            // The middle spine block is always placed. Others are skipped 15% of the time.
            if (dx != 0 && random.m_188501_() < 0.15f) continue;
            put(level, c.m_122178_(cx + dx, floor + 10, cz), bone(Direction.Axis.X));
        }
        // The skull at the spine's western end.
        put(level, c.m_122178_(cx + BURROW_X, floor + 10, cz), Blocks.f_50453_.m_49966_());
        // The skull sits above the block at x = -6, one past the spine's western end at -5, which
        // is the burrow's x.
        put(level, c.m_122178_(cx + BURROW_X, floor + 11, cz), skull(random, false));
        // Lanterns hanging from the spine.
        for (int dx = -4; dx <= 4; dx += 8) {
            // A spine lantern is hung only where that spine block was not skipped.
            if (!level.m_8055_(c.m_122178_(cx + dx, floor + 10, cz)).m_60795_()) {
                hang(level, c, cx + dx, floor + 10, cz, floor + 6);
            }
        }
        // One lantern per rib, hung from the highest free point far enough out.
        for (Map.Entry<Long, List<int[]>> rib : arcs.entrySet()) {
            // This reads ribX back out of the packed key.
            final int ribX = BlockPos.m_121983_(rib.getKey());
            final List<int[]> arc = rib.getValue();
            for (int i = arc.size() - 1; i >= 0; --i) {
                final int h = arc.get(i)[0];
                final int z = arc.get(i)[1];
                // Hung higher over the nest.
                final boolean overNest = Math.abs(ribX) <= 2 && Math.abs(z) <= 2;
                final int bottom = (overNest ? 7 : 5) + random.m_188503_(2);
                // The hang point must be at least 3 blocks out from the spine line, with more than
                // one block of drop above the lantern's height, and the cell just below the bone
                // must be air.
                if (Math.abs(z) >= 3 && h - 1 > bottom && level.m_8055_(c.m_122178_(cx + ribX, floor + h, cz + z)).m_60795_()) {
                    // hang starts from the bone's own height, so the chain begins in the cell
                    // under the bone.
                    hang(level, c, cx + ribX, floor + 1 + h, cz + z, floor + bottom);
                    break;
                }
            }
        }
        // The chains: run between neighbouring ribs where both pass the same point mid-arc.
        for (int side = -1; side <= 1; side += 2) {
            for (int ribX = -3; ribX < 3; ribX += 3) {
                final int[] a = swagPoint(arcs.get(BlockPos.m_121882_(ribX, 0, side)));
                final int[] b = swagPoint(arcs.get(BlockPos.m_121882_(ribX + 3, 0, side)));
                // A chain is drawn only when both neighbouring ribs reach their mid-arc point at
                // the same height and z. A broken rib has no such point and gets no chain.
                if (a == null || b == null || a[0] != b[0] || a[1] != b[1]) continue;
                for (int x = ribX + 1; x < ribX + 3; ++x) {
                    c.m_122178_(cx + x, floor + a[0], cz + a[1]);
                    if (level.m_8055_(c).m_60795_()) {
                        // The chain runs at floor + height, one block below the rib bones at that
                        // height, across the two cells between the ribs.
                        put(level, c, Blocks.f_50184_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X));
                    }
                }
            }
        }
    }

    /** The first arc point from step 25 on, as {height, z}; null if the rib is missing or too short. */
    @Nullable
    private static int[] swagPoint(@Nullable List<int[]> arc) {
        if (arc == null) return null;
        for (int[] point : arc) {
            // At step 25 (t = 0.625) an unbroken rib is at about z 5 and height 7. Ribs broken off
            // before that step return null.
            if (point[2] >= 25) return new int[]{point[0], point[1]};
        }
        return null;
    }

    /** A chain from just below {@code from} down to a hanging lantern at {@code to}, if the drop is free. */
    private static void hang(ServerLevel level, BlockPos.MutableBlockPos c, int x, int from, int z, int to) {
        // Stop short of anything the builder already put there.
        for (int y = from - 1; y > to; --y) {
            // Only the cells between the two ends are checked. The lantern's own cell at `to` is
            // not.
            if (!level.m_8055_(c.m_122178_(x, y, z)).m_60795_()) return;
        }
        for (int y = from - 1; y > to; --y) put(level, c.m_122178_(x, y, z), Blocks.f_50184_.m_49966_());
        put(level, c.m_122178_(x, to, z), Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
    }

    /** The nest at the centre: a heap of bones and veins, two bio vats and candles around it. */
    private static void nest(ServerLevel level, RandomSource random, int cx, int cz, int floor) {
        final BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        for (int dx = -2; dx <= 2; ++dx) {
            for (int dz = -2; dz <= 2; ++dz) {
                // The four corners of the 5x5 get two-high posts instead of nest blocks.
                if (Math.abs(dx) == 2 && Math.abs(dz) == 2) {
                    // Two-high corner posts.
                    put(level, c.m_122178_(cx + dx, floor + 1, cz + dz), Blocks.f_50723_.m_49966_());
                    put(level, c.m_122178_(cx + dx, floor + 2, cz + dz), Blocks.f_50723_.m_49966_());
                    continue;
                }
                final int ring = Math.max(Math.abs(dx), Math.abs(dz));
                // (dx + dz) % 2 is odd for the four cells beside the centre and even for the
                // diagonals. Java's negative remainder (-1 % 2 == -1) still counts as not zero.
                final BlockState state = ring == 0 ? bone(Direction.Axis.Y)
                        : ring == 1 ? ((dx + dz) % 2 != 0 ? Blocks.f_50451_.m_49966_() : bone(Direction.Axis.Y))
                        : (random.m_188501_() < 0.6f ? bone(random.m_188499_() ? Direction.Axis.X : Direction.Axis.Z)
                        : Blocks.f_50451_.m_49966_());
                put(level, c.m_122178_(cx + dx, floor + 1, cz + dz), state);
            }
        }
        // Two vats on opposite sides of the nest.
        bioVat(level, c.m_122178_(cx, floor + 2, cz + 2).m_7949_(), Direction.NORTH);
        bioVat(level, c.m_122178_(cx - 1, floor + 2, cz - 2).m_7949_(), Direction.SOUTH);
        // Candles on the nest's north and south edges and just beyond.
        for (int dx = -3; dx <= 3; ++dx) {
            for (int dz = -3; dz <= 3; ++dz) {
                final int ring = Math.max(Math.abs(dx), Math.abs(dz));
                // Only the rows with |dz| of 2 and 3 get candles, and never the post corners. Ring
                // 2 candles stand on the nest's edge at floor + 2, while ring 3 candles stand on
                // the floor.
                if (Math.abs(dz) < 2 || (Math.abs(dx) == 2 && Math.abs(dz) == 2)) continue;
                if (ring == 2 && random.m_188501_() < 0.7f) {
                    // putIfAir keeps the candles from replacing the vats or the posts.
                    putIfAir(level, c.m_122178_(cx + dx, floor + 2, cz + dz), candles(random, 1, 3));
                } else if (ring == 3 && random.m_188501_() < 0.45f) {
                    putIfAir(level, c.m_122178_(cx + dx, floor + 1, cz + dz), candles(random, 1, 3));
                }
            }
        }
    }

    private static void bioVat(ServerLevel level, BlockPos anchor, Direction front) {
        for (ChemistryStationBlock.Part part : ChemistryStationBlock.Part.values()) {
            put(level, part.offset(anchor, front), lair(ModBlocks.LAIR_BIO_VAT, front).m_61124_(LairBioVatBlock.PART, part));
        }
    }

    /** Drum spots at the four diagonals of the arena. */
    private static final int[][] BRAZIERS = {{4, 4}, {4, -4}, {-4, 4}, {-4, -4}};

    private static void braziers(ServerLevel level, RandomSource random, int cx, int cz, int floor) {
        final BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        for (int[] at : BRAZIERS) {
            // Drums on the south diagonals (z > 0) face NORTH and the others face SOUTH, so each
            // faces the centre line.
            put(level, c.m_122178_(cx + at[0], floor + 1, cz + at[1]),
                    lair(ModBlocks.LAIR_DRUM, at[1] > 0 ? Direction.NORTH : Direction.SOUTH));
            for (int dx = -1; dx <= 1; ++dx) {
                for (int dz = -1; dz <= 1; ++dz) {
                    final int x = at[0] + dx;
                    final int z = at[1] + dz;
                    // Candles skip the crate slots, so the crate rows can still be filled later.
                    if ((dx != 0 || dz != 0) && Math.abs(z) > 1 && !isCrateRow(x, z)
                            && random.m_188501_() < 0.7f) {
                        putIfAir(level, c.m_122178_(cx + x, floor + 1, cz + z), candles(random, 1, 3));
                    }
                }
            }
        }
    }

    /**
     * The burrow: a chamber below the arena, reached through a hatch and down a shaft
     * with a broken ladder, holding chests, bones, a skull and lanterns.
     */
    private static void burrow(ServerLevel level, RandomSource random, int cx, int cz, int floor) {
        final BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        final int bx = cx + BURROW_X;
        // The chamber spans floor - 12 to floor - 7. That is a 9x9 shell with 4 blocks of headroom
        // inside.
        final int chamberFloor = floor - 12;
        final int chamberTop = floor - 7;

        // The chamber: a hollow box with its own floor mix.
        for (int dx = -4; dx <= 4; ++dx) {
            for (int dz = -4; dz <= 4; ++dz) {
                for (int y = chamberFloor; y <= chamberTop; ++y) {
                    // Every outer face of the box is solid, and the floor face gets its own mix.
                    final boolean wall = Math.abs(dx) == 4 || Math.abs(dz) == 4 || y == chamberFloor || y == chamberTop;
                    final BlockState state = !wall ? Blocks.f_50016_.m_49966_()
                            : y == chamberFloor ? (random.m_188501_() < 0.5f ? Blocks.f_50136_ : Blocks.f_50735_).m_49966_()
                            : (random.m_188501_() < 0.2f ? Blocks.f_50723_ : Blocks.f_50080_).m_49966_();
                    put(level, c.m_122178_(bx + dx, y, cz + dz), state);
                }
            }
        }
        // The shaft up to the arena floor, lined on all sides.
        for (int y = chamberTop; y <= floor - 1; ++y) {
            for (int dx = -1; dx <= 1; ++dx) {
                for (int dz = -1; dz <= 1; ++dz) {
                    if (dx == 0 && dz == 0) continue;
                    // The top ring of the shaft lining, at floor - 1, matches the block bedrock
                    // lays there.
                    put(level, c.m_122178_(bx + dx, y, cz + dz), y == floor - 1 ? Blocks.f_50752_.m_49966_() : Blocks.f_50080_.m_49966_());
                }
            }
            // The shaft centre is cleared at every height, including the chamber ceiling where the
            // shaft enters.
            put(level, c.m_122178_(bx, y, cz), Blocks.f_50016_.m_49966_());
        }
        // A backing column for the ladder inside the chamber.
        for (int y = chamberFloor + 1; y < chamberTop; ++y) {
            // The ladder faces EAST and needs a solid block at x - 1. This column gives it one
            // inside the chamber, and the shaft lining does the same above.
            put(level, c.m_122178_(bx - 1, y, cz), Blocks.f_50080_.m_49966_());
        }
        // The ladder, with single rungs missing here and there.
        boolean lastMissing = false;
        for (int y = chamberFloor + 2; y <= floor - 1; ++y) {
            // A rung can be missing only if the one below was not, and never the bottom or top
            // rung, so the climb never has a two-block gap.
            final boolean missing = !lastMissing && y > chamberFloor + 2 && y < floor - 1 && random.m_188501_() < 0.35f;
            if (!missing) {
                put(level, c.m_122178_(bx, y, cz), Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.EAST));
            }
            lastMissing = missing;
        }

        // A closed hatch over the shaft, set in a ring of floor blocks.
        put(level, c.m_122178_(bx, floor + 1, cz), Blocks.f_50016_.m_49966_());
        // The hatch is closed and in the top half, flush with the arena floor, with the cell above
        // it cleared.
        put(level, c.m_122178_(bx, floor, cz), ModBlocks.LAIR_HATCH.get().m_49966_()
                .m_61124_(TrapDoorBlock.f_57515_, Half.TOP).m_61124_(TrapDoorBlock.f_54117_, Direction.EAST).m_61124_(TrapDoorBlock.f_57514_, false));
        for (int dx = -1; dx <= 1; ++dx) {
            for (int dz = -1; dz <= 1; ++dz) {
                // The east neighbour (x = -5, z = 0) is left for the dispenser that traps puts
                // there.
                if ((dx == 0 && dz == 0) || (dx == 1 && dz == 0)) continue;
                // Ring blocks alternate by parity of dx + dz, as in the nest.
                put(level, c.m_122178_(bx + dx, floor, cz + dz), (((dx + dz) % 2 == 0) ? Blocks.f_50494_ : Blocks.f_50505_).m_49966_());
            }
        }

        // The foot of the shaft.
        put(level, c.m_122178_(bx, chamberFloor, cz), Blocks.f_50077_.m_49966_());
        put(level, c.m_122178_(bx, chamberFloor + 1, cz), Blocks.f_50709_.m_49966_());
        // One hoard chest and three lair chests.
        chest(level, random, c.m_122178_(bx + 3, chamberFloor + 1, cz + 3), Direction.WEST, HOARD_LOOT);
        chest(level, random, c.m_122178_(bx + 3, chamberFloor + 1, cz - 3), Direction.WEST, LAIR_LOOT);
        chest(level, random, c.m_122178_(bx - 3, chamberFloor + 1, cz + 2), Direction.EAST, LAIR_LOOT);
        chest(level, random, c.m_122178_(bx - 3, chamberFloor + 1, cz - 2), Direction.EAST, LAIR_LOOT);
        for (int[] pile : new int[][]{{2, 2}, {1, -2}, {-2, 3}, {-3, -3}, {3, 0}}) {
            put(level, c.m_122178_(bx + pile[0], chamberFloor + 1, cz + pile[1]), bone(random.m_188499_() ? Direction.Axis.X : Direction.Axis.Z));
        }
        put(level, c.m_122178_(bx + 3, chamberFloor + 2, cz), skull(random, true));
        put(level, c.m_122178_(bx - 3, chamberFloor + 1, cz + 3), Blocks.f_50033_.m_49966_());
        put(level, c.m_122178_(bx - 3, chamberFloor + 1, cz - 3), Blocks.f_50033_.m_49966_());
        // Lanterns hanging from the chamber ceiling.
        put(level, c.m_122178_(bx + 2, chamberTop - 1, cz + 2), Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        put(level, c.m_122178_(bx + 2, chamberTop - 1, cz - 2), Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
    }

    /** Three upward-facing dispensers set into the floor, each stocked with two potion stacks and covered. */
    private static void traps(ServerLevel level, int cx, int cz, int floor) {
        final BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        for (int[] pit : new int[][]{{8, 0}, {-5, 0}, {0, -5}}) {
            final int x = cx + pit[0];
            final int z = cz + pit[1];
            // clear the space above the trap
            put(level, c.m_122178_(x, floor + 2, z), Blocks.f_50016_.m_49966_());
            put(level, c.m_122178_(x, floor + 1, z), Blocks.f_50016_.m_49966_());
            c.m_122178_(x, floor, z);
            // Spots that already hold a block entity, or fail the level's height check, get no
            // trap.
            if (level.m_7702_(c) != null || level.m_151570_(c)) continue;
            // The dispenser is placed directly and then stocked from the block entity that comes
            // with it.
            level.m_7731_(c, Blocks.f_50061_.m_49966_().m_61124_(DispenserBlock.f_52659_, Direction.UP), FLAGS);
            if (level.m_7702_(c) instanceof DispenserBlockEntity dispenser) {
                // Slots 0 and 4 each get a stack of 16 of the same item with a different potion.
                dispenser.m_6836_(0, PotionUtils.m_43549_(new ItemStack(Items.f_42738_, 16), Potions.f_43584_));
                dispenser.m_6836_(4, PotionUtils.m_43549_(new ItemStack(Items.f_42738_, 16), Potions.f_43586_));
            }
            // The trap is covered one block above the floor, over a cell that was cleared first.
            put(level, c.m_122178_(x, floor + 1, z), Blocks.f_50709_.m_49966_());
        }
    }

    /** Stairs down the east side of the mound when the floor was raised above the ground. */
    private static void ramp(ServerLevel level, int cx, int cz, int floor, int extrude) {
        if (extrude <= 0) return;
        final BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        // There is one stair step per block of extrude, starting at x + 12 just outside the arena
        // (radius 11.5) and dropping by one per step eastwards.
        for (int step = 0; step < extrude; ++step) {
            final int x = cx + 12 + step;
            final int top = floor - 1 - step;
            for (int dz = -1; dz <= 1; ++dz) {
                final int z = cz + dz;
                final int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                // Under each step the fill runs down to the ground, or at most extrude + 2 blocks,
                // so the stairs never float.
                for (int y = Math.max(surface + 1, top - extrude - 2); y < top; ++y) {
                    put(level, c.m_122178_(x, y, z), Blocks.f_50730_.m_49966_());
                }
                put(level, c.m_122178_(x, top, z), Blocks.f_50739_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.WEST));
                // Three blocks of air above each step leave room to walk.
                for (int y = top + 1; y <= top + 3; ++y) put(level, c.m_122178_(x, y, z), Blocks.f_50016_.m_49966_());
            }
        }
    }

    /** A sealed layer under the whole arena floor. */
    private static void bedrock(ServerLevel level, int cx, int cz, int floor) {
        final BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        final int r = (int) Math.ceil(ARENA);
        for (int dx = -r; dx <= r; ++dx) {
            for (int dz = -r; dz <= r; ++dz) {
                if (Math.sqrt(dx * dx + dz * dz) > ARENA) continue;
                // Leave the burrow shaft open.
                if (dx == BURROW_X && dz == 0) continue;
                // This layer replaces the top block of arena's fill at floor - 1.
                put(level, c.m_122178_(cx + dx, floor - 1, cz + dz), Blocks.f_50752_.m_49966_());
            }
        }
    }

    /**
     * The podium east of the nest: a raised block with a central column, fitted blocks
     * on its sides, panels all around and a tarp on its west side.
     */
    private static void podium(ServerLevel level, int cx, int cz, int floor) {
        final BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        // The podium's base covers x 4 to 6 and z -1 to 1. Its panels sit one further out at x 3
        // and 7 and at z ±2.
        final int px = cx + PODIUM_X;
        // The 3x3 base, with corner posts.
        for (int dx = -1; dx <= 1; ++dx) {
            for (int dz = -1; dz <= 1; ++dz) {
                put(level, c.m_122178_(px + dx, floor + 1, cz + dz), Blocks.f_50752_.m_49966_());
                if (Math.abs(dx) == 1 && Math.abs(dz) == 1) {
                    put(level, c.m_122178_(px + dx, floor + 2, cz + dz), Blocks.f_50723_.m_49966_());
                }
            }
        }
        // The central column, with two blocks of air above it.
        put(level, c.m_122178_(px, floor + 2, cz), Blocks.f_50080_.m_49966_());
        put(level, c.m_122178_(px, floor + 3, cz), Blocks.f_50080_.m_49966_());
        put(level, c.m_122178_(px, floor + 4, cz), Blocks.f_50723_.m_49966_());
        // The two cells above the column are forced to air even if the ribcage put something
        // there.
        put(level, c.m_122178_(px, floor + 5, cz), Blocks.f_50016_.m_49966_());
        put(level, c.m_122178_(px, floor + 6, cz), Blocks.f_50016_.m_49966_());
        // Panels one block out on every side.
        for (int d = -1; d <= 1; ++d) {
            panel(level, c.m_122178_(px + 2, floor + 1, cz + d), Direction.EAST);
            panel(level, c.m_122178_(px - 2, floor + 1, cz + d), Direction.WEST);
            panel(level, c.m_122178_(px + d, floor + 1, cz + 2), Direction.SOUTH);
            panel(level, c.m_122178_(px + d, floor + 1, cz - 2), Direction.NORTH);
        }
        put(level, c.m_122178_(px, floor + 2, cz + 1), Blocks.f_50455_.m_49966_().m_61124_(ObserverBlock.f_52588_, Direction.SOUTH));
        put(level, c.m_122178_(px, floor + 2, cz - 1), Blocks.f_50455_.m_49966_().m_61124_(ObserverBlock.f_52588_, Direction.NORTH));
        put(level, c.m_122178_(px + 1, floor + 2, cz), Blocks.f_50620_.m_49966_().m_61124_(AbstractFurnaceBlock.f_48683_, Direction.EAST));
        // A block on top of each corner post.
        for (int dx = -1; dx <= 1; dx += 2) {
            for (int dz = -1; dz <= 1; dz += 2) {
                put(level, c.m_122178_(px + dx, floor + 3, cz + dz), Blocks.f_152587_.m_49966_());
            }
        }
        // A tarp on the west side.
        final LairTarpBlock.Part[] parts = LairTarpBlock.Part.values();
        for (int h = 0; h < 3; ++h) {
            // The tarp cells at x - 1, heights 2 to 4, are not taken by the corner posts or the
            // side blocks.
            put(level, c.m_122178_(px - 1, floor + 2 + h, cz), lair(ModBlocks.LAIR_TARP, Direction.WEST).m_61124_(LairTarpBlock.PART, parts[h]));
        }
    }

    /** An open trapdoor around the podium, facing outward. */
    private static void panel(ServerLevel level, BlockPos pos, Direction out) {
        // putIfAir leaves any panel cell that is already taken.
        putIfAir(level, pos, Blocks.f_50376_.m_49966_()
                .m_61124_(TrapDoorBlock.f_54117_, out).m_61124_(TrapDoorBlock.f_57514_, true).m_61124_(TrapDoorBlock.f_57515_, Half.BOTTOM));
    }

    /**
     * The tomb west of the arena: a walled room on a plinth with an altar, candles and
     * lanterns, guarded by four mobs. On a raised lair it stands at the mound's height,
     * otherwise at the median ground height of its footprint.
     */
    private static void tomb(ServerLevel level, RandomSource random, int cx, int cz, int mound) {
        final BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        final int tx = cx + TOMB_X;
        final int tz = cz;
        // Ground at the centre and the four corners.
        final int centre = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tx, tz) - 1;
        final int nw = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tx - 3, tz - 4) - 1;
        final int ne = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tx + 3, tz - 4) - 1;
        final int sw = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tx - 3, tz + 4) - 1;
        final int se = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tx + 3, tz + 4) - 1;
        final int[] columns = {centre, nw, ne, sw, se};
        Arrays.sort(columns);
        // Without a mound the tomb stands on the median of five samples: its centre and the four
        // corners of its body.
        final int floor = mound != Integer.MIN_VALUE ? mound : columns[2];
        // On a mound the plinth reaches down to the lowest sampled ground.
        final int plinthDepth = mound != Integer.MIN_VALUE ? Math.max(6, mound - columns[0] + 1) : 6;
        // If the roof area fails the level's height check, the tomb is skipped.
        if (level.m_151562_(floor + 12)) return;

        // On a mound the plinth gains one extra column on its east side.
        for (int dx = -4; dx <= (mound != Integer.MIN_VALUE ? 5 : 4); ++dx) {
            for (int dz = -5; dz <= 5; ++dz) {
                final int x = tx + dx;
                final int z = tz + dz;
                final boolean body = Math.abs(dx) <= 3 && Math.abs(dz) <= 4;
                final int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                // The fill never goes lower than plinthDepth below the floor, and never below the
                // existing ground + 1.
                final int dished = Math.max(ground + 1, floor - plinthDepth);
                for (int y = dished; y < floor; ++y) put(level, c.m_122178_(x, y, z), Blocks.f_152551_.m_49966_());
                // Clearing stops 12 above the tomb floor, which matches the height checked above.
                final int surface = Math.min(level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z), floor + 12);
                for (int y = floor + 1; y <= surface; ++y) {
                    if (!level.m_8055_(c.m_122178_(x, y, z)).m_60795_()) put(level, c, Blocks.f_50016_.m_49966_());
                }
                // The room's floor inside, the plinth top everywhere else.
                put(level, c.m_122178_(x, floor, z), body ? Blocks.f_152555_.m_49966_() : Blocks.f_152551_.m_49966_());
                if (!body) continue;
                final boolean edge = Math.abs(dx) == 3 || Math.abs(dz) == 4;
                final boolean corner = Math.abs(dx) == 3 && Math.abs(dz) == 4;
                for (int y = floor + 1; y <= floor + 4; ++y) {
                    final BlockState wall = corner ? Blocks.f_152593_.m_49966_()
                            : edge ? (random.m_188501_() < 0.3f ? Blocks.f_152594_ : Blocks.f_152589_).m_49966_()
                            : Blocks.f_50016_.m_49966_();
                    put(level, c.m_122178_(x, y, z), wall);
                }
                // The roof slab covers the whole body at floor + 5. The ridge and corner posts go
                // above it.
                put(level, c.m_122178_(x, floor + 5, z), Blocks.f_152559_.m_49966_());
                // A ridge along the middle of the roof and posts on the corners.
                if (dx == 0) put(level, c.m_122178_(x, floor + 6, z), Blocks.f_152555_.m_49966_());
                if (corner) put(level, c.m_122178_(x, floor + 6, z), Blocks.f_152593_.m_49966_());
            }
        }
        // The doorway in the east wall.
        put(level, c.m_122178_(tx + 3, floor + 1, tz), Blocks.f_50016_.m_49966_());
        put(level, c.m_122178_(tx + 3, floor + 2, tz), Blocks.f_50033_.m_49966_());
        put(level, c.m_122178_(tx + 3, floor + 3, tz), Blocks.f_152593_.m_49966_());
        // The altar, with a skull and candles on it.
        for (int dz = -1; dz <= 1; ++dz) {
            put(level, c.m_122178_(tx - 1, floor + 1, tz + dz), Blocks.f_50735_.m_49966_());
        }
        put(level, c.m_122178_(tx - 1, floor + 2, tz), skull(random, false));
        put(level, c.m_122178_(tx - 1, floor + 2, tz - 1),
                Blocks.f_152482_.m_49966_().m_61124_(CandleBlock.f_152790_, 3).m_61124_(CandleBlock.f_152791_, true));
        put(level, c.m_122178_(tx - 1, floor + 2, tz + 1),
                Blocks.f_152482_.m_49966_().m_61124_(CandleBlock.f_152790_, 2).m_61124_(CandleBlock.f_152791_, true));
        put(level, c.m_122178_(tx + 1, floor + 4, tz - 2), Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        put(level, c.m_122178_(tx + 1, floor + 4, tz + 2), Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        put(level, c.m_122178_(tx - 2, floor + 1, tz + 3), Blocks.f_50033_.m_49966_());
        put(level, c.m_122178_(tx + 2, floor + 1, tz - 3), bone(Direction.Axis.Z));
        for (int[] spot : new int[][]{{-2, -3}, {-2, 3}, {2, 3}, {-2, -2}, {-2, 2}, {0, -1}, {0, 1}}) {
            putIfAir(level, c.m_122178_(tx + spot[0], floor + 1, tz + spot[1]), candles(random, 2, 4));
        }
        // Candles outside the doorway.
        for (int dz = -2; dz <= 2; ++dz) {
            if (dz != 0) putIfAir(level, c.m_122178_(tx + 4, floor + 1, tz + dz), candles(random, 1, 3));
        }
        // Tape across the doorway.
        put(level, c.m_122178_(tx + 3, floor + 1, tz),
                lair(ModBlocks.LAIR_TAPE, Direction.EAST).m_61124_(LairTapeBlock.PART, LairTapeBlock.Part.CROSS));
        put(level, c.m_122178_(tx + 3, floor + 2, tz),
                lair(ModBlocks.LAIR_TAPE, Direction.EAST).m_61124_(LairTapeBlock.PART, LairTapeBlock.Part.CROSS));
        // Two plain mobs stand at z ±2 inside the doorway and two special ones at z ±1.
        for (int i = 0; i < 2; ++i) keeper(level, EntityType.f_20524_.m_20615_(level), tx + 1, floor + 1, tz + (i == 0 ? -2 : 2));
        // Two special bodies, drawn at random from every type but the death bat.
        final List<SpecialType> bosses = new ArrayList<>(Arrays.asList(SpecialType.values()));
        // This removes DEATH_BAT from the pool. The list must keep at least one type, because the
        // bound passed below must be positive.
        bosses.remove(SpecialType.DEATH_BAT);
        for (int i = 0; i < 2; ++i) {
            // Types are drawn with replacement, so both guards can be the same type.
            final SpecialType boss = bosses.get(random.m_188503_(bosses.size()));
            keeper(level, boss.entityType().m_20615_(level), tx + 1, floor + 1, tz + (i == 0 ? -1 : 1));
        }
    }

    /** Spawns a persistent mob at the block's centre, facing a random way. */
    private static void keeper(ServerLevel level, @Nullable Mob mob, int x, int y, int z) {
        if (mob == null) return;
        // Adding 0.5 puts the mob at the centre of the block, with a random yaw and level pitch.
        mob.m_7678_(x + 0.5, y, z + 0.5, level.f_46441_.m_188501_() * 360.0f, 0.0f);
        mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.STRUCTURE, null, null);
        mob.m_21530_();
        level.m_7967_(mob);
    }

    /** One lair chest at a randomly chosen spot, facing the centre, flanked by a block and a skull. */
    private static void stashes(ServerLevel level, RandomSource random, int cx, int cz, int floor) {
        final int[][] nooks = {{4, 6}, {-3, 6}, {-3, -6}, {4, -6}};
        // Only one of the four nooks gets a stash. Random draws are made only for that one.
        final int keep = random.m_188503_(nooks.length);
        final BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        for (int i = 0; i < nooks.length; ++i) {
            if (i != keep) continue;
            final int x = cx + nooks[i][0];
            final int z = cz + nooks[i][1];
            // The facing is the horizontal direction nearest to the vector back towards the
            // centre.
            final Direction face = Direction.m_122372_(-nooks[i][0], 0.0f, -nooks[i][1]);
            chest(level, random, c.m_122178_(x, floor + 1, z), face, LAIR_LOOT);
            final Direction side = face.m_122427_();
            put(level, c.m_122178_(x + side.m_122429_(), floor + 1, z + side.m_122431_()), Blocks.f_50033_.m_49966_());
            put(level, c.m_122178_(x - side.m_122429_(), floor + 1, z - side.m_122431_()), skull(random, random.m_188499_()));
        }
    }

    /** Tape posts topped with skulls by the entrance, tape across it, and a broken boom gate. */
    private static void poles(ServerLevel level, RandomSource random, int cx, int cz, int floor) {
        final BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        // At radius 10.8 the poles fall between the wall ring and the arena edge. Angle 0.5 rounds
        // to (9, 5) and 0.9 to (7, 8).
        final double[] gallows = {0.5, -0.5, 0.9, -0.9};
        final BlockState beam = lair(ModBlocks.LAIR_TAPE, Direction.NORTH).m_61124_(LairTapeBlock.PART, LairTapeBlock.Part.POST);
        for (double angle : gallows) {
            final int pierX = cx + (int) Math.round(Math.cos(angle) * 10.8);
            final int pierZ = cz + (int) Math.round(Math.sin(angle) * 10.8);
            put(level, c.m_122178_(pierX, floor + 1, pierZ), beam);
            put(level, c.m_122178_(pierX, floor + 2, pierZ), beam);
            put(level, c.m_122178_(pierX, floor + 3, pierZ), skull(random, random.m_188499_()));
        }
        // Tape on both sides of the entrance: level near the gap, torn further in.
        for (int side = -1; side <= 1; side += 2) {
            // Both tape spots, (9, ±4) and (7, ±7), lie just outside WALL_OUT, so the wall never
            // takes them.
            putIfAir(level, c.m_122178_(cx + 9, floor + 2, cz + side * 4),
                    lair(ModBlocks.LAIR_TAPE, Direction.EAST).m_61124_(LairTapeBlock.PART, LairTapeBlock.Part.LEVEL));
            putIfAir(level, c.m_122178_(cx + 7, floor + 2, cz + side * 7),
                    lair(ModBlocks.LAIR_TAPE, side > 0 ? Direction.WEST : Direction.EAST).m_61124_(LairTapeBlock.PART, LairTapeBlock.Part.TORN));
        }
        // The boom gate: post, arm and snapped end, with the fallen rest beside it.
        put(level, c.m_122178_(cx + 10, floor + 1, cz - 4), lair(ModBlocks.LAIR_BOOM, Direction.SOUTH).m_61124_(LairBoomBlock.PART, LairBoomBlock.Part.POST));
        putIfAir(level, c.m_122178_(cx + 10, floor + 1, cz - 3), lair(ModBlocks.LAIR_BOOM, Direction.SOUTH).m_61124_(LairBoomBlock.PART, LairBoomBlock.Part.ARM));
        putIfAir(level, c.m_122178_(cx + 10, floor + 1, cz - 2), lair(ModBlocks.LAIR_BOOM, Direction.SOUTH).m_61124_(LairBoomBlock.PART, LairBoomBlock.Part.SNAPPED));
        for (int along = 0; along <= 2; ++along) {
            putIfAir(level, c.m_122178_(cx + 11, floor + 1, cz + along),
                    lair(ModBlocks.LAIR_BOOM, Direction.SOUTH).m_61124_(LairBoomBlock.PART, LairBoomBlock.Part.FALLEN));
        }
    }

    /**
     * Two rows of crates west of the nest, one slot left empty and one crate stacked,
     * plus a toppled crate between the rows.
     */
    private static void crateRows(ServerLevel level, RandomSource random, int cx, int cz, int floor) {
        final BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        final List<int[]> slots = new ArrayList<>();
        for (int x : CRATE_ROWS) {
            for (int z = 2; z <= 4; ++z) {
                slots.add(new int[]{x, z});
                slots.add(new int[]{x, -z});
            }
        }
        // There are 12 slots (2 rows × 3 depths × 2 sides). stacked adds 1 to 11 to dropped,
        // modulo 12, so it can never be the empty slot.
        final int dropped = random.m_188503_(slots.size());
        // Any slot but the empty one.
        final int stacked = (dropped + 1 + random.m_188503_(slots.size() - 1)) % slots.size();
        for (int i = 0; i < slots.size(); ++i) {
            final int[] at = slots.get(i);
            // Slots reaching within 0.4 of the wall's inner face are skipped along with the empty
            // one.
            if (i == dropped || Math.sqrt(at[0] * at[0] + at[1] * at[1]) >= WALL_IN - 0.4) continue;
            putIfAir(level, c.m_122178_(cx + at[0], floor + 1, cz + at[1]),
                    lair(ModBlocks.LAIR_CRATE, Direction.EAST).m_61124_(LairCrateBlock.PART,
                            i == stacked ? LairCrateBlock.Part.STACKED : LairCrateBlock.Part.CRATE));
        }
        // The toppled crate goes at x = -6, between the two rows, on one side at random.
        putIfAir(level, c.m_122178_(cx + BURROW_X, floor + 1, cz + (random.m_188499_() ? 3 : -3)),
                lair(ModBlocks.LAIR_CRATE, Direction.EAST).m_61124_(LairCrateBlock.PART, LairCrateBlock.Part.TOPPLED));
    }

    /** X offsets of the two crate rows; other decoration keeps clear of them. */
    private static final int[] CRATE_ROWS = {-5, -7};

    private static boolean isCrateRow(int x, int z) {
        // Each row covers |z| from 2 to 4 on both sides of the z axis.
        return (x == CRATE_ROWS[0] || x == CRATE_ROWS[1]) && Math.abs(z) >= 2 && Math.abs(z) <= 4;
    }

    private static void chest(ServerLevel level, RandomSource random, BlockPos pos, Direction facing, ResourceLocation loot) {
        // A spot that already holds a block entity keeps it, and no chest is placed.
        if (level.m_7702_(pos) != null) return;
        level.m_7731_(pos, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, facing), FLAGS);
        RandomizableContainerBlockEntity.m_222766_(level, random, pos, loot);
    }

    private static BlockState bone(Direction.Axis axis) {
        return Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, axis);
    }

    /**
     * The skull's rotation is drawn from 0 to 15.
     */
    private static BlockState skull(RandomSource random, boolean zombie) {
        return (zombie ? Blocks.f_50314_ : Blocks.f_50310_).m_49966_()
                .m_61124_(SkullBlock.f_56314_, random.m_188503_(16));
    }

    private static BlockState lair(RegistryObject<Block> block, Direction facing) {
        return block.get().m_49966_().m_61124_(LairDecorBlock.FACING, facing);
    }

    /**
     * The count is drawn from min to max inclusive. max must not be below min, or the random bound
     * would be zero or negative.
     */
    private static BlockState candles(RandomSource random, int min, int max) {
        return Blocks.f_152482_.m_49966_()
                .m_61124_(CandleBlock.f_152790_, min + random.m_188503_(max - min + 1))
                .m_61124_(CandleBlock.f_152791_, true);
    }

    /**
     * True only if all `height` cells from y upward are air.
     */
    private static boolean clear(ServerLevel level, BlockPos.MutableBlockPos c, int x, int y, int z, int height) {
        for (int h = 0; h < height; ++h) {
            if (!level.m_8055_(c.m_122178_(x, y + h, z)).m_60795_()) return false;
        }
        return true;
    }

    private static void putIfAir(ServerLevel level, BlockPos pos, BlockState state) {
        if (level.m_8055_(pos).m_60795_()) put(level, pos, state);
    }

    /** Sets a block unless it is outside the build height or holds a block entity. */
    private static void put(ServerLevel level, BlockPos pos, BlockState state) {
        // A position that already holds a block entity is never overwritten. Once a chest or
        // dispenser is placed, later passes cannot replace it, so the order of the steps in build
        // decides which piece wins a shared cell.
        if (level.m_151570_(pos) || level.m_7702_(pos) != null) return;
        level.m_7731_(pos, state, FLAGS);
    }
}
