/*
 * Feeds chemistry recipes into JEI. registerRecipes pulls every recipe of the chemistry type from
 * the client world's recipe manager. The nested Category lays each recipe out as a two-column grid
 * of input slots plus one output slot, then paints the slot frames, an arrow and the brew time
 * itself. The category, the recipe list and the catalyst are tied together only through the shared
 * CHEMISTRY recipe type.
 */
package com.welvatra.outbreakprotocol.compat.jei;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.chemistry.ChemistryRecipe;
import com.welvatra.outbreakprotocol.chemistry.ModRecipes;
import com.welvatra.outbreakprotocol.item.SurvivalItems;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Shows chemistry recipes in JEI, with the Chemistry Station as the one
 * catalyst for the whole category.
 */
@JeiPlugin
public class ChemistryJeiPlugin implements IModPlugin {
    /**
     * The namespace and path form the type's id, and this one constant keys the category, the
     * recipes and the catalyst, so all three stay matched.
     */
    public static final RecipeType<ChemistryRecipe> CHEMISTRY = RecipeType.create(
            "fok_outbreak_protocol", "chemistry", ChemistryRecipe.class);

    @Override
    public ResourceLocation getPluginUid() {
        return OutbreakProtocolMod.id("jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new Category(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no client world loaded there is no recipe manager to read, so nothing is added on
        // this pass.
        if (minecraft.f_91073_ == null) {
            return;
        }
        registration.addRecipes(CHEMISTRY, minecraft.f_91073_.m_7465_()
                .m_44013_(ModRecipes.CHEMISTRY.get()));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(
                new ItemStack(SurvivalItems.CHEMISTRY_STATION.get()), CHEMISTRY);
    }

    private static final class Category implements IRecipeCategory<ChemistryRecipe> {
        /**
         * A width of 120 leaves room for the two 18-pixel input columns, the arrow at x 46 to 75
         * and the output frame at x 94 to 112.
         */
        private static final int WIDTH = 120;
        private static final int HEIGHT = 46;

        /**
         * Colours are ARGB with alpha FF, so every layer is opaque.
         */
        private static final int SLOT_BACK = 0xFF8B8B8B;
        private static final int SLOT_EDGE = 0xFF373737;
        private static final int ARROW = 0xFF5FD35A;

        private final IDrawable icon;

        Category(IGuiHelper helper) {
            this.icon = helper.createDrawableIngredient(
                    VanillaTypes.ITEM_STACK, new ItemStack(SurvivalItems.CHEMISTRY_STATION.get()));
        }

        @Override
        public RecipeType<ChemistryRecipe> getRecipeType() {
            return CHEMISTRY;
        }

        @Override
        public Component getTitle() {
            return Component.m_237115_("block.fok_outbreak_protocol.chemistry_station");
        }

        @Override
        public int getWidth() {
            return WIDTH;
        }

        @Override
        public int getHeight() {
            return HEIGHT;
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, ChemistryRecipe recipe, IFocusGroup focuses) {
            List<ChemistryRecipe.Requirement> requirements = recipe.requirements();
            for (int i = 0; i < requirements.size(); i++) {
                ChemistryRecipe.Requirement requirement = requirements.get(i);
                List<ItemStack> options = new ArrayList<>();
                // Every alternative stack carries the required count.
                for (ItemStack candidate : requirement.ingredient().m_43908_()) {
                    options.add(candidate.m_255036_(requirement.count()));
                }
                // Inputs fill two columns row by row, 18 pixels apart and offset by 1 so the item
                // sits inside its frame: the third requirement (i = 2) goes to column 0, row 1, at
                // (1, 19).
                builder.addSlot(RecipeIngredientRole.INPUT, 1 + (i % 2) * 18, 1 + (i / 2) * 18)
                        .addItemStacks(options);
            }
            // The output slot at (95, 10) sits one pixel inside the frame drawn at (94, 9).
            builder.addSlot(RecipeIngredientRole.OUTPUT, 95, 10).addItemStack(recipe.result());
            // Tells JEI to show the recipe as shapeless, so the order of requirements is not
            // presented as meaningful.
            builder.setShapeless();
        }

        @Override
        public void draw(ChemistryRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics,
                double mouseX, double mouseY) {
            // Frames are drawn for all MAX_INPUTS positions, not just the ones this recipe uses,
            // so every recipe shows the same grid.
            for (int i = 0; i < ChemistryRecipe.MAX_INPUTS; i++) {
                slot(graphics, (i % 2) * 18, (i / 2) * 18);
            }
            slot(graphics, 94, 9);

            for (int x = 0; x < 30; x++) {
                int y = 16;
                // The first 24 columns form a shaft 4 pixels tall (y 15 to 19), then the head
                // narrows: at x = 24 half is 6, spanning y 11 to 23, and at x = 29 half is 1,
                // spanning y 16 to 18.
                int half = x < 24 ? 2 : 30 - x;
                graphics.m_280509_(46 + x, y - half + 1, 47 + x, y + half + 1, ARROW);
            }

            // Brew time in whole seconds, at least one.
            int seconds = Math.max(1, Math.round(recipe.brewTicks() / 20f));
            Component label = Component.m_237110_(
                    "jei.fok_outbreak_protocol.chemistry.seconds", seconds);
            graphics.m_280614_(Minecraft.m_91087_().f_91062_,
                    label, 46, 26, 0xFF404040, false);
        }

        /**
         * Three layered rectangles make a bevelled frame: the dark square, then white inset from
         * the top-left, then the grey face one pixel smaller again. This leaves dark top and left
         * edges and white bottom and right edges.
         */
        private static void slot(GuiGraphics graphics, int x, int y) {
            graphics.m_280509_(x, y, x + 18, y + 18, SLOT_EDGE);
            graphics.m_280509_(x + 1, y + 1, x + 18, y + 18, 0xFFFFFFFF);
            graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, SLOT_BACK);
        }
    }
}
