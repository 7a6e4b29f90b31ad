/*
 * Drives the operator commands through a live test server and checks both their text replies and
 * the world state they change. Director status, tension and specials reports are matched against
 * fixed strings or regular expressions, some taken on a fresh server and some after phase, budget,
 * horde and special commands. Realism and wound commands read the caller's armour and apply a
 * bleed effect, and the world infection commands write the saved infection value. The bunker
 * helper walls the player in before any test that forces spawns.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.director.DirectorManager;
import com.welvatra.outbreakprotocol.entity.Stalker;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** The operator's director, realism, wound and infection commands answer and act. */
class OutbreakCommandJobsTest {
    /** Shuts the player in a stone shell, so that spots around can be out of sight for spawns. */
    static void bunker(TestServer test, ServerPlayer player) {
        // The shell spans x and z from -1 to 1 and y from -1 to 2 around the player's block, so 36
        // cells are visited.
        BlockPos at = player.m_20183_();
        // The condition skips only the centre column at dy 0 and 1, where the player stands, so 34
        // blocks are placed: walls on every side plus one block under the feet and one over the
        // head.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 2; dy++)
                for (int dz = -1; dz <= 1; dz++)
                    if (dx != 0 || dz != 0 || dy == -1 || dy == 2)
                        test.level().m_46597_(at.m_7918_(dx, dy, dz), Blocks.f_50069_.m_49966_());
    }

    @Test // director status and tension
    void directorStatusAndTension() {
        // With two players in one cluster, the status regex below accepts either name order, since
        // the listing order is not fixed by this test.
        try (TestServer test = TestServer.start("Alex", "Bea")) {
            String status = test.run("outbreak director status");
            assertTrue(status.matches("(?s)Director enabled — cluster \\d+ \\[(Alex, Bea|Bea, Alex)\\].*"), status);
            // On a fresh server each figure is still at its starting value, so exact substrings
            // can be matched.
            assertTrue(status.contains("spawns allowed (directorTickGuardMs 45)"));
            assertTrue(status.contains("Noise budget 0.0 / 120 (decay 2.0/s) — event window 0s"));
            assertTrue(status.contains("Phase BUILD_UP (0s) — tension 0 — calm 0s, next step NUDGE at 60s"));
            String tension = test.run("outbreak director tension");
            assertTrue(tension.startsWith("Tension — instant 0, smoothed 0"), tension);
            assertTrue(tension.contains("nearby 0/40 · targeting 0/40 · damage 0/30 · health 0/25"));
            assertTrue(tension.contains("infection 0/10 · specials 0/36 · control 0/25 · horde 0/20"));
        }
    }

    @Test // director phase, budget, horde and reset
    void directorPhaseBudgetHordeReset() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = test.player("Alex");
            bunker(test, alex);
            assertEquals("Director phase set to SUSTAIN for the 1 players in your cluster.",
                    test.run("outbreak director phase sustain"));
            assertEquals("Noise budget set to 55.5 for the 1 players in your cluster.",
                    test.run("outbreak director budget 55.5"));
            String status = test.run("outbreak director status");
            assertTrue(status.contains("Noise budget 55.5 / 120") && status.contains("Phase SUSTAIN (0s)"), status);
            // The horde number varies, so only the spawn count of 6 is matched literally.
            String forced = test.run("outbreak director horde 6");
            assertTrue(forced.matches("(?s).*Forced horde \\d+ with 6 infected\\."), forced);
            // Two hundred ticks give the director time to spawn all six members before the status
            // is read again.
            test.tick(200);
            status = test.run("outbreak director status");
            // The line must show the horde as COMMAND-sourced, fully spawned and with every member
            // still alive.
            assertTrue(status.matches("(?s).*Horde \\d+ \\(COMMAND\\) at 0, 1, 0 — 6/6 spawned, 6 alive.*"), status);

            // Reset is server-wide, so afterwards the active event list is empty and status falls
            // back to the defaults checked at the start.
            assertEquals("Director state reset for the whole server.", test.run("outbreak director reset"));
            assertTrue(DirectorManager.activeEvents(test.level()).isEmpty());
            status = test.run("outbreak director status");
            assertFalse(status.contains("Horde "), status);
            assertTrue(status.contains("Noise budget 0.0 / 120") && status.contains("Phase BUILD_UP"), status);
        }
    }

    @Test // director special and specials: a forced pouncer is a Stalker counted for the cluster
    void directorSpecial() {
        try (TestServer test = TestServer.start("Alex")) {
            bunker(test, test.player("Alex"));
            assertEquals("Forced a POUNCER special.", test.run("outbreak director special pouncer"));
            // Exactly one Stalker within 64 blocks of Alex proves the forced pouncer spawned as
            // that entity class.
            assertEquals(1, test.level().m_6443_(Stalker.class, test.player("Alex").m_20191_().m_82400_(64), e -> true).size());
            String specials = test.run("outbreak director specials");
            // One of the 48 special slots is now taken by the forced pouncer.
            assertTrue(specials.startsWith("Specials enabled — 1 / 48 slots used"), specials);
            assertTrue(specials.contains("POUNCER at ") && specials.contains("POUNCER cooldown"), specials);
        }
    }

    @Test // realism with the caller's armour mitigation, and a test wound
    void realismAndWound() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = test.player("Alex");
            alex.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
            // One tick passes after equipping the chest piece before the realism command reads the
            // caller's armour values.
            test.tick(1);
            String realism = test.run("outbreak realism");
            assertTrue(realism.startsWith("Realism mode is ON: an infected hit can open a bleeding wound."), realism);
            // The percentage patterns demand a value of at least 1, so an armour mitigation of 0%
            // fails the test.
            assertTrue(realism.matches("(?s).*Your armor \\(3 armor, 0 toughness\\) cuts infection chance by [1-9]\\d*% "
                    + "and bleed chance by [1-9]\\d*%\\..*"), realism);

            assertTrue(test.run("outbreak wound 300").endsWith("Opened a test wound lasting 300 ticks on Alex."));
            // The bleed effect's remaining duration equals exactly the 300 ticks asked for.
            assertEquals(300, alex.m_21124_(ModEffects.BLEED.get()).m_19557_());
            // The console has no player to wound.
            assertEquals(0, test.server.m_129892_().m_230957_(test.server.m_129893_(), "outbreak wound"));
        }
    }

    @Test // world infection status and set (also through `carrion infection`)
    void worldInfection() {
        try (TestServer test = TestServer.start("Alex", "Bea")) {
            // With no daily rise the time-to-full figure prints as a dash.
            assertEquals("World Infection is at 0.0% (tier CLEAN), rising 0.00% a day with 0 Zeds alive (x1.00); "
                    + "full in - days.", test.run("outbreak infection"));
            assertEquals("World Infection set to 40.0% (tier SPREADING).", test.run("outbreak infection set 40"));
            assertEquals(40.0, CarrionSavedData.get(test.server).infection(), 1e-9);
            // The carrion infection form sets the same saved value as infection set.
            assertEquals("World Infection set to 10.0% (tier OUTBREAK).", test.run("outbreak carrion infection 10"));
            // Naming an Overlord gives a nonzero daily rise of about a third of a percent. From
            // 10% that leaves 90 points, and 90 / (1/3) gives the 270.0 days shown.
            test.run("outbreak carrion set overlord Bea");
            assertEquals("World Infection is at 10.0% (tier OUTBREAK), rising 0.33% a day with 0 Zeds alive (x1.00); "
                    + "full in 270.0 days.", test.run("outbreak infection"));
        }
    }
}
