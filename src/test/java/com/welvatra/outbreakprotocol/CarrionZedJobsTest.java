/*
 * Checks the life of Patient Zeros (Zeds) on fresh TestServer instances: a Zed is made by
 * carrion_serum on a Special or by the spawnzed command, and the test then finds its record in
 * CarrionSavedData.aliveZeds() and its entity by the record's id. Lair checks look at the world
 * itself: loot tables of nearby containers, the land mine position from ZedLair.landMine, and
 * whether breaking, placing or blasts change blocks. The Wyrm test ties a Zed's crystal site from
 * CrystalService to the dragon's shield and the end of the round. The helpers spawn a tagged
 * Special, raise a Zed by command and gather loot tables in a box.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.CrystalService;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.WyrmService;
import com.welvatra.outbreakprotocol.carrion.ZedLair;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.item.SurvivalItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** Patient Zeros (Zeds): making one, its life and leash, its lair and the lair's protection, the Wyrm. */
class CarrionZedJobsTest {

    /** A loyal Special of the overlord, standing next to them. */
    static Mob special(TestServer test, ServerPlayer overlord) {
        Mob special = ModEntities.STALKER.get().m_20615_(test.level());
        special.m_6034_(overlord.m_20185_() + 1, overlord.m_20186_(), overlord.m_20189_());
        test.level().m_7967_(special);
        // The tag names the overlord's UUID and the SPECIAL kind, and carrion_serum needs this to
        // treat the mob as the overlord's own Special.
        CarrionTag.mark(special, overlord.m_20148_(), CarrionTag.Kind.SPECIAL, Long.MAX_VALUE);
        return special;
    }

    /** The living Zed raised by {@code /outbreak carrion spawnzed orderly here} at the first player. */
    static Mob spawnZedHere(TestServer test) {
        test.run("outbreak carrion spawnzed orderly here");
        // Index 0 is taken as the new Zed, which holds only when no Zed was alive before the
        // command.
        CarrionSavedData.ZedRecord record = CarrionSavedData.get(test.server).aliveZeds().get(0);
        return (Mob) test.level().m_8791_(record.id);
    }

    /** The loot tables of the containers within r blocks (horizontally) of the centre. */
    static Set<ResourceLocation> lootTables(ServerLevel level, BlockPos centre, int r) {
        Set<ResourceLocation> tables = new HashSet<>();
        // The box spans r blocks each way horizontally but only 16 down and 12 up; with r = 24
        // that is 49 × 29 × 49 = 69,629 positions.
        for (BlockPos pos : BlockPos.m_121940_(centre.m_7918_(-r, -16, -r), centre.m_7918_(r, 12, r))) {
            // Only containers that still have a loot table set are counted, and the Set drops
            // repeats, so many chests of one table give one entry.
            if (level.m_7702_(pos) instanceof RandomizableContainerBlockEntity chest && chest.hostLootTable() != null) {
                tables.add(chest.hostLootTable());
            }
        }
        return tables;
    }

