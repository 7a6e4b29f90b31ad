/*
 * JUnit tests that start a test server with named players and check the awareness systems end to
 * end. They cover noise from block breaking and sprinting, which sets zombie targets and fills the
 * director budget; noise pulses that chain one hop; and patrol waypoints. They also check group
 * aggro after a delayed scream, groan spacing, stealth visibility and the states sent to the
 * player, and zombie sun immunity and night speed. Helpers spawn zombies centred on blocks, read a
 * zombie's awareness target at the current game time, and read a player's director budget.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import com.welvatra.outbreakprotocol.api.StealthApi;
import com.welvatra.outbreakprotocol.awareness.AwarenessTarget;
import com.welvatra.outbreakprotocol.awareness.AwarenessTargets;
import com.welvatra.outbreakprotocol.awareness.NoiseAggroService;
import com.welvatra.outbreakprotocol.awareness.NoiseSource;
import com.welvatra.outbreakprotocol.awareness.PatrolWaypointRegistry;
import com.welvatra.outbreakprotocol.awareness.StealthState;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.director.DirectorSavedData;
import com.welvatra.outbreakprotocol.network.StealthStatusPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** Noise, stealth and awareness, started by players' actions, mobs' targeting and sounds, and ticks. */
class AwarenessJobsTest {
    /**
     * Spawns a zombie at the centre of block (x, z) at y 0, facing the given yaw. With ai false
     * its AI is off, so it does not move or look around by itself.
     */
    static Zombie zombie(ServerLevel level, double x, double z, float yaw, boolean ai) {
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_7678_(x + 0.5, 0, z + 0.5, yaw, 0);
        zombie.m_21557_(!ai);
        level.m_7967_(zombie);
        return zombie;
    }

    static Optional<BlockPos> target(Zombie zombie) {
        // Looks up the awareness target at the level's current game time and keeps only its block
        // position; the result is empty when the zombie has no target.
        return AwarenessTargets.get(zombie, zombie.m_9236_().m_46467_()).map(AwarenessTarget::pos);
    }

    static double budget(TestServer test, ServerPlayer player) {
        // The budget is read from the director's saved state, keyed by the player's UUID.
        return DirectorSavedData.get(test.server).state(player.m_20148_()).budget();
    }

    @Test
    @DisplayName("player noise: a block break and sprinting pulse and accrue the budget; creative is skipped")
    void playerNoise() {
        try (TestServer test = TestServer.start("Alex", "Cy"); InfectionJobsTest.Config config = new InfectionJobsTest.Config()) {
            // With decay at 0, the budget keeps exactly what the break and the sprint add, however
            // many ticks pass.
            config.set(OutbreakConfig.NOISE_BUDGET_DECAY_PER_SECOND, 0.0);
            ServerPlayer alex = test.player("Alex");
            ServerPlayer cy = test.player("Cy");
            // Cy is moved 500 blocks away, so the creative break later happens far from Alex and
            // the zombie near him.
            cy.m_6021_(500.5, 0, 0.5);
            DirectorJobsTest.bury(alex, 0, 0);
            Zombie near = zombie(test.level(), 12, 0, 0, false);
            BlockPos stone = new BlockPos(1, -10, 0);
            // destroyBlock returns true only if the block really broke, which is the action that
            // should make noise.
            assertTrue(alex.f_8941_.m_9280_(stone));
            assertEquals(Optional.of(stone), target(near), "the break was heard");

            alex.m_6858_(true);
            // Sprinting for exactly one pulse interval is meant to produce one sprint pulse, which
            // the budget check below relies on.
            test.tick(OutbreakConfig.NOISE_SPRINT_PULSE_INTERVAL_TICKS.get());
            alex.m_6858_(false);
            assertEquals(Optional.of(alex.m_20183_()), target(near), "the sprint was heard");
            // Twenty more ticks pass before the budget is read. With no decay it stays at 2 + 1 =
            // 3.
            test.tick(20);
            assertEquals(3.0, budget(test, alex), 1e-9, "hard break 2 + one sprint pulse 1");

            // A creative player's break makes no noise and costs nothing.
            cy.m_143403_(GameType.CREATIVE);
            // This zombie is 4 blocks from Cy's break at x 501, so it would hear the break if any
            // noise were made.
            Zombie far = zombie(test.level(), 505, 0, 0, false);
            assertTrue(cy.f_8941_.m_9280_(new BlockPos(501, -1, 0)));
            test.tick(20);
            assertEquals(Optional.empty(), target(far));
            // The exact 0.0 shows the creative break added nothing to the budget, not just a small
            // amount.
            assertEquals(0.0, budget(test, cy));
        }
    }

