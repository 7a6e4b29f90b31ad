package com.welvatra.outbreakprotocol.gametest;

import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.WorldInfection;
import com.welvatra.outbreakprotocol.carrion.ZedService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * World Infection, proven (Forge GameTest). These pin the laws of the clock: how long the base
 * rate takes to fill it, how every live Patient Zero speeds it by a per-cent, and the pushes an
 * Overlord earns.
 */
@GameTestHolder("fok_outbreak_protocol")
@PrefixGameTestTemplate(false)
public final class WorldInfectionGameTests {
  /**
   * Every test in this class uses the same template; none of them places blocks.
   */
  private static final String TEMPLATE = "empty";
  /**
   * Tolerance for double comparisons: at 300 days the base rate is 0.3333… % a day, so 100 / days
   * times days can miss 100.0 by a rounding error.
   */
  private static final double EPSILON = 1.0E-9;

  /**
   * Holds only static tests and is never instantiated.
   */
  private WorldInfectionGameTests() {}

  // ─────────────────────────────────────── base rate

  @GameTest(m_177046_ = WorldInfectionGameTests.TEMPLATE)
  public static void baseRateTakesThreeHundredDaysToTheFall(GameTestHelper helper) {
    // This checks the shipped default, while the law below reads the live value, so a world with
    // its own setting still passes the law.
    helper.m_246336_(
        Math.abs(OutbreakConfig.INFECTION_DAYS_TO_FALL.getDefault() - 300.0) < EPSILON,
        "infectionDaysToFall should default to " + "300" + ", was "
            + OutbreakConfig.INFECTION_DAYS_TO_FALL.getDefault());
    /*
     * The law the setting has to keep: whatever infectionDaysToFall is set to, the base rate is
     * exactly 100 % spread over it, so that many days fill the meter and not one fewer.
     */
    double days = OutbreakConfig.INFECTION_DAYS_TO_FALL.get();
    // The Overlord is online, with no Patient Zeros and no Wyrm: the bare base rate.
    double perDay = WorldInfection.ratePerDay(true, 0, false);
    helper.m_246336_(
        Math.abs(perDay - (100.0 / days)) < EPSILON,
        "the base rate should be 100 / " + days + " % per day, was " + perDay);
    // Worked number: 0.3333… % times 300 days is 100 %, within EPSILON.
    helper.m_246336_(
        Math.abs(perDay * days - 100.0) < EPSILON,
        days + " in-game days should take the meter from 0 % to 100 %");
    // At 300 days, 299 days reach only 99.67 %, so only the full count of days gives the Fall.
    helper.m_246336_(perDay * (days - 1.0) < 100.0, "a day short should not be enough for the Fall");
    // The base clock rests while the Overlord is away, however many Patient Zeros are alive.
    if (OutbreakConfig.PAUSE_BASE_WHILE_OVERLORD_OFFLINE.get()) {
      // This is pinned only while the pause setting is on; with it off, the offline rate is left
      // unchecked.
      helper.m_246336_(
          WorldInfection.ratePerDay(false, 3, false) == 0.0,
          "the base rate should pause while the Overlord is offline, Patient Zeros or not");
    }
    helper.m_177412_();
  }

  // ────────────────────────────────────── the Patient Zero multiplier

  @GameTest(m_177046_ = WorldInfectionGameTests.TEMPLATE)
  public static void everyLivingPatientZeroSpeedsInfectionOnePercent(GameTestHelper helper) {
    // The speed-up stacks additively as 1 + 0.01 per Patient Zero; compounding would give 1.01³ =
    // 1.030301, which misses 1.03 by far more than EPSILON.
    helper.m_246336_(Math.abs(WorldInfection.zedMultiplier(0) - 1.0) < EPSILON, "no Patient Zero should mean no speed-up");
    helper.m_246336_(Math.abs(WorldInfection.zedMultiplier(1) - 1.01) < EPSILON, "one Patient Zero should be 1 % faster");
    helper.m_246336_(Math.abs(WorldInfection.zedMultiplier(3) - 1.03) < EPSILON, "three Patient Zeros should stack to 3 % faster");

    double base = WorldInfection.ratePerDay(true, 0, false);
    double three = WorldInfection.ratePerDay(true, 3, false);
    // The multiplier applies on top of the base rate, not in place of it.
    helper.m_246336_(
        Math.abs(three - (base * 1.03)) < EPSILON, "three Patient Zeros should make the base rate 3 % faster, was " + three);
    // And it speeds the Wyrm's rate too.
    double wyrm = WorldInfection.ratePerDay(true, 0, true);
    double wyrmThree = WorldInfection.ratePerDay(true, 3, true);
    // The Wyrm's rate takes the same 3 %, so the multiplier applies whichever rate is in use.
    helper.m_246336_(Math.abs(wyrmThree - (wyrm * 1.03)) < EPSILON, "the speed-up should apply to the Wyrm's rate too");
    helper.m_177412_();
  }

