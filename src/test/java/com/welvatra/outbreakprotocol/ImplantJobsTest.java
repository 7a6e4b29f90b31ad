/*
 * Drives the Overlord's implant systems end to end on a live test server: strain graft menus,
 * keyed and passive implants, the lash tongue, spore sail and tendons, acid quills, evolutions,
 * raw-graft ripening and the rot that follows clearing an Overlord. The overlord helper promotes a
 * player by operator command, and each test builds on that. send routes a packet through the mod
 * channel as if that player's client sent it. seat writes implants straight into the player's
 * implant handler, while other tests go through the menu or item use so that the refusal messages
 * read by lastKey can be checked. Timing-sensitive steps advance the server with test.tick and
 * then assert on state or on the last message key.
 */
package com.welvatra.outbreakprotocol;

import static com.welvatra.outbreakprotocol.ItemJobsTest.lastKey;
import static com.welvatra.outbreakprotocol.ItemJobsTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.carrion.OverlordPowers;
import com.welvatra.outbreakprotocol.carrion.PsychicEnergy;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.implant.Baseline;
import com.welvatra.outbreakprotocol.implant.ImplantItem;
import com.welvatra.outbreakprotocol.implant.ImplantItems;
import com.welvatra.outbreakprotocol.implant.ImplantService;
import com.welvatra.outbreakprotocol.implant.ImplantType;
import com.welvatra.outbreakprotocol.implant.LashTongue;
import com.welvatra.outbreakprotocol.implant.SporeSail;
import com.welvatra.outbreakprotocol.implant.ImplantSlots;
import com.welvatra.outbreakprotocol.implant.StrainGraftMenu;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.network.LashTongueInputPacket;
import com.welvatra.outbreakprotocol.network.LashTonguePacket;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.network.OpenStrainGraftsPacket;
import com.welvatra.outbreakprotocol.network.OverlordPowerPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkLoopback;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** Strain grafts, keyed and passive implants, the lash tongue, evolutions, raw grafts and rot. */
class ImplantJobsTest {

    /** Makes the player the Overlord by the operator command, without the Rise trance and throw (that is the become test's). */
    static ServerPlayer overlord(TestServer test, String name) {
        // Rise is switched off before the command runs, so the set command yields an Overlord at
        // once; the five ticks let the change settle before the caller acts.
        OutbreakConfig.OVERLORD_RISE_ENABLED.set(false);
        test.run("outbreak carrion set overlord " + name);
        ServerPlayer player = test.player(name);
        test.tick(5);
        return player;
    }

    /** The player's client sends the packet through the mod channel (the loopback hands it to the server). */
    static void send(ServerPlayer player, Object packet) {
        // A throwaway loopback client that reports no connection and names the given player as its
        // server player, so the server handles the packet as coming from that player.
        NetworkLoopback.setClient(new NetworkLoopback.ClientSide() {
            @Override
            public boolean isConnected(ServerPlayer p) {
                return false;
            }

            @Override
            public ServerPlayer serverPlayer() {
                return player;
            }
        });
        try {
            ModNetworking.CHANNEL.sendToServer(packet);
        } finally {
            // Cleared in finally so that a later send or test is never attributed to this player,
            // even if sendToServer throws.
            NetworkLoopback.setClient(null);
        }
    }

    static ItemStack implant(ImplantType type, int tier) {
        return new ItemStack(ImplantItems.implant(type, tier));
    }

    /** Seats an implant as already grafted (its graft timer 0 = ripe). */
    static void seat(ServerPlayer player, int slot, ImplantType type, int tier) {
        // Writing into the handler skips the menu's fit, open and duplicate checks, and the graft
        // timer is never started. ImplantService.refresh is called right after so the service sees
        // the new contents.
        OutbreakPlayerData.get(player).getImplants().setStackInSlot(slot, implant(type, tier));
        ImplantService.refresh(player);
    }

