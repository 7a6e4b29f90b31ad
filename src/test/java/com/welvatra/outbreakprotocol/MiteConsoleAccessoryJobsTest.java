/*
 * Exercises the Carrion Mite link, the director console and the accessory slots on a TestServer,
 * sending client packets through NetworkLoopback as if they came from a chosen player. clientOf
 * installs a client bound to one ServerPlayer and detachClient removes it after each test, so one
 * test's client never sends for the next. Three tests start from hatchedOverlord, which makes Alex
 * the Overlord, places Sam 30 blocks away and lets the scent-gland channel finish, so the mite
 * exists when the test body runs. The accessory tests add the LSO mod id to ModList only inside
 * try/finally, removing it whatever the assertions do.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.outbreakprotocol.accessory.AccessoryMenu;
import com.welvatra.outbreakprotocol.accessory.AccessorySlots;
import com.welvatra.outbreakprotocol.carrion.DirectorConsole;
import com.welvatra.outbreakprotocol.carrion.MiteLink;
import com.welvatra.outbreakprotocol.carrion.PsychicEnergy;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.director.DirectorManager;
import com.welvatra.outbreakprotocol.entity.CarrionMite;
import com.welvatra.outbreakprotocol.entity.TranceHusk;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.network.ConsoleActionPacket;
import com.welvatra.outbreakprotocol.network.MiteNoticePacket;
import com.welvatra.outbreakprotocol.network.MiteSteerPacket;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.network.OpenAccessoriesPacket;
import com.welvatra.outbreakprotocol.special.SpecialRegistry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkLoopback;

import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** Carrion Mite link, the director console and the accessory slots. */
class MiteConsoleAccessoryJobsTest {

    @AfterEach
    void detachClient() {
        NetworkLoopback.setClient(null);
    }

    /** Attaches a client whose player is the given one, so sendToServer arrives from them. */
    static void clientOf(ServerPlayer player) {
        // Reports no player as connected, unlike the client in NetworkJobsTest; server sends still
        // show up in NetworkLoopback.sent(), which the steering test reads.
        NetworkLoopback.setClient(new NetworkLoopback.ClientSide() {
            @Override
            public boolean isConnected(ServerPlayer p) {
                return false;
            }

            @Override
            @Nullable
            public ServerPlayer serverPlayer() {
                // Every packet sent through sendToServer is handled as coming from this player.
                return player;
            }
        });
    }

