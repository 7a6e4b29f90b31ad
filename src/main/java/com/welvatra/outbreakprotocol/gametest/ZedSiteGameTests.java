package com.welvatra.outbreakprotocol.gametest;

import com.welvatra.outbreakprotocol.carrion.OverlordRise;
import com.welvatra.outbreakprotocol.carrion.ZedPlacement;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.entity.PatientZeroOrderly;
import com.welvatra.outbreakprotocol.entity.PatientZeroSower;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * The Patient Zero's footing, proven (Forge GameTest): a Patient Zero site needs dry land all
 * round, a cobweb never holds a Patient Zero, and the Overlord's rise lands on dry ground.
 */
@GameTestHolder("fok_outbreak_protocol")
@PrefixGameTestTemplate(false)
public final class ZedSiteGameTests {
  private static final String TEMPLATE = "empty";

  /** Side of the square stone floor the tests build on. */
  private static final int FLOOR = 13;

  private ZedSiteGameTests() {}

  /**
   * This lays the stone floor at y 0 and resets y 1 to 3 across the whole square, so calling it
   * again also wipes water placed earlier.
   */
  private static void floor(GameTestHelper helper) {
    for (int x = 0; x < FLOOR; x++) {
      for (int z = 0; z < FLOOR; z++) {
        helper.m_177107_(x, 0, z, Blocks.f_50069_);
        for (int y = 1; y < 4; y++) {
          helper.m_177107_(x, y, z, Blocks.f_50016_);
        }
      }
    }
  }

  /**
   * No land, no site: with too much water in the band around it, or water right under it, a
   * place is refused as a Patient Zero site. Dry stone all round is a site.
   */
  @GameTest(m_177046_ = TEMPLATE)
  public static void zedSiteNeedsLandAllRound(GameTestHelper helper) {
    floor(helper);
    // The config is set by hand so the result does not hang on the world's own numbers; the
    // finally block restores it.
    int radiusWas = OutbreakConfig.ZED_LAND_RADIUS.get();
    double fractionWas = OutbreakConfig.ZED_LAND_FRACTION.get();
    OutbreakConfig.ZED_LAND_RADIUS.set(4);
    OutbreakConfig.ZED_LAND_FRACTION.set(0.90D);
    try {
      // The site is the floor's centre: with radius 4, the band spans x and z 2 to 10, inside the
      // 0–12 floor.
      BlockPos site = helper.m_177449_(new BlockPos(6, 1, 6));
      helper.m_246336_(ZedPlacement.landAround(helper.m_177100_(), site, true), "dry stone all round is a site");

      // A strip of water along one side of the band.
      for (int x = 2; x <= 10; x++) {
        for (int z = 2; z <= 4; z++) {
          helper.m_177107_(x, 0, z, Blocks.f_49990_);
        }
      }
      helper.m_277053_(ZedPlacement.landAround(helper.m_177100_(), site, true), "a strip of sea along one side is too much water");

      // Water right under the site.
      floor(helper);
      helper.m_177107_(6, 0, 6, Blocks.f_49990_);
      helper.m_277053_(ZedPlacement.landAround(helper.m_177100_(), site, true), "never on water itself");
    } finally {
      OutbreakConfig.ZED_LAND_RADIUS.set(radiusWas);
      OutbreakConfig.ZED_LAND_FRACTION.set(fractionWas);
    }
    helper.m_177412_();
  }

