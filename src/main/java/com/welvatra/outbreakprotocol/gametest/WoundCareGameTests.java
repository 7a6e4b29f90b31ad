package com.welvatra.outbreakprotocol.gametest;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.event.WoundHandler;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.item.WoundCleanItem;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Wound-care hygiene: Saline Wash is THE wound-clean tool; Boiled Water is a reagent that
 * hands its bottle back at the crafting grid and can no longer be used on a wound.
 */
@GameTestHolder("fok_outbreak_protocol")
@PrefixGameTestTemplate(false)
public final class WoundCareGameTests {
    private static final String TEMPLATE = "empty";

    private WoundCareGameTests() {
    }

    /** The fake player with an empty inventory and no effects. */
    private static ServerPlayer patient(GameTestHelper helper) {
        // The same fake player is reused from earlier tests, so its inventory and state are reset
        // before use.
        ServerPlayer player = FakePlayerFactory.getMinecraft(helper.m_177100_());
        player.m_150109_().m_6211_();
        player.m_21219_();
        return player;
    }

    /** A Saline Wash cleans a fresh wound, one wash is used up, and no bottle comes back. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void salineWashCleansAFreshWound(GameTestHelper helper) {
        ServerPlayer player = patient(helper);
        WoundHandler.open(player);

        // Two washes, so using one shows as a count of 1 rather than an empty stack.
        ItemStack wash = new ItemStack(SurvivalItems.SALINE_WASH.get(), 2);
        ItemStack left = wash.m_41671_(helper.m_177100_(), player);

        helper.m_277053_(WoundHandler.isWounded(player), "a fresh wound should be cleaned by Saline Wash");
        helper.m_246336_(left.m_150930_(SurvivalItems.SALINE_WASH.get()) && left.m_41613_() == 1,
                "one wash should be used up");
        // Checks that no bottle has appeared anywhere in the inventory after the wash.
        helper.m_277053_(player.m_150109_().m_36063_(new ItemStack(Items.f_42590_)),
                "the wash hands no bottle back; the Boiled Water's bottle came back at the crafting grid");
        // Reset again at the end so the shared player carries nothing into the next test.
        player.m_21219_();
        helper.m_177412_();
    }

    /** Past {@code salineWindowTicks} a wash leaves the wound open and is not used up. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void salineWashRefusesAnOldWound(GameTestHelper helper) {
        ServerPlayer player = patient(helper);
        int bleed = OutbreakConfig.BLEED_DURATION_TICKS.get();
        int window = OutbreakConfig.SALINE_WINDOW_TICKS.get();
        // The wash only matters when the window closes before the bleed runs out.
        if (window >= bleed) {
            helper.m_177412_();
            return;
        }

        // Set 20 ticks past the window's edge so the test does not sit on the boundary. With bleed
        // 600 and window 200, this passes 380.
        WoundHandler.open(player, bleed - window - 20);
        ItemStack wash = new ItemStack(SurvivalItems.SALINE_WASH.get());
        ItemStack left = wash.m_41671_(helper.m_177100_(), player);

        helper.m_246336_(WoundHandler.isWounded(player), "a wound past salineWindowTicks should stay open");
        // A single wash that is refused must stay at 1.
        helper.m_246336_(left.m_41613_() == 1, "a refused wash should be kept");
        player.m_21219_();
        helper.m_177412_();
    }

    /** Boiled Water no longer cleans wounds and hands its bottle back when crafted with. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void boiledWaterIsAReagentNotAWash(GameTestHelper helper) {
        helper.m_277053_(SurvivalItems.BOILED_WATER.get() instanceof WoundCleanItem,
                "Boiled Water should no longer clean wounds");
        // Checked on a plain stack, not through a recipe, so the bottle comes back whichever
        // recipe uses it.
        helper.m_246336_(new ItemStack(SurvivalItems.BOILED_WATER.get()).getCraftingRemainingItem()
                        .m_150930_(Items.f_42590_),
                "Boiled Water should hand its bottle back in every recipe");
        helper.m_177412_();
    }

    /** The saline_wash recipe makes Saline Wash from Boiled Water and dried kelp. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void salineWashCraftsFromBoiledWaterAndSalt(GameTestHelper helper) {
        Recipe<?> recipe = helper.m_177100_().m_7465_()
                .m_44043_(new ResourceLocation("fok_outbreak_protocol", "saline_wash")).orElse(null);
        // The null from orElse is caught here before the recipe is used below.
        helper.m_246336_(recipe != null, "the saline_wash recipe should load");
        helper.m_246336_(recipe.m_8043_(helper.m_177100_().m_9598_())
                        .m_150930_(SurvivalItems.SALINE_WASH.get()),
                "the recipe should make Saline Wash");

        boolean boiledWater = false;
        boolean driedKelp = false;
        // The flags are ORed across all ingredients, so slot order does not matter and extra
        // ingredients are not rejected.
        for (Ingredient ingredient : recipe.m_7527_()) {
            boiledWater |= ingredient.test(new ItemStack(SurvivalItems.BOILED_WATER.get()));
            driedKelp |= ingredient.test(new ItemStack(Items.f_42576_));
        }
        helper.m_246336_(boiledWater && driedKelp, "Saline Wash should take Boiled Water and dried kelp");
        helper.m_177412_();
    }
}
