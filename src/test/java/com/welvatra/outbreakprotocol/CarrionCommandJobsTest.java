/*
 * JUnit tests that start a test server with named players and run carrion commands through it,
 * checking the exact reply text and the resulting state. The operator commands covered are status,
 * enable and disable, reset, Overlord assignment and cure, giving items, spawning Patient Zeros,
 * the Wyrm, banners, lairs and PvE rounds. The player commands covered are record and ops. Checks
 * read CarrionSavedData, OutbreakConfig, the saved server config file, packets captured by
 * NetworkLoopback, player messages and nearby entities or blocks. runAs runs a command under a
 * player's own rights, so permission refusals show up as a zero result.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.welvatra.outbreakprotocol.api.CarrionApi;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.WyrmService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.PatientZeroSower;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.network.CarrionBannerPacket;
import com.welvatra.outbreakprotocol.network.WorldInfectionSyncPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkLoopback;
import net.minecraftforge.registries.ForgeRegistries;

import standin.Launcher;

/** The operator's carrion commands and everyone's /carrion answer and act. */
class CarrionCommandJobsTest {
    /** Runs a line as the named player with that player's own (non-operator) rights; returns the command result. */
    static int runAs(TestServer test, String name, String command) {
        ServerPlayer player = test.player(name);
        // The source comes from the player, so permission checks use the player's level and not
        // the operator's. A refused command returns 0.
        return test.server.m_129892_().m_230957_(player.m_20203_(), command);
    }

    @Test // carrion status (Overlord line), zeds, enable/disable (saved and synced), reset
    void statusToggleReset() throws Exception {
        try (TestServer test = TestServer.start("Alex", "Bea")) {
            // A fresh server starts with carrion mode on and no Overlord.
            assertEquals("Carrion mode is ON.\nNo Overlord is online.", test.run("outbreak carrion status"));
            test.run("outbreak carrion set overlord Bea");
            test.run("outbreak carrion give culture Bea 3");
            // After Bea is made Overlord and given 3 culture, the status line reports her lives,
            // psychic energy and the 3 culture.
            assertEquals("Carrion mode is ON.\nOverlord Bea: 10 lives, 50/40 psychic energy, 3 culture.",
                    test.run("outbreak carrion status"));
            assertEquals("World Infection is at 0.0%: 0 Zeds alive, 0 of 10 Patient Zeros made, tier CLEAN.",
                    test.run("outbreak carrion zeds"));

            // Sent packets are cleared first, so the count below covers only what disabling sends.
            NetworkLoopback.clearSent();
            assertTrue(test.run("outbreak carrion disable").endsWith("Carrion mode is now disabled."));
            assertFalse(OutbreakConfig.carrionActive());
            // Disabling is written to the server config file as well as the live value.
            assertTrue(Files.readString(test.world.resolve("serverconfig/fok_outbreak_protocol-server.toml"))
                    .contains("carrionEnabled = false"));
            // With two players online, disabling sends exactly two World Infection sync packets.
            assertEquals(2, NetworkLoopback.sentOfType(WorldInfectionSyncPacket.class).size());
            assertTrue(test.run("outbreak carrion enable").endsWith("Carrion mode is now enabled."));
            assertTrue(OutbreakConfig.carrionActive());

            assertEquals("The carrion round has been reset.", test.run("outbreak carrion reset"));
            assertFalse(OverlordService.isOverlord(test.player("Bea")));
            assertNull(CarrionSavedData.get(test.server).overlord());
            // A reset also logs the round in the history, with its outcome as the first entry.
            assertEquals(CarrionSavedData.Outcome.RESET, CarrionSavedData.get(test.server).history().get(0).outcome());
        }
    }