    @Test
    @DisplayName("strain grafts: the client's button packet opens the menu; fit, open, unique checks; graft timer")
    void strainGrafts() {
        try (TestServer test = TestServer.start("Alex", "Bob")) {
            ServerPlayer bob = test.player("Bob");
            send(bob, new OpenStrainGraftsPacket());
            // Bob is not an Overlord, so the button packet must leave him without a strain graft
            // menu.
            assertFalse(bob.f_36096_ instanceof StrainGraftMenu);

            ServerPlayer alex = overlord(test, "Alex");
            send(alex, new OpenStrainGraftsPacket());
            StrainGraftMenu menu = (StrainGraftMenu) alex.f_36096_;
            // Fourteen implant slots followed by the 36 player inventory slots; the quick moves
            // below rely on menu slot 14 being inventory slot 9 and slot 15 being inventory slot
            // 10.
            assertEquals(14 + 36, menu.f_38839_.size());

            // A shift-clicked gland skips the symbiote slots and grafts into gland slot 3, ripe after 5 s.
            alex.m_150109_().m_6836_(9, implant(ImplantType.FRENZY, 1));
            menu.m_150399_(14, 0, ClickType.QUICK_MOVE, alex);
            assertTrue(menu.implants().getStackInSlot(3).m_150930_(ImplantItems.implant(ImplantType.FRENZY, 1)));
            assertFalse(ImplantService.isWorking(alex, 3));
            // Graft seconds times 20 ticks plus one tick of margin: with 5 s that is 101 ticks,
            // after which slot 3 must report working.
            test.tick(OutbreakConfig.IMPLANT_GRAFT_SECONDS.get() * 20 + 1);
            assertTrue(ImplantService.isWorking(alex, 3));

            // A second Frenzy is a duplicate; a raw implant fits nowhere.
            alex.m_150109_().m_6836_(9, implant(ImplantType.FRENZY, 2));
            menu.m_150399_(14, 0, ClickType.QUICK_MOVE, alex);
            // The refused move leaves its reason as the player's last message key.
            assertEquals("message.fok_outbreak_protocol.implant.duplicate", lastKey(alex));
            ItemStack raw = implant(ImplantType.GORGE, 1);
            // Setting the raw flag in the stack's tag is all that makes an implant raw.
            raw.m_41784_().m_128379_(ImplantItem.RAW_TAG, true);
            alex.m_150109_().m_6836_(10, raw);
            menu.m_150399_(15, 0, ClickType.QUICK_MOVE, alex);
            // Inventory slot 10 still holds the raw implant, so the move was refused without any
            // message being checked.
            assertFalse(alex.m_150109_().m_8020_(10).m_41619_());

            // Past the Rise boost, with no Zed alive the level is 0: gland slot 4 (level 4) is closed.
            OutbreakPlayerData.get(alex).setRiseBoostUntil(1);
            test.tick(1);
            alex.m_150109_().m_6836_(10, implant(ImplantType.GORGE, 1));
            menu.m_150399_(15, 0, ClickType.QUICK_MOVE, alex);
            assertEquals("message.fok_outbreak_protocol.implant.slot_closed", lastKey(alex));
            // Slot 4 stays empty, so the closed-slot refusal also kept the item out.
            assertTrue(menu.implants().getStackInSlot(4).m_41619_());
        }
    }

