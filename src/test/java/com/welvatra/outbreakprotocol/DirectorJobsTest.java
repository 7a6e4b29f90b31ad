/*
 * Exercises the director, which tracks players, paces their phases, and starts hordes and
 * specials. It is driven by server ticks, admin commands, noise from breaking blocks, and mobs
 * that call hordes. Most tests first bury a player in a closed pocket, so that spawn spots on the
 * surface are out of sight. They then tick in whole seconds of 20 ticks and read back the results:
 * the player's saved director state, the active horde events, the horde members looked up by UUID,
 * and the packets or sounds sent. Config changes go through InfectionJobsTest.Config and are
 * rolled back when the try ends.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.awareness.AwarenessTarget;
import com.welvatra.outbreakprotocol.awareness.AwarenessTargets;
import com.welvatra.outbreakprotocol.awareness.PatrolWaypointRegistry;
import com.welvatra.outbreakprotocol.director.DirectorManager;
import com.welvatra.outbreakprotocol.director.DirectorPhase;
import com.welvatra.outbreakprotocol.director.DirectorSavedData;
import com.welvatra.outbreakprotocol.entity.Bloater;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.entity.Screamer;
import com.welvatra.outbreakprotocol.entity.ShapedInfected;
import com.welvatra.outbreakprotocol.entity.Stalker;
import com.welvatra.outbreakprotocol.horde.HordeEvent;
import com.welvatra.outbreakprotocol.horde.HordeMemberTag;
import com.welvatra.outbreakprotocol.network.DirectorAlertPacket;
import com.welvatra.outbreakprotocol.network.DirectorHeatSyncPacket;
import com.welvatra.outbreakprotocol.registry.ModEffects;
import com.welvatra.outbreakprotocol.special.SpecialRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkLoopback;

import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** Director, hordes and specials, started by ticks, commands, noise and the mobs that call hordes. */
class DirectorJobsTest {
    /** Puts the player in a closed pocket under the flat world's surface, so the surface around is out of sight. */
    static void bury(ServerPlayer player, int x, int z) {
        // Two blocks are set at y -10 and -9, and the player is moved onto the lower one, centered
        // on the block.
        ServerLevel level = player.m_284548_();
        BlockPos feet = new BlockPos(x, -10, z);
        level.m_46597_(feet, Blocks.f_50016_.m_49966_());
        level.m_46597_(feet.m_7494_(), Blocks.f_50016_.m_49966_());
        player.m_6021_(x + 0.5, -10, z + 0.5);
    }

    /**
     * Drains the player's connection, so each call consumes the packets it reads. Only sound
     * packets are kept, mapped to their sound id strings.
     */
    static List<String> soundsHeard(ServerPlayer player) {
        return player.f_8906_.f_9742_.drainSent().stream().filter(p -> p instanceof ClientboundSoundPacket)
                .map(p -> ((ClientboundSoundPacket) p).m_263229_().m_203334_().m_11660_().toString()).toList();
    }

    /**
     * Reads the state fresh from saved data on every call, so values read after ticks reflect the
     * latest pulse.
     */
    static DirectorSavedData.PlayerState state(TestServer test, ServerPlayer player) {
        return DirectorSavedData.get(test.server).state(player.m_20148_());
    }

    /**
     * Looks up a horde member by UUID in the level and casts it to Mob.
     */
    static Mob mob(ServerLevel level, UUID id) {
        return (Mob) level.m_8791_(id);
    }

