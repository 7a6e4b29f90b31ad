/*
 * Checks, as Forge game tests, that the chemistry content loads and behaves: furnace and blast
 * refining, station recipes matched against slot-ordered inputs, recipe consumption,
 * crafting-table exclusions, recipes that depend on which mods are installed, and the placed
 * station and niter bed blocks. Most tests fill a six-slot container through inputs and ask the
 * level's recipe manager through match for the chemistry recipe that fits. They then assert on the
 * result's item and count, and an empty Optional is taken as a refusal. The block tests instead
 * place real blocks and check the outcome in a callback that is retried each tick or delayed. The
 * niter bed test changes a shared config value and puts it back before its delayed check runs.
 */
package com.welvatra.outbreakprotocol.gametest;

import com.welvatra.outbreakprotocol.block.ChemistryStationBlock;
import com.welvatra.outbreakprotocol.block.ChemistryStationBlockEntity;
import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.block.NiterBedBlockEntity;
import com.welvatra.outbreakprotocol.chemistry.ChemistryRecipe;
import com.welvatra.outbreakprotocol.chemistry.ModRecipes;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.item.SurvivalItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Chemistry Station contracts.
 *
 * <p>The brewing here runs through {@link ChemistryRecipe} and the
 * {@link ModRecipes#CHEMISTRY} type directly rather than a block entity. The
 * station block is tested separately by {@link #stationBrewsWithFuel}.
 */
@GameTestHolder("fok_outbreak_protocol")
@PrefixGameTestTemplate(false)
public final class ChemistryGameTests {

    /** Station placement happens by hand; the template is empty. */
    private static final String TEMPLATE = "empty";

    /**
     * Only static test methods live here, so nothing ever creates an instance.
     */
    private ChemistryGameTests() {}

    /** Order matters: inputs keep their slot. */
    private static SimpleContainer inputs(ItemStack... stacks) {
        // Six slots, filled in argument order from slot 0. Unused slots stay empty, so a recipe
        // sees exactly the given stacks; more than six arguments would index past the container.
        SimpleContainer container = new SimpleContainer(6);
        for (int i = 0; i < stacks.length; i++) {
            container.m_6836_(i, stacks[i]);
        }
        return container;
    }

    /**
     * Asks the recipe manager for a recipe of the chemistry type that matches the container in
     * this level. An empty result means no brew, which the negative tests rely on.
     */
    private static Optional<ChemistryRecipe> match(GameTestHelper helper, SimpleContainer container) {
        return helper.m_177100_().m_7465_()
                .m_44015_(ModRecipes.CHEMISTRY.get(), container, helper.m_177100_());
    }

    private static ItemStack stack(Item item, int count) {
        return new ItemStack(item, count);
    }

    /** The pieces have to sit exactly where {@link ChemistryStationBlock.Part#offset} predicts. */
    private static BlockPos placeStation(GameTestHelper helper, BlockPos anchor) {
        // Every part gets the same north-facing base state with only PART changed. The part
        // positions therefore line up with Part.offset(anchor, NORTH) as it is used in the break
        // test.
        BlockState base = ModBlocks.CHEMISTRY_STATION.get().m_49966_()
                .m_61124_(ChemistryStationBlock.FACING, Direction.NORTH);
        for (ChemistryStationBlock.Part part : ChemistryStationBlock.Part.values()) {
            // The offset is taken from the absolute anchor, so each part lands at a world position
            // rather than one relative to the test structure.
            BlockPos absolute = part.offset(helper.m_177449_(anchor), Direction.NORTH);
            helper.m_177100_().m_7731_(absolute,
                    base.m_61124_(ChemistryStationBlock.PART, part), 3);
        }
        // Returns the absolute anchor, which callers pass straight to the level and to Part.offset
        // without converting again.
        return helper.m_177449_(anchor);
    }

    // ---- Smelting -------------------------------------------------------

    @GameTest(m_177046_ = TEMPLATE)
    public static void rottenFleshSmeltsIntoLeather(GameTestHelper helper) {
        var level = helper.m_177100_();
        // A one-slot container with a single rotten flesh is looked up as a furnace recipe. A
        // missing recipe maps to false through orElse, so it fails the check instead of throwing.
        boolean smelts = level.m_7465_()
                .m_44015_(RecipeType.f_44108_,
                        new SimpleContainer(new ItemStack(Items.f_42583_)), level)
                .map(recipe -> recipe.m_8043_(level.m_9598_()).m_150930_(Items.f_42454_))
                .orElse(false);
        helper.m_246336_(smelts, "a furnace should turn rotten flesh into leather");
        helper.m_177412_();
    }

    // ---- The chemistry line --------------------------------------------

    @GameTest(m_177046_ = TEMPLATE)
    public static void rottenFleshBrewsSlime(GameTestHelper helper) {
        // Three flesh, one boiled water and one bone meal in slots 0 to 2 must give a result of 2
        // slime balls; checking the item alone would not be enough.
        Optional<ChemistryRecipe> recipe = match(helper, inputs(
                stack(Items.f_42583_, 3),
                stack(SurvivalItems.BOILED_WATER.get(), 1),
                stack(Items.f_42499_, 1)));
        helper.m_246336_(recipe.map(found -> found.result().m_150930_(Items.f_42518_)
                && found.result().m_41613_() == 2).orElse(false),
                "3 rotten flesh + boiled water + bone meal should brew 2 slime balls");
        // The same layout with 2 flesh instead of 3 must match nothing, so the count in the slot
        // counts as well as the item.
        helper.m_246336_(match(helper, inputs(
                stack(Items.f_42583_, 2),
                stack(SurvivalItems.BOILED_WATER.get(), 1),
                stack(Items.f_42499_, 1))).isEmpty(),
                "2 rotten flesh should not be enough for hide glue");
        helper.m_177412_();
    }

    /**
     * Bread, a mould and boiled water brew penicillin, for every mould item that
     * is available.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void spoiledFoodGrowsPenicillin(GameTestHelper helper) {
        // The list always holds the vanilla item and gains spoiled_food only when that id is
        // registered. Without that mod the loop runs once; with it, twice.
        List<Item> moulds = new ArrayList<>(List.of(Items.f_41952_));
        ForgeRegistries.ITEMS.getHolder(new ResourceLocation("fok_survival_protocol", "spoiled_food"))
                .ifPresent(holder -> moulds.add(holder.m_203334_()));
        for (Item mould : moulds) {
            Optional<ChemistryRecipe> recipe = match(helper, inputs(
                    stack(Items.f_42406_, 1),
                    stack(mould, 1),
                    stack(SurvivalItems.BOILED_WATER.get(), 1)));
            // The mould is part of the failure message, so a failure shows which of the two
            // layouts did not brew.
            helper.m_246336_(recipe.map(r -> r.result().m_150930_(SurvivalItems.PENICILLIN.get())).orElse(false),
                    "bread + " + mould + " + boiled water does not brew Penicillin");
        }
        helper.m_177412_();
    }

    /**
     * Raw sulfur, and Survival Instinct's sulfur when it is installed, smelts and
     * blasts into {@link SurvivalItems#REFINED_SULFUR}.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void packSulfurSmeltsIntoRefinedSulfur(GameTestHelper helper) {
        var level = helper.m_177100_();
        RecipeManager manager = level.m_7465_();

        // Checks the tag on the item's default stack, separately from the smelting results below.
        helper.m_246336_(
                SurvivalItems.RAW_SULFUR.get().m_7968_().m_204117_(SurvivalItems.RAW_SULFUR_TAG),
                "raw sulfur is not in #raw_sulfur");

        // Starts with this mod's raw sulfur and adds survival_instinct:sulfur only if that id is
        // registered.
        List<Item> sulfurs = new ArrayList<>(List.of(SurvivalItems.RAW_SULFUR.get()));
        ForgeRegistries.ITEMS.getHolder(
                new ResourceLocation("survival_instinct", "sulfur"))
                .ifPresent(holder -> sulfurs.add(holder.m_203334_()));

        // Each sulfur is tried in both cooking types. Two items give four checks, and each message
        // names the recipe type and the item.
        for (Item sulfur : sulfurs) {
            for (RecipeType<? extends AbstractCookingRecipe> type
                    : List.of(RecipeType.f_44108_, RecipeType.f_44109_)) {
                boolean refines = manager
                        .m_44015_(type, new SimpleContainer(new ItemStack(sulfur)), level)
                        .map(recipe -> recipe.m_8043_(level.m_9598_())
                                .m_150930_(SurvivalItems.REFINED_SULFUR.get()))
                        .orElse(false);
                helper.m_246336_(refines,
                        type + " should turn " + sulfur + " into refined sulfur");
            }
        }

        // the sulfur dust recipe has to load as well
        helper.m_246336_(
                manager.m_44043_(new ResourceLocation(
                        "fok_outbreak_protocol", "raw_sulfur_from_sulfur_dust")).isPresent(),
                "the sulfur dust recipe did not load");
        helper.m_177412_();
    }

    /** Three saltpeter and one refined sulfur brew nine gunpowder. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void refinedSulfurMakesNinePowder(GameTestHelper helper) {
        Optional<ChemistryRecipe> recipe = match(helper, inputs(
                stack(SurvivalItems.SALTPETER.get(), 3),
                stack(SurvivalItems.REFINED_SULFUR.get(), 1),
                stack(Items.f_42414_, 1)));
        // A failed check stops the test here, so the get on the next line is only reached when a
        // recipe matched.
        helper.m_246336_(recipe.isPresent(), "gunpowder brew did not match");
        // The result must be exactly 9 gunpowder: 3 saltpeter and 1 refined sulfur in, 9 out.
        ItemStack result = recipe.get().result();
        helper.m_246336_(result.m_150930_(Items.f_42403_) && result.m_41613_() == 9,
                "expected 9 gunpowder, got " + result);
        helper.m_177412_();
    }

    /** Raw sulfur does not stand in for refined sulfur, neither for gunpowder nor for acid. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void stationRefusesRawSulfur(GameTestHelper helper) {
        // This is the gunpowder layout from refinedSulfurMakesNinePowder with raw sulfur in slot
        // 1; it must not match.
        helper.m_246336_(match(helper, inputs(
                stack(SurvivalItems.SALTPETER.get(), 3),
                stack(SurvivalItems.RAW_SULFUR.get(), 1),
                stack(Items.f_42414_, 1))).isEmpty(),
                "the station took raw sulfur for gunpowder");
        // Two filled slots, raw sulfur and boiled water, stand in for the acid layout and must
        // match nothing.
        helper.m_246336_(match(helper, inputs(
                stack(SurvivalItems.RAW_SULFUR.get(), 1),
                stack(SurvivalItems.BOILED_WATER.get(), 1))).isEmpty(),
                "the station took raw sulfur for acid");
        helper.m_177412_();
    }

    /** A stray item kills the brew. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void strayItemBlocksBrew(GameTestHelper helper) {
        // A third, unrelated item next to refined sulfur and boiled water must make the match
        // empty rather than being ignored.
        helper.m_246336_(match(helper, inputs(
                stack(SurvivalItems.REFINED_SULFUR.get(), 1),
                stack(SurvivalItems.BOILED_WATER.get(), 1),
                stack(Items.f_42329_, 1))).isEmpty(),
                "a stray item should block the acid brew");
        helper.m_177412_();
    }

    /**
     * Consuming a boiled-water bottle hands its bottle back.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void boiledWaterBottleComesBack(GameTestHelper helper) {
        SimpleContainer container = inputs(
                stack(SurvivalItems.REFINED_SULFUR.get(), 2),
                stack(SurvivalItems.BOILED_WATER.get(), 1));
        // orElse(null) lets the next check report a missing match. That check throws before
        // consume could be called on null.
        ChemistryRecipe recipe = match(helper, container).orElse(null);
        helper.m_246336_(recipe != null, "acid brew did not match");
        // consume changes the container in place. Traced: slot 0 goes from 2 refined sulfur to 1,
        // and slot 1's boiled water is replaced by an empty bottle.
        recipe.consume(container);

        helper.m_246336_(container.m_8020_(0).m_41613_() == 1,
                "one refined sulfur should remain, got " + container.m_8020_(0));
        helper.m_246336_(container.m_8020_(1).m_150930_(Items.f_42590_),
                "the boiled water's bottle should come back, got " + container.m_8020_(1));
        helper.m_177412_();
    }

    /**
     * The string Molotov loads only without Survival Protocol, the Oil Cloth
     * Molotov only with it.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void molotovWickFollowsSurvivalProtocol(GameTestHelper helper) {
        var manager = helper.m_177100_().m_7465_();
        // Whether Survival Protocol is loaded decides which of the two Molotov recipes is
        // expected.
        boolean survival = ModList.get().isLoaded("fok_survival_protocol");
        // The string Molotov must be present exactly when Survival Protocol is absent, hence the
        // != against the flag.
        helper.m_246336_(manager
                .m_44043_(new ResourceLocation("fok_outbreak_protocol", "chemistry/molotov"))
                .isPresent() != survival, "the string Molotov loads only without Survival Protocol");
        // The Oil Cloth Molotov must be present exactly when the flag is true, the opposite rule
        // to the check above.
        helper.m_246336_(manager
                .m_44043_(new ResourceLocation("fok_outbreak_protocol", "chemistry/molotov_oil_cloth"))
                .isPresent() == survival, "the Oil Cloth Molotov loads only with Survival Protocol");

        // The string recipe is only brewed when it should have loaded; otherwise the match would
        // be expected to fail.
        if (!survival) {
            helper.m_246336_(match(helper, inputs(
                    stack(Items.f_42590_, 2), stack(SurvivalItems.SULFURIC_ACID.get(), 1),
                    stack(Items.f_42583_, 1), stack(Items.f_42401_, 1))).isPresent(),
                    "the string Molotov brews");
        }
        helper.m_177412_();
    }

    // ---- Medicine ----------------------------------------------------------

    /** No crafting recipe makes penicillin, antibiotic or vaccine; the vaccine brews at the station. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void medicineIsStationOnly(GameTestHelper helper) {
        RegistryAccess access = helper.m_177100_().m_9598_();
        // Walks every recipe of the crafting type and fails if any of them yields penicillin,
        // antibiotic or vaccine, naming the recipe id.
        for (Recipe<?> recipe : helper.m_177100_().m_7465_().m_44013_(RecipeType.f_44107_)) {
            ItemStack out = recipe.m_8043_(access);
            helper.m_277053_(out.m_150930_(SurvivalItems.PENICILLIN.get())
                            || out.m_150930_(SurvivalItems.ANTIBIOTIC.get())
                            || out.m_150930_(SurvivalItems.VACCINE.get()),
                    "crafting recipe " + recipe.m_6423_() + " still makes " + out);
        }
        // After the crafting check, the four-slot vaccine layout must still match at the station
        // and give a vaccine.
        boolean brews = match(helper, inputs(
                stack(SurvivalItems.NUTRIENT_BROTH.get(), 1),
                stack(SurvivalItems.PENICILLIN.get(), 1),
                stack(SurvivalItems.INJECTOR.get(), 1),
                stack(SurvivalItems.SULFURIC_ACID.get(), 1)))
                .map(r -> r.result().m_150930_(SurvivalItems.VACCINE.get()))
                .orElse(false);
        helper.m_246336_(brews, "the station vaccine brew did not match");
        helper.m_177412_();
    }

    // ---- The block itself ----------------------------------------------

    /**
     * A real brew through a real block entity: ingredients in, fuel in,
     * product out and the inputs spent.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 400)
    public static void stationBrewsWithFuel(GameTestHelper helper) {
        // The station is placed at relative (1, 1, 1), and the returned anchor is already
        // absolute.
        BlockPos anchor = placeStation(helper, new BlockPos(1, 1, 1));
        ChemistryStationBlockEntity station = (ChemistryStationBlockEntity)
                helper.m_177100_().m_7702_(anchor);
        // This check throws before the station is used if the anchor holds no block entity or one
        // of another type.
        helper.m_246336_(station != null, "no block entity on the anchor quarter");

        // Slots 0 to 2 repeat the gunpowder layout from refinedSulfurMakesNinePowder, so the
        // expected product is 9 gunpowder.
        station.inventory().m_6836_(0, stack(SurvivalItems.SALTPETER.get(), 3));
        station.inventory().m_6836_(1, stack(SurvivalItems.REFINED_SULFUR.get(), 1));
        station.inventory().m_6836_(2, stack(Items.f_42414_, 1));
        // Fuel goes in its own slot; according to this test's contract, brewing needs it.
        station.inventory().m_6836_(ChemistryStationBlockEntity.SLOT_FUEL, stack(Items.f_42413_, 1));

        // retried every tick until it passes or the test times out
        helper.m_177361_(() -> {
            // Both checks have to pass in the same attempt: 9 gunpowder in the output slot and
            // slots 0 to 2 empty. Otherwise the test retries until its 400-tick limit.
            ItemStack out = station.inventory().m_8020_(ChemistryStationBlockEntity.SLOT_OUTPUT);
            helper.m_246336_(out.m_150930_(Items.f_42403_) && out.m_41613_() == 9,
                    "output so far: " + out);
            helper.m_246336_(station.inventory().m_8020_(0).m_41619_()
                            && station.inventory().m_8020_(1).m_41619_()
                            && station.inventory().m_8020_(2).m_41619_(),
                    "inputs were not consumed");
        });
    }

    /**
     * Breaking one quarter removes every part of the station.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void breakingAQuarterRemovesTheStation(GameTestHelper helper) {
        BlockPos anchor = placeStation(helper, new BlockPos(1, 1, 1));
        // The top-right quarter is found with the same north offset that placeStation used.
        BlockPos topRight = ChemistryStationBlock.Part.TOP_RIGHT.offset(anchor, Direction.NORTH);

        // Only this one quarter is destroyed directly, and the false argument turns off drops. The
        // other three quarters must go as a result.
        helper.m_177100_().m_46961_(topRight, false);

        // Every part position, including the broken one, must be air afterwards.
        for (ChemistryStationBlock.Part part : ChemistryStationBlock.Part.values()) {
            BlockPos pos = part.offset(anchor, Direction.NORTH);
            helper.m_246336_(helper.m_177100_().m_8055_(pos).m_60795_(),
                    part + " survived");
        }
        helper.m_177412_();
    }

    // ---- The niter bed -------------------------------------------------

    /**
     * Rotten flesh loaded into the niter bed cures into saltpeter, which the
     * player collects; the bed stays in place.
     */
    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 200)
    public static void niterBedCuresFlesh(GameTestHelper helper) {
        // Keeps the configured cure time so it can be put back, then shortens it to 20 ticks so a
        // cure can finish within this test's 200-tick limit.
        int cure = OutbreakConfig.NITER_CURE_TICKS.get();
        OutbreakConfig.NITER_CURE_TICKS.set(20);

        BlockPos pos = new BlockPos(1, 1, 1);
        helper.m_177245_(pos, ModBlocks.NITER_BED.get());
        NiterBedBlockEntity bed = (NiterBedBlockEntity) helper.m_177347_(pos);
        // A server-side fake player stands in for a real one in the load and collect calls.
        ServerPlayer player = FakePlayerFactory
                .getMinecraft(helper.m_177100_());
        // The inventory is cleared so that the saltpeter count below only reflects what collect
        // hands over.
        player.m_150109_().m_6211_();
        // This flag is set on the player only for the loadFlesh call and cleared right after it.
        player.m_20260_(true);

        // Two rotten flesh are loaded, and two saltpeter are expected back.
        ItemStack flesh = stack(Items.f_42583_, 2);
        helper.m_246336_(bed.loadFlesh(player, flesh), "the bed refused rotten flesh");
        player.m_20260_(false);
        // Puts back the configured cure time for anything that runs after this test.
        OutbreakConfig.NITER_CURE_TICKS.set(cure);

        // Runs once, 60 ticks later, which is well past the shortened 20-tick cure and inside the
        // 200-tick limit.
        helper.m_177306_(60L, () -> {
            bed.collect(player);
            int saltpeter = player.m_150109_().m_18947_(SurvivalItems.SALTPETER.get());
            helper.m_246336_(saltpeter == 2, "expected 2 saltpeter, got " + saltpeter);
            // After collecting, the niter bed must still be at its position.
            helper.m_246336_(helper.m_177100_().m_8055_(helper.m_177449_(pos)).m_60713_(ModBlocks.NITER_BED.get()),
                    "bed vanished");
            // The position is cleared before success is reported.
            helper.m_177245_(pos, Blocks.f_50016_);
            helper.m_177412_();
        });
    }
}