    @Test // patientzero, set overlord, clear, cure (online and offline, queued until the next login)
    void overlordAssignment() {
        try (TestServer test = TestServer.start("Alex", "Bea")) {
            // Clearing a player who is not the Overlord only replies and changes nothing.
            assertEquals("Alex is not an Overlord.", test.run("outbreak carrion clear Alex"));
            assertTrue(test.run("outbreak carrion patientzero Bea").endsWith("Bea is now Patient Zero, the Carrion Overlord."));
            assertTrue(OverlordService.isOverlord(test.player("Bea")));
            // patientzero refuses a second Overlord while Bea holds the role.
            assertEquals("Bea is already the Overlord; there can be only one at a time.",
                    test.run("outbreak carrion patientzero Alex"));
            assertEquals("Bea is already the Overlord.", test.run("outbreak carrion set overlord Alex"));
            assertTrue(test.run("outbreak carrion clear Bea").endsWith("Bea is no longer the Overlord."));
            // The cured player is told directly in a message, not just the operator.
            assertTrue(test.player("Bea").hostReceivedMessages().stream()
                    .anyMatch(m -> m.getString().equals("An admin has cured you: you are no longer the Overlord.")));
            assertFalse(OverlordService.isOverlord(test.player("Bea")));

            assertTrue(test.run("outbreak carrion set overlord Bea").endsWith("Bea is now the Overlord."));
            // Removing Bea from the player list takes her offline while she is still the Overlord.
            test.server.m_6846_().m_11286_(test.player("Bea"));
            assertTrue(test.run("outbreak carrion cure").startsWith("Overlord Bea is offline: the cure will be applied"));
            // The Overlord slot is cleared at once, even though the cure itself waits for her next
            // login.
            assertNull(CarrionSavedData.get(test.server).overlord());
            assertEquals("There is no Overlord to cure.", test.run("outbreak carrion cure"));
            // Bea logs in again as a new player object, and one tick later the queued cure has run
            // on her.
            ServerPlayer back = Launcher.login(test.server, "Bea");
            test.tick(1);
            assertFalse(OverlordService.isOverlord(back));
        }
    }

    @Test // give culture, concentrate and serum; what does not fit is dropped at the player
    void giveCarrionItems() {
        try (TestServer test = TestServer.start("Alex", "Bea")) {
            ServerPlayer bea = test.player("Bea");
            assertEquals("Gave 5 Carrion Culture to Bea.", test.run("outbreak carrion give culture Bea 5"));
            assertEquals(5, bea.m_150109_().m_18947_(SurvivalItems.CARRION_CULTURE.get()));
            test.run("outbreak carrion give concentrate Bea 2");
            assertEquals(2, bea.m_150109_().m_18947_(SurvivalItems.CARRION_CONCENTRATE.get()));
            // The loop keeps adding full stacks until add returns false, meaning the inventory
            // cannot take any more.
            while (bea.m_150109_().m_36054_(new ItemStack(Items.f_42329_, 64))) { } // fill the inventory
            test.run("outbreak carrion give serum Bea 4");
            assertEquals(0, bea.m_150109_().m_18947_(SurvivalItems.CARRION_SERUM.get()));
            // The 4 serum that did not fit become one item entity within 4 blocks of Bea, holding
            // a stack of 4.
            assertEquals(4, test.level().m_6443_(ItemEntity.class, bea.m_20191_().m_82400_(4),
                    e -> e.m_32055_().m_150930_(SurvivalItems.CARRION_SERUM.get())).get(0).m_32055_().m_41613_());
        }
    }

