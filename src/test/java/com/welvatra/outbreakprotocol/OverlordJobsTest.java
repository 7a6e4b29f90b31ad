package com.welvatra.outbreakprotocol;

import static com.welvatra.outbreakprotocol.ImplantJobsTest.overlord;
import static com.welvatra.outbreakprotocol.ImplantJobsTest.seat;
import static com.welvatra.outbreakprotocol.ImplantJobsTest.send;
import static com.welvatra.outbreakprotocol.ItemJobsTest.keys;
import static com.welvatra.outbreakprotocol.ItemJobsTest.lastKey;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.OverlordPowers;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.PsychicEnergy;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.event.WoundHandler;
import com.welvatra.outbreakprotocol.implant.Baseline;
import com.welvatra.outbreakprotocol.implant.ImplantType;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.network.OverlordPowerPacket;
import com.welvatra.outbreakprotocol.network.OverlordRosterPacket;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkLoopback;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** The Carrion Overlord: become, clear, body, claws, army, energy, powers, passives and death. */
class OverlordJobsTest {

    /** A gun under the TaCZ namespace, as that mod registers its guns. */
    static final Item TACZ_GUN = new Item(new Item.Properties().m_41487_(1));

    /** A Federation operative, under the type name Kaos Hunter gives its marks. */
    static final EntityType<Pig> OPERATIVE =
            EntityType.Builder.<Pig>m_20704_(Pig::new, MobCategory.CREATURE).m_20699_(0.6F, 1.8F).m_20712_("mark");