    @Test
    @DisplayName("director pulse: once a second players are clustered and synced; saved data kept; off ends events")
    void directorPulse() {
        Path world;
        // The world path is saved so the data file can be checked after the server has closed.
        try (TestServer test = TestServer.start("Alex", "Bo", "Cy"); InfectionJobsTest.Config config = new InfectionJobsTest.Config()) {
            world = test.world;
            ServerPlayer cy = test.player("Cy");
            // Cy is moved 1000 blocks away, so Cy forms a cluster of one while Alex and Bo share
            // the status.
            cy.m_6021_(1000.5, 0, 0.5);
            // Clears sent packets so that exactly one heat sync per player covers this single
            // second.
            NetworkLoopback.clearSent();
            test.tick(20);
            for (String name : List.of("Alex", "Bo", "Cy")) {
                assertEquals(1, InfectionJobsTest.sentTo(test.player(name), DirectorHeatSyncPacket.class).size(), name);
            }
            String status = test.run("outbreak director status");
            assertTrue(status.contains("Alex") && status.contains("Bo") && !status.contains("Cy"), status);
            assertEquals(List.of(cy), DirectorManager.clusterOf(cy).members());

            bury(test.player("Alex"), 0, 0);
            // Three members are requested, giving one active event. Switching the director off
            // must end it within a single tick.
            test.run("outbreak director horde 3");
            assertEquals(1, DirectorManager.activeEvents(test.level()).size());
            config.set(OutbreakConfig.DIRECTOR_ENABLED, false);
            test.tick(1);
            assertTrue(DirectorManager.activeEvents(test.level()).isEmpty(), "switched off: the horde ended");
        }
        // After the server closes, the director's saved data must exist under the world's data
        // folder.
        assertTrue(Files.exists(world.resolve("data").resolve("fok_outbreak_director.dat")));
    }

    @Test
    @DisplayName("noise horde: a budget at the threshold starts a NOISE horde at the last loud spot and resets")
    void noiseHorde() {
        try (TestServer test = TestServer.start("Alex"); InfectionJobsTest.Config config = new InfectionJobsTest.Config()) {
            // With a threshold of 10 and no decay, the budget only grows as blocks are broken.
            config.set(OutbreakConfig.NOISE_BUDGET_HORDE_THRESHOLD, 10).set(OutbreakConfig.NOISE_BUDGET_DECAY_PER_SECOND, 0.0);
            ServerPlayer alex = test.player("Alex");
            bury(alex, 0, 0);
            BlockPos last = null;
            // Breaks five blocks around Alex's pocket, the last one above it. Each break must
            // succeed, and the last position becomes the expected horde anchor.
            for (BlockPos stone : List.of(new BlockPos(1, -10, 0), new BlockPos(-1, -10, 0), new BlockPos(0, -10, 1),
                    new BlockPos(0, -10, -1), new BlockPos(1, -9, 0))) {
                assertTrue(alex.f_8941_.m_9280_(stone));
                last = stone;
            }
            // Collects 20 ticks of chat, enough for one director pulse.
            String told = InfectionJobsTest.collect(test, 20);
            assertTrue(told.contains("A horde is coming!"), told);
            HordeEvent horde = DirectorManager.activeEvents(test.level()).get(0);
            assertEquals(HordeEvent.Trigger.NOISE, horde.trigger());
            assertEquals(last, horde.anchor());
            // Starting the horde resets the budget to 0 and opens an event window that expires
            // after the current game time.
            assertEquals(0.0, state(test, alex).budget());
            assertTrue(state(test, alex).eventWindowExpireTick() > test.level().m_46467_(), "event window open");
        }
    }