    @Test // spawnzed: queued (site found later), here/at (now), and refused once zedTotal are made
    void spawnZed() {
        try (TestServer test = TestServer.start("Alex")) {
            String queued = test.run("outbreak carrion spawnzed");
            assertTrue(queued.startsWith("Queued a Patient Zero (random type); you will be told where it surfaces"), queued);
            // With no Overlord assigned, the reply ends by saying the Zed serves no Overlord.
            assertTrue(queued.endsWith("No Overlord round is running, so this Zed serves no Overlord."), queued);
            String placed = "";
            // The test polls for up to 200 ticks, one tick at a time, until a "Spawned " message
            // reaches Alex, because the queued site is found later.
            for (int i = 0; i < 200 && !placed.contains("Spawned "); i++) {
                test.tick(1);
                placed = test.player("Alex").hostReceivedMessages().stream().map(m -> m.getString())
                        .filter(m -> m.startsWith("Spawned ")).findFirst().orElse("");
            }
            // A random spawn becomes either an Orderly or a Sower, placed at integer coordinates
            // that may be negative.
            assertTrue(placed.matches("Spawned Patient Zero (Orderly|Sower) at -?\\d+ -?\\d+ -?\\d+\\."), placed);

            String now = test.run("outbreak carrion spawnzed sower at 40 1 40");
            assertTrue(now.contains("Spawned Patient Zero Sower at "), now);
            assertEquals(1, test.level().m_6443_(PatientZeroSower.class,
                    new net.minecraft.world.phys.AABB(new BlockPos(40, 1, 40)).m_82400_(32), e -> true).size());
            // Two Zeds are counted: the queued one and the Sower just placed at 40 1 40.
            assertEquals(2, CarrionSavedData.get(test.server).zedsCreated());

            OutbreakConfig.ZED_TOTAL.set(2);
            // Lowering the total to the 2 already made causes the next spawnzed to be refused.
            assertEquals("All 2 Patient Zeros of this round have been made.", test.run("outbreak carrion spawnzed orderly here"));
        }
    }

    @Test // wyrm (needs a round), wyrm summon, crystals, banner to all, lair
    void wyrmCrystalsBannerLair() {
        try (TestServer test = TestServer.start("Alex", "Bea")) {
            // Before any Overlord is set there is no round, so the Wyrm command refuses.
            assertTrue(test.run("outbreak carrion wyrm").startsWith("The Wyrm needs carrion mode on and a running Overlord round"));
            test.run("outbreak carrion set overlord Bea");
            assertTrue(test.run("outbreak carrion wyrm")
                    .endsWith("The Wyrm will rise: the next Ender Dragon to appear becomes the Wyrm."));
            assertTrue(test.run("outbreak carrion wyrm summon").endsWith("The Wyrm has risen."));
            // The summoned dragon is looked up within 16 blocks of Alex, which is where the summon
            // placed it.
            EnderDragon dragon = test.level().m_6443_(EnderDragon.class,
                    test.player("Alex").m_20191_().m_82400_(16), e -> true).get(0);
            assertTrue(WyrmService.isWyrm(dragon));
            assertEquals(dragon.m_20148_(), CarrionSavedData.get(test.server).wyrm());
            assertEquals("The Wyrm is already alive.", test.run("outbreak carrion wyrm summon"));
            // A newly summoned Wyrm has 0 of its 10 crystals lit.
            assertEquals("The Wyrm is shielded: 0 crystals burn and 10 are yet to light.", test.run("outbreak carrion crystals"));

            NetworkLoopback.clearSent();
            assertEquals("Sent the wyrm_slain banner to every player.", test.run("outbreak carrion banner slain"));
            // The banner goes to both online players, so two banner packets are sent.
            assertEquals(2, NetworkLoopback.sentOfType(CarrionBannerPacket.class).size());

            String lair = test.run("outbreak carrion lair 30 1 30");
            // The reply gives the nest position as three integers that may be negative.
            assertTrue(lair.matches("Built a Patient Zero lair with its nest at -?\\d+ -?\\d+ -?\\d+\\."), lair);
            int lairBlocks = 0;
            // The test scans a 41-block cube from 10, -20, 10 to 50, 20, 50 around the lair target
            // and counts blocks whose registry path starts with "lair_".
            for (BlockPos pos : BlockPos.m_121940_(new BlockPos(10, -20, 10), new BlockPos(50, 20, 50))) {
                String id = ForgeRegistries.BLOCKS.getKey(test.level().m_8055_(pos).m_60734_()).m_135815_();
                if (id.startsWith("lair_")) lairBlocks++;
            }
            assertTrue(lairBlocks > 0);
        }
    }