    static {
        // The gun goes under the tacz namespace and the operative under fok_kaos_hunter, so code
        // that recognises those mods by registry id treats them as their real counterparts.
        ForgeRegistries.ITEMS.register(new ResourceLocation("tacz", "modern_kinetic_gun"), TACZ_GUN);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("fok_kaos_hunter", "mark"), OPERATIVE);
    }

    /**
     * Spawns a plain zombie at ground height 0 at the given x and z.
     */
    static Zombie zombie(TestServer test, double x, double z) {
        Zombie zombie = EntityType.f_20501_.m_20615_(test.level());
        zombie.m_6034_(x, 0.0, z);
        test.level().m_7967_(zombie);
        return zombie;
    }

    /** A zombie the Overlord clawed into a drone, bare-handed (as the claw conversion makes them). */
    static Zombie drone(TestServer test, ServerPlayer overlord, double x, double z) {
        Zombie zombie = zombie(test, x, z);
        // The main hand is emptied first, because only a bare-handed attack converts the zombie.
        overlord.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        overlord.m_5706_(zombie);
        // The kind check makes any test using this helper fail at once if the conversion did not
        // happen.
        assertEquals(CarrionTag.Kind.DRONE, CarrionTag.kind(zombie));
        return zombie;
    }

    /**
     * Collects every loose item entity of the given item in the level. Entities already marked
     * removed are skipped, so picked-up or merged stacks are not counted.
     */
    static List<ItemEntity> dropped(TestServer test, Item item) {
        List<ItemEntity> out = new ArrayList<>();
        for (Entity entity : test.level().m_8583_()) {
            if (entity instanceof ItemEntity drop && !drop.m_213877_() && drop.m_32055_().m_150930_(item)) out.add(drop);
        }
        return out;
    }

    @Test
    @DisplayName("become: lives, hearts, hide, energy, round start, then the Rise throws the Overlord far away")
    void becomeOverlord() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = test.player("Alex");
            Vec3 from = alex.m_20182_();
            test.run("outbreak carrion set overlord Alex");
            IOutbreakPlayerData data = OutbreakPlayerData.get(alex);
            // Each bonus heart becomes one Overlord life and adds 2 health points on top of the
            // base 20; with 5 hearts, for example, max health is 30.
            int hearts = OutbreakConfig.OVERLORD_BONUS_HEARTS.get();
            assertTrue(OverlordService.isActiveOverlord(alex));
            assertEquals(hearts, data.getOverlordLives());
            assertEquals(20.0 + 2 * hearts, alex.m_21233_(), 0.01);
            assertEquals(alex.m_21233_(), alex.m_21223_(), 0.01);
            assertTrue(alex.m_6844_(EquipmentSlot.CHEST).m_150930_(Items.f_42408_));
            // Energy on becoming Overlord is the larger of the energy cap and the Rise boost.
            assertEquals(Math.max(PsychicEnergy.max(alex), OutbreakConfig.RISE_BOOST_ENERGY.get()), PsychicEnergy.energy(alex));
            assertEquals(alex.m_20148_(), CarrionSavedData.get(test.server).overlord());
            assertEquals(1, data.getBaselineTier(Baseline.CLAWS));

            // The loop ticks until Alex has moved at least 10 blocks from the start, giving up
            // after 700 ticks.
            for (int i = 0; i < 700 && alex.m_20182_().m_82554_(from) < 10; i++) test.tick(1);
            // Only horizontal distance is measured, so the landing height does not affect the
            // check.
            double thrown = Math.hypot(alex.m_20185_() - from.f_82479_, alex.m_20189_() - from.f_82481_);
            int distance = OutbreakConfig.OVERLORD_RISE_DISTANCE.get();
            // The landing must fall between 80% and 125% of the configured distance; with 100,
            // that is more than 80 and less than 125 blocks.
            assertTrue(thrown > distance * 0.8 && thrown < distance * 1.25, "thrown " + thrown);
        }
    }

    @Test
    @DisplayName("become again during the Rise's trance: the Overlord still lands with gravity")
    void becomeTwiceDuringTheRise() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = test.player("Alex");
            Vec3 from = alex.m_20182_();
            test.run("outbreak carrion set overlord Alex");
            // The second appointment comes 20 ticks in, while the first Rise is still underway.
            test.tick(20);
            test.run("outbreak carrion set overlord Alex");
            for (int i = 0; i < 700 && alex.m_20182_().m_82554_(from) < 10; i++) test.tick(1);
            assertTrue(alex.m_20182_().m_82554_(from) >= 10, "thrown");
            // A repeated appointment mid-Rise must still leave the no-gravity flag cleared once
            // Alex lands.
            assertFalse(alex.m_20068_(), "no gravity after the landing");
        }
    }

    @Test
    @DisplayName("clear by command ends the role; a round reset queues the offline Overlord, cleared at login")
    void clearOverlord() {
        try (TestServer test = TestServer.start("Bob", "Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            // The loopback record is cleared so only packets sent by the clear command are
            // inspected.
            NetworkLoopback.clearSent();
            test.run("outbreak carrion clear Alex");
            assertFalse(OverlordService.isOverlord(alex));
            assertEquals(20.0, alex.m_21233_(), 0.01);
            assertNull(CarrionSavedData.get(test.server).overlord());
            // The clear must broadcast a roster holding no Overlords.
            assertTrue(NetworkLoopback.sentOfType(OverlordRosterPacket.class).stream()
                    .anyMatch(roster -> roster.overlords().isEmpty()));

            alex = overlord(test, "Alex");
            // Alex is taken off the player list, so the reset below finds its Overlord offline.
            test.server.m_6846_().m_11286_(alex);
            // The reset cannot touch an offline player, so the role is queued and stripped when
            // Alex logs in again.
            test.run("outbreak carrion reset");
            ServerPlayer back = standin.Launcher.login(test.server, "Alex");
            assertFalse(OverlordService.isOverlord(back));
            assertEquals(20.0, back.m_21233_(), 0.01);
        }
    }

    @Test
    @DisplayName("Overlord body: no bleeding, ranged hits cut by distance, the bare-hand claw infects a survivor")
    void overlordBody() {
        try (TestServer test = TestServer.start("Alex", "Bob")) {
            ServerPlayer alex = overlord(test, "Alex");
            ServerPlayer bob = test.player("Bob");
            // Opening a wound on the Overlord must not leave a bleed effect.
            WoundHandler.open(alex);
            assertFalse(alex.m_21023_(ModEffects.BLEED.get()));

            // Besides stopping regeneration, this keeps health gained between the two shots from
            // skewing the measured losses.
            alex.m_36324_().m_38705_(10); // no natural regeneration
            alex.m_6021_(0.5, 0.0, 0.5);
            float near = shot(test, alex, bob, 2.0);
            float far = shot(test, alex, bob, 30.0);
            // An arrow from 30 blocks must take off less than 70% of what the same arrow does from
            // 2 blocks.
            assertTrue(far < near * 0.7, "near " + near + " far " + far);

            bob.m_6021_(1.5, 0.0, 0.5);
            alex.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            // Alex hits Bob with a bare hand from one block away; the claw must infect Bob and
            // send him the clawed message.
            alex.m_5706_(bob);
            assertTrue(OutbreakPlayerData.get(bob).isInfected());
            assertEquals("message.fok_outbreak_protocol.carrion.clawed", lastKey(bob));

            // A gun held in the first hotbar slot goes to another slot, not back into the hand.
            alex.m_150109_().f_35977_ = 0;
            // The gun is held while the first hotbar slot is selected.
            alex.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TACZ_GUN));
            test.tick(10);
            // After ten ticks the hand is empty but exactly one gun is still in the inventory.
            assertTrue(alex.m_21205_().m_41619_());
            assertEquals(1, OverlordService.countItem(alex, TACZ_GUN));
        }
    }

    /** Health the Overlord loses to a 10-damage arrow Bob shoots from the given distance. */
    static float shot(TestServer test, ServerPlayer overlord, ServerPlayer shooter, double distance) {
        // Waiting 25 ticks lets the hurt cooldown from any earlier hit run out, so this arrow's
        // damage counts in full.
        test.tick(25);
        // The shooter stands the given distance along +z from the Overlord.
        shooter.m_6021_(overlord.m_20185_(), 0.0, overlord.m_20189_() + distance);
        Arrow arrow = new Arrow(test.level(), shooter);
        float before = overlord.m_21223_();
        // The damage source is an arrow owned by the shooter, so the Overlord's distance-based cut
        // uses the real shooter position.
        overlord.m_6469_(test.level().m_269111_().m_269418_(arrow, shooter), 10.0F);
        return before - overlord.m_21223_();
    }

    @Test
    @DisplayName("claw conversion: a bare-hand swing makes a drone for energy; crouching makes an Alpha for Culture")
    void clawConversion() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            int energy = PsychicEnergy.energy(alex);
            Zombie drone = drone(test, alex, 1.5, 0.5);
            assertEquals(alex.m_20148_(), CarrionTag.owner(drone));
            assertEquals(drone.m_21233_(), drone.m_21223_(), 0.01);
            // Making a drone costs exactly the configured drone energy.
            assertEquals(energy - OutbreakConfig.DRONE_ENERGY.get(), PsychicEnergy.energy(alex));

            // Ten cultures are added to the inventory to pay for the Alpha.
            alex.m_150109_().m_36054_(new ItemStack(SurvivalItems.CARRION_CULTURE.get(), 10));
            Zombie host = zombie(test, 0.5, 1.5);
            // Crouching switches the bare-hand attack from drone conversion to the Alpha
            // conversion.
            alex.m_20260_(true);
            alex.m_5706_(host);
            // The host zombie is removed and a separate SPECIAL-tagged mob stands in its place.
            assertTrue(host.m_213877_());
            Mob alpha = null;
            // The Alpha is found by scanning every entity for the SPECIAL carrion kind.
            for (Entity entity : test.level().m_8583_()) {
                if (entity instanceof Mob mob && CarrionTag.kind(mob) == CarrionTag.Kind.SPECIAL) alpha = mob;
            }
            assertNotNull(alpha);
            assertEquals(alex.m_20148_(), CarrionTag.owner(alpha));
            // Fewer than ten cultures remain, showing the conversion consumed some.
            assertTrue(OverlordService.countCulture(alex) < 10);
        }
    }

    @Test
    @DisplayName("loyalty: the army never targets its Overlord or each other; joining mobs are re-keyed")
    void loyalty() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            Zombie first = drone(test, alex, 2.5, 0.5);
            Zombie second = drone(test, alex, 0.5, 2.5);
            // Forty ticks of AI run, and no drone picks a target in that time.
            test.tick(40);
            assertNull(first.m_5448_());
            // Setting the Overlord and then a fellow drone as targets is refused both times, so
            // the target stays null.
            first.m_6710_(alex);
            first.m_6710_(second);
            assertNull(first.m_5448_());

            Zombie stray = EntityType.f_20501_.m_20615_(test.level());
            // The stray is tagged with a random owner and a Long.MAX_VALUE third argument before
            // it joins the level.
            CarrionTag.mark(stray, UUID.randomUUID(), CarrionTag.Kind.DRONE, Long.MAX_VALUE);
            stray.m_6034_(4.5, 0.0, 4.5);
            test.level().m_7967_(stray);
            // On joining, the mob is re-keyed to the active Overlord, whatever owner it was tagged
            // with.
            assertEquals(alex.m_20148_(), CarrionTag.owner(stray));
        }
    }

    @Test
    @DisplayName("burnout: a spent drone falls apart into rotten flesh")
    void burnout() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            Zombie drone = drone(test, alex, 3.5, 3.5);
            // The drone is re-marked with the current game time as the third argument, in contrast
            // to the Long.MAX_VALUE used for the stray in the loyalty test, so it is already
            // spent.
            CarrionTag.mark(drone, alex.m_20148_(), CarrionTag.Kind.DRONE, test.level().m_46467_());
            // Within 41 ticks the spent drone must be removed and leave rotten flesh behind.
            test.tick(41);
            assertTrue(drone.m_213877_());
            assertFalse(dropped(test, Items.f_42583_).isEmpty());
        }
    }

    @Test
    @DisplayName("devour: sneak-using an own drone heals; an Overlord's bare-hand kill drops carrion meat")
    void devourAndCarrionLoot() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            Zombie drone = drone(test, alex, 1.5, 0.5);
            // Health is set to 10 so the heal amount can be read off exactly.
            alex.m_21153_(10.0F);
            alex.m_20260_(true);
            // The crouching interaction on an owned drone devours it and heals by the configured
            // amount.
            alex.m_36157_(drone, InteractionHand.MAIN_HAND);
            assertTrue(drone.m_213877_());
            assertEquals(10.0F + OutbreakConfig.DEVOUR_HEAL.get().floatValue(), alex.m_21223_(), 0.01F);
            assertEquals("message.fok_outbreak_protocol.carrion.devoured", lastKey(alex));

            // Standing again makes the next bare-hand swing an attack, not a devour.
            alex.m_20260_(false);
            Pig pig = EntityType.f_20510_.m_20615_(test.level());
            pig.m_6034_(alex.m_20185_() + 1.0, 0.0, alex.m_20189_());
            test.level().m_7967_(pig);
            alex.m_5706_(pig);
            // The bare-hand kill must drop carrion meat, and none of the item checked on the next
            // line may drop.
            assertTrue(pig.m_21224_());
            assertFalse(dropped(test, SurvivalItems.CARRION_MEAT.get()).isEmpty());
            assertTrue(dropped(test, Items.f_42485_).isEmpty());
        }
    }

    @Test
    @DisplayName("psychic energy regenerates one point per interval up to the cap, and pays for drones")
    void psychicEnergy() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            // Draining 1000 empties the energy pool, however much it held.
            PsychicEnergy.drain(alex, 1000);
            // One regeneration interval plus one tick yields exactly one point of energy.
            test.tick(PsychicEnergy.regenIntervalTicks(alex) + 1);
            assertEquals(1, PsychicEnergy.energy(alex));
            zombie(test, 1.5, 0.5);
            Zombie zombie = zombie(test, 1.5, 0.5);
            // One point is not enough for a drone, so the zombie stays unowned and Alex gets the
            // no-energy message.
            alex.m_5706_(zombie);
            assertNull(CarrionTag.owner(zombie));
            assertEquals("message.fok_outbreak_protocol.mite.no_energy", lastKey(alex));
        }
    }

    @Test
    @DisplayName("Overlord powers by key: Horde Call brings a horde, Bile Volley marks Bob, Blight Step needs a Zed, Carrion Tide")
    void overlordPowers() {
        try (TestServer test = TestServer.start("Alex", "Bob")) {
            ServerPlayer alex = overlord(test, "Alex");
            ServerPlayer bob = test.player("Bob");
            // Bob stands 4 blocks along +z from Alex, who faces straight ahead at yaw 0 and pitch
            // 0, so Bob is in Alex's line of sight.
            alex.m_6021_(0.5, 0.0, 0.5);
            bob.m_6021_(0.5, 0.0, 4.5);
            alex.m_146922_(0.0F);
            alex.m_146926_(0.0F);
            test.tick(2);
            // Eight implants are seated in slots 0 to 7 at tier 1. In this test, power packet
            // indices 0, 1, 2 and 4 reach Horde Call, Bile Volley, Blight Step and Carrion Tide,
            // matching the display name.
            ImplantType[] fill = {ImplantType.REGROWTH, ImplantType.ROOTGRIP, ImplantType.SPORE_LUNG,
                    ImplantType.HORDE_CALL, ImplantType.BILE_VOLLEY, ImplantType.BLIGHT_STEP,
                    ImplantType.HOOKED_TALONS, ImplantType.CARRION_TIDE};
            for (int slot = 0; slot < fill.length; slot++) seat(alex, slot, fill[slot], 1);
            // Energy is set to 100 so no power fails for lack of energy.
            OutbreakPlayerData.get(alex).setOverlordEnergy(100);

            send(alex, new OverlordPowerPacket(0));
            assertTrue(keys(alex).contains("message.fok_outbreak_protocol.carrion.horde_marked"));
            // The Horde Call mark fires after 10 s: a mission horde on Bob.
            test.tick(201);
            assertTrue(test.run("outbreak director status").contains("(MISSION)"));
            send(alex, new OverlordPowerPacket(1));
            assertTrue(bob.m_21023_(ModEffects.BILE.get()));
            // Blight Step needs an owned drone, and none exists yet.
            send(alex, new OverlordPowerPacket(2));
            assertEquals("message.fok_outbreak_protocol.carrion.power_no_zed", lastKey(alex));

            // With a drone now present, Carrion Tide shields Alex, puts an effect on the drone and
            // sends Bob the tide message.
            Zombie drone = drone(test, alex, 2.5, 0.5);
            send(alex, new OverlordPowerPacket(4));
            assertTrue(OverlordPowers.isShielded(alex));
            assertTrue(drone.m_21023_(MobEffects.f_19600_));
            assertTrue(keys(bob).contains("message.fok_outbreak_protocol.carrion.tide"));
        }
    }

    @Test
    @DisplayName("Horde Call in the Federation hunt: with no survivor near, the horde strikes the operative")
    void hordeCallOnAnOperative() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            alex.m_6021_(0.5, 0.0, 0.5);
            alex.m_146926_(0.0F);
            seat(alex, 3, ImplantType.HORDE_CALL, 1);
            OutbreakPlayerData.get(alex).setOverlordEnergy(100);
            // The operative is a pig of the registered operative type, placed 12 blocks along +z
            // with its AI off so it stays put.
            Pig operative = OPERATIVE.m_20615_(test.level());
            operative.m_6034_(0.5, 0.0, 12.5);
            operative.m_21557_(true);
            test.level().m_7967_(operative);

            send(alex, new OverlordPowerPacket(0));
            assertEquals("message.fok_outbreak_protocol.carrion.horde_marked", lastKey(alex));
            test.tick(201);
            String status = test.run("outbreak director status");
            // With no survivor near, the mission horde targets the operative's block at 0, 0, 12.
            assertTrue(status.contains("(MISSION) at 0, 0, 12"), status);
        }
    }

    @Test
    @DisplayName("Overlord passives: the Rise boost fades to the Zed level; crouching still cloaks; Hive Mind aims the army")
    void overlordPassives() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            // Straight after becoming Overlord, the Rise boost holds the power level at its
            // maximum.
            assertEquals(OverlordPowers.MAX_LEVEL, OverlordPowers.level(alex));
            // The boost now ends 2 game ticks ahead, so after 3 ticks the level falls to 0 and the
            // faded message arrives.
            OutbreakPlayerData.get(alex).setRiseBoostUntil(test.level().m_46467_() + 2);
            test.tick(3);
            assertEquals(0, OverlordPowers.level(alex));
            assertTrue(keys(alex).contains("message.fok_outbreak_protocol.carrion.rise_faded"));

            alex.m_6021_(0.5, 0.0, 0.5);
            // Alex is still and crouching, and 45 ticks of this must apply the cloaking effect.
            alex.m_20256_(Vec3.f_82478_);
            alex.m_20260_(true);
            test.tick(45);
            assertTrue(alex.m_21023_(MobEffects.f_19609_));
            assertEquals("message.fok_outbreak_protocol.carrion.cloaked", lastKey(alex));
            // Standing up removes the cloak within one tick.
            alex.m_20260_(false);
            test.tick(1);
            assertFalse(alex.m_21023_(MobEffects.f_19609_));

            // The boost is extended by 10,000 ticks before Hive Mind is seated in slot 0 and its
            // aiming is checked.
            OutbreakPlayerData.get(alex).setRiseBoostUntil(test.level().m_46467_() + 10_000);
            seat(alex, 0, ImplantType.HIVE_MIND, 1);
            Zombie drone = drone(test, alex, 0.5, 3.5);
            Pig pig = EntityType.f_20510_.m_20615_(test.level());
            pig.m_6034_(1.5, 0.0, 0.5);
            test.level().m_7967_(pig);
            test.tick(20);
            // After Alex attacks the pig, the drone's target must be that pig.
            alex.m_5706_(pig);
            assertEquals(pig, drone.m_5448_());
        }
    }

    @Test
    @DisplayName("Overlord death: the inventory is kept, the blood vial is not; a survivor's kill leaves overlord remains")
    void overlordDeath() {
        try (TestServer test = TestServer.start("Alex", "Bob")) {
            ServerPlayer alex = overlord(test, "Alex");
            ServerPlayer bob = test.player("Bob");
            alex.m_6021_(5.5, 0.0, 5.5);
            test.tick(1);
            // A five-item stack goes in inventory slot 10 and a blood vial in slot 11 to check
            // what the death keeps.
            alex.m_150109_().m_6836_(10, new ItemStack(Items.f_42416_, 5));
            alex.m_150109_().m_6836_(11, new ItemStack(SurvivalItems.BLOOD_VIAL.get()));
            // A 1000-point hit sourced to Bob kills Alex as a survivor's kill.
            alex.m_6469_(test.level().m_269111_().m_269075_(bob), 1000.0F);
            assertTrue(alex.m_21224_());
            // The slot 10 stack does not drop, while exactly one blood vial does.
            assertTrue(dropped(test, Items.f_42416_).isEmpty());
            assertEquals(1, dropped(test, SurvivalItems.BLOOD_VIAL.get()).size());
            boolean remains = false;
            // Overlord remains are looked for in a box reaching about two blocks around the death
            // point at 5.5, 5.5.
            for (BlockPos pos : BlockPos.m_121940_(new BlockPos(3, -1, 3), new BlockPos(8, 3, 8))) {
                remains |= test.level().m_8055_(pos).m_60713_(ModBlocks.OVERLORD_REMAINS.get());
            }
            assertTrue(remains);

            // After respawn, slot 10 still holds the kept stack and no blood vial is left anywhere
            // in the inventory.
            ServerPlayer revived = test.server.m_6846_().m_11236_(alex, false);
            assertTrue(revived.m_150109_().m_8020_(10).m_150930_(Items.f_42416_));
            assertEquals(0, OverlordService.countItem(revived, SurvivalItems.BLOOD_VIAL.get()));
        }
    }
}
