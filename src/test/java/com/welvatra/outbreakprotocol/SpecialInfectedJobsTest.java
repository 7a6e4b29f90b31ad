package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import com.welvatra.outbreakprotocol.awareness.AwarenessTargets;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.AcidSpit;
import com.welvatra.outbreakprotocol.entity.Bloater;
import com.welvatra.outbreakprotocol.entity.Brute;
import com.welvatra.outbreakprotocol.entity.DeathBat;
import com.welvatra.outbreakprotocol.entity.Lasher;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.entity.PatientZeroOrderly;
import com.welvatra.outbreakprotocol.entity.PatientZeroSower;
import com.welvatra.outbreakprotocol.entity.SacCrawler;
import com.welvatra.outbreakprotocol.entity.Screamer;
import com.welvatra.outbreakprotocol.entity.Spitter;
import com.welvatra.outbreakprotocol.entity.Stalker;
import com.welvatra.outbreakprotocol.registry.ModEffects;
import com.welvatra.outbreakprotocol.special.ControlEffects;
import com.welvatra.outbreakprotocol.special.LashTethers;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Each special infected's AI, started by its target coming into play and ticks passing. */
class SpecialInfectedJobsTest {
    /** The player stands on the flat ground at (x, z). */
    static ServerPlayer stand(TestServer test, String name, double x, double z) {
        ServerPlayer player = test.player(name);
        player.m_6021_(x + 0.5, test.level().hostGeneratedTop() + 1, z + 0.5);
        return player;
    }

    static <T extends Mob> T spawn(TestServer test, EntityType<T> type, int x, int z) {
        return type.m_262496_(test.level(), new BlockPos(x, test.level().hostGeneratedTop() + 1, z), MobSpawnType.EVENT);
    }

    /** Ticks until the condition holds (true) or the ticks run out (false). */
    static boolean tickUntil(TestServer test, int maxTicks, BooleanSupplier condition) {
        for (int i = 0; i < maxTicks; i++) {
            if (condition.getAsBoolean()) return true;
            test.tick(1);
        }
        return condition.getAsBoolean();
    }

