/*
 * Server-side tests of the Chemistry Station, chemistry recipes, sulfur fumes from a furnace and
 * the thrown smoke grenade and molotov. Each test starts a fresh TestServer with the player "Alex"
 * and builds its scene with helpers taken from the other job tests. It then ticks the server,
 * often with tickUntil and an upper bound, and asserts on block states, menu slots, drops, entity
 * positions and effects. The tests share no state: the try-with-resources block closes each
 * server, even when an assertion fails.
 */
package com.welvatra.outbreakprotocol;

import static com.welvatra.outbreakprotocol.SafeZoneBlockJobsTest.count;
import static com.welvatra.outbreakprotocol.SafeZoneBlockJobsTest.dropsAround;
import static com.welvatra.outbreakprotocol.SafeZoneBlockJobsTest.zombieAt;
import static com.welvatra.outbreakprotocol.SpawnJobsTest.ground;
import static com.welvatra.outbreakprotocol.SpawnJobsTest.useOn;
import static com.welvatra.outbreakprotocol.SpecialInfectedJobsTest.stand;
import static com.welvatra.outbreakprotocol.SpecialInfectedJobsTest.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.chemistry.ChemistryMenu;
import com.welvatra.outbreakprotocol.chemistry.ChemistryRecipe;
import com.welvatra.outbreakprotocol.chemistry.ModRecipes;
import com.welvatra.outbreakprotocol.chemistry.SmokeClouds;
import com.welvatra.outbreakprotocol.entity.ThrownChemical;
import com.welvatra.outbreakprotocol.item.SurvivalItems;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.phys.AABB;

/** The Chemistry Station, its recipes, sulfur fumes and the thrown smoke grenade and molotov. */
class ChemistryJobsTest {
    /** The player, looking at the given pitch, uses the stack in the air (as the host dispatches a right-click). */
    static void throwItem(ServerPlayer player, Item item, float pitch) {
        // Two items are used so that one is left after a throw, which thrownChemicalFliesAndLands
        // asserts with a count of 1.
        ItemStack stack = new ItemStack(item, 2);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.m_146926_(pitch);
        // Fixing the yaw at -90 points every throw toward +x, so the tests can compare the landing
        // x against the player's x.
        player.m_146922_(-90.0F); // facing +x
        player.f_8941_.m_6261_(player, player.m_9236_(), stack, InteractionHand.MAIN_HAND);
    }

    @Test // chemistry station: right-click opens its menu; it brews with fuel and hands back the bottle; breaking drops all
    void stationMenuBrewsWithFuel() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            ServerPlayer alex = stand(test, "Alex", 0, 0);
            // The floor is the ground block three blocks along x, and the station is placed onto
            // it, so it stands in the block above the floor.
            BlockPos floor = ground(level, 3, 0);
            useOn(alex, new ItemStack(SurvivalItems.CHEMISTRY_STATION.get()), floor);
            BlockPos cell = floor.m_7494_();
            // The station must occupy the cell right above the floor; the later break check relies
            // on this position.
            assertTrue(level.m_8055_(cell).m_60713_(ModBlocks.CHEMISTRY_STATION.get()));

            // Using the station with an empty stack should open its menu; assertInstanceOf both
            // checks the type and returns the menu already cast.
            useOn(alex, ItemStack.f_41583_, cell);
            ChemistryMenu menu = assertInstanceOf(ChemistryMenu.class, alex.f_36096_);
            // Slot roles as this test uses them: 0 is the water input and later gets the empty
            // bottle back, 3 holds the reagent, 4 the fuel and 5 the output.
            menu.m_38853_(0).m_5852_(new ItemStack(SurvivalItems.BOILED_WATER.get()));
            menu.m_38853_(3).m_5852_(new ItemStack(SurvivalItems.REFINED_SULFUR.get()));
            // Forty ticks without fuel give the station time to start if it could, so the empty
            // output slot shows that fuel is required.
            test.tick(40);
            assertTrue(menu.m_38853_(5).m_7993_().m_41619_(), "nothing brews without fuel");
            menu.m_38853_(4).m_5852_(new ItemStack(Items.f_42413_));
            // The bound of 220 ticks leaves slack over a brew; the assertion fails if slot 5 is
            // still empty when the bound runs out.
            assertTrue(tickUntil(test, 220, () -> menu.m_38853_(5).m_6657_()));
            assertTrue(menu.m_38853_(5).m_7993_().m_150930_(SurvivalItems.SULFURIC_ACID.get()));
            assertTrue(menu.m_38853_(0).m_7993_().m_150930_(Items.f_42590_), "the boiled water's bottle comes back");
            // The station still reports itself lit right after this brew, with the fuel added
            // earlier.
            assertTrue(menu.burning());

