/*
 * Checks how the mod behaves when other mods are present or absent, and checks its public query
 * APIs, on a live TestServer. Most tests start a server with named players and set up a situation,
 * such as spawned infected, an overlord or a placed beacon, then assert on what the compat classes
 * and API classes return. A mod counts as present only when its id is added to ModList. Each test
 * that adds an id removes it again in a finally block, and for fok_credits it also clears
 * CreditsCompat's cached availability, so later tests see the mod absent. The JEI test uses no
 * players: it drives the chemistry plugin with hand-built registration and helper objects. Several
 * setup helpers come from CarrionRoundJobsTest and CarrionZedJobsTest.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.credits.broker.BrokerService;
import com.welvatra.outbreakprotocol.accessory.AccessorySlots;
import com.welvatra.outbreakprotocol.api.CarrionApi;
import com.welvatra.outbreakprotocol.api.StealthApi;
import com.welvatra.outbreakprotocol.api.StealthStateChangedEvent;
import com.welvatra.outbreakprotocol.awareness.StealthState;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.compat.AugmentMomentumCompat;
import com.welvatra.outbreakprotocol.compat.CarryPackCompat;
import com.welvatra.outbreakprotocol.compat.CreditsCompat;
import com.welvatra.outbreakprotocol.compat.HunterCompat;
import com.welvatra.outbreakprotocol.compat.LostCitiesCompat;
import com.welvatra.outbreakprotocol.compat.TeamsCompat;
import com.welvatra.outbreakprotocol.compat.jei.ChemistryJeiPlugin;
import com.welvatra.outbreakprotocol.carrion.ZedService;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.safezone.PerimeterBeaconData;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** What the mod does toward other mods (they are absent here) and its public API. */
class CompatApiJobsTest {

    /** Forgets CreditsCompat's cached "is fok_credits loaded" answer, as a fresh start would. */
    static void recheckCredits() throws ReflectiveOperationException {
        // The private static field is set to null through reflection. Per the javadoc it caches
        // the availability answer, so null makes the next check consult ModList again. Without
        // this, a test that adds or removes fok_credits would still see the answer an earlier test
        // cached.
        Field available = CreditsCompat.class.getDeclaredField("available");
        available.setAccessible(true);
        available.set(null, null);
    }

    /**
     * Creates one OUTBREAK_ZOMBIE, places it at the given player's position offset by dx, and adds
     * it to the test level. stealthApiAnswers passes 6 and -6 to get two separate infected near
     * the same player.
     */
    static Mob infected(TestServer test, ServerPlayer near, double dx) {
        Mob zombie = ModEntities.OUTBREAK_ZOMBIE.get().m_20615_(test.level());
        zombie.m_6034_(near.m_20185_() + dx, near.m_20186_(), near.m_20189_());
        test.level().m_7967_(zombie);
        return zombie;
    }