    @Test
    @DisplayName("pulses and patrols: hearers and one chain hop investigate the pulse; patrol waypoints lead the idle")
    void pulsesAndPatrols() {
        try (TestServer test = TestServer.start("Alex"); InfectionJobsTest.Config config = new InfectionJobsTest.Config()) {
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex");
            DirectorJobsTest.bury(alex, 0, 0);
            // Three zombies with AI, all at x 16: one at z 0, one 22 blocks further along z from
            // the first, and one at z 90. They test direct hearing, one chain hop, and no reach.
            Zombie hearer = zombie(level, 16, 0, 0, true);
            Zombie chained = zombie(level, 16, 22, 0, true);
            Zombie beyond = zombie(level, 16, 90, 0, true);
            BlockPos origin = new BlockPos(0, 0, 0);
            // The pulse is applied directly to the service, with no player action, so only the
            // pulse's own reach and chaining are tested.
            NoiseAggroService.applyPulse(level, origin, NoiseSource.HARD_BREAK);
            assertEquals(Optional.of(origin), target(hearer));
            assertEquals(Optional.of(origin), target(chained), "one hop from a hearer");
            assertEquals(Optional.empty(), target(beyond));
            double before = hearer.m_20238_(Vec3.m_82512_(origin));
            test.tick(100);
            // These are squared distances: ending more than 16 below the starting value shows the
            // hearer moved toward the pulse rather than just shifted.
            assertTrue(hearer.m_20238_(Vec3.m_82512_(origin)) < before - 16, "the hearer walked toward the pulse");

            // Each set returns the config, so patrols are enabled with a 5-second interval, a
            // 16-block planting range and a 128-block query range in one chain.
            config.set(OutbreakConfig.PATROL_ENABLED, true).set(OutbreakConfig.PATROL_INTERVAL_SECONDS, 5)
                    .set(OutbreakConfig.PATROL_RANGE, 16).set(OutbreakConfig.PATROL_QUERY_RANGE, 128.0);
            // 120 ticks is more than one 5-second interval of 100 ticks, so at least one planting
            // pass has happened.
            test.tick(120);
            Optional<BlockPos> waypoint = PatrolWaypointRegistry.findNearest(level, beyond.m_20182_(), 128);
            assertTrue(waypoint.isPresent());
            // Alex is buried at 0, 0, so a waypoint within 16 blocks on x and z shows it was
            // planted around him.
            assertTrue(Math.abs(waypoint.get().m_123341_()) <= 16 && Math.abs(waypoint.get().m_123343_()) <= 16,
                    "planted within patrolRange of the player");
            double far = beyond.m_20238_(Vec3.m_82512_(waypoint.get()));
            test.tick(100);
            assertTrue(beyond.m_20238_(Vec3.m_82512_(waypoint.get())) < far, "an idle zombie heads for the waypoint");
        }
    }

    @Test
    @DisplayName("group aggro and groans: idle infected take a spotter's target after its scream; groans are spaced")
    void groupAggroAndGroans() {
        try (TestServer test = TestServer.start("Alex"); InfectionJobsTest.Config config = new InfectionJobsTest.Config()) {
            // Setting the minimum and maximum delay both to 5 makes the scream arrive exactly 5
            // ticks after spotting, which the 6-tick wait below depends on.
            config.set(OutbreakConfig.INFECTED_SCREAM_DELAY_MIN_TICKS, 5).set(OutbreakConfig.INFECTED_SCREAM_DELAY_MAX_TICKS, 5)
                    .set(OutbreakConfig.INFECTED_SCREAM_SOUND, true);
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex");
            DirectorJobsTest.bury(alex, 0, 0);
            Zombie spotter = zombie(level, 6, 0, 0, false);
            Zombie idle = zombie(level, 12, 8, 0, false);
            Zombie outOfReach = zombie(level, 60, 0, 0, false);

            // Recorded sounds are cleared so the groan count below includes only these three
            // calls.
            level.hostSounds.clear();
            spotter.m_8032_();
            idle.m_8032_();
            outOfReach.m_8032_();
            // The spotter at (6, 0) and the idle zombie at (12, 8) are 10 blocks apart, so only
            // one of their groans plays. The zombie at x 60 is far enough away to groan as well,
            // which makes 2.
            assertEquals(2, level.hostSounds.stream().filter(s -> s.startsWith("minecraft:f_12598 ")).count(),
                    "the second groan nearby is swallowed: " + level.hostSounds);

            spotter.m_6710_(alex);
            // Right after the spotter takes its target, the idle zombie has none, because the
            // aggro spreads only with the delayed scream.
            assertNull(idle.m_5448_(), "the chain waits for the scream");
            // Six ticks passes the fixed 5-tick scream delay.
            test.tick(6);
            assertSame(alex, idle.m_5448_());
            // At x 60 the third zombie is outside the scream's reach and stays untargeted.
            assertNull(outOfReach.m_5448_());
            assertTrue(level.hostSounds.stream().anyMatch(s -> s.startsWith("fok_outbreak_protocol:entity.infected.scream ")),
                    level.hostSounds.toString());
        }
    }