            // Breaking only the lower cell must also clear the cell above it, which the next
            // assertion checks.
            assertTrue(alex.f_8941_.m_9280_(cell));
            assertTrue(level.m_8055_(cell).m_60795_() && level.m_8055_(cell.m_7494_()).m_60795_(), "the whole 2x2 goes");
            // Each expected drop is counted once: the acid from the output, the bottle from slot 0
            // and a single station item. A count of exactly one station shows that the upper half
            // adds no second drop.
            List<ItemStack> drops = dropsAround(level, cell);
            assertEquals(1, count(drops, SurvivalItems.SULFURIC_ACID.get()), drops.toString());
            assertEquals(1, count(drops, Items.f_42590_), drops.toString());
            assertEquals(1, count(drops, SurvivalItems.CHEMISTRY_STATION.get()), drops.toString());
        }
    }

    @Test // chemistry recipes: unordered match with counts; a stray item or a short count fails
    void chemistryRecipesMatchUnordered() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            // Six slots, the same count as the menu slots 0 to 5 used in the station test.
            SimpleContainer inputs = new SimpleContainer(6);
            // The inputs sit in slots 0, 2 and 3 and leave slot 1 empty, so a match here shows
            // that position does not matter. The recipe wants three saltpeter in the stack.
            inputs.m_6836_(0, new ItemStack(Items.f_42414_));
            inputs.m_6836_(2, new ItemStack(SurvivalItems.REFINED_SULFUR.get()));
            inputs.m_6836_(3, new ItemStack(SurvivalItems.SALTPETER.get(), 3));
            Optional<ChemistryRecipe> gunpowder = level.m_7465_().m_44015_(ModRecipes.CHEMISTRY.get(), inputs, level);
            assertTrue(gunpowder.isPresent());
            ItemStack result = gunpowder.get().m_5874_(inputs, level.m_9598_());
            // One brew turns these inputs into a stack of 9.
            assertTrue(result.m_150930_(Items.f_42403_) && result.m_41613_() == 9, result.toString());
            assertEquals(200, gunpowder.get().brewTicks());

            // Filling the empty slot with anything the recipe does not name makes the lookup
            // return empty.
            inputs.m_6836_(1, new ItemStack(Items.f_42583_));
            assertTrue(level.m_7465_().m_44015_(ModRecipes.CHEMISTRY.get(), inputs, level).isEmpty(), "a stray item");
            // Slot 1 is emptied again, so the only change is saltpeter dropping from 3 to 2, one
            // below the count needed.
            inputs.m_6836_(1, ItemStack.f_41583_);
            inputs.m_6836_(3, new ItemStack(SurvivalItems.SALTPETER.get(), 2));
            assertTrue(level.m_7465_().m_44015_(ModRecipes.CHEMISTRY.get(), inputs, level).isEmpty(), "too little");

            // Boiled water brews from a water bottle (not from any potion), and penicillin from boiled water.
            inputs.m_6211_();
            // On its own, the bottle item carries no potion data and matches nothing ("not
            // water").
            inputs.m_6836_(0, new ItemStack(Items.f_42589_));
            assertTrue(level.m_7465_().m_44015_(ModRecipes.CHEMISTRY.get(), inputs, level).isEmpty(), "not water");
            // The same item tagged with a potion through PotionUtils does match, so the recipe
            // checks the potion data and not only the item. orElseThrow fails the test if no
            // recipe matched.
            inputs.m_6836_(0, PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_));
            assertTrue(level.m_7465_().m_44015_(ModRecipes.CHEMISTRY.get(), inputs, level).orElseThrow()
                    .m_5874_(inputs, level.m_9598_()).m_150930_(SurvivalItems.BOILED_WATER.get()));
            // Boiled water plus two further ingredients in slots 1 and 2 must resolve to
            // penicillin, so boiled water is an input here as well as an output.
            inputs.m_6836_(0, new ItemStack(SurvivalItems.BOILED_WATER.get()));
            inputs.m_6836_(1, new ItemStack(Items.f_42406_));
            inputs.m_6836_(2, new ItemStack(Items.f_41952_));
            assertTrue(level.m_7465_().m_44015_(ModRecipes.CHEMISTRY.get(), inputs, level).orElseThrow()
                    .m_5874_(inputs, level.m_9598_()).m_150930_(SurvivalItems.PENICILLIN.get()));
        }
    }

    @Test // sulfur fumes: a lit furnace smelting raw sulfur fumes the survivor beside it
    void litSulfurFurnaceFumesNearbyPlayers() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            ServerPlayer alex = stand(test, "Alex", 0, 0);
            // The furnace goes one block above the ground two blocks from Alex, which keeps him
            // within the fumes' reach.
            BlockPos furnace = ground(level, 2, 0).m_7494_();
            level.m_46597_(furnace, Blocks.f_50620_.m_49966_());
            // The cast assumes the placed block gives a furnace block entity; any other type would
            // throw ClassCastException.
            AbstractFurnaceBlockEntity be = (AbstractFurnaceBlockEntity) level.m_7702_(furnace);
            // Eight raw sulfur go into slot 0 and four fuel into slot 1, enough for the furnace to
            // light and keep smelting during the wait.
            be.m_6836_(0, new ItemStack(SurvivalItems.RAW_SULFUR.get(), 8));
            be.m_6836_(1, new ItemStack(Items.f_42413_, 4));
            // The test passes as soon as Alex has any instance of the effect within 80 ticks.
            assertTrue(tickUntil(test, 80, () -> alex.m_21124_(MobEffects.f_19613_) != null), "fumed");
        }
    }

    @Test // smoke_grenade and molotov: used, the thrown_chemical leaves the hand, flies and lands
    void thrownChemicalFliesAndLands() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            ServerPlayer alex = stand(test, "Alex", 0, 0);
            // A negative pitch aims slightly upward, which gives the grenade the arc that the
            // distance checks below expect.
            throwItem(alex, SurvivalItems.SMOKE_GRENADE.get(), -20.0F);
            assertEquals(1, alex.m_21205_().m_41613_(), "one grenade used");
            // The search box is the player's block grown by 4 in each direction. get(0) takes the
            // first match and throws if nothing was thrown.
            ThrownChemical thrown = level.m_45976_(ThrownChemical.class, new AABB(alex.m_20183_()).m_82400_(4)).get(0);
            test.tick(5);
            // After 5 ticks the grenade must already be more than 2 blocks ahead and more than 1
            // block up.
            assertTrue(thrown.m_20185_() > alex.m_20185_() + 2 && thrown.m_20186_() > alex.m_20186_() + 1, "in flight");
            assertTrue(tickUntil(test, 100, thrown::m_213877_), "landed");
            // A landing point more than 5 blocks ahead tells a lob apart from an item that just
            // falls near the feet.
            assertTrue(thrown.m_20185_() > alex.m_20185_() + 5, "a lob, not a drop");
        }
    }

    @Test // smoke hides players from the infected; a molotov sets fire and burns what is near
    void smokeHidesAndMolotovBurns() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            // Without this, the burning check further down could pass for a reason other than the
            // molotov.
            level.hostSetDayTime(18000); // night: only the molotov sets anything alight
            ServerPlayer alex = stand(test, "Alex", 0, 0);
            // The hunter stands 12 blocks along x and 6 along z. Giving it Alex as its target
            // makes the later loss of that target observable.
            Zombie hunter = zombieAt(level, ground(level, 12, 6).m_7494_());
            hunter.m_21557_(true);
            hunter.m_6710_(alex);
            // A pitch of 90 looks straight down, so the cloud forms where Alex stands.
            throwItem(alex, SurvivalItems.SMOKE_GRENADE.get(), 90.0F); // at the feet
            assertTrue(tickUntil(test, 20, () -> SmokeClouds.inSmoke(level, alex.m_20182_())), "a cloud");
            // The check needs exactly 0.0, with the hunter as the viewer, and not merely a lower
            // value.
            assertEquals(0.0, alex.m_20968_(hunter), "unseen by the infected");
            // Within 12 ticks the hunter's target must turn null.
            assertTrue(tickUntil(test, 12, () -> hunter.m_5448_() == null), "the hunter loses its target");

            // The second zombie is at x 40 and Alex moves to x 36, so the molotov, thrown downward
            // at pitch 30 toward +x, lands within reach of the zombie 4 blocks ahead.
            Zombie burning = zombieAt(level, ground(level, 40, 0).m_7494_());
            burning.m_21557_(true);
            stand(test, "Alex", 36, 0);
            throwItem(alex, SurvivalItems.MOLOTOV.get(), 30.0F);
            // The search uses Alex's new position, so it finds the molotov and not the earlier
            // grenade near the origin.
            ThrownChemical molotov = level.m_45976_(ThrownChemical.class, new AABB(alex.m_20183_()).m_82400_(4)).get(0);
            assertTrue(tickUntil(test, 40, molotov::m_213877_), "shattered");
            assertTrue(burning.m_6060_(), "the zombie in reach burns");
            // The scan covers x 36 to 46, y -2 to 2 and z -4 to 4, from the throw point to a few
            // blocks past the zombie. One fire block anywhere in it is enough.
            long fires = BlockPos.m_121990_(new BlockPos(36, -2, -4), new BlockPos(46, 2, 4))
                    .filter(p -> level.m_8055_(p).m_60734_() instanceof BaseFireBlock).count();
            assertTrue(fires > 0, "fire on the ground");
            // The molotov leaves no smoke cloud at the burning zombie, so the two chemicals stay
            // distinct.
            assertFalse(SmokeClouds.inSmoke(level, burning.m_20182_()));
        }
    }
}