    /** Alex becomes the Overlord (no rise trance), Sam is a survivor 30 blocks off; Alex sneak-uses a scent gland. */
    static ServerPlayer hatchedOverlord(TestServer test) {
        // With the rise trance off, Alex is Overlord as soon as the command runs, so the gland can
        // be used at once.
        OutbreakConfig.OVERLORD_RISE_ENABLED.set(false);
        test.run("outbreak carrion set overlord Alex");
        ServerPlayer alex = test.player("Alex");
        // Alex at x 30.5 and Sam at x 0.5 stand 30 blocks apart, so the mite hatches near Sam,
        // well away from Alex's body.
        alex.m_6021_(30.5, 0, 0.5);
        test.player("Sam").m_6021_(0.5, 0, 0.5);
        // Two glands, so one remains and the test can check that exactly one was spent.
        alex.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SurvivalItems.SCENT_GLAND.get(), 2));
        alex.m_20260_(true);
        alex.f_8941_.m_6261_(alex, test.level(), alex.m_21205_(), InteractionHand.MAIN_HAND);
        alex.m_20260_(false); // let go of sneak once the channel starts: a sneaking spectator leaves the mite's view
        // One tick past CHANNEL_TICKS so the channel has finished by the time the helper returns.
        test.tick(MiteLink.CHANNEL_TICKS + 1);
        return alex;
    }

    @Test
    @DisplayName("hatch mite: sneak-using scent_gland hatches a mite near a survivor, leaves a husk, the overlord spectates")
    void scentGlandHatchesAMite() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerPlayer alex = hatchedOverlord(test);
            assertTrue(MiteLink.isLinked(alex));
            CarrionMite mite = MiteLink.mite(alex);
            // The squared distance is square-rooted to compare in blocks; the hatch range gets 1
            // block of slack at each end.
            double toSam = Math.sqrt(mite.m_20280_(test.player("Sam")));
            assertTrue(toSam >= OutbreakConfig.MITE_HATCH_MIN.get() - 1 && toSam <= OutbreakConfig.MITE_HATCH_MAX.get() + 1,
                    "near a survivor: " + toSam);
            TranceHusk husk = MiteLink.husk(alex);
            // A squared distance under 1 means the husk stands within 1 block of Alex's old spot.
            assertTrue(husk.m_6084_() && husk.m_20182_().m_82557_(new Vec3(30.5, 1, 0.5)) < 1, "the husk holds the body's place");
            assertEquals(GameType.SPECTATOR, alex.f_8941_.m_9290_());
            assertSame(mite, alex.m_8954_(), "the camera rides the mite");
            assertEquals(1, alex.m_21205_().m_41613_(), "one gland spent");
        }
    }

    @Test
    @DisplayName("mite link: MiteSteerPacket steers it, upkeep drains energy, a watching survivor is warned, logout ends it")
    void miteLinkSteersDrainsWarnsAndEnds() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerPlayer alex = hatchedOverlord(test);
            CarrionMite mite = MiteLink.mite(alex);
            clientOf(alex);
            int energy = PsychicEnergy.energy(alex);
            Vec3 start = mite.m_20182_();
            ServerPlayer sam = test.player("Sam");
            // Yaw from the mite to Sam: atan2 of the z and x offsets in degrees, minus 90 for
            // Minecraft's yaw, where 0 faces +z. For Sam straight toward -x, atan2 gives 180 and
            // the yaw is 90.
            float toward = (float) (Math.atan2(sam.m_20189_() - start.f_82481_, sam.m_20185_() - start.f_82479_) * 180 / Math.PI) - 90.0F;
            NetworkLoopback.clearSent();
            // Fifteen steer packets, each followed by a tick, so every input is applied before the
            // next arrives.
            for (int i = 0; i < 15; i++) {
                ModNetworking.CHANNEL.sendToServer(new MiteSteerPacket(1.0F, 0.0F, false, toward, 0.0F));
                test.tick(1);
            }
            // Both sides are squared distances, so the mite must end more than 16 squared units
            // nearer Sam, for example 400 down to below 384.
            assertTrue(mite.m_20280_(sam) < start.m_82557_(sam.m_20182_()) - 16, "steered toward Sam: " + start + " -> " + mite.m_20182_());
            // Seconds times 20 ticks: a full upkeep period passes before energy is checked.
            test.tick(OutbreakConfig.MITE_UPKEEP_SECONDS.get() * 20);
            assertTrue(PsychicEnergy.energy(alex) < energy, "upkeep drained");
            // Searches everything the server sent since clearSent for a kind-0 MiteNoticePacket
            // addressed to Sam.
            assertTrue(NetworkLoopback.sent().stream().anyMatch(s -> s.message() instanceof MiteNoticePacket n
                    && n.kind() == 0 && s.player() == sam), "the survivor who saw it is warned");

            // Alex logs out while linked.
            test.server.m_6846_().m_11286_(alex);
            assertFalse(MiteLink.isLinked(alex));
            // Passes if the mite is either dead or removed.
            assertFalse(mite.m_6084_() && !mite.m_213877_(), "the mite dries up");
            assertEquals(GameType.SURVIVAL, alex.f_8941_.m_9290_());
        }
    }

    @Test
    @DisplayName("director console: ConsoleActionPacket TRICKLE starts a trickle, SPECIAL sends a special")
    void consoleTrickleAndSpecial() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            ServerPlayer alex = hatchedOverlord(test);
            ServerLevel level = test.level();
            clientOf(alex);
            // Counts events first, so the check holds whatever events were already running.
            int events = DirectorManager.activeEvents(level).size();
            ModNetworking.CHANNEL.sendToServer(new ConsoleActionPacket(DirectorConsole.TRICKLE, 0));
            assertEquals(events + 1, DirectorManager.activeEvents(level).size(), "a trickle event runs");

            // Gives Alex the musk that the SPECIAL action spends.
            alex.m_150109_().m_36054_(new ItemStack(SurvivalItems.CARRION_MUSK.get()));
            // Specials only spawn out of sight: Sam shelters in a stone hut.
            net.minecraft.core.BlockPos feet = test.player("Sam").m_20183_();
            // Walks the 3 by 3 by 3 box around Sam's feet and places stone everywhere except Sam's
            // own column at feet and head height, so the column's top block forms a roof and Sam
            // is walled in out of sight.
            for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.m_121940_(feet.m_7918_(-1, 0, -1), feet.m_7918_(1, 2, 1))) {
                if (p.m_123341_() != feet.m_123341_() || p.m_123343_() != feet.m_123343_() || p.m_123342_() == feet.m_123342_() + 2) {
                    level.m_46597_(p, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
                }
            }
            // Baseline count of specials aimed at Sam before the console action.
            int specials = SpecialRegistry.countFor(level, java.util.List.of(test.player("Sam")));
            ModNetworking.CHANNEL.sendToServer(new ConsoleActionPacket(DirectorConsole.SPECIAL, 0));
            assertEquals(specials + 1, SpecialRegistry.countFor(level, java.util.List.of(test.player("Sam"))),
                    "a special is sent at the survivor");
            assertEquals(0, alex.m_150109_().m_18947_(SurvivalItems.CARRION_MUSK.get()), "the musk is spent");
        }
    }

    @Test
    @DisplayName("accessory slots: OpenAccessoriesPacket opens the 7-slot AccessoryMenu while LSO is loaded")
    void openAccessoriesPacketOpensTheMenu() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = test.player("Alex");
            clientOf(alex);
            ModNetworking.CHANNEL.sendToServer(new OpenAccessoriesPacket());
            // Without the LSO mod loaded the packet opens no AccessoryMenu.
            assertFalse(alex.f_36096_ instanceof AccessoryMenu, "no slots without legendarysurvivaloverhaul");

            ModList.get().addMod(AccessorySlots.LSO_MOD_ID);
            try {
                ModNetworking.CHANNEL.sendToServer(new OpenAccessoriesPacket());
                AccessoryMenu menu = (AccessoryMenu) alex.f_36096_;
                assertEquals(AccessorySlots.COUNT, menu.accessories().getSlots());
                // 7 accessory slots plus the 36 player inventory slots.
                assertEquals(7 + 36, menu.f_38839_.size());
                // Slot 0 rejects carrion culture, which lacks that slot's accessory tag.
                assertFalse(menu.f_38839_.get(0).m_5857_(new ItemStack(SurvivalItems.CARRION_CULTURE.get())),
                        "a slot takes only items tagged accessory/" + AccessorySlots.typeOf(0).id());
            } finally {
                ModList.get().removeMod(AccessorySlots.LSO_MOD_ID);
            }
        }
    }

    @Test
    @DisplayName("LSO link: LSO's water purifier fits the charm slot, and worn it keeps LSO's thirst off")
    void wornWaterPurifierKeepsThirstOff() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = test.player("Alex");
            // LSO's item and effect, registered here as LSO registers them.
            Item purifier = Registry.m_122961_(BuiltInRegistries.ITEM,
                    new ResourceLocation(AccessorySlots.LSO_MOD_ID, "water_purifier"), new Item(new Item.Properties()));
            MobEffect thirst = Registry.m_122961_(BuiltInRegistries.MOB_EFFECT,
                    new ResourceLocation(AccessorySlots.LSO_MOD_ID, "thirst"), new MobEffect(MobEffectCategory.HARMFUL, 0) {});
            ModList.get().addMod(AccessorySlots.LSO_MOD_ID);
            try {
                // The charm slot's index in LAYOUT, used both to validate and to equip the
                // purifier.
                int charm = AccessorySlots.LAYOUT.indexOf(AccessorySlots.Type.CHARM);
                assertTrue(AccessorySlots.isValid(charm, new ItemStack(purifier)));
                assertTrue(alex.m_147207_(new MobEffectInstance(thirst, 200), null), "thirsty without it");
                // Removing thirst before equipping means the second attempt is judged only by
                // whether the purifier is worn.
                alex.m_21195_(thirst);
                OutbreakPlayerData.get(alex).getAccessories().setStackInSlot(charm, new ItemStack(purifier));
                assertFalse(alex.m_147207_(new MobEffectInstance(thirst, 200), null), "the purifier keeps thirst off");
            } finally {
                ModList.get().removeMod(AccessorySlots.LSO_MOD_ID);
            }
        }
    }
}
