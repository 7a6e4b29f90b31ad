/*
 * Covers natural spawn rules, the safe dome of the perimeter beacon, and the mod's placeable
 * blocks in a real test level. Blocks are placed through the shared useOn helper, broken through
 * the player's game mode, and then checked by block state, chat reply, saved records, item drops
 * and experience orbs. Spawn checks run SpawnPlacements directly with a fixed-seed random, and
 * finalize-spawn checks compare the spawned entities with the level's entity list. Some tests
 * shorten timings through OutbreakConfig values before ticking the server.
 */
package com.welvatra.outbreakprotocol;

import static com.welvatra.outbreakprotocol.SpawnJobsTest.ground;
import static com.welvatra.outbreakprotocol.SpawnJobsTest.useOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.welvatra.outbreakprotocol.awareness.AwarenessTargets;
import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.safezone.PerimeterBeaconData;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.phys.AABB;

/** Spawn rules, safe domes and the mod's blocks a player places, uses and breaks. */
class SafeZoneBlockJobsTest {
    /**
     * Returns the text of the last message the player received, or an empty string if none has
     * arrived yet.
     */
    static String lastMessage(ServerPlayer player) {
        List<net.minecraft.network.chat.Component> received = player.hostReceivedMessages();
        return received.isEmpty() ? "" : received.get(received.size() - 1).getString();
    }

    static Zombie zombieAt(ServerLevel level, BlockPos pos) {
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7967_(zombie);
        return zombie;
    }