    @Test
    @DisplayName("apex slot: closed at the top level until slots 0-6 are all filled")
    void apexSlotWaitsForTheOtherSlots() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            send(alex, new OpenStrainGraftsPacket());
            StrainGraftMenu menu = (StrainGraftMenu) alex.f_36096_;
            ItemStack tide = implant(ImplantType.CARRION_TIDE, 1);
            // The refusal by the apex slot also sends the slot_closed message, which the next
            // assertion reads.
            assertFalse(menu.m_38853_(ImplantSlots.APEX).m_5857_(tide));
            assertEquals("message.fok_outbreak_protocol.implant.slot_closed", lastKey(alex));
            // Every slot below APEX gets a non-implant item, so the check only needs those slots
            // to be non-empty, not grafted.
            for (int i = 0; i < ImplantSlots.APEX; i++) menu.implants().setStackInSlot(i, new ItemStack(Items.f_42583_));
            assertTrue(menu.m_38853_(ImplantSlots.APEX).m_5857_(tide));
        }
    }

    @Test
    @DisplayName("keyed implant: key 0 fires Frenzy, spends energy, starts the cooldown; an empty key refuses")
    void keyedImplant() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            // Slot 3 is the one that key 0 fires, as the packet below shows.
            seat(alex, 3, ImplantType.FRENZY, 2);
            int energy = PsychicEnergy.energy(alex);
            send(alex, new OverlordPowerPacket(0));
            assertEquals("message.fok_outbreak_protocol.implant.frenzy", lastKey(alex));
            assertTrue(alex.m_21023_(MobEffects.f_19596_));
            // The energy drops by exactly the type's cost, with nothing else spent on the same
            // call.
            assertEquals(energy - ImplantType.FRENZY.energy(), PsychicEnergy.energy(alex));
            assertTrue(OverlordPowers.cooldownRemaining(alex, ImplantType.FRENZY) > 0);
            // Pressed again inside the cooldown, the same key is refused with the carrion cooldown
            // message.
            send(alex, new OverlordPowerPacket(0));
            assertEquals("message.fok_outbreak_protocol.carrion.power_cooldown", lastKey(alex));
            // Key 1 has nothing seated behind it.
            send(alex, new OverlordPowerPacket(1));
            assertEquals("message.fok_outbreak_protocol.implant.key_empty", lastKey(alex));
        }
    }

    @Test
    @DisplayName("lash tongue: key C grapples a wall; the held-jump input packet reels in; the tongue is sent to clients")
    void lashTongue() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            // The wall block stands at z 10, one block up, straight ahead of a player placed at
            // the origin with both look angles zeroed.
            test.level().m_46597_(new BlockPos(0, 1, 10), Blocks.f_50069_.m_49966_());
            alex.m_6021_(0.5, 0.0, 0.5);
            alex.m_146922_(0.0F);
            alex.m_146926_(0.0F);
            test.tick(2);
            // The sent log is cleared so the final check only sees packets from this test.
            NetworkLoopback.clearSent();
            // Key 5 throws the tongue; twelve ticks give it time to reach the wall and anchor.
            send(alex, new OverlordPowerPacket(5));
            test.tick(12);
            assertEquals(LashTongue.Phase.ANCHORED, LashTongue.phase(alex));
            // The anchored z is the baseline for measuring the pull.
            double z = alex.m_20189_();

            // Held jump winds the rope in (the client flies the player meanwhile); on letting go the
            // server pulls the player back onto the shortened rope.
            send(alex, new LashTongueInputPacket(LashTongue.INPUT_JUMP));
            test.tick(4);
            assertEquals(LashTongue.Phase.PULLING, LashTongue.phase(alex));
            send(alex, new LashTongueInputPacket(0));
            test.tick(2);
            assertEquals(LashTongue.Phase.ANCHORED, LashTongue.phase(alex));
            // Releasing jump must have drawn the player more than two blocks toward the wall.
            assertTrue(alex.m_20189_() > z + 2, "pulled toward the wall, z " + alex.m_20189_());
            assertTrue(NetworkLoopback.sent().stream().anyMatch(s -> s.player() == alex
                    && s.message() instanceof LashTonguePacket p && p.entityId() == alex.m_19879_()
                    && p.phase() == LashTongue.Phase.PULLING.ordinal()));
        }
    }

    @Test
    @DisplayName("spore sail glides down with no fall damage; coiled tendons air jump and slam")
    void sailAndTendons() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            // The sail sits in slot 8 and opens on key 8; the tendons in slot 0 answer keys 6 and
            // 7 below.
            seat(alex, 8, ImplantType.SPORE_SAIL, 1);
            seat(alex, 0, ImplantType.COILED_TENDONS, 2);
            alex.m_6021_(0.5, 30.0, 0.5);
            test.tick(1);
            float health = alex.m_21223_();
            send(alex, new OverlordPowerPacket(8));
            assertTrue(SporeSail.isOpen(alex));
            // Ticks until the player lands, capped at 400 ticks so a sail that never lands fails
            // the test instead of hanging it.
            for (int i = 0; i < 400 && !alex.m_20096_(); i++) test.tick(1);
            test.tick(2);
            assertTrue(alex.m_20096_());
            // Landing from height 30 under the sail must cost no health, to within 0.01.
            assertEquals(health, alex.m_21223_(), 0.01F);
            assertFalse(SporeSail.isOpen(alex));

            // A villager one block along x from the landing spot is the slam's target.
            Villager villager = EntityType.f_20492_.m_20615_(test.level());
            villager.m_6034_(1.5, 0.0, 0.5);
            test.level().m_7967_(villager);
            alex.m_6021_(0.5, 6.0, 0.5);
            test.tick(1);
            send(alex, new OverlordPowerPacket(6));
            // Key 6 must leave an upward speed above 0.4.
            assertTrue(alex.m_20184_().f_82480_ > 0.4, "air jump");
            send(alex, new OverlordPowerPacket(7));
            // Key 7 must turn that into a downward speed faster than 1.5.
            assertTrue(alex.m_20184_().f_82480_ < -1.5, "slam dive");
            for (int i = 0; i < 100 && !alex.m_20096_(); i++) test.tick(1);
            test.tick(1);
            // The slam must cost the villager exactly 4 health.
            assertEquals(villager.m_21233_() - 4.0F, villager.m_21223_(), 0.01F);
        }
    }

    @Test
    @DisplayName("passive implants: Regrowth raises max health, Grave Eyes gives night vision, stale grafts rot")
    void passiveImplants() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            double maxHealth = alex.m_21133_(Attributes.f_22276_);
            seat(alex, 0, ImplantType.REGROWTH, 1);
            seat(alex, 13, ImplantType.GRAVE_EYES, 1);
            ItemStack stale = implant(ImplantType.GORGE, 1);
            // The stamped round number differs from the running round, so the grafted stack counts
            // as stale.
            ImplantItem.stampRound(stale, 123456L);
            alex.m_150109_().m_6836_(5, stale);
            // Forty ticks cover the passive effects taking hold and the stale stack being swapped
            // out.
            test.tick(40);
            assertTrue(alex.m_21133_(Attributes.f_22276_) > maxHealth);
            assertTrue(alex.m_21023_(MobEffects.f_19611_));
            // Inventory slot 5 must now hold the rot item, not the stale graft.
            assertTrue(alex.m_150109_().m_8020_(5).m_150930_(Items.f_42583_));
        }
    }

    @Test
    @DisplayName("acid quills: a quill Overlord's arrow hits harder, leaves an acid pool and wears armour")
    void acidQuills() {
        try (TestServer test = TestServer.start("Alex", "Bob")) {
            ServerPlayer alex = overlord(test, "Alex");
            ServerPlayer bob = test.player("Bob");
            seat(alex, 3, ImplantType.ACID_QUILLS, 2);
            // Key 0 toggles the quills here instead of firing a one-shot power, as the quills_on
            // message shows.
            send(alex, new OverlordPowerPacket(0));
            assertEquals("message.fok_outbreak_protocol.implant.quills_on", lastKey(alex));
            alex.m_6021_(0.5, 0.0, 0.5);
            bob.m_6021_(0.5, 0.0, 6.5);
            ItemStack chest = new ItemStack(Items.f_42408_);
            bob.m_8061_(net.minecraft.world.entity.EquipmentSlot.CHEST, chest);
            test.tick(2);

            Arrow arrow = new Arrow(test.level(), alex);
            // Launched along +z at speed 1 with no spread, so the arrow heads straight for Bob six
            // blocks away.
            arrow.m_6686_(0.0, 0.0, 1.0, 1.0F, 0.0F);
            test.level().m_7967_(arrow);
            // The quill bonus shows on the arrow's base damage as soon as it is spawned.
            assertTrue(arrow.m_36789_() > 2.0, "quill arrow damage " + arrow.m_36789_());
            float before = bob.m_21223_();
            // Waits up to 40 ticks for the arrow to land a hit, stopping as soon as Bob's health
            // changes.
            for (int i = 0; i < 40 && bob.m_21223_() == before; i++) test.tick(1);
            assertTrue(bob.m_21223_() < before);
            // The quill hit must have worn the chest piece by at least 6 points.
            assertTrue(chest.m_41773_() >= 6, "armour wear " + chest.m_41773_());
            float hit = bob.m_21223_();
            test.tick(20);
            bob.m_6021_(0.5, 0.0, 6.0); // knocked back by the arrow, Bob steps into the pool
            // Forty ticks standing in the pool must burn Bob below his health right after the hit.
            test.tick(40);
            assertTrue(bob.m_21223_() < hit, "acid pool burns");
        }
    }

    @Test
    @DisplayName("evolutions: claws II in order raises the baseline and the bare-hand claw floor")
    void evolutions() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            IOutbreakPlayerData data = OutbreakPlayerData.get(alex);
            // Tier 3 before tier 2 is refused: the stack keeps its single item and the order
            // message is sent.
            assertEquals(1, use(test, alex, new ItemStack(ImplantItems.evolution(Baseline.CLAWS, 3))).m_41613_());
            assertEquals("message.fok_outbreak_protocol.implant.evolution_order", lastKey(alex));
            // Tier 2 is the next step, so using it consumes the item and raises the claws baseline
            // to 2.
            assertTrue(use(test, alex, new ItemStack(ImplantItems.evolution(Baseline.CLAWS, 2))).m_41619_());
            assertEquals(2, data.getBaselineTier(Baseline.CLAWS));

            alex.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            Villager villager = EntityType.f_20492_.m_20615_(test.level());
            villager.m_6034_(alex.m_20185_() + 1.0, alex.m_20186_(), alex.m_20189_());
            test.level().m_7967_(villager);
            // A bare-handed attack on the adjacent villager.
            alex.m_5706_(villager);
            // Expected damage is the configured claw damage plus the Overlord attack bonus plus 1
            // for the raised baseline; with 4 and 2 configured the villager would lose 7.
            float floor = (float) (OutbreakConfig.OVERLORD_CLAW_DAMAGE.get() + OutbreakConfig.OVERLORD_ATTACK_BONUS.get()) + 1;
            assertEquals(villager.m_21233_() - floor, villager.m_21223_(), 0.01F);
        }
    }

    @Test
    @DisplayName("raw graft tissue fed to an Incubator II ripens into a graftable implant")
    void rawGraftRipens() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            // One grow second makes the 25 ticks below enough for the tissue to ripen.
            OutbreakConfig.IMPLANT_GROW_SECONDS.set(1);
            BlockPos ground = new BlockPos(3, -1, 3);
            ItemStack incubator = new ItemStack(SurvivalItems.INCUBATOR_II.get());
            alex.m_21008_(InteractionHand.MAIN_HAND, incubator);
            // The incubator is placed on the top face of the block at y -1, so the vat stands one
            // block above it.
            alex.f_8941_.m_7179_(alex, test.level(), incubator, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(ground), Direction.UP, ground, false));
            BlockPos vat = ground.m_7494_();
            assertTrue(test.level().m_8055_(vat).m_60713_(com.welvatra.outbreakprotocol.block.ModBlocks.INCUBATOR_II.get()));

            ItemStack raw = implant(ImplantType.REGROWTH, 2);
            raw.m_41784_().m_128379_(ImplantItem.RAW_TAG, true);
            alex.m_21008_(InteractionHand.MAIN_HAND, raw);
            alex.f_8941_.m_7179_(alex, test.level(), raw, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(vat), Direction.UP, vat, false));
            // Feeding the vat uses up the raw stack in the player's hand.
            assertTrue(raw.m_41619_());
            test.tick(25);
            alex.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            // An empty-handed use on the vat after ripening hands the implant back.
            alex.f_8941_.m_7179_(alex, test.level(), ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(vat), Direction.UP, vat, false));
            boolean ripe = false;
            // Scans the whole inventory for a Regrowth II stack without the raw flag, since the
            // collected item may land in any slot.
            for (int i = 0; i < alex.m_150109_().m_6643_(); i++) {
                ItemStack stack = alex.m_150109_().m_8020_(i);
                ripe |= stack.m_150930_(ImplantItems.implant(ImplantType.REGROWTH, 2)) && !ImplantItem.isRaw(stack);
            }
            assertTrue(ripe);
        }
    }

    @Test
    @DisplayName("clearing the Overlord rots the grafts to rotten flesh, resets baselines and strips attributes")
    void implantRot() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = overlord(test, "Alex");
            IOutbreakPlayerData data = OutbreakPlayerData.get(alex);
            seat(alex, 0, ImplantType.REGROWTH, 1);
            seat(alex, 3, ImplantType.FRENZY, 1);
            data.setBaselineTier(Baseline.CLAWS, 3);
            // Expected max health with no implants; Regrowth must have raised it above this.
            double plain = 20.0;
            assertTrue(alex.m_21133_(Attributes.f_22276_) > plain);
            test.run("outbreak carrion clear Alex");
            // All 14 implant slots are emptied by the clear command.
            for (int slot = 0; slot < 14; slot++) assertTrue(data.getImplants().getStackInSlot(slot).m_41619_());
            assertEquals(1, data.getBaselineTier(Baseline.CLAWS));
            assertEquals(plain, alex.m_21133_(Attributes.f_22276_), 0.01);
            // One rot item per seated graft: two grafts give two items.
            assertEquals(2, com.welvatra.outbreakprotocol.carrion.OverlordService.countItem(alex, Items.f_42583_));
            assertFalse(com.welvatra.outbreakprotocol.carrion.OverlordService.isOverlord(alex));
        }
    }
}
