/*
 * Drives the carrion round features on a live TestServer started with one or two named players,
 * each inside try-with-resources so the server closes when the test ends. Tests change the game
 * only through console commands (test.run), player actions and elapsed ticks (test.tick), then
 * check the results in CarrionSavedData, OutbreakPlayerData, player messages and packets captured
 * by NetworkLoopback. The static helpers make an Overlord by command, find a surface block, use
 * the held item on a block and kill one player with another, so each test reads as a short script
 * of game events.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.welvatra.outbreakprotocol.api.CarrionApi;
import com.welvatra.outbreakprotocol.block.CarrionWardBlock;
import com.welvatra.outbreakprotocol.block.CarrionWardBlockEntity;
import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.ZedService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.network.CarrionBannerPacket;
import com.welvatra.outbreakprotocol.network.WorldInfectionSyncPacket;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkLoopback;

import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** Ward, remains, round end, World Infection, PvE, Black Ops and the Federation hunt. */
class CarrionRoundJobsTest {

    /** The player uses the held stack on the top face of the block at pos, as a right click does. */
    static void useOn(ServerPlayer player, BlockPos pos) {
        // The hit is on the UP face of pos, so an item that places a block puts it in the position
        // above; that is why the ward test uses the block below its surface position and finds the
        // ward at that surface position.
        player.f_8941_.m_7179_(player, player.m_284548_(), player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    /** Makes the named player the Overlord by command, without the rise's trance (server config overlordRiseEnabled). */
    static ServerPlayer overlord(TestServer test, String name) {
        // Set before the command runs so the command makes the player Overlord at once, letting
        // tests check Overlord state right after this returns.
        OutbreakConfig.OVERLORD_RISE_ENABLED.set(false);
        test.run("outbreak carrion set overlord " + name);
        return test.player(name);
    }

    /** The air block above the flat world's ground at x, z. */
    static BlockPos surface(ServerLevel level, int x, int z) {
        return new BlockPos(x, level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, x, z), z);
    }

    /**
     * True if any message the player has received so far contains text as a substring; each
     * Component is compared as its plain string, so styling does not matter and earlier messages
     * count too.
     */
    static boolean received(ServerPlayer player, String text) {
        return player.hostReceivedMessages().stream().map(Component::getString).anyMatch(m -> m.contains(text));
    }

    /** Kills the victim with a hit from the killer. */
    static void kill(ServerPlayer victim, ServerPlayer killer) {
        // The damage source names the killer, so kill rules such as remains and the infection bump
        // see who struck; the tests expect this one hit of 10,000 to kill.
        victim.m_6469_(victim.m_269291_().m_269075_(killer), 10_000.0F);
    }

    @Test
    @DisplayName("carrion ward: the overlord places and feeds it, it turns active and intruders get acute_carrion and a deadline")
    void wardPlacedFedAndStrikesIntruders() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerLevel level = test.level();
            ServerPlayer alex = overlord(test, "Alex");
            ServerPlayer sam = test.player("Sam");
            // The ward goes at x 402, z 400 while Alex stands at x 400.5 in the same row, two
            // blocks away and close enough to use the block.
            BlockPos ward = surface(level, 402, 400);
            alex.m_6021_(400.5, ward.m_123342_(), 400.5);
            BlockPos ground = ward.m_7495_();
            alex.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SurvivalItems.CARRION_WARD.get()));
            useOn(alex, ground);
            assertTrue(level.m_8055_(ward).m_60713_(ModBlocks.CARRION_WARD.get()));
            assertEquals(ward, CarrionSavedData.get(test.server).wardPos(), "the ward is recorded");

            // A stack of 2 proves one item is fed per use: afterwards the ward holds 1 culture and
            // 1 stays in hand.
            alex.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SurvivalItems.CARRION_CULTURE.get(), 2));
            useOn(alex, ward);
            assertEquals(1, ((CarrionWardBlockEntity) level.m_7702_(ward)).culture(), "culture fed by hand");
            assertEquals(1, alex.m_21205_().m_41613_());

            // Sam stands five blocks east of the ward; the test expects that spot to count as
            // intruding and one second of ticks to switch the ward on.
            sam.m_6021_(ward.m_123341_() + 5.5, ward.m_123342_(), ward.m_123343_() + 0.5);
            test.tick(20);
            assertTrue(level.m_8055_(ward).m_61143_(CarrionWardBlock.ACTIVE), "the ward is active");
            assertTrue(sam.m_21023_(ModEffects.ACUTE_CARRION.get()), "the intruder is struck");
            assertTrue(OutbreakPlayerData.get(sam).getAcuteCarrionDeadline() > level.m_46467_());
            assertFalse(alex.m_21023_(ModEffects.ACUTE_CARRION.get()), "not the overlord");

            // Waits the configured death delay plus one second of margin, e.g. a 30 second setting
            // gives 30 × 20 + 20 = 620 ticks.
            test.tick(OutbreakConfig.WARD_DEATH_SECONDS.get() * 20 + 20);
            assertFalse(sam.m_6084_(), "the deadline kills");

            // Anyone but the owner is refused.
            sam = test.server.m_6846_().m_11236_(sam, false);
            sam.m_6021_(ward.m_123341_() + 1.5, ward.m_123342_(), ward.m_123343_() + 0.5);
            sam.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SurvivalItems.CARRION_CULTURE.get()));
            useOn(sam, ward);
            // The stack still holds its single culture, so a refused use takes nothing.
            assertEquals(1, sam.m_21205_().m_41613_());
        }
    }

    @Test
    @DisplayName("overlord remains: a survivor's kill leaves them; the owner reclaims, a survivor holding use harvests the heart")
    void remainsReclaimedAndHarvested() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerLevel level = test.level();
            ServerPlayer alex = overlord(test, "Alex");
            ServerPlayer sam = test.player("Sam");

            // The first death is at x 0, z 0, and the second is at x 30, z 30, so the two sets of
            // remains never share a block.
            BlockPos first = surface(level, 0, 0);
            alex.m_6021_(0.5, first.m_123342_(), 0.5);
            kill(alex, sam);
            assertTrue(level.m_8055_(first).m_60713_(ModBlocks.OVERLORD_REMAINS.get()), "remains where they fell");
            alex = test.server.m_6846_().m_11236_(alex, false);
            alex.m_6021_(first.m_123341_() + 1.5, first.m_123342_(), first.m_123343_() + 0.5);
            // Alex uses the remains from 1.5 blocks away, and the block turning to air shows the
            // owner takes them back without harvesting.
            useOn(alex, first);
            assertTrue(level.m_8055_(first).m_60795_(), "the owner reclaims them");

            BlockPos second = surface(level, 30, 30);
            alex.m_6021_(30.5, second.m_123342_(), 30.5);
            kill(alex, sam);
            alex = test.server.m_6846_().m_11236_(alex, false);
            sam.m_6021_(second.m_123341_() + 1.5, second.m_123342_(), second.m_123343_() + 0.5);
            // Each pass uses the remains once and then waits 5 ticks, so 4 passes make one second;
            // the cap of HARVEST_SECONDS × 4 + 4 passes allows one extra second, e.g. 5 seconds
            // gives 24 passes and 120 ticks, and the loop stops early once the block is air.
            for (int i = 0; i < OutbreakConfig.HARVEST_SECONDS.get() * 4 + 4 && !level.m_8055_(second).m_60795_(); i++) {
                useOn(sam, second);
                test.tick(5);
            }
            assertTrue(level.m_8055_(second).m_60795_(), "harvested");
            assertEquals(1, sam.m_150109_().m_18947_(SurvivalItems.OVERLORD_HEART.get()));
            // Harvesting the heart costs the owner one of their bonus lives and is counted once in
            // the round's hearts taken.
            assertEquals(OutbreakConfig.OVERLORD_BONUS_HEARTS.get() - 1, OutbreakPlayerData.get(alex).getOverlordLives());
            assertEquals(1, CarrionSavedData.get(test.server).heartsTaken());
        }
    }

    @Test
    @DisplayName("round end: /outbreak carrion reset records the round, clears the overlord, the army and the infection")
    void resetEndsTheRound() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerPlayer alex = overlord(test, "Alex");
            Zombie drone = EntityType.f_20501_.m_20615_(test.level());
            drone.m_6034_(alex.m_20185_() + 2, alex.m_20186_(), alex.m_20189_());
            test.level().m_7967_(drone);
            // Tagged as Alex's DRONE, the zombie counts as part of the army that the reset must
            // remove.
            CarrionTag.mark(drone, alex.m_20148_(), CarrionTag.Kind.DRONE, Long.MAX_VALUE);
            // A non-zero infection first, so the later check of 0.0 shows the reset cleared it.
            test.run("outbreak infection set 30");

            test.run("outbreak carrion reset");
            CarrionSavedData data = CarrionSavedData.get(test.server);
            // The newest history entry is the round just ended, so it must read RESET with Alex as
            // Overlord.
            assertEquals(CarrionSavedData.Outcome.RESET, data.history().get(data.history().size() - 1).outcome());
            assertEquals("Alex", data.history().get(data.history().size() - 1).overlordName());
            assertFalse(OverlordService.isOverlord(alex));
            assertTrue(drone.m_213877_(), "the army is gone");
            assertEquals(0.0, data.infection());
            assertTrue(test.run("carrion record").contains("Alex"), "the ledger shows the round");
        }
    }

    @Test
    @DisplayName("World Infection: the clock rises, kills and new Zeds push it once, tiers are announced, the Fall at 100%, saved")
    void worldInfectionRisesPushesAndFalls() {
        // The world path is kept so the second server below reopens the same save.
        Path world;
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            world = test.world;
            CarrionSavedData data = CarrionSavedData.get(test.server);
            overlord(test, "Alex");
            // Clearing first means any sync packet found was sent during these 100 ticks (5
            // seconds).
            NetworkLoopback.clearSent();
            test.tick(100);
            assertTrue(data.infection() > 0, "the clock runs");
            assertFalse(NetworkLoopback.sentOfType(WorldInfectionSyncPacket.class).isEmpty(), "synced to clients");

            double before = data.infection();
            kill(test.player("Sam"), test.player("Alex"));
            // No ticks pass between the reading and the kill, so the infection may differ only by
            // the kill bump, within 1e-6.
            assertEquals(before + OutbreakConfig.INFECTION_KILL_BUMP.get(), data.infection(), 1e-6, "the overlord's kill");
            ServerPlayer sam = test.server.m_6846_().m_11236_(test.player("Sam"), false);
            before = data.infection();
            kill(sam, test.player("Alex"));
            // The same victim killed again the same day adds nothing.
            assertEquals(before, data.infection(), 1e-6, "the same victim counts once a day");
            test.server.m_6846_().m_11236_(sam, false);

            before = data.infection();
            test.run("outbreak carrion spawnzed orderly here");
            assertEquals(before + OutbreakConfig.INFECTION_ZED_CREATED_BUMP.get(), data.infection(), 1e-6, "a Patient Zero");
        }
        // The restarted server reads the same world, and killing Sam again still adds nothing,
        // which shows the victim's day record was saved.
        try (TestServer test = TestServer.restart(world, "Alex", "Sam")) {
            CarrionSavedData data = CarrionSavedData.get(test.server);
            double before = data.infection();
            kill(test.player("Sam"), test.player("Alex"));
            assertEquals(before, data.infection(), 1e-6, "the victim's day is saved");

            // Just under 25, so the 20 ticks that follow carry the clock past it; the test expects
            // that crossing to announce a tier to every player.
            test.run("outbreak infection set 24.9999");
            test.tick(20);
            assertTrue(received(test.player("Sam"), "World Infection: "), "tier announced");
            // Just under 100, so one second of clock reaches the Fall, which ends the round and
            // records FALL.
            test.run("outbreak infection set 99.9999");
            test.tick(20);
            assertTrue(data.fallen(), "the Fall");
            assertEquals(CarrionSavedData.Outcome.FALL, data.history().get(data.history().size() - 1).outcome());
        }
    }

    @Test
    @DisplayName("PvE round: /outbreak carrion pve start gives a STRAIN round with the STIRRING banner, then queues Zeds")
    void pveRoundQueuesStrainZeds() {
        try (TestServer test = TestServer.start("Alex")) {
            // Cleared so only banner packets sent by the PvE start are checked.
            NetworkLoopback.clearSent();
            test.run("outbreak carrion pve start");
            CarrionSavedData data = CarrionSavedData.get(test.server);
            // In a PvE round the Overlord slot holds ZedService.STRAIN instead of a player.
            assertEquals(ZedService.STRAIN, data.overlord());
            assertTrue(NetworkLoopback.sentOfType(CarrionBannerPacket.class).stream()
                    .anyMatch(p -> p.kind() == com.welvatra.outbreakprotocol.carrion.CarrionBanner.Kind.STIRRING.ordinal()));
            // Moving the next Zed time to the current tick makes the first Zed due at once.
            data.setPveNextZedTick(test.level().m_46467_());
            // Waits at most 40 × 10 = 400 ticks (20 seconds), stopping as soon as a Zed exists.
            for (int i = 0; i < 40 && data.zedsCreated() == 0; i++) test.tick(10);
            assertEquals(1, data.zedsCreated(), "the strain's first Zed");
            assertEquals(ZedService.STRAIN, CarrionTag.owner(test.level().m_8791_(data.aliveZeds().get(0).id)));
            long wait = data.pveNextZedTick() - test.level().m_46467_();
            // Minutes become ticks at 1,200 each (60 s × 20). The window allows a spread: with 10
            // minutes, 12,000 ticks, the wait must be over 8,400 and at most 15,000.
            long interval = OutbreakConfig.PVE_ZED_INTERVAL_MINUTES.get() * 1200L;
            assertTrue(wait > interval * 0.7 && wait <= interval * 1.25, "next Zed about pveZedIntervalMinutes later");
        }
    }

    @Test
    @DisplayName("Black Ops: the black market offers a job, /carrion ops take starts it, the supply uplink completes it")
    void blackOpSupplyRun() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            CarrionApi.openBlackMarket(alex, alex.m_20183_());
            assertTrue(received(alex, "Supply"), "a SUPPLY job is offered");
            test.run("carrion ops take");
            CompoundTag op = CarrionSavedData.get(test.server).blackOp();
            // Taking the job stores it as a tag whose Type names the job.
            assertEquals("SUPPLY", op.m_128461_("Type"));

            // The drop point is stored as one packed long and unpacked into a BlockPos.
            BlockPos drop = BlockPos.m_122022_(op.m_128454_("Drop"));
            alex.m_6021_(drop.m_123341_() + 0.5, drop.m_123342_(), drop.m_123343_() + 0.5);
            int vials = OutbreakConfig.BLACK_OP_SUPPLY_VIALS.get();
            // Alex gets exactly the number of vials the job asks for, so the later count of 0
            // shows all of them were delivered.
            alex.m_150109_().m_36054_(new ItemStack(SurvivalItems.CULTURE_VIAL.get(), vials));
            OutbreakConfig.HORDE_DAY_MULTIPLIER.set(0.0); // no daytime horde comes to knock Alex off the drop point
            // The configured uplink time plus 2 seconds of margin.
            test.tick(OutbreakConfig.BLACK_OP_UPLINK_SECONDS.get() * 20 + 40);
            // Once the job is done the stored tag no longer has a Type key.
            assertFalse(CarrionSavedData.get(test.server).blackOp().m_128441_("Type"), "the job is done");
            assertEquals(0, alex.m_150109_().m_18947_(SurvivalItems.CULTURE_VIAL.get()), "the vials are delivered");
        }
    }

    @Test
    @DisplayName("Federation hunt: an overlord rising with no survivor online is hunted")
    void federationHuntWhenAlone() {
        try (TestServer test = TestServer.start("Alex")) {
            overlord(test, "Alex");
            // With Alex the only player, taking the Overlord role starts the hunt at once, and the
            // target tag names Alex as online.
            assertTrue(CarrionSavedData.get(test.server).federationHunt());
            CompoundTag target = CarrionApi.federationTarget(test.server);
            assertEquals("Alex", target.m_128461_("Name"));
            assertTrue(target.m_128471_("Online"));
        }
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            // A second server with Sam online shows the rule the other way: no hunt, and an empty
            // target tag.
            overlord(test, "Alex");
            assertFalse(CarrionSavedData.get(test.server).federationHunt(), "not while a survivor is online");
            assertTrue(CarrionApi.federationTarget(test.server).m_128456_());
        }
    }
}