  // ────────────────────────────────────────── the Carrion Wyrm's rate

  /**
   * The Wyrm's rate feeds World Infection only when the Wyrm is on the field, flown by an
   * Overlord. A PvE Wyrm feeds nothing, and no Wyrm means no Wyrm rate, so the base rate carries
   * the meter.
   */
  @GameTest(m_177046_ = WorldInfectionGameTests.TEMPLATE)
  public static void pveWyrmDoesNotFeedInfection(GameTestHelper helper) {
    // Per the messages, the first flag is whether a Wyrm is up and the second is PvE; only a Wyrm
    // that is up and not PvE feeds.
    helper.m_246336_(WorldInfection.wyrmFeedsInfection(true, false), "an Overlord's Wyrm should feed World Infection");
    helper.m_277053_(WorldInfection.wyrmFeedsInfection(true, true), "a PvE Wyrm should not feed World Infection");
    helper.m_277053_(WorldInfection.wyrmFeedsInfection(false, false), "no Wyrm should mean no Wyrm rate");
    // A live Patient Zero on the field is still credited at the base rate.
    double base = WorldInfection.ratePerDay(true, 1, WorldInfection.wyrmFeedsInfection(true, true));
    // Feeding the flag's result into ratePerDay makes a PvE Wyrm and no Wyrm give the same rate.
    helper.m_246336_(
        Math.abs(base - WorldInfection.ratePerDay(true, 1, false)) < EPSILON,
        "a PvE round with its Wyrm flying should climb at the base rate, was " + base);
    helper.m_177412_();
  }

  // ─────────────────────────────────────── the rise, as it is earned

  /**
   * The meter's pushes, against the save: a kill bumps by kill, the same survivor twice bumps
   * once, drones stop at the daily cap, an army kill and a Patient Zero bump, and nothing climbs
   * without a round. All checked against the world's own config numbers, so the test pins the law
   * and not the values.
   */
  @GameTest(m_177046_ = WorldInfectionGameTests.TEMPLATE)
  public static void overlordPushesTheMeterWithKillsDronesAndPatientZeros(GameTestHelper helper) {
    MinecraftServer server = helper.m_177100_().m_7654_();
    CarrionSavedData carrion = CarrionSavedData.get(server);
    // The save is server-wide, so the Overlord, the meter and the config switch are recorded here
    // for the finally block to put back.
    boolean carrionWas = OutbreakConfig.CARRION_ENABLED.get();
    UUID overlord = carrion.overlord();
    double percent = carrion.infection();
    try {
      // Without Carrion enabled and an Overlord set, every push returns 0, as the last checks
      // show.
      OutbreakConfig.CARRION_ENABLED.set(true);
      carrion.setOverlord(UUID.randomUUID());
      // Starting from a known 10 % lets the kill's rise be checked exactly.
      WorldInfection.setPercent(server, 10.0);

      UUID survivor = UUID.randomUUID();
      // push returns the amount it actually added, which may be 0.
      double killed = WorldInfection.push(server, WorldInfection.Push.KILL, survivor);
      helper.m_246336_(
          Math.abs(killed - OutbreakConfig.INFECTION_KILL_BUMP.get()) < EPSILON,
          "a kill should push the kill bump, was " + killed);
      helper.m_246336_(
          Math.abs(carrion.infection() - (10.0 + killed)) < EPSILON, "the meter should have risen by the kill");
      // The same survivor again is not a dozen murders.
      helper.m_246336_(
          WorldInfection.push(server, WorldInfection.Push.KILL, survivor) == 0.0,
          "the same survivor should push the meter only once per in-game day");

      double army = WorldInfection.push(server, WorldInfection.Push.ARMY_KILL, UUID.randomUUID());
      helper.m_246336_(
          Math.abs(army - OutbreakConfig.INFECTION_ARMY_KILL_BUMP.get()) < EPSILON,
          "an army kill should push the army bump, was " + army);

      // Drones stop when today's allowance is spent.
      long day = server.m_129783_().m_46467_() / 24000L;
      // What is left today is read before pushing, since drones earlier in the same day may
      // already have spent part of the cap.
      double droneRoom = carrion.droneRoom(day, OutbreakConfig.INFECTION_DRONE_DAILY_CAP.get());
      double droned = 0.0;
      // Fifty drones are meant to overrun the room; the looser 1.0E-6 allows for rounding summed
      // over fifty additions.
      for (int i = 0; i < 50; i++) {
        droned += WorldInfection.push(server, WorldInfection.Push.DRONE, null);
      }
      helper.m_246336_(
          Math.abs(droned - droneRoom) < 1.0E-6, "fifty drones should push no more than the day's cap " + droneRoom + ", was " + droned);
      helper.m_246336_(WorldInfection.push(server, WorldInfection.Push.DRONE, null) == 0.0, "a capped day should take no more drones");

      double zed = WorldInfection.push(server, WorldInfection.Push.ZED, null);
      helper.m_246336_(
          Math.abs(zed - OutbreakConfig.INFECTION_ZED_CREATED_BUMP.get()) < EPSILON, "a Patient Zero should push its bump, was " + zed);

      // No pushes count without an Overlord's round — PvE and untouched worlds are unharmed.
      carrion.setOverlord(ZedService.STRAIN);
      helper.m_246336_(
          WorldInfection.push(server, WorldInfection.Push.KILL, UUID.randomUUID()) == 0.0, "a PvE round should take no pushes");
      carrion.setOverlord(null);
      helper.m_246336_(WorldInfection.push(server, WorldInfection.Push.ZED, null) == 0.0, "no round should take no pushes");
    } finally {
      // This restores state even when a check fails, so later tests do not inherit an enabled
      // Carrion or a moved meter.
      carrion.setOverlord(overlord);
      WorldInfection.setPercent(server, percent);
      OutbreakConfig.CARRION_ENABLED.set(carrionWas);
    }
    helper.m_177412_();
  }

