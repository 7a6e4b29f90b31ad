package com.welvatra.outbreakprotocol.gametest;

import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.ZedLair;
import com.welvatra.outbreakprotocol.carrion.ZedPlacement;
import com.welvatra.outbreakprotocol.carrion.ZedService;
import com.welvatra.outbreakprotocol.carrion.ZedVariant;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.special.Blasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * Gametests for the Zed lair and its lifecycle — raising the structure, the
 * block protection of a living Zed's lair and its end at death, the sealed
 * hatch, the hit-deflecting buffer, the snap-home leash and nest healing, and
 * the land mine's TNT still reaching the lair's own blocks.
 */
@GameTestHolder("fok_outbreak_protocol")
@PrefixGameTestTemplate(false)
public final class LairGameTests {
    /**
     * Every test uses this template; the lair, the Zed and the blocks each test needs are made in
     * code rather than loaded from a structure.
     */
    private static final String TEMPLATE = "empty";

    /** Timeout of the nest healing test, in ticks; its check runs once per tick. */
    private static final int NEST_HEAL_TIMEOUT_TICKS = 200;

    private LairGameTests() {}

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void lairRaisesWithCryptPieces(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // 400 blocks out along z, clear of the test arena
        BlockPos site = helper.m_177449_(BlockPos.f_121853_).m_7918_(0, 0, 400);
        boolean enabled = OutbreakConfig.ZED_LAIR_ENABLED.get();
        OutbreakConfig.ZED_LAIR_ENABLED.set(true); // assert the structure, not the setting
        BlockPos home;
        // The try/finally puts the setting back even when build throws, so later tests keep
        // whatever lair setting they started with.
        try {
            home = ZedLair.build(level, site);
        } finally {
            OutbreakConfig.ZED_LAIR_ENABLED.set(enabled); // don't leak into the next test
        }
        // Everything in the lair is measured from this floor, two below home. For example, home at
        // y 64 gives floor 62, drums at 63, bio-vats at 64 and the podium cap at 66.
        int floor = home.m_123342_() - 2;
        // the burrow is covered by the bunker hatch
        BlockPos hatch = new BlockPos(home.m_123341_() - 6, floor, home.m_123343_());
        helper.m_246336_(level.m_8055_(hatch).m_60713_(ModBlocks.LAIR_HATCH.get()),
            "the burrow should be covered by the Bunker Hatch, found "
                + level.m_8055_(hatch) + " at " + hatch);
        helper.m_246336_(level.m_8055_(hatch).m_61143_(TrapDoorBlock.f_54117_)
                == Direction.EAST,
            "the hatch should face east, hinged on the west like the old trapdoor");
        // four burn drums, one in each ring corner
        for (int dx = -4; dx <= 4; dx += 8) {
            for (int dz = -4; dz <= 4; dz += 8) {
                helper.m_246336_(
                    level.m_8055_(new BlockPos(
                        home.m_123341_() + dx, floor + 1, home.m_123343_() + dz)).m_60713_(ModBlocks.LAIR_DRUM.get()),
                    "a Burn Drum should stand at (" + dx + ", " + dz + ")");
            }
        }
        // the twin broken bio-vats at the nest
        helper.m_246336_(
            level.m_8055_(new BlockPos(home.m_123341_(), floor + 2, home.m_123343_() + 2)).m_60713_(ModBlocks.LAIR_BIO_VAT.get())
                && level.m_8055_(new BlockPos(home.m_123341_() - 1, floor + 2, home.m_123343_() - 2)).m_60713_(ModBlocks.LAIR_BIO_VAT.get()),
            "twin Broken Bio-Vats should flank the nest");
        // the Zed's spot is left for it to stand in
        helper.m_246336_(level.m_8055_(home).m_60795_()
                && level.m_8055_(home.m_7494_()).m_60795_(),
            "the Zed's spot should stay clear");
        // the crystal's podium is where CrystalService will site it
        helper.m_246336_(level.m_8055_(new BlockPos(home.m_123341_() + 5, floor + 4, home.m_123343_()))
                .m_60713_(Blocks.f_50723_), "the crystal's podium cap should be where CrystalService seats it");
        // the crates and the tarps
        helper.m_246336_(count(level, home, ModBlocks.LAIR_CRATE.get()) >= 8, "the crate rows should be there");
        helper.m_246336_(count(level, home, ModBlocks.LAIR_TARP.get()) >= 3,
            "tarps should hang in the wall bays and on the podium");
        // the land mine is where the lair says it is
        helper.m_246336_(level.m_8055_(ZedLair.landMine(home)).m_60713_(Blocks.f_50077_),
            "the land mine should be where the lair says it is");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void livingLairRefusesPlayersAndBlasts(GameTestHelper helper) {
        Mob zed = zedWithHome(helper);
        // zedWithHome has already finished the test when it returns null, so return here without
        // touching anything.
        if (zed == null) {
            return; // the per-server Zed cap is already reached
        }
        ServerLevel level = helper.m_177100_();
        BlockPos home = CarrionSavedData.get(level.m_7654_()).zed(zed.m_20148_()).home;
        Player player = helper.m_177368_();
        // the lair itself, the buffer, and ground past it
        BlockPos inside = home.m_7918_(3, -2, 3);        // crate row, well within the ring
        BlockPos buffer = home.m_7918_(13, 0, 0);        // out in the buffer ring
        BlockPos outside = home.m_7918_(18, 0, 0);       // beyond it
        // A real block is placed here so the break event carries a state to refuse.
        helper.m_177100_().m_46597_(inside, Blocks.f_50069_.m_49966_());

        // players cannot break or build in the lair
        helper.m_246336_(cancelled(new BlockEvent.BreakEvent(
                level, inside, level.m_8055_(inside), player)),
            "breaking in a living lair is refused");
        helper.m_246336_(cancelled(place(level, inside, player)),
            "building in a living lair is refused");
        helper.m_246336_(cancelled(place(level, buffer, player)),
            "building in the buffer is refused");
        // past the buffer anyone may build
        helper.m_277053_(cancelled(place(level, outside, player)),
            "building past the buffer is allowed");

        // player and environment blasts leave a living lair alone
        helper.m_277053_(Blasts.breakable(level, inside),
            "Bloater blasts, acid and breaching leave a living lair alone");
        // An explosion with no source entity counts as a player or environment blast. The lair's
        // listener has to strip this block from the affected list.
        List<BlockPos> blast = blast(level, null, inside);
        helper.m_246336_(blast.isEmpty(), "a player's explosion should leave the lair's blocks");

        // death opens the lair
        CarrionSavedData.get(level.m_7654_()).markDead(zed.m_20148_());
        helper.m_277053_(cancelled(new BlockEvent.BreakEvent(
                level, inside, level.m_8055_(inside), player)),
            "a dead Zed's lair can be broken");
        helper.m_246336_(Blasts.breakable(level, inside),
            "a dead Zed's lair is ordinary ground to a blast");

        // markDead leaves the entity in place, so it is removed by hand.
        zed.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void hatchStaysSealedWhileTheZedLives(GameTestHelper helper) {
        Mob zed = zedWithHome(helper);
        if (zed == null) {
            return; // the per-server Zed cap is already reached
        }
        ServerLevel level = helper.m_177100_();
        BlockPos home = CarrionSavedData.get(level.m_7654_()).zed(zed.m_20148_()).home;
        // the hatch hangs in the west bay
        BlockPos hatch = home.m_7918_(-6, -2, 0);
        // zedWithHome spawns with the lair turned off, so no structure exists and the hatch has to
        // be placed here.
        level.m_46597_(hatch, ModBlocks.LAIR_HATCH.get().m_49966_());
        Player player = helper.m_177368_();
        // This hit is aimed at the hatch's centre so the block's use can be called directly,
        // without a real click.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(hatch), Direction.UP, hatch, false);
        level.m_8055_(hatch).m_60664_(level, player, InteractionHand.MAIN_HAND, hit);
        helper.m_277053_(level.m_8055_(hatch).m_61143_(TrapDoorBlock.f_57514_),
            "the hatch should not open while its Zed lives");
        // redstone does not quietly open it either
        level.m_46597_(hatch.m_122029_(), Blocks.f_50330_.m_49966_());
        helper.m_277053_(level.m_8055_(hatch).m_61143_(TrapDoorBlock.f_57514_),
            "redstone should not spring the hatch while its Zed lives");
        // The power source is removed again so that the open check after death measures the use
        // call, not a powered hatch.
        level.m_46597_(hatch.m_122029_(), Blocks.f_50016_.m_49966_());
        // death opens it
        CarrionSavedData.get(level.m_7654_()).markDead(zed.m_20148_());
        level.m_8055_(hatch).m_60664_(level, player, InteractionHand.MAIN_HAND, hit);
        helper.m_246336_(level.m_8055_(hatch).m_61143_(TrapDoorBlock.f_57514_),
            "the hatch should open once its Zed is dead");
        zed.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void landMineTntStillBlasts(GameTestHelper helper) {
        Mob zed = zedWithHome(helper);
        if (zed == null) {
            return; // the per-server Zed cap is already reached
        }
        ServerLevel level = helper.m_177100_();
        BlockPos home = CarrionSavedData.get(level.m_7654_()).zed(zed.m_20148_()).home;
        // the mine itself: its TNT is tagged, so it can be told from a
        // player's TNT (which the lair refuses)
        BlockPos mine = ZedLair.landMine(home);
        // No igniter is given, so only the tag can mark this TNT as the mine's.
        PrimedTnt primed = new PrimedTnt(level,
            mine.m_123341_() + 0.5, mine.m_123342_(), mine.m_123343_() + 0.5, null);
        // The 400-tick fuse (20 seconds) keeps either TNT from going off during the test; both are
        // removed at the end. The blasts below are only simulated through the event.
        primed.m_32085_(400);
        level.m_7967_(primed);
        // Only the TNT spawned at the mine's position is expected to carry the tag, so tagging
        // depends on where the TNT appears, not on how it was made.
        helper.m_246336_(primed.m_19880_().contains("FokLairTrap"),
            "the land mine's TNT should be tagged as it is lit");
        // ...and it still breaks the lair
        BlockPos wall = mine.m_122029_();
        // The block beside the mine gives the simulated blast a lair block to keep or drop.
        level.m_46597_(wall, Blocks.f_50080_.m_49966_());
        helper.m_246336_(blast(level, primed, wall).contains(wall),
            "the land mine's blast should break the lair as it always has");
        // TNT brought in by hand does not
        PrimedTnt brought = new PrimedTnt(level,
            home.m_123341_() + 2.5, home.m_123342_(), home.m_123343_() + 0.5, null);
        brought.m_32085_(400);
        level.m_7967_(brought);
        helper.m_277053_(brought.m_19880_().contains("FokLairTrap"),
            "TNT brought in is not the land mine's");
        BlockPos target = home.m_7918_(2, -2, 0);
        helper.m_246336_(blast(level, brought, target).isEmpty(),
            "brought TNT should leave the lair standing");
        primed.m_146870_();
        brought.m_146870_();
        cleanUp(helper, zed);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void displacedZedSnapsHome(GameTestHelper helper) {
        Mob zed = zedWithHome(helper);
        if (zed == null) {
            return; // the per-server Zed cap is already reached
        }
        BlockPos home = CarrionSavedData.get(helper.m_177100_().m_7654_()).zed(zed.m_20148_()).home;
        zed.m_21557_(true); // and nothing to walk it back on its own
        // ...moved past the leash, as a blast or a fall might
        zed.m_6021_(home.m_123341_() + 12.0 + 2.0,
            home.m_123342_(), home.m_123343_() + 0.5);
        helper.m_177361_(() -> {
            helper.m_246336_(zed.m_20275_(
                    home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5) < 4.0,
                "the Zed should snap back to its nest");
            // cleanUp comes after the assertion, so it runs only once the snap-back has been seen.
            cleanUp(helper, zed);
        });
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void hitsFromOutsideTheBufferAreDeflected(GameTestHelper helper) {
        Mob zed = zedWithHome(helper);
        if (zed == null) {
            return; // the per-server Zed cap is already reached
        }
        BlockPos home = CarrionSavedData.get(helper.m_177100_().m_7654_()).zed(zed.m_20148_()).home;
        // a sniper 4 blocks past the buffer
        Player striker = helper.m_177368_();
        // The striker stands at home x + 20, which is 4 past the buffer's edge at x + 16.
        striker.m_6034_(home.m_123341_() + 0.5 + 15.5 + 4.0,
            home.m_123342_(), home.m_123343_() + 0.5);
        float before = zed.m_21223_();
        zed.m_6469_(helper.m_177100_().m_269111_().m_269075_(striker), 6.0F);
        helper.m_246336_(zed.m_21223_() == before,
            "a hit from outside the buffer should be deflected");
        // the same hit from inside draws blood
        Player insider = helper.m_177368_();
        insider.m_6034_(home.m_123341_() + 3.5,
            home.m_123342_(), home.m_123343_() + 0.5);
        // This is reset before the second hit so its outcome depends only on where the striker
        // stands.
        zed.f_19802_ = 0;
        zed.m_6469_(helper.m_177100_().m_269111_().m_269075_(insider), 6.0F);
        // The comparison is against the untouched health, since the first hit was expected to
        // leave it unchanged.
        helper.m_246336_(zed.m_21223_() < before, "a hit from inside the buffer should land");
        cleanUp(helper, zed);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = NEST_HEAL_TIMEOUT_TICKS)
    public static void nestHealsAnUnhurtZed(GameTestHelper helper) {
        Mob zed = zedWithHome(helper);
        if (zed == null) {
            return; // the per-server Zed cap is already reached
        }
        int oldDelay = OutbreakConfig.ZED_NEST_HEAL_DELAY_SECONDS.get();
        // A zero delay lets nest healing start at once, within this test's run.
        OutbreakConfig.ZED_NEST_HEAL_DELAY_SECONDS.set(0);
        // Health is set directly rather than dealt as damage, so the Zed is lower on health
        // without having been hurt, which leaves 20 points to heal back.
        zed.m_21153_(zed.m_21233_() - 20.0F);
        float start = zed.m_21223_();
        int[] checks = {0};
        helper.m_177361_(() -> {
            boolean healed = zed.m_21223_() > start;
            // The delay is put back and the Zed ended once it heals, or on the last check before
            // the timeout, so neither outlives this test.
            if (healed || ++checks[0] == NEST_HEAL_TIMEOUT_TICKS) {
                OutbreakConfig.ZED_NEST_HEAL_DELAY_SECONDS.set(oldDelay);
                cleanUp(helper, zed);
            }
            helper.m_246336_(healed,
                "a Zed resting on its nest should heal");
        });
    }

    // ---- helpers --------------------------------------------------------

    /**
     * A fresh strain Zed with a home: lair off, spawn site passed explicitly,
     * then homed where the spawn was sited. Null when the server has already
     * created 50 Zeds — the gametest is finished instead of failed for the cap.
     */
    @Nullable
    private static Mob zedWithHome(GameTestHelper helper) {
        CarrionSavedData data = CarrionSavedData.get(helper.m_177100_().m_7654_());
        // At 50 Zeds created, the test is marked finished rather than failed, and callers must
        // return on null.
        if (data.zedsCreated() >= 50) {
            helper.m_177412_(); // no Zed left to test with
            return null;
        }
        boolean enabled = OutbreakConfig.ZED_LAIR_ENABLED.get();
        int oldTotal = OutbreakConfig.ZED_TOTAL.get();
        // The spawn site is turned from a test-relative position into an absolute one; the same
        // point becomes the Zed's home.
        BlockPos at = helper.m_177449_(new BlockPos(1, 2, 1));
        OutbreakConfig.ZED_LAIR_ENABLED.set(false); // spawned raw; the test homes it
        // The cap is raised to at least created + pending + 1 so this spawn is not refused. For
        // example, 10 created and 2 pending with a total of 5 gives 13. Math.max keeps a larger
        // configured total.
        OutbreakConfig.ZED_TOTAL.set(Math.max(oldTotal, data.zedsCreated()
            + ZedPlacement.pending() + 1));
        try {
            Mob zed = ZedService.spawnServerZed(
                helper.m_177100_(), at, ZedVariant.ORDERLY, "lair-test");
            // A failed assertion throws, so a null Zed never reaches the record lookup below.
            helper.m_246336_(zed != null, "spawnServerZed should make a Zed at an explicit site");
            CarrionSavedData.ZedRecord record = data.zed(zed.m_20148_());
            // With the lair off there is no structure, so home is just the spawn position.
            data.setHome(record, at);
            return zed;
        } finally {
            OutbreakConfig.ZED_LAIR_ENABLED.set(enabled);
            OutbreakConfig.ZED_TOTAL.set(oldTotal);
        }
    }

    private static void cleanUp(GameTestHelper helper, Mob zed) {
        // The Zed is marked dead before it is discarded so that its lair protection lifts.
        CarrionSavedData.get(helper.m_177100_().m_7654_()).markDead(zed.m_20148_());
        zed.m_146870_();
    }

    private static boolean cancelled(Event event) {
        MinecraftForge.EVENT_BUS.post(event);
        // A refusal means some listener cancelled the event.
        return event.isCanceled();
    }

    private static BlockEvent.EntityPlaceEvent place(ServerLevel level, BlockPos pos, Player player) {
        return new BlockEvent.EntityPlaceEvent(
            BlockSnapshot.create(
                level.m_46472_(), level, pos),
            Blocks.f_50069_.m_49966_(), player);
    }

    /** The explosion event's affectedBlocks for a blast at {@code pos}. */
    private static List<BlockPos> blast(ServerLevel level, @Nullable Entity source, BlockPos pos) {
        // The explosion is never set off; it exists only to carry a source and centre into the
        // Detonate event.
        Explosion explosion = new Explosion(
            level, source, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
            4.0F, false, Explosion.BlockInteraction.DESTROY);
        List<Entity> entities = new ArrayList<>();
        List<BlockPos> blocks = new ArrayList<>(List.of(pos));
        ExplosionEvent.Detonate event = new ExplosionEvent.Detonate(level, explosion, entities);
        // The explosion's block list is seeded with just pos, so an empty result means a listener
        // removed it.
        explosion.m_46081_().addAll(blocks);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getAffectedBlocks();
    }

    private static int count(ServerLevel level, BlockPos home, Block block) {
        int found = 0;
        // The box spans ±12 blocks horizontally and -3 to +6 vertically around home: 25 × 25 × 10
        // = 6250 positions.
        for (BlockPos pos : BlockPos.m_121940_(
            home.m_7918_(-12, -3, -12), home.m_7918_(12, 6, 12))) {
            if (level.m_8055_(pos).m_60713_(block)) {
                found++;
            }
        }
        return found;
    }
}