    @Test // brute: winds up, rushes and slams its target
    void bruteChargesAndSlams() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = stand(test, "Alex", 0, 0);
            Brute brute = spawn(test, ModEntities.BRUTE.get(), 12, 0);
            brute.m_6710_(alex);
            float health = alex.m_21223_();
            Set<Byte> stages = new HashSet<>();
            assertTrue(tickUntil(test, 120, () -> {
                stages.add(brute.getChargeStage());
                return alex.m_21223_() < health;
            }));
            assertTrue(health - alex.m_21223_() >= OutbreakConfig.BRUTE_CHARGE_DAMAGE.get() - 0.01);
            assertTrue(stages.containsAll(Set.of(Brute.CHARGE_WINDUP, Brute.CHARGE_RUSH)), stages.toString());
        }
    }

    @Test // screamer: screams at its target, the noise draws the infected, its howls call a horde
    void screamerHowlsUpAHorde() {
        try (TestServer test = TestServer.start("Alex")) {
            OutbreakConfig.SCREAMER_HOWLS_FOR_HORDE.set(1);
            ServerLevel level = test.level();
            ServerPlayer alex = stand(test, "Alex", 0, 0);
            Screamer screamer = spawn(test, ModEntities.SCREAMER.get(), 6, 0);
            Zombie listener = spawn(test, EntityType.f_20501_, 20, 0);
            listener.m_21557_(true);
            screamer.m_6710_(alex);
            assertTrue(tickUntil(test, 10, screamer::isScreaming));
            assertTrue(tickUntil(test, 60, () -> screamer.howlCount() == 1), "the cry completes");
            assertTrue(AwarenessTargets.get(listener, level.m_46467_()).isPresent(), "the scream is heard");
            assertTrue(tickUntil(test, 40, () -> alex.hostReceivedMessages().stream()
                    .anyMatch(m -> m.getString().equals("A horde is coming!"))), "the director answers with a horde");
        }
    }

    @Test // stalker: cloaked until a player is near; pounces and pins its target
    void stalkerCloaksAndPounces() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = stand(test, "Alex", 0, 0);
            Stalker stalker = spawn(test, ModEntities.STALKER.get(), 30, 0);
            assertTrue(tickUntil(test, 10, stalker::m_20145_), "cloaked with nobody near");
            alex.m_6021_(25.5, alex.m_20186_(), 0.5);
            assertTrue(tickUntil(test, 10, () -> !stalker.m_20145_()), "revealed by a near player");
            alex.m_6021_(20.5, alex.m_20186_(), 0.5);
            stalker.m_6710_(alex);
            float health = alex.m_21223_();
            assertTrue(tickUntil(test, 120, () -> ControlEffects.isControlled(alex)), "pinned");
            assertTrue(alex.m_21223_() < health);
        }
    }

    @Test // spitter and acid_spit: spits at its target: 3 damage, Slowness II, an acid pool
    void spitterSpitsAcid() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            ServerPlayer alex = stand(test, "Alex", 0, 0);
            Spitter spitter = spawn(test, ModEntities.SPITTER.get(), 8, 0);
            spitter.m_6710_(alex);
            float health = alex.m_21223_();
            assertTrue(tickUntil(test, 120, () -> !level.m_45976_(AcidSpit.class, new AABB(alex.m_20183_()).m_82400_(16)).isEmpty()),
                    "spat");
            // the spit flies with a spread (inaccuracy 8) and can miss; the next comes 50 ticks on
            assertTrue(tickUntil(test, 300, () -> alex.m_21124_(MobEffects.f_19597_) != null), "hit");
            assertEquals(1, alex.m_21124_(MobEffects.f_19597_).m_19564_());
            assertTrue(health - alex.m_21223_() >= 3.0F - 0.01F);
            String pool = SoundEvents.f_12031_.m_11660_() + " ";
            assertTrue(level.hostSounds.stream().anyMatch(s -> s.startsWith(pool)), "an acid pool hisses");
        }
    }

    @Test // lasher: tethers a player 8-24 blocks off, drains, breaks when hurt enough
    void lasherTethersDrainsAndBreaks() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = stand(test, "Alex", 0, 0);
            Lasher lasher = spawn(test, ModEntities.LASHER.get(), 12, 0);
            lasher.m_6710_(alex);
            assertTrue(tickUntil(test, 60, lasher::isTethering), "tethered");
            assertTrue(LashTethers.isTethered(alex));
            float health = alex.m_21223_();
            test.tick(21);
            assertTrue(alex.m_21223_() < health, "the drain");
            lasher.m_6469_(test.level().m_269111_().m_269075_(alex), OutbreakConfig.LASH_BREAK_DAMAGE.get().floatValue());
            test.tick(1);
            assertFalse(lasher.isTethering());
            assertFalse(LashTethers.isTethered(alex));
        }
    }

    @Test // bloater: retches bile on a close player; bursts bile over players when it dies
    void bloaterRetchesAndBursts() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerPlayer sam = stand(test, "Sam", 40, 0);
            Bloater dying = spawn(test, ModEntities.BLOATER.get(), 42, 0);
            dying.m_21557_(true); // no retch: the bile can only come from the burst
            dying.m_6469_(test.level().m_269111_().m_269075_(sam), 1000.0F);
            test.tick(10);
            assertFalse(sam.m_21023_(ModEffects.BILE.get()), "not before the burst delay");
            test.tick(10);
            assertTrue(sam.m_21023_(ModEffects.BILE.get()), "burst on death");
            assertTrue(test.level().hostSounds.stream().anyMatch(s -> s.contains("entity.bloater.burst")));

            ServerPlayer alex = stand(test, "Alex", 0, 0);
            Bloater bloater = spawn(test, ModEntities.BLOATER.get(), 3, 0);
            bloater.m_6710_(alex);
            assertTrue(tickUntil(test, 100, () -> alex.m_21023_(ModEffects.BILE.get())), "retched on");
        }
    }

    @Test // death_bat: a burning flier whose swoop bites and ignites, or detonates on a kamikaze run; explodes when slain
    void deathBatSwoopsAndExplodes() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = stand(test, "Alex", 0, 0);
            DeathBat bat = spawn(test, ModEntities.DEATH_BAT.get(), 6, 0);
            bat.m_6034_(bat.m_20185_(), bat.m_20186_() + 4, bat.m_20189_());
            // A kamikaze blast (power 1) can miss a target touched at its top corner, so the bite comes first.
            OutbreakConfig.DEATH_BAT_KAMIKAZE_CHANCE.set(0.0);
            bat.m_6710_(alex);
            test.tick(5);
            assertTrue(bat.m_6060_(), "always burning");
            assertTrue(bat.m_20186_() > alex.m_20186_() + 1, "flies");
            float health = alex.m_21223_();
            // Room for a missed pass (80 ticks) and the pause before the next (up to 240).
            assertTrue(tickUntil(test, 600, () -> alex.m_21223_() < health), "the swoop lands");
            assertTrue(alex.m_6060_(), "the bite sets the target alight");
            OutbreakConfig.DEATH_BAT_KAMIKAZE_CHANCE.set(1.0);
            assertTrue(tickUntil(test, 900, bat::m_213877_), "a kamikaze swoop detonates on contact");

            DeathBat other = spawn(test, ModEntities.DEATH_BAT.get(), 40, 0);
            test.level().hostSounds.clear();
            other.m_6469_(test.level().m_269111_().m_269075_(alex), 1000.0F);
            test.tick(15);
            assertTrue(test.level().hostSounds.stream().anyMatch(s -> s.contains("generic.explode")),
                    "a slain bat explodes");
        }
    }

    @Test // death_bat: with nobody to hunt, it circles over the spot where it began instead of drifting away
    void deathBatCirclesInPlaceWhenIdle() {
        try (TestServer test = TestServer.start()) {
            DeathBat bat = spawn(test, ModEntities.DEATH_BAT.get(), 6, 0);
            Vec3 start = bat.m_20182_();
            for (int i = 0; i < 20; i++) {
                test.tick(20);
                assertTrue(bat.m_20186_() < start.f_82480_ + 13 && bat.m_20182_().m_82554_(start) < 20,
                        "at " + bat.m_20182_() + " after " + (i + 1) + " s");
            }
        }
    }

    @Test // death_bat: a swoop that runs into a block smashes it (here the rim of its target's pit, landed on)
    void deathBatDiveBreaksTheBlockItRunsInto() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            int top = level.hostGeneratedTop();
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    level.m_46597_(new BlockPos(x, top, z), Blocks.f_50016_.m_49966_());
                    level.m_46597_(new BlockPos(x, top - 1, z), Blocks.f_50016_.m_49966_());
                }
            }
            ServerPlayer alex = test.player("Alex");
            alex.m_6021_(0.5, top - 1, 0.5);
            OutbreakConfig.DEATH_BAT_KAMIKAZE_CHANCE.set(0.0);
            OutbreakConfig.DEATH_BAT_DIVE_BREAK_BLOCKS.set(8);
            DeathBat bat = spawn(test, ModEntities.DEATH_BAT.get(), 6, 0);
            bat.m_6710_(alex);
            assertTrue(tickUntil(test, 900, () -> {
                for (int x = -4; x <= 4; x++) {
                    for (int z = -4; z <= 4; z++) {
                        if (Math.max(Math.abs(x), Math.abs(z)) > 1 && level.m_46859_(new BlockPos(x, top, z))) return true;
                    }
                }
                return false;
            }), "a block of the rim is smashed");
        }
    }

    @Test // patient_zero_orderly: the feeding hoist drains its victim and heals it by as much
    void orderlyHoistsAndFeeds() {
        try (TestServer test = TestServer.start("Alex")) {
            // the stomp, a 2% roll per check on a lone player in its radius, would shove Alex out of reach first
            OutbreakConfig.ORDERLY_STOMP_RADIUS.set(1.0);
            ServerPlayer alex = stand(test, "Alex", 0, 0);
            PatientZeroOrderly orderly = spawn(test, ModEntities.PATIENT_ZERO_ORDERLY.get(), 2, 0);
            orderly.m_21153_(100.0F);
            orderly.m_6710_(alex);
            assertTrue(tickUntil(test, 80, () -> alex.m_20202_() == orderly), "hoisted");
            float health = alex.m_21223_();
            test.tick(60);
            float drained = orderly.getHoistDrained();
            assertTrue(drained > 0);
            assertTrue(alex.m_21223_() < health);
            assertTrue(orderly.m_21223_() > 100.0F, "healed by the drain");
        }
    }

    @Test // patient_zero_sower: sac volleys at its target; a sac hatches an exploding sac_crawler
    void sowerVolleysAndSacsHatch() {
        try (TestServer test = TestServer.start("Alex")) {
            OutbreakConfig.SOWER_SAC_HATCH_TICKS.set(20);
            ServerLevel level = test.level();
            ServerPlayer alex = stand(test, "Alex", 0, 0);
            PatientZeroSower sower = spawn(test, ModEntities.PATIENT_ZERO_SOWER.get(), 10, 0);
            sower.m_6710_(alex);
            assertTrue(tickUntil(test, 120, () -> sower.getVolleysCompleted() >= 1), "a volley");
            assertTrue(sower.getSacsInLastVolley() > 0);
            AABB around = new AABB(alex.m_20183_()).m_82400_(32);
            assertTrue(tickUntil(test, 200, () -> !level.m_45976_(SacCrawler.class, around).isEmpty()), "a sac hatched");
            SacCrawler crawler = level.m_45976_(SacCrawler.class, around).get(0);
            sower.m_146870_();
            float health = alex.m_21223_();
            assertTrue(tickUntil(test, 100, crawler::m_213877_), "the crawler goes off");
            assertTrue(alex.m_21223_() < health, "its blast hurts the survivor");
        }
    }
}