    @Test // pve start (saved, round running, no Overlord allowed), status, stop (round reset)
    void pveRound() throws Exception {
        try (TestServer test = TestServer.start("Alex")) {
            assertTrue(test.run("outbreak carrion pve start").endsWith("PvE round started: the Carrion Strain is loose."));
            // Starting PvE is saved to the server config file.
            assertTrue(Files.readString(test.world.resolve("serverconfig/fok_outbreak_protocol-server.toml"))
                    .contains("carrionPve = true"));
            assertEquals("A PvE round is already running.", test.run("outbreak carrion pve start"));
            // The first Zed is scheduled at the configured first-Zed minutes, and a PvE round
            // starts with a live Wyrm.
            assertEquals("PvE mode ON, round: running, Patient Zeros made: 0 of 10, next Zed in: "
                    + OutbreakConfig.PVE_FIRST_ZED_MINUTES.get() + " min, Wyrm alive: yes.",
                    test.run("outbreak carrion pve status"));
            // A PvE round refuses to make a player Patient Zero.
            assertEquals("A PvE round has no Overlord.", test.run("outbreak carrion patientzero Alex"));

            assertEquals("PvE mode turned off; a running PvE round has been reset.", test.run("outbreak carrion pve stop"));
            assertFalse(OutbreakConfig.CARRION_PVE.get());
            // After stop, the status shows PvE off, no round, no timer and no Wyrm.
            assertEquals("PvE mode OFF, round: none, Patient Zeros made: 0 of 10, next Zed in: -, Wyrm alive: no.",
                    test.run("outbreak carrion pve status"));
        }
    }

    @Test // /carrion record (any player) and /carrion ops for the active Overlord
    void recordAndOps() {
        try (TestServer test = TestServer.start("Alex", "Bea")) {
            // The player command carrion record succeeds for Bea without operator rights, so the
            // result is 1.
            assertEquals(1, runAs(test, "Bea", "carrion record"));
            // The operator outbreak command is refused under Bea's own rights, so the result is 0.
            assertEquals(0, runAs(test, "Bea", "outbreak carrion status"));
            test.run("outbreak carrion set overlord Bea");
            test.run("outbreak carrion infection 100");
            test.tick(40); // the Fall: an Overlord win
            // The reset closes the won round, so the record below lists it.
            test.run("outbreak carrion reset");
            String record = test.run("carrion record");
            assertTrue(record.startsWith("Carrion round record: Overlord wins 1, survivor wins 0.\n"
                    + "Bea as Overlord: 1 won, 0 lost.\n"), record);
            // (?s) lets .* match across line breaks, so the round line can come anywhere after the
            // totals.
            assertTrue(record.matches("(?s).*: The Fall\\. Overlord Bea, 0 hearts taken, 0 Patient Zeros made, 100% infection, 0 days\\."), record);

            // Alex is not the Overlord at this point, so ops is refused.
            assertEquals("Only the active Overlord can run black ops.", test.run("carrion ops"));
            test.run("outbreak carrion set overlord Alex");
            assertEquals("No black op is running.", test.run("carrion ops"));
            assertTrue(test.run("carrion ops take").startsWith("There is no black op on offer"));
            // The first offer is passed. A second offer is then opened so it can be taken.
            CarrionApi.openBlackMarket(test.player("Alex"), BlockPos.f_121853_);
            assertEquals("You pass on the offer.", test.run("carrion ops pass"));
            CarrionApi.openBlackMarket(test.player("Alex"), BlockPos.f_121853_);
            String taken = test.run("carrion ops take");
            assertTrue(taken.startsWith("Black op taken: "), taken);
            assertFalse(test.run("carrion ops").equals("No black op is running."));
            // Abandoning the running op reports a failure, and afterwards no op is running.
            assertTrue(test.run("carrion ops abandon").contains("Black op failed: you abandoned it."));
            assertEquals("No black op is running.", test.run("carrion ops"));
        }
    }
}