    @Test
    @DisplayName("stealth: angle, light and sneak cut visibility; IN_SIGHT, SPOTTED, HUNTED are sent to the player")
    void stealth() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex");
            alex.m_6021_(0.5, 0, 0.5);
            // Day time 6000 is noon, so the light factor is at its brightest.
            level.hostSetDayTime(6000);
            // With yaw 180 the zombie at z 8 faces toward negative z, straight at Alex near the
            // origin.
            Zombie hunter = zombie(level, 0, 8, 180, false);
            test.tick(10);
            assertEquals(StealthState.IN_SIGHT, StealthApi.getState(alex));
            assertEquals(1.0, alex.m_20968_(hunter), 1e-9, "in front, in daylight, standing");

            // Setting the body and head yaw to 0 turns the zombie to face positive z, away from
            // Alex.
            hunter.m_146922_(0);
            hunter.m_5616_(0);
            alex.m_20260_(true);
            level.hostSetDayTime(18000);
            // The three reductions together are required to bring visibility below half. Day time
            // 18000 is midnight.
            assertTrue(alex.m_20968_(hunter) < 0.5, "behind it, in the dark, sneaking: " + alex.m_20968_(hunter));

            hunter.m_6710_(alex);
            // Being targeted moves Alex from IN_SIGHT to SPOTTED within 10 ticks.
            test.tick(10);
            assertEquals(StealthState.SPOTTED, StealthApi.getState(alex));
            // Staying targeted for 120 more ticks raises the state to HUNTED.
            test.tick(120);
            assertEquals(StealthState.HUNTED, StealthApi.getState(alex));
            List<StealthState> sent = InfectionJobsTest.sentTo(alex, StealthStatusPacket.class).stream()
                    .map(StealthStatusPacket::state).toList();
            // The states sent to Alex must appear in escalating order. indexOf gives -1 for a
            // state never sent, so a missing IN_SIGHT would still pass while a missing SPOTTED or
            // HUNTED fails.
            assertTrue(sent.indexOf(StealthState.IN_SIGHT) < sent.indexOf(StealthState.SPOTTED)
                    && sent.indexOf(StealthState.SPOTTED) < sent.indexOf(StealthState.HUNTED), sent.toString());
        }
    }

    @Test
    @DisplayName("zombie sun and pace: sunlight fire is undone while sunImmune; night speeds zombies up")
    void sunAndPace() {
        try (TestServer test = TestServer.start("Alex"); InfectionJobsTest.Config config = new InfectionJobsTest.Config()) {
            ServerLevel level = test.level();
            level.hostSetDayTime(6000);
            // The zombie is spawned at 40, 40 with AI off and left in the noon sun.
            Zombie zombie = zombie(level, 40, 40, 0, false);
            for (int i = 0; i < 200; i++) {
                test.tick(1);
                // The sun may light it during a tick; the handler puts it out before it burns on.
                int fire = zombie.m_20094_();
                // A fire value of 0 or less means not burning, and 160 means just lit. Any other
                // value means the fire counted down through a tick without being put out.
                assertTrue(fire <= 0 || fire == 160, "burning on: " + fire);
            }
            // Full health after 200 sunlit ticks shows that no burn damage got through.
            assertEquals(zombie.m_21233_(), zombie.m_21223_());

            config.set(OutbreakConfig.SUN_IMMUNE, false);
            // The loop ticks until the zombie loses health, capped at 600 ticks, so the test does
            // not hang if it never burns.
            for (int i = 0; i < 600 && zombie.m_21223_() == zombie.m_21233_(); i++) test.tick(1);
            assertTrue(zombie.m_21223_() < zombie.m_21233_(), "without sunImmune the sun burns it");

            // A fixed modifier id lets the test find the pace modifier on the movement speed
            // attribute.
            UUID pace = UUID.fromString("3f2a6c41-6d4b-4a58-9a1e-70b5c9d1f8a2");
            // At noon the day multiplier is 1.0, which results in no modifier being added at all.
            assertNull(zombie.m_21051_(Attributes.f_22279_).m_22111_(pace), "day multiplier 1.0: no modifier");
            level.hostSetDayTime(18000);
            // After switching to midnight, 20 ticks give the pace handler time to add the
            // modifier.
            test.tick(20);
            // The amount is the night multiplier minus 1. For example, a multiplier of 1.5 would
            // be stored as 0.5.
            assertEquals(OutbreakConfig.AGGRESSION_NIGHT_MULTIPLIER.get() - 1.0,
                    zombie.m_21051_(Attributes.f_22279_).m_22111_(pace).m_22218_(), 1e-9);
            assertFalse(level.m_46461_());
        }
    }
}