    @Test
    @DisplayName("pacing: SUSTAIN fades to RELAX and BUILD_UP; calm seconds climb the ladder NUDGE then TRICKLE")
    void pacing() {
        try (TestServer test = TestServer.start("Alex"); InfectionJobsTest.Config config = new InfectionJobsTest.Config()) {
            // RELAX lasts 0 seconds, and each calm rung needs 10 seconds.
            config.set(OutbreakConfig.RELAX_SECONDS, 0).set(OutbreakConfig.CALM_NUDGE_SECONDS, 10)
                    .set(OutbreakConfig.CALM_TRICKLE_SECONDS, 10);
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex");
            bury(alex, 0, 0);
            // Forced into SUSTAIN, the phase is recorded after each of three seconds and must read
            // FADE, then RELAX, then BUILD_UP.
            test.run("outbreak director phase sustain");
            List<DirectorPhase> phases = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                test.tick(20);
                phases.add(state(test, alex).phase());
            }
            assertEquals(List.of(DirectorPhase.FADE, DirectorPhase.RELAX, DirectorPhase.BUILD_UP), phases);

            // After 10 calm seconds, a patrol waypoint must exist within 100 blocks. The squared
            // distance is rooted, and the check accepts 45 to 100 blocks, slightly wider than the
            // 48 to 96 in the message.
            test.tick(20 * 10);
            Optional<BlockPos> nudge = PatrolWaypointRegistry.findNearest(level, alex.m_20182_(), 100);
            assertTrue(nudge.isPresent(), "NUDGE placed a patrol waypoint");
            double distance = Math.sqrt(nudge.get().m_123331_(alex.m_20183_()));
            assertTrue(distance >= 45 && distance <= 100, "48-96 blocks out: " + distance);
            assertTrue(DirectorManager.activeEvents(level).isEmpty());
            // Another 10 seconds bring exactly one TRICKLE event, and the phase stays BUILD_UP.
            test.tick(20 * 10);
            List<HordeEvent> events = DirectorManager.activeEvents(level);
            assertEquals(1, events.size());
            assertEquals(HordeEvent.Trigger.TRICKLE, events.get(0).trigger());
            assertEquals(DirectorPhase.BUILD_UP, state(test, alex).phase(), "a trickle is no horde");
        }
    }

    @Test
    @DisplayName("horde run: members spawn unseen, tagged and aimed, hold SUSTAIN; losses end it; seen spots refused")
    void hordeRun() {
        try (TestServer test = TestServer.start("Alex", "Bo")) {
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex");
            ServerPlayer bo = test.player("Bo");
            // A block is set at 600, 15, 0, and Bo stands on it at y 16, far from Alex.
            level.m_46597_(new BlockPos(600, 15, 0), Blocks.f_50069_.m_49966_());
            bo.m_6021_(600.5, 16, 0.5); // on a block high over the mounds
            bury(alex, 0, 0);
            // Four members are requested. After 80 ticks all four must have spawned, tagged, aimed
            // at the anchor, and at y 0 or above.
            test.run("outbreak director horde 4");
            test.tick(80);
            HordeEvent horde = DirectorManager.activeEvents(level).get(0);
            assertEquals(4, horde.spawned());
            for (UUID id : horde.members()) {
                Mob member = mob(level, id);
                assertTrue(HordeMemberTag.isHordeMember(member));
                assertEquals(Optional.of(horde.anchor()), AwarenessTargets.get(member, level.m_46467_()).map(AwarenessTarget::pos));
                assertTrue(member.m_20186_() >= 0, "on the surface, out of the player's sight");
            }
            assertEquals(DirectorPhase.SUSTAIN, state(test, alex).phase());

            // Bo stands high in the open: every spot around him is in sight, so nothing spawns.
            HordeEvent exposed = DirectorManager.forceHorde(bo, 4);
            horde.members().forEach(id -> mob(level, id).m_6074_());
            test.tick(40);
            assertEquals(0, exposed.spawned());
            assertFalse(DirectorManager.activeEvents(level).contains(horde), "ended by losses");
            assertEquals(DirectorPhase.RELAX, state(test, alex).phase());
        }
    }

    @Test
    @DisplayName("horde warning: roar and screams, chat director.horde_incoming, DirectorAlertPacket")
    void hordeWarning() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = test.player("Alex");
            bury(alex, 0, 0);
            // Both the loopback record and Alex's connection are cleared, so the counts below
            // cover only this command.
            NetworkLoopback.clearSent();
            alex.f_8906_.f_9742_.drainSent();
            String said = test.run("outbreak director horde 5");
            assertTrue(said.contains("A horde is coming!"), said);
            assertEquals(1, InfectionJobsTest.sentTo(alex, DirectorAlertPacket.class).size());
            test.tick(80);
            List<String> sounds = soundsHeard(alex);
            // Exactly one roar must be heard, and as many screams as HORDE_ALARM_VOICES. longValue
            // matches the long returned by count.
            assertEquals(1, sounds.stream().filter(s -> s.equals("fok_outbreak_protocol:event.horde_roar")).count(), sounds.toString());
            assertEquals(OutbreakConfig.HORDE_ALARM_VOICES.get().longValue(),
                    sounds.stream().filter(s -> s.equals("fok_outbreak_protocol:event.horde_scream")).count());
        }
    }

    @Test
    @DisplayName("screamer horde: a Screamer's howls locate the cluster and call a SCREAMER horde at it, closer in")
    void screamerHorde() {
        try (TestServer test = TestServer.start("Alex"); InfectionJobsTest.Config config = new InfectionJobsTest.Config()) {
            // Two howls call a horde, with a 3-second cooldown between howls.
            config.set(OutbreakConfig.SCREAMER_HOWLS_FOR_HORDE, 2).set(OutbreakConfig.SCREAMER_HOWL_COOLDOWN_SECONDS, 3);
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex");
            alex.m_6021_(0.5, 0, 0.5);
            Screamer screamer = ModEntities.SCREAMER.get().m_20615_(level);
            screamer.m_7678_(0.5, 0, 12.5, 180, 0);
            level.m_7967_(screamer);
            screamer.m_6710_(alex);
            // Waits up to 400 ticks for the first event to appear.
            for (int i = 0; i < 400 && DirectorManager.activeEvents(level).isEmpty(); i++) test.tick(1);
            HordeEvent horde = DirectorManager.activeEvents(level).get(0);
            assertEquals(HordeEvent.Trigger.SCREAMER, horde.trigger());
            // A squared distance of 16 or less puts the anchor within 4 blocks of the Screamer.
            assertTrue(horde.anchor().m_123331_(screamer.m_20183_()) <= 4 * 4);
            test.tick(40);
            assertTrue(horde.spawned() > 0, "located: spots in the player's sight are allowed");
            for (UUID id : horde.members()) {
                // 41 * 41 = 1681 squared, so each member must be within 41 blocks of the anchor:
                // the 40-block outer ring plus one block of slack.
                assertTrue(mob(level, id).m_20238_(Vec3.m_82512_(horde.anchor())) <= 41 * 41, "the closer 24-40 ring");
            }
        }
    }

    @Test
    @DisplayName("bile mark: a Bloater's burst marks the player; the BILE horde follows; water washes it off")
    void bileMark() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex");
            alex.m_6021_(0.5, 0, 0.5);
            Bloater bloater = ModEntities.BLOATER.get().m_20615_(level);
            bloater.m_7678_(2.5, 0, 0.5, 0, 0);
            level.m_7967_(bloater);
            // 1000 damage credited to Alex is expected to burst the Bloater. Within a second, Alex
            // must carry BILE and a BILE horde must exist.
            bloater.m_6469_(level.m_269111_().m_269075_(alex), 1000);
            test.tick(20);
            assertTrue(alex.m_21023_(ModEffects.BILE.get()));
            HordeEvent horde = DirectorManager.activeEvents(level).get(0);
            assertEquals(HordeEvent.Trigger.BILE, horde.trigger());

            // After 40 ticks at the new spot, the anchor must equal the player's block position.
            bury(alex, 40, 0); // out of the horde's reach: no hit knocks the player off the spot or out of the water
            test.tick(40);
            assertEquals(alex.m_20183_(), horde.anchor(), "the horde follows the marked player");

            // The block at the player's position is replaced. After 45 ticks BILE must be gone, as
            // the message says washed off in water.
            level.m_46597_(alex.m_20183_(), Blocks.f_49990_.m_49966_());
            test.tick(45);
            assertFalse(alex.m_21023_(ModEffects.BILE.get()), "washed off in water");
        }
    }

    @Test
    @DisplayName("mission horde: breaching members spawn in a cone toward the objective, with no specials")
    void missionHorde() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex");
            bury(alex, 0, 0);
            // The objective lies 100 blocks along positive x from Alex at the origin.
            HordeEvent horde = DirectorManager.forceMissionHorde(alex, 4, new BlockPos(100, 0, 0));
            assertEquals(HordeEvent.Trigger.MISSION, horde.trigger());
            Set<UUID> seen = new HashSet<>();
            // Over five seconds, each member is checked once, when the seen set first takes its
            // UUID.
            for (int i = 0; i < 5; i++) {
                test.tick(20);
                for (UUID id : horde.members()) {
                    if (!seen.add(id)) continue;
                    Mob member = mob(level, id);
                    double dx = member.m_20185_(), dz = Math.abs(member.m_20189_());
                    // A member is in the cone when dx > 0 and the distance off the axis is at most
                    // dx times tan 60°, plus one block. With tan 60° ≈ 1.732, a member at x 10 may
                    // be up to 18.32 blocks off the axis.
                    assertTrue(dx > 0 && dz <= dx * Math.tan(Math.toRadians(60)) + 1, "in the cone: " + member.m_20182_());
                    assertTrue(HordeMemberTag.isHordeMember(member), "breaches");
                }
            }
            assertEquals(4, seen.size());
            // Four distinct members must have come, and no special may be counted for Alex.
            assertEquals(0, SpecialRegistry.countFor(level, List.of(alex)));
        }
    }

    @Test
    @DisplayName("specials: the director's weighted pick, forced specials with escorts at range, idle ones removed")
    void specials() {
        try (TestServer test = TestServer.start("Alex"); InfectionJobsTest.Config config = new InfectionJobsTest.Config()) {
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex");
            bury(alex, 0, 0);
            // No pouncer in the idle pick, so the forced one below is the only Stalker.
            config.set(OutbreakConfig.SPECIAL_IDLE_MIN_SECONDS, 10).set(OutbreakConfig.SPECIAL_IDLE_MAX_SECONDS, 10)
                    .set(OutbreakConfig.SPECIAL_MAX_POUNCER, 0);
            // Eleven seconds give the 10-second idle timer time to fire once.
            test.tick(20 * 11);
            assertTrue(SpecialRegistry.countFor(level, List.of(alex)) >= 1, "an idle special was picked and placed");
            // Raising the interval to 600 seconds stops further idle picks from changing the
            // counts below.
            config.set(OutbreakConfig.SPECIAL_IDLE_MIN_SECONDS, 600).set(OutbreakConfig.SPECIAL_IDLE_MAX_SECONDS, 600);

            int specialsBefore = SpecialRegistry.countFor(level, List.of(alex));
            int zombiesBefore = commons(level, alex).size();
            assertTrue(test.run("outbreak director special pouncer").contains("Forced a POUNCER special."));
            // Collects Stalkers in Alex's box grown by 80. Exactly one, the forced pouncer, must
            // be found.
            List<Stalker> stalkers = level.m_6443_(Stalker.class, alex.m_20191_().m_82400_(80), s -> true);
            assertEquals(1, stalkers.size(), "pouncer = stalker");
            double distance = stalkers.get(0).m_20270_(alex);
            assertTrue(distance >= 20 && distance <= 45, "placed at range: " + distance);
            assertTrue(commons(level, alex).size() > zombiesBefore, "escorts came along");
            // With one idle special before, for example, the output must contain "2 / 48 slots
            // used".
            assertTrue(test.run("outbreak director specials").contains((specialsBefore + 1) + " / 48 slots used"));

            // No new specials meanwhile (a Screamer's howl calls a horde that brings one).
            config.set(OutbreakConfig.SPECIAL_IDLE_TIMEOUT_SECONDS, 30).set(OutbreakConfig.SPECIAL_MAX_ALIVE, 0);
            test.tick(20 * 32);
            assertEquals(0, SpecialRegistry.countFor(level, List.of(alex)), "unseen specials are removed");
            assertFalse(stalkers.get(0).m_6084_());
        }
    }

    /**
     * Counts zombies within 80 blocks of the player that are neither ShapedInfected nor
     * horde-tagged, so the count rises only for untagged plain zombies such as the expected
     * escorts.
     */
    static List<Zombie> commons(ServerLevel level, ServerPlayer player) {
        return level.m_6443_(Zombie.class, player.m_20191_().m_82400_(80),
                z -> !(z instanceof ShapedInfected) && !HordeMemberTag.isTagged(z));
    }
}
