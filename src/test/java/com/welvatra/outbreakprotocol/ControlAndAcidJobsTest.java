/*
 * Tests the control effects of two special infected and the acid of a third, on live test servers.
 * pinAndTether lets a Stalker pounce on a player and a Lasher lash the same player. It checks when
 * the pin and the tether hold and end, and how they change fall damage, measured by the fall
 * helper. acid fires AcidSpit projectiles by hand with a Spitter as owner, then checks the damage,
 * the effect, the pool and the etching of a block. Config changes go through
 * InfectionJobsTest.Config, opened in the same try as the server, so they are undone when the test
 * ends.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.AcidSpit;
import com.welvatra.outbreakprotocol.entity.Lasher;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.entity.Spitter;
import com.welvatra.outbreakprotocol.entity.Stalker;
import com.welvatra.outbreakprotocol.special.ControlEffects;
import com.welvatra.outbreakprotocol.special.LashTethers;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** Pin and tether by a Stalker's pounce and a Lasher's lash; acid by acid spit hits. */
class ControlAndAcidJobsTest {
    /**
     * Creates a mob of the given type, places it at x, 0, z with the given yaw, and adds it to the
     * level. Both tests pass 180 for mobs placed at positive z from a player near the origin.
     */
    static <M extends Mob> M spawn(ServerLevel level, EntityType<M> type, double x, double z, float yaw) {
        M mob = type.m_20615_(level);
        mob.m_7678_(x, 0, z, yaw, 0);
        level.m_7967_(mob);
        return mob;
    }

    /** Lifts the player and lets the host drop them; returns the health lost on landing. */
    static float fall(TestServer test, ServerPlayer player) {
        // Per the javadoc, the player is lifted to y 8. Health is read after the lift, so the
        // difference returned covers only the landing.
        player.m_6021_(player.m_20185_(), 8, player.m_20189_());
        float before = player.m_21223_();
        // Ticks at most 80 times and stops early once the player is on the ground below y 1. The
        // assertion after the loop fails if 80 ticks were not enough.
        for (int i = 0; i < 80 && !(player.m_20096_() && player.m_20186_() < 1); i++) test.tick(1);
        assertTrue(player.m_20186_() < 1, "landed");
        return before - player.m_21223_();
    }

    @Test
    @DisplayName("pin and tether: a pounce pins (slowness, claws) until a third party hits, not before; no fall damage tethered and once after")
    void pinAndTether() {
        try (TestServer test = TestServer.start("Alex", "Bo"); InfectionJobsTest.Config config = new InfectionJobsTest.Config()) {
            // Lash drain damage is set to 0, so the only health change measured during the tether
            // comes from falls.
            config.set(OutbreakConfig.LASH_DRAIN_DAMAGE, 0.0);
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex");
            alex.m_6021_(0.5, 0, 0.5);
            // Bo is kept 100 blocks away. He plays no part until his hit is used as the third
            // party's.
            test.player("Bo").m_6021_(100.5, 0, 0.5);
            Stalker stalker = spawn(level, ModEntities.STALKER.get(), 0.5, 10.5, 180);
            stalker.m_6710_(alex);
            // Allows up to 200 ticks for the pounce to land, and stops as soon as the pin is on.
            for (int i = 0; i < 200 && !ControlEffects.isPinned(alex); i++) test.tick(1);
            assertTrue(ControlEffects.isPinned(alex), "the pounce pinned the player");
            // The pinned player's effect must report the value 3.
            assertEquals(3, alex.m_21124_(MobEffects.f_19597_).m_19564_());
            float pinned = alex.m_21223_();
            test.tick(35);
            assertTrue(alex.m_21223_() < pinned, "claw ticks while pinned");
            assertTrue(ControlEffects.isPinned(alex), "the claws keep the victim in reach: the pin holds");
            // The damage source names Bo as attacker. One point from someone other than the victim
            // must end the pin immediately, along with its effect.
            stalker.m_6469_(level.m_269111_().m_269075_(test.player("Bo")), 1);
            assertFalse(ControlEffects.isPinned(alex), "a third party's hit frees the victim");
            assertFalse(alex.m_21023_(MobEffects.f_19597_));
            stalker.m_146870_();

            // Health is refilled so the lash phase starts from full, after the claw damage above.
            alex.m_21153_(alex.m_21233_());
            Lasher lasher = spawn(level, ModEntities.LASHER.get(), 0.5, 14.5, 180);
            lasher.m_6710_(alex);
            for (int i = 0; i < 200 && !LashTethers.isTethered(alex); i++) test.tick(1);
            assertTrue(LashTethers.isTethered(alex), "the lash tethered the player");
            // fall returns the health lost, so 0 means the tether prevents fall damage.
            assertEquals(0.0f, fall(test, alex), "no fall damage while tethered");
            assertTrue(LashTethers.isTethered(alex));

            // Removing the Lasher must end the tether at once. The next fall is waived, and the
            // one after must hurt again.
            lasher.m_146870_();
            assertFalse(LashTethers.isTethered(alex));
            assertEquals(0.0f, fall(test, alex), "the first fall after the release is waived");
            assertTrue(fall(test, alex) > 0, "later falls hurt again");
        }
    }