    static List<ItemStack> dropsAround(ServerLevel level, BlockPos pos) {
        // Lists the stacks of every item entity within 3 blocks of the position's block box.
        return level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(3)).stream().map(ItemEntity::m_32055_).toList();
    }

    static int count(List<ItemStack> stacks, Item item) {
        // Sums stack sizes, so two stacks of 2 count as 4.
        return stacks.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    @Test // spawn rules: own mobs and the vanilla zombie (predicate replaced)
    void spawnRuleRefusesPeacefulAndBlockLight() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            // Day time 6000 is noon, so sunlight would block ordinary monsters here.
            level.hostSetDayTime(6000);
            RandomSource random = RandomSource.m_216335_(1);
            // The spot is the air block above the ground at 20, 20.
            BlockPos open = ground(level, 20, 20).m_7494_();
            for (EntityType<?> type : List.of(ModEntities.RUNNER.get(), EntityType.f_20501_)) {
                // sun-immune: the noon sky does not stop them, as it would stop a vanilla monster
                assertTrue(SpawnPlacements.m_217074_(type, level, MobSpawnType.NATURAL, open, random), type.toString());
            }
            // A block placed two blocks east lights the spot, and both the runner and the vanilla
            // zombie are then refused.
            level.m_46597_(open.m_7918_(2, 0, 0), Blocks.f_50681_.m_49966_());
            assertFalse(SpawnPlacements.m_217074_(ModEntities.RUNNER.get(), level, MobSpawnType.NATURAL, open, random));
            assertFalse(SpawnPlacements.m_217074_(EntityType.f_20501_, level, MobSpawnType.NATURAL, open, random));
            level.hostSetDifficulty(Difficulty.PEACEFUL);
            // Peaceful difficulty is checked at a separate dark spot at 60, 60, so the nearby
            // light plays no part in the refusal.
            assertFalse(SpawnPlacements.m_217074_(ModEntities.RUNNER.get(), level, MobSpawnType.NATURAL,
                    ground(level, 60, 60).m_7494_(), random));
        }
    }

    @Test // perimeter beacon: one dome per player, status on use, record gone when broken
    void beaconRaisesOneDomePerPlayer() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex"), sam = test.player("Sam");
            BlockPos first = ground(level, 0, 0).m_7494_(), second = ground(level, 100, 0).m_7494_();
            // The beacon is placed on the ground block, so it ends up in the air cell above it.
            useOn(alex, new ItemStack(SurvivalItems.PERIMETER_BEACON.get()), first.m_7495_());
            assertTrue(level.m_8055_(first).m_60713_(ModBlocks.PERIMETER_BEACON.get()));
            assertEquals("Perimeter Beacon online: a safe dome of 32 blocks.", lastMessage(alex));
            // A second beacon from the same player replaces the first; the reply names the old
            // position, and only the new entry stays recorded.
            useOn(alex, new ItemStack(SurvivalItems.PERIMETER_BEACON.get()), second.m_7495_());
            assertTrue(lastMessage(alex).startsWith("Your old beacon at 0 " + first.m_123342_() + " 0"), lastMessage(alex));
            PerimeterBeaconData data = PerimeterBeaconData.get(test.server);
            assertEquals(List.of(second), data.entries().stream().map(PerimeterBeaconData.Entry::pos).toList());

            // An empty-hand use by another player shows the owner's name and the dome size.
            useOn(sam, ItemStack.f_41583_, second);
            assertEquals("Alex's Perimeter Beacon: a safe dome of 32 blocks.", lastMessage(sam));
            // Sam breaks the beacon, and its record must disappear.
            assertTrue(sam.f_8941_.m_9280_(second));
            assertTrue(data.entries().isEmpty(), "breaking the beacon deletes its dome");
        }
    }

    @Test // dome protection: natural hostile spawns denied inside, spawn eggs still work
    void domeDeniesHostileSpawns() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex");
            // The dome is centred at 0, 0; the inside spot is 10 blocks away and the outside spot
            // 60, so only one falls within the 32-block radius.
            useOn(alex, new ItemStack(SurvivalItems.PERIMETER_BEACON.get()), ground(level, 0, 0));
            BlockPos inside = ground(level, 10, 0).m_7494_(), outside = ground(level, 60, 0).m_7494_();
            // Both spots get the same roof so light does not differ between them.
            level.m_46597_(inside.m_6630_(2), Blocks.f_50069_.m_49966_()); // roofed: dark enough for a skeleton
            level.m_46597_(outside.m_6630_(2), Blocks.f_50069_.m_49966_());
            RandomSource random = RandomSource.m_216335_(2);
            // a vanilla skeleton keeps its own rule: the dome denies it through SpawnPlacementCheck
            assertTrue(SpawnPlacements.m_217074_(EntityType.f_20524_, level, MobSpawnType.NATURAL, outside, random));
            assertFalse(SpawnPlacements.m_217074_(EntityType.f_20524_, level, MobSpawnType.NATURAL, inside, random));
            assertFalse(SpawnPlacements.m_217074_(ModEntities.RUNNER.get(), level, MobSpawnType.NATURAL, inside, random));
            // FinalizeSpawn: a natural zombie never enters the dome, an egg's zombie does
            Zombie natural = EntityType.f_20501_.m_262496_(level, inside, MobSpawnType.NATURAL);
            Zombie naturalOutside = EntityType.f_20501_.m_262496_(level, outside, MobSpawnType.NATURAL);
            Zombie egg = EntityType.f_20501_.m_262496_(level, inside, MobSpawnType.SPAWN_EGG);
            List<Entity> present = level.hostEntities();
            assertFalse(present.contains(natural));
            assertTrue(present.contains(naturalOutside));
            assertTrue(present.contains(egg));
        }
    }

    @Test // brimstone: mined, it drops its loot table's raw sulfur and 1-3 experience
    void brimstoneDropsSulfurAndExperience() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            ServerPlayer alex = test.player("Alex");
            // The deposit sits in the air block above the ground at 5, 5.
            BlockPos pos = ground(level, 5, 5).m_7494_();
            level.m_46597_(pos, ModBlocks.BRIMSTONE_DEPOSIT.get().m_49966_());
            assertTrue(alex.f_8941_.m_9280_(pos));
            List<ItemStack> drops = dropsAround(level, pos);
            int sulfur = count(drops, SurvivalItems.RAW_SULFUR.get());
            assertTrue(sulfur >= 1 && sulfur <= 3, drops.toString());
            // Mining must not drop the deposit block's own item.
            assertEquals(0, count(drops, SurvivalItems.BRIMSTONE_DEPOSIT.get()));
            // Experience is summed over the orbs within 2 blocks of the block.
            int xp = level.m_45976_(ExperienceOrb.class, new AABB(pos).m_82400_(2)).stream()
                    .mapToInt(ExperienceOrb::m_20801_).sum();
            assertTrue(xp >= 1 && xp <= 3, "xp " + xp);
        }
    }

    @Test // scent lure: pulses draw nearby infected, then it withers
    void scentLurePulsesThenWithers() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            // One minute of lure life is 1200 ticks at 20 ticks a second, which the tick(1200)
            // below covers.
            OutbreakConfig.LURE_LIFE_MINUTES.set(1);
            ServerPlayer alex = test.player("Alex");
            BlockPos lure = ground(level, 30, 0).m_7494_();
            useOn(alex, new ItemStack(SurvivalItems.SCENT_LURE.get()), lure.m_7495_());
            // The near zombie is 10 blocks from the lure and the far one about 60; both have AI
            // off so neither moves.
            Zombie near = zombieAt(level, ground(level, 40, 0).m_7494_());
            Zombie far = zombieAt(level, ground(level, 30, 60).m_7494_());
            near.m_21557_(true);
            far.m_21557_(true);
            // Two ticks allow the first pulse; only the near zombie then targets the lure.
            test.tick(2);
            assertEquals(lure, AwarenessTargets.get(near, level.m_46467_()).orElseThrow().pos());
            assertTrue(AwarenessTargets.get(far, level.m_46467_()).isEmpty());
            test.tick(1200);
            assertTrue(level.m_8055_(lure).m_60795_(), "the lure withers after lureLifeMinutes");
        }
    }

    @Test // incubator: only the active Overlord; biomass grows culture, a bottle seals a culture vial
    void incubatorGrowsAndSealsForTheOverlord() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerLevel level = test.level();
            test.run("outbreak carrion set overlord Alex");
            // The culture batch is cut to 20 ticks so that tick(30) below finishes it.
            OutbreakConfig.CULTURE_BATCH_TICKS.set(20);
            ServerPlayer alex = test.player("Alex"), sam = test.player("Sam");
            BlockPos floor = ground(level, 0, 10);
            useOn(alex, new ItemStack(SurvivalItems.INCUBATOR.get()), floor);
            BlockPos cell = floor.m_7494_();
            assertTrue(level.m_8055_(cell).m_60713_(ModBlocks.INCUBATOR.get()));

            // A non-Overlord using the incubator only gets the refusal message.
            useOn(sam, new ItemStack(Items.f_42583_), cell);
            assertEquals("The incubator does not answer to you.", lastMessage(sam));

            ItemStack flesh = new ItemStack(Items.f_42583_, 8);
            // Flesh is fed up to eight times, stopping early once the stack is used up.
            for (int i = 0; i < 8 && !flesh.m_41619_(); i++) useOn(alex, flesh, cell);
            test.tick(30);
            alex.m_150109_().f_35977_ = 8; // an empty hand; the culture goes to the first free slot
            // Using the incubator with an empty hand collects the grown culture.
            useOn(alex, ItemStack.f_41583_, cell);
            assertTrue(alex.m_150109_().m_18947_(SurvivalItems.CARRION_CULTURE.get()) >= 1, lastMessage(alex));
            // A bottle used on the incubator seals one culture vial.
            useOn(alex, new ItemStack(Items.f_42590_), cell);
            assertEquals(1, alex.m_150109_().m_18947_(SurvivalItems.CULTURE_VIAL.get()), lastMessage(alex));
        }
    }

    @Test // lair blocks: ZedLair dresses the lair; its hatch stays sealed while the Zed lives
    void lairDecorAndSealedHatch() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            test.run("outbreak carrion spawnzed orderly here");
            // The lair search box runs 24 blocks out in x and z, 16 down and 12 up from the
            // recorded Zed home.
            CarrionSavedData.ZedRecord record = CarrionSavedData.get(test.server).aliveZeds().get(0);
            Mob zed = (Mob) level.m_8791_(record.id);
            BlockPos home = record.home;
            Set<Block> blocks = BlockPos.m_121990_(home.m_7918_(-24, -16, -24), home.m_7918_(24, 12, 24))
                    .map(p -> level.m_8055_(p).m_60734_()).collect(Collectors.toSet());
            // Each of the seven lair decor blocks must appear at least once in that box.
            for (var lair : List.of(ModBlocks.LAIR_TARP, ModBlocks.LAIR_BOOM, ModBlocks.LAIR_TAPE, ModBlocks.LAIR_BIO_VAT,
                    ModBlocks.LAIR_CRATE, ModBlocks.LAIR_DRUM, ModBlocks.LAIR_HATCH)) {
                assertTrue(blocks.contains(lair.get()), lair.getId().toString());
            }
            BlockPos hatch = BlockPos.m_121990_(home.m_7918_(-24, -16, -24), home.m_7918_(24, 12, 24))
                    .filter(p -> level.m_8055_(p).m_60713_(ModBlocks.LAIR_HATCH.get())).findFirst().orElseThrow().m_7949_();
            ServerPlayer alex = test.player("Alex");
            // While the Zed lives, using the hatch leaves it closed and gives the sealed message.
            useOn(alex, ItemStack.f_41583_, hatch);
            assertFalse(level.m_8055_(hatch).m_61143_(TrapDoorBlock.f_57514_));
            assertEquals("The hatch is sealed while the lair's Patient Zero lives.", lastMessage(alex));
            // Killing the Zed lifts the seal, so the next use opens the hatch.
            zed.m_6074_();
            useOn(alex, ItemStack.f_41583_, hatch);
            assertTrue(level.m_8055_(hatch).m_61143_(TrapDoorBlock.f_57514_), "open once the Zed is dead");
        }
    }

    @Test // niter bed: sneak loads the stack, scent pulses while curing, saltpeter after the cure, drops on break
    void niterBedCuresFleshIntoSaltpeter() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            // The cure time is cut to 40 ticks so that tick(40) below finishes the cure.
            OutbreakConfig.NITER_CURE_TICKS.set(40);
            ServerPlayer alex = test.player("Alex");
            BlockPos bed = ground(level, 0, -20).m_7494_();
            useOn(alex, new ItemStack(SurvivalItems.NITER_BED.get()), bed.m_7495_());
            // The zombie stands 8 blocks from the bed with AI off, so only the curing scent can
            // give it a target.
            Zombie zombie = zombieAt(level, ground(level, 8, -20).m_7494_());
            zombie.m_21557_(true);

            ItemStack flesh = new ItemStack(Items.f_42583_, 5);
            alex.m_20260_(true);
            useOn(alex, flesh, bed);
            alex.m_20260_(false);
            assertTrue(flesh.m_41619_(), "sneaking loads the whole stack");
            // After 21 ticks the bed is pulsing its scent and the zombie's target is the bed.
            test.tick(21);
            assertEquals(bed, AwarenessTargets.get(zombie, level.m_46467_()).orElseThrow().pos(), "the curing scent");
            test.tick(40);
            // An empty-hand use collects five saltpeter from the five flesh loaded.
            useOn(alex, ItemStack.f_41583_, bed);
            assertEquals(5, alex.m_150109_().m_18947_(SurvivalItems.SALTPETER.get()));

            // Two flesh are offered and the bed is broken at once; the drops must be exactly one
            // flesh plus the bed's own item.
            useOn(alex, new ItemStack(Items.f_42583_, 2), bed);
            assertTrue(alex.f_8941_.m_9280_(bed));
            List<ItemStack> drops = dropsAround(level, bed);
            assertEquals(1, count(drops, Items.f_42583_), drops.toString());
            assertEquals(1, count(drops, SurvivalItems.NITER_BED.get()), drops.toString());
        }
    }
}