    @Test
    @DisplayName("make a Zed: carrion_serum on the overlord's own Special raises a Patient Zero with lair and crystal; refund on failure")
    void serumOnOwnSpecialRaisesAZed() {
        // Declared outside the try so the inventory can still be checked after the server has
        // closed.
        ServerPlayer alex;
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            test.run("outbreak carrion set overlord Alex");
            alex = test.player("Alex");
            Mob special = special(test, alex);
            alex.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SurvivalItems.CARRION_SERUM.get()));
            alex.m_36157_(special, InteractionHand.MAIN_HAND);
            assertTrue(alex.m_21205_().m_41619_(), "the serum is spent");
            assertTrue(special.m_213877_(), "the Special dissolves");

            CarrionSavedData data = CarrionSavedData.get(test.server);
            // The Zed does not appear straight away, so this waits up to 50 × 10 = 500 ticks for
            // the record.
            for (int i = 0; i < 50 && data.zedsAlive() == 0; i++) test.tick(10);
            CarrionSavedData.ZedRecord record = data.aliveZeds().get(0);
            Mob zed = (Mob) test.level().m_8791_(record.id);
            // The body id in the record matches the entity type that was spawned, orderly or
            // sower.
            assertEquals(ModEntities.PATIENT_ZERO_ORDERLY.get() == zed.m_6095_() ? "fok_outbreak_protocol:patient_zero_orderly"
                    : "fok_outbreak_protocol:patient_zero_sower", record.body);
            assertEquals(record.home, zed.m_20183_(), "the Zed stands in its lair");
            assertTrue(lootTables(test.level(), record.home, 24).contains(ZedLair.LAIR_LOOT), "the lair is built");
            assertEquals(CrystalService.crystalSpot(record.home), record.crystalPos, "its crystal site is set");

            // A placement still waiting when the server stops gives the serum back.
            alex.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SurvivalItems.CARRION_SERUM.get()));
            alex.m_36157_(special(test, alex), InteractionHand.MAIN_HAND);
            assertTrue(alex.m_21205_().m_41619_());
        }
        assertEquals(1, alex.m_150109_().m_18947_(SurvivalItems.CARRION_SERUM.get()), "the serum is refunded");
    }

    @Test
    @DisplayName("Zed life and leash: kept near its nest, heals on kills, death drops zed_heart and is broadcast")
    void zedLifeAndLeash() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerLevel level = test.level();
            Mob zed = spawnZedHere(test);
            BlockPos home = CarrionSavedData.get(test.server).aliveZeds().get(0).home;

            // Moved 30 blocks east of home, the Zed must be back near its nest after only 10
            // ticks.
            zed.m_6021_(home.m_123341_() + 30, home.m_123342_(), home.m_123343_());
            test.tick(10);
            assertTrue(zed.m_20183_().m_123331_(home) < 4, "snapped back to its nest");

            // Health is fixed at 100 before the kill so the heal can be measured; 120 after the
            // villager's death means a 20 point heal on the config in force.
            zed.m_21153_(100.0F);
            Villager villager = EntityType.f_20492_.m_20615_(level);
            villager.m_6034_(zed.m_20185_() + 1, zed.m_20186_(), zed.m_20189_());
            level.m_7967_(villager);
            villager.m_6469_(level.m_269111_().m_269333_(zed), 1000.0F);
            assertEquals(120.0F, zed.m_21223_(), 0.01F, "a kill heals it by zedFeedHeal");

            // Killing the Zed must clear it from the alive count, drop zed_heart within 3 blocks
            // and tell other players by its number.
            zed.m_6074_();
            assertEquals(0, CarrionSavedData.get(test.server).zedsAlive());
            assertFalse(level.m_6443_(ItemEntity.class, new AABB(zed.m_20183_()).m_82400_(3),
                    item -> item.m_32055_().m_150930_(SurvivalItems.ZED_HEART.get())).isEmpty(), "zed_heart dropped");
            assertTrue(test.player("Sam").hostReceivedMessages().stream()
                    .anyMatch(m -> m.getString().contains("Zed #1 is dead!")), "the death is broadcast");
        }
    }

    @Test
    @DisplayName("lair: /outbreak carrion lair builds the arena with zed_lair and zed_hoard chests, the mine and traps")
    void lairCommandBuildsTheLair() {
        try (TestServer test = TestServer.start("Alex")) {
            String reply = test.run("outbreak carrion lair");
            // The reply gives the nest as three integers that may be negative; the test fails with
            // the full reply if the pattern is missing.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("nest at (-?\\d+) (-?\\d+) (-?\\d+)").matcher(reply);
            assertTrue(m.find(), reply);
            BlockPos home = new BlockPos(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            ServerLevel level = test.level();
            // Exactly these two tables within 24 blocks and no others, so the lair holds only lair
            // and hoard chests.
            assertEquals(Set.of(ZedLair.LAIR_LOOT, ZedLair.HOARD_LOOT), lootTables(level, home, 24));
            assertTrue(level.m_8055_(ZedLair.landMine(home)).m_60713_(Blocks.f_50077_), "the land mine's TNT");
            // Counts matching blocks in the same box that lootTables scans with r = 24.
            long dispensers = BlockPos.m_121990_(home.m_7918_(-24, -16, -24), home.m_7918_(24, 12, 24))
                    .filter(p -> level.m_8055_(p).m_60713_(Blocks.f_50061_)).count();
            assertTrue(dispensers > 0, "dispenser traps");
        }
    }

    @Test
    @DisplayName("lair protection: no breaking, placing or blasting while its Zed lives; the mine's TNT may")
    void lairIsProtectedWhileTheZedLives() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerLevel level = test.level();
            spawnZedHere(test);
            BlockPos home = CarrionSavedData.get(test.server).aliveZeds().get(0).home;
            // The floor block is two below the Zed's home, inside the protected lair.
            BlockPos floor = home.m_6625_(2);
            ServerPlayer sam = test.player("Sam");
            sam.m_6021_(home.m_123341_() + 3, home.m_123342_(), home.m_123343_());
            net.minecraft.world.level.block.state.BlockState before = level.m_8055_(floor);

            assertFalse(sam.f_8941_.m_9280_(floor), "breaking is refused");
            assertEquals(before, level.m_8055_(floor));

            // Sam tries to place an incubator on top of the floor; the block above must not become
            // an incubator and the item must stay in hand.
            sam.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SurvivalItems.INCUBATOR.get()));
            sam.f_8941_.m_7179_(sam, level, sam.m_21205_(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false));
            assertFalse(level.m_8055_(floor.m_7494_()).m_60713_(com.welvatra.outbreakprotocol.block.ModBlocks.INCUBATOR.get()), "placing is refused");
            assertEquals(1, sam.m_21205_().m_41613_());

            // A power 4 blast with no source entity must leave the floor as it was.
            level.m_254849_(null, floor.m_123341_() + 0.5, floor.m_123342_() + 1, floor.m_123343_() + 0.5, 4.0F,
                    Level.ExplosionInteraction.BLOCK);
            assertEquals(before, level.m_8055_(floor), "a blast spares the lair");

            BlockPos mine = ZedLair.landMine(home);
            // The test expects a TNT spawned at the mine to be tagged FokLairTrap as the lair's
            // own, and a blast caused by that TNT does break the block above the mine.
            PrimedTnt tnt = new PrimedTnt(level, mine.m_123341_() + 0.5, mine.m_123342_(), mine.m_123343_() + 0.5, null);
            level.m_7967_(tnt);
            assertTrue(tnt.m_19880_().contains("FokLairTrap"), "the mine's TNT is the lair's own trap");
            level.m_254849_(tnt, mine.m_123341_() + 0.5, mine.m_123342_(), mine.m_123343_() + 0.5, 4.0F,
                    Level.ExplosionInteraction.TNT);
            assertTrue(level.m_8055_(mine.m_7494_()).m_60795_(), "the trap's blast does break the lair");
        }
    }

    @Test
    @DisplayName("Wyrm: wyrm_serum hit infects the dragon, crystals shield it, its death ends the round")
    void wyrmRisesIsShieldedAndEndsTheRound() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerLevel level = test.level();
            test.run("outbreak carrion set overlord Alex");
            ServerPlayer alex = test.player("Alex");
            ServerPlayer sam = test.player("Sam");
            spawnZedHere(test);
            BlockPos home = CarrionSavedData.get(test.server).aliveZeds().get(0).home;
            EnderDragon dragon = EntityType.f_20565_.m_20615_(level);
            dragon.m_6034_(home.m_123341_() + 2, home.m_123342_(), home.m_123343_());
            level.m_7967_(dragon);

            // The serum is in the off hand, and Alex's hit on the dragon turns it into the Wyrm
            // and spends the serum.
            alex.m_21008_(InteractionHand.OFF_HAND, new ItemStack(SurvivalItems.WYRM_SERUM.get()));
            alex.m_5706_(dragon);
            assertTrue(WyrmService.isWyrm(dragon), "the dragon is infected");
            assertTrue(alex.m_21206_().m_41619_(), "the serum is spent");
            // One end crystal must stand within 2 blocks of the Zed's crystal site.
            java.util.List<EndCrystal> crystals = level.m_6443_(EndCrystal.class,
                    new AABB(CrystalService.crystalSpot(home)).m_82400_(2), c -> true);
            assertEquals(1, crystals.size(), "the Zed's crystal is lit");

            sam.m_6021_(home.m_123341_() + 3, home.m_123342_(), home.m_123343_());
            float health = dragon.m_21223_();
            // Sam's hit leaves the dragon's health unchanged while that crystal stands.
            sam.m_5706_(dragon);
            assertEquals(health, dragon.m_21223_(), "shielded while a crystal stands");

            // The crystal goes first so the dragon can die; its death records WYRM_SLAIN, takes
            // the Overlord role from Alex and tells the other players.
            crystals.get(0).m_6074_();
            dragon.m_6074_();
            CarrionSavedData data = CarrionSavedData.get(test.server);
            assertEquals(CarrionSavedData.Outcome.WYRM_SLAIN, data.history().get(data.history().size() - 1).outcome());
            assertFalse(OverlordService.isOverlord(alex), "the round is over");
            assertTrue(sam.hostReceivedMessages().stream().anyMatch(m -> m.getString().contains("The Wyrm is slain")));
        }
    }
}