    @Test
    @DisplayName("acid: a spit hit burns and slows, leaves a burning pool; block hits etch the block away")
    void acid() {
        try (TestServer test = TestServer.start("Alex"); InfectionJobsTest.Config config = new InfectionJobsTest.Config()) {
            // With two hits to break, the block check below needs exactly two spits.
            config.set(OutbreakConfig.ACID_SPIT_HITS_TO_BREAK, 2);
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex");
            alex.m_6021_(0.5, 0, 0.5);
            Spitter spitter = spawn(level, ModEntities.SPITTER.get(), 0.5, 8.5, 180);
            spitter.m_21557_(true);

            // Clearing the recorded sounds means the pool check sees only sounds from this spit.
            level.hostSounds.clear();
            // The spit starts between the Spitter and Alex and travels along negative z toward
            // Alex at the origin.
            spit(level, spitter, 0.5, 1.0, 3.5, 0, 0, -1);
            // Waits up to 20 ticks for the first health loss.
            for (int i = 0; i < 20 && alex.m_21223_() == alex.m_21233_(); i++) test.tick(1);
            // The health lost must be exactly 3, within 1e-4.
            assertEquals(alex.m_21233_() - 3, alex.m_21223_(), 1e-4, "3 acid damage");
            assertEquals(1, alex.m_21124_(MobEffects.f_19597_).m_19564_(), "Slowness II");
            assertTrue(level.hostSounds.stream().anyMatch(s -> s.startsWith("minecraft:f_12031 ")), "a pool formed");
            // The hit knocked the player back; standing in the pool again, they burn.
            test.tick(20);
            // After a second, Alex is moved back onto the spot where the pool formed. Health must
            // then fall within 40 ticks.
            alex.m_6021_(0.5, 0, 0.5);
            float hit = alex.m_21223_();
            test.tick(40);
            assertTrue(alex.m_21223_() < hit, "the pool burns the player standing in it");

            // The block at 6, 0, 0 lies in the path of a spit starting at x 3.5 and moving along
            // positive x.
            BlockPos wall = new BlockPos(6, 0, 0);
            level.m_46597_(wall, Blocks.f_50069_.m_49966_());
            spit(level, spitter, 3.5, 0.5, 0.5, 1, 0, 0);
            test.tick(10);
            // With the config at 2 hits, the first hit must leave the block standing and the
            // second must remove it.
            assertFalse(level.m_8055_(wall).m_60795_(), "one hit only cracks it");
            spit(level, spitter, 3.5, 0.5, 0.5, 1, 0, 0);
            test.tick(10);
            assertTrue(level.m_8055_(wall).m_60795_(), "etched away after acidSpitHitsToBreak hits");
        }
    }

    /**
     * Builds an AcidSpit owned by the given Spitter, sets it at x, y, z heading along dx, dy, dz,
     * and adds it to the level. Tests can then hit exact spots without relying on the Spitter's
     * own aim.
     */
    static void spit(ServerLevel level, Spitter owner, double x, double y, double z, double dx, double dy, double dz) {
        AcidSpit spit = new AcidSpit(ModEntities.ACID_SPIT.get(), level);
        spit.m_5602_(owner);
        spit.m_6034_(x, y, z);
        spit.m_6686_(dx, dy, dz, 1.0F, 0.0F);
        level.m_7967_(spit);
    }
}