  /**
   * A live Patient Zero is not held by a web — and nothing else is exempted. An ordinary zombie
   * must still be caught.
   */
  @GameTest(m_177046_ = TEMPLATE)
  public static void patientZerosTearThroughCobwebs(GameTestHelper helper) {
    floor(helper);
    PatientZeroOrderly orderly = helper.m_177321_(ModEntities.PATIENT_ZERO_ORDERLY.get(), 3, 1, 3);
    PatientZeroSower sower = helper.m_177321_(ModEntities.PATIENT_ZERO_SOWER.get(), 8, 1, 8);
    Zombie zombie = helper.m_177321_(EntityType.f_20501_, 10, 1, 3);

    // The same slow-down a cobweb applies to an entity inside it; being caught resets fall distance.
    Vec3 web = new Vec3(0.25D, 0.05F, 0.25D);
    for (Mob mob : new Mob[] {orderly, sower, zombie}) {
      // Fall distance starts at 5, so a catch shows as a reset to 0.
      mob.f_19789_ = 5.0F;
      mob.m_7601_(Blocks.f_50033_.m_49966_(), web);
    }
    helper.m_246336_(
        orderly.f_19789_ == 5.0F && sower.f_19789_ == 5.0F, "a web never catches a Patient Zero");
    helper.m_246336_(zombie.f_19789_ == 0.0F, "an ordinary zombie is caught as usual");

    orderly.m_146870_();
    sower.m_146870_();
    zombie.m_146870_();
    helper.m_177412_();
  }

  // ────────────────────────────────── the Overlord's rise, real terrain

  /**
   * The whole rise, run the way it is in the world: start it, wait for the destination chunk to
   * generate off the server thread, and land on dry ground about the asked distance away.
   */
  @GameTest(m_177046_ = TEMPLATE, m_177042_ = 1200)
  public static void riseLandsOnDryGroundFarAway(GameTestHelper helper) {
    Vec3 from = helper.m_177227_(new Vec3(6.5D, 1.0D, 6.5D));
    int distance = 600;
    OverlordRise.Rise rise =
        OverlordRise.Rise.start(
            helper.m_177100_(), from, distance);
    // The first poll must be false: the destination chunk generates off the server thread.
    helper.m_277053_(
        rise.poll(), "a chunk 600 blocks out should not be ready the same tick: it generates off the server thread");
    helper.m_177361_(
        () -> {
          helper.m_246336_(rise.poll(), "the destination chunk is still generating");
          BlockPos to = rise.destination();
          // The destination is read first, and release runs before any check, so a failing check
          // cannot skip it.
          rise.release();
          helper.m_246336_(to != null, "a destination on dry ground");
          // The horizontal distance is measured to the block's centre, so a landing at x 606 from
          // 6.5 is 100 blocks in x; 2 blocks of slack are allowed.
          double away = Math.sqrt(Math.pow(to.m_123341_() + 0.5D - from.f_82479_, 2) + Math.pow(to.m_123343_() + 0.5D - from.f_82481_, 2));
          helper.m_246336_(Math.abs(away - distance) < 2.0D, "about " + distance + " blocks away, was " + away);
          helper.m_246336_(helper.m_177100_().m_6425_(to.m_7495_()).m_76178_(), "not on water");
        });
  }

  /**
   * The generated-land check, asked for real: a chunk of the test's own reads as generated at
   * once, and a chunk far away reads as never generated without being loaded.
   */
  @GameTest(m_177046_ = TEMPLATE, m_177042_ = 200)
  public static void riseKnowsGeneratedLand(GameTestHelper helper) {
    ChunkPos here = new ChunkPos(
        helper.m_177449_(new BlockPos(1, 1, 1)));
    CompletableFuture<Boolean> loaded =
        OverlordRise.isGenerated(helper.m_177100_(), here);
    // A loaded chunk answers at once with an already completed future.
    helper.m_246336_(loaded.isDone() && loaded.getNow(false), "the test's own chunk is loaded, so generated");

    // 25000 chunks of 16 blocks each is the 400000 blocks the message names.
    ChunkPos far = new ChunkPos(
        here.f_45578_ + 25_000, here.f_45579_ + 25_000);
    CompletableFuture<Boolean> fresh =
        OverlordRise.isGenerated(helper.m_177100_(), far);
    helper.m_177361_(
        () -> {
          helper.m_246336_(fresh.isDone(), "the save file check is still running");
          // getNow defaults to true, so an unfinished check would read as generated and fail;
          // isDone is asserted first.
          helper.m_277053_(fresh.getNow(true), "a chunk 400000 blocks out was never generated");
          helper.m_246336_(
              helper.m_177100_().m_7726_().m_7131_(far.f_45578_, far.f_45579_) == null,
              "the check must not load the chunk");
        });
  }
}