    @Test
    @DisplayName("Kaos Credits: with fok_credits loaded the bootstrap registers the payout sources, a Zed's death pays its bounty")
    void creditsPayoutsWhenLoaded() throws Exception {
        // The id must be added before recheckCredits. The recheck empties the cache, so the
        // bootstrap below reads the mod as present.
        ModList.get().addMod("fok_credits");
        recheckCredits();
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            // The bootstrap runs after the server has started and the cache is cleared. The next
            // assertion expects it to have registered the ZED_BOUNTY payout source.
            CreditsCompat.bootstrap();
            ServerPlayer alex = CarrionRoundJobsTest.overlord(test, "Alex");
            assertNotNull(com.welvatra.credits.api.PayoutSource.get(CreditsCompat.Source.ZED_BOUNTY.id()));
            ServerPlayer sam = test.player("Sam");
            Mob zed = CarrionZedJobsTest.spawnZedHere(test);
            // Sam is placed 3 blocks from the Zed before it dies. The test then expects the bounty
            // and the ZEDS_CONTAINED reputation point to go to Sam, not to the overlord Alex.
            sam.m_6021_(zed.m_20185_() + 3, zed.m_20186_(), zed.m_20189_());
            zed.m_6074_();
            // A payout counts only if all three match: Sam's UUID, the ZED_BOUNTY source id, and
            // an amount exactly equal to CarrionApi.bountyCredits().
            assertTrue(CreditsApi.history().stream().anyMatch(p -> p.player().equals(sam.m_20148_())
                    && p.source().equals(CreditsCompat.Source.ZED_BOUNTY.id()) && p.amount() == CarrionApi.bountyCredits()));
            assertEquals(1, ReputationApi.get(sam, CreditsCompat.ZEDS_CONTAINED));
            assertTrue(CarrionApi.openBlackMarket(alex, alex.m_20183_()), "the overlord's broker opens");
            // With credits present, the overlord's broker session must carry the BLACK_MARKET
            // catalog.
            assertEquals(CreditsCompat.BLACK_MARKET, BrokerService.session(alex).catalog());
        } finally {
            // This cleanup runs even when an assertion fails. It removes the id and clears the
            // cache again, so other tests see fok_credits absent.
            ModList.get().removeMod("fok_credits");
            recheckCredits();
        }
    }

    @Test
    @DisplayName("Kaos Hunter absent: no marks, but the beacon target the mod offers points at the nearest Zed")
    void hunterBeaconTargetWithoutTheMod() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            // This test depends on Kaos Hunter not being in ModList in this setup.
            assertFalse(HunterCompat.isAvailable());
            Mob zed = CarrionZedJobsTest.spawnZedHere(test);
            // beaconTarget returns an Optional. orElseThrow fails the test when no target is
            // found, and the expected value is the position of the only Zed.
            assertEquals(zed.m_20182_(), ZedService.beaconTarget(test.player("Sam")).orElseThrow());
            // The command output only has to be non-empty. That shows the tension report still
            // answers while the hunter compat is off.
            assertFalse(test.run("outbreak director tension").isEmpty(), "tension still answers without hunter marks");
        }
    }

    @Test
    @DisplayName("Augment Protocol, Carry Pack, FOK Teams, Lost Cities absent: their compat stays off")
    void otherModsAbsentCompatStaysOff() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerPlayer alex = test.player("Alex");
            // Both multipliers must be exactly 1.0, meaning the absent mods leave sprint and
            // movement noise unchanged.
            assertEquals(1.0, AugmentMomentumCompat.sprintNoiseMultiplier(alex));
            assertEquals(1.0, CarryPackCompat.movementNoiseMultiplier(alex));
            assertFalse(TeamsCompat.isAvailable());
            assertFalse(TeamsCompat.isDowned(alex));
            assertFalse(LostCitiesCompat.isAvailable());
            // Chunk 0,0 is queried with the mod absent, and the answer must be false.
            assertFalse(LostCitiesCompat.isCityChunkCached(test.level(), 0, 0));
        }
    }

    @Test
    @DisplayName("JEI: the plugin registers the fok_outbreak_protocol:chemistry category")
    void jeiPluginRegistersTheChemistryCategory() {
        // The server is started and closed at once only to fill the registries the plugin reads.
        // No players are needed.
        TestServer.start().close(); // the mod's registries are filled
        List<IRecipeCategory<?>> categories = new ArrayList<>();
        // Both drawable factories return null. The only layout check below is that the category
        // reports a positive width, which the assertion message credits to a background the
        // category draws itself.
        IGuiHelper gui = new IGuiHelper() {
            @Override
            public <V> mezz.jei.api.gui.drawable.IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
                return null;
            }

            @Override
            public mezz.jei.api.gui.drawable.IDrawable createBlankDrawable(int width, int height) {
                return null;
            }
        };
        // The anonymous registration collects every category passed to it. Its helpers come from a
        // lambda that exposes only the gui helper above.
        new ChemistryJeiPlugin().registerCategories(new IRecipeCategoryRegistration() {
            @Override
            public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
                categories.addAll(List.of(recipeCategories));
            }

            @Override
            public IJeiHelpers getJeiHelpers() {
                return () -> gui;
            }
        });
        // Exactly one category is expected, and its recipe type uid must be
        // fok_outbreak_protocol:chemistry.
        assertEquals(1, categories.size());
        assertEquals(new ResourceLocation("fok_outbreak_protocol", "chemistry"), categories.get(0).getRecipeType().getUid());
        assertTrue(categories.get(0).getWidth() > 0, "it draws its own background");
    }

    @Test
    @DisplayName("StealthApi: infected, awareness, detection, state and hunters of a player")
    void stealthApiAnswers() {
        try (TestServer test = TestServer.start("Sam")) {
            ServerPlayer sam = test.player("Sam");
            Mob zombie = infected(test, sam, 6);
            Mob other = infected(test, sam, -6);
            // Before the zombie has a target, it is infected and not aware of Sam. Because nobody
            // is hunting Sam, an ambush is possible.
            assertTrue(StealthApi.isStealthEnabled());
            assertTrue(StealthApi.isInfected(zombie));
            // A freshly created instance of a vanilla entity type is the negative case for
            // isInfected.
            assertFalse(StealthApi.isInfected(EntityType.f_20492_.m_20615_(test.level())));
            assertFalse(StealthApi.isAwareOf(zombie, sam));
            assertTrue(StealthApi.isAmbush(sam, zombie), "an unaware infected, nobody hunting");

            // The zombie is given Sam as its target. The following 20 ticks, one second at the
            // usual 20 ticks per second, let awareness and detection update.
            zombie.m_6710_(sam);
            test.tick(20);
            assertTrue(StealthApi.isAwareOf(zombie, sam));
            assertTrue(StealthApi.isDetected(sam));
            // The second infected is still unaware, yet it is no ambush now, because Sam as a
            // whole is detected.
            assertFalse(StealthApi.isAmbush(sam, other), "no ambush while detected");
            assertTrue(StealthApi.isDetectedState(StealthApi.getState(sam)), "state " + StealthApi.getState(sam));
            // After a further 100 ticks with the zombie still targeting Sam, Sam must be HUNTED
            // with at least one hunter counted.
            test.tick(100);
            assertEquals(StealthState.HUNTED, StealthApi.getState(sam));
            assertTrue(StealthApi.getHunterCount(sam) >= 1);
        }
    }

    @Test
    @DisplayName("StealthStateChangedEvent: posted with previous and current state when a player is found")
    void stealthStateChangedEventIsPosted() {
        List<StealthStateChangedEvent> events = new ArrayList<>();
        // The listener is kept in a variable so the same object can be unregistered in the finally
        // block.
        Consumer<StealthStateChangedEvent> listener = events::add;
        MinecraftForge.EVENT_BUS.addListener(listener);
        try (TestServer test = TestServer.start("Sam")) {
            ServerPlayer sam = test.player("Sam");
            // Ticking before any infected exists settles Sam's starting state first. The event
            // matched below must then show a real change from that state.
            test.tick(20);
            infected(test, sam, 6).m_6710_(sam);
            test.tick(20);
            // An event matches only if it is for the same player object, has becameDetected true,
            // has a previous state different from the current one, and has a current state that
            // counts as detected. On failure, the whole event list is printed.
            assertTrue(events.stream().anyMatch(e -> e.getPlayer() == sam && e.becameDetected()
                    && e.getPrevious() != e.getCurrent() && StealthApi.isDetectedState(e.getCurrent())), events.toString());
        } finally {
            // Unregistering in finally stops this listener from collecting events during later
            // tests.
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
    }

    @Test
    @DisplayName("CarrionApi: containment targets, containing a Zed, bounty, overlord check, round records")
    void carrionApiAnswers() {
        try (TestServer test = TestServer.start("Alex", "Sam")) {
            CarrionRoundJobsTest.overlord(test, "Alex");
            assertTrue(CarrionApi.isOverlord(test.player("Alex")));
            assertFalse(CarrionApi.isOverlord(test.player("Sam")));
            Mob zed = CarrionZedJobsTest.spawnZedHere(test);
            // With one Zed spawned, exactly one target tag is expected, with number 1 and marked
            // alive.
            var targets = CarrionApi.containmentTargets(test.server);
            assertEquals(1, targets.size());
            assertEquals(1, targets.get(0).m_128451_("Number"));
            assertTrue(targets.get(0).m_128471_("Alive"));
            // containZed is given the number 1 read from the target tag. Success must also leave
            // the Zed no longer alive.
            assertTrue(CarrionApi.containZed(test.server, 1));
            assertFalse(zed.m_6084_(), "contained");
            // The bounty read through the API must equal the configured value, cast to long for
            // the comparison.
            assertEquals((long) com.welvatra.outbreakprotocol.config.OutbreakConfig.ZED_BOUNTY_CREDITS.get(), CarrionApi.bountyCredits());
            // After the reset command, the first round record must name Alex, the overlord of the
            // round just ended.
            test.run("outbreak carrion reset");
            assertEquals("Alex", CarrionApi.roundRecords(test.server).get(0).m_128461_("Name"));
        }
    }

    @Test
    @DisplayName("dome and accessory queries: a placed perimeter beacon's dome, suppressed spawn types, worn accessories")
    void domeAndAccessoryQueries() {
        try (TestServer test = TestServer.start("Sam")) {
            ServerLevel level = test.level();
            ServerPlayer sam = test.player("Sam");
            // The ground block is the one below the surface position at 3, 0. The item is used on
            // it, so the beacon ends up one block above it.
            BlockPos ground = CarrionRoundJobsTest.surface(level, 3, 0).m_7495_();
            sam.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SurvivalItems.PERIMETER_BEACON.get()));
            CarrionRoundJobsTest.useOn(sam, ground);
            BlockPos beacon = ground.m_7494_();
            PerimeterBeaconData beacons = PerimeterBeaconData.get(test.server);
            // Exactly one beacon entry must exist, and it must be found under the Level key used
            // here at the beacon position.
            assertEquals(1, beacons.entries().size());
            assertTrue(beacons.find(Level.f_46428_, beacon).isPresent());
            // A point offset 5 blocks on two axes lies inside the dome. A point 500 blocks off
            // does not.
            assertTrue(SafeZones.inBeaconDome(level, beacon.m_7918_(5, 0, 5)));
            assertFalse(SafeZones.inBeaconDome(level, beacon.m_7918_(500, 0, 0)));
            // NATURAL spawns are suppressed by the safe zones, but COMMAND spawns are not.
            assertTrue(SafeZones.isSuppressed(MobSpawnType.NATURAL));
            assertFalse(SafeZones.isSuppressed(MobSpawnType.COMMAND));

            // The culture goes into accessory slot 0 of Sam's data. isWorn must still answer false
            // until the LSO mod id is present.
            OutbreakPlayerData.get(sam).getAccessories().setStackInSlot(0, new ItemStack(SurvivalItems.CARRION_CULTURE.get()));
            assertFalse(AccessorySlots.isWorn(sam, SurvivalItems.CARRION_CULTURE.get()), "not without LSO");
            // The LSO id is present only for the one assertion and is removed in finally.
            ModList.get().addMod(AccessorySlots.LSO_MOD_ID);
            try {
                assertTrue(AccessorySlots.isWorn(sam, SurvivalItems.CARRION_CULTURE.get()));
            } finally {
                ModList.get().removeMod(AccessorySlots.LSO_MOD_ID);
            }
        }
    }
}