  // ──────────────────────────────── the operator who sets the meter by hand

  /**
   * The operator command, proven the way the world is run: through the dispatcher and its
   * permission gate. An operator source sets the meter and the reader's tier follows, and a
   * permission-level-1 source is refused — the command never runs, so the meter does not move.
   * Percentages above 100 are rejected.
   */
  @GameTest(m_177046_ = WorldInfectionGameTests.TEMPLATE)
  public static void infectionSetCommandMovesTheMeterForOperatorsOnly(GameTestHelper helper) {
    MinecraftServer server = helper.m_177100_().m_7654_();
    CarrionSavedData carrion = CarrionSavedData.get(server);
    double percent = carrion.infection();
    CommandSourceStack operator = server.m_129893_().m_81324_();
    try {
      // The command goes through the dispatcher, so its permission gate and argument bounds apply;
      // 1 is the success count.
      int ran =
          server.m_129892_().m_82094_().execute("outbreak infection set 62.5", operator);
      helper.m_246336_(ran == 1, "the command should succeed for an operator");
      helper.m_246336_(
          Math.abs(carrion.infection() - 62.5) < EPSILON, "the meter should read 62.5 %, was " + carrion.infection());
      // The tier is pinned only for a world that has not fallen.
      if (!carrion.fallen()) {
        helper.m_246336_(WorldInfection.Tier.of(carrion.infection(), false) == WorldInfection.Tier.ENDEMIC,
            "62.5 % should be the Endemic stage");
      }
      // The older carrion alias still reaches the same meter.
      server.m_129892_().m_82094_().execute("outbreak carrion infection 12", operator);
      helper.m_246336_(Math.abs(carrion.infection() - 12.0) < EPSILON, "the older carrion alias should still set the meter");

      // A permission-level-1 source is refused: the command never runs, so the meter stays put.
      boolean refused = false;
      try {
        // The node's permission requirement hides it from a level-1 source, so parsing fails with
        // CommandSyntaxException before anything runs.
        server.m_129892_()
            .m_82094_()
            .execute("outbreak infection set 90", operator.m_81325_(1));
      } catch (CommandSyntaxException notForYou) {
        refused = true;
      }
      helper.m_246336_(refused, "a permission-level-1 source should not see the command");
      // The meter still reads 12 from the alias, so any change would come from the refused
      // command.
      helper.m_246336_(
          Math.abs(carrion.infection() - 12.0) < EPSILON, "a refused command should leave the meter alone");

      // Out-of-range percentages are rejected.
      boolean oob = false;
      try {
        // 101 is rejected while parsing, so this too surfaces as CommandSyntaxException.
        server.m_129892_().m_82094_().execute("outbreak infection set 101", operator);
      } catch (CommandSyntaxException notAPercent) {
        oob = true;
      }
      helper.m_246336_(oob, "percentages above 100 should be rejected");
    } catch (CommandSyntaxException broken) {
      helper.m_177284_("the operator command should parse: " + broken.getMessage());
    } finally {
      // Only the meter is touched here, so only the meter is put back.
      WorldInfection.setPercent(server, percent);
    }
    helper.m_177412_();
  }
}
