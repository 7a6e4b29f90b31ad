// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapelessRecipe (1.20.1), written for this project: a crafting recipe whose ingredients may lie anywhere in the grid.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    final String group;
    final CraftingBookCategory category;
    final ItemStack result;
    final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, String group, CraftingBookCategory category, ItemStack result,
                           NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44077_;
    }

    @Override
    public String m_6076_() {
        return group;
    }

    @Override
    public CraftingBookCategory m_245232_() {
        return category;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    /** matches: every non-empty grid stack is used by exactly one ingredient, and every ingredient is used. */
    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < grid.m_6643_(); i++) {
            if (!grid.m_8020_(i).m_41619_()) stacks.add(grid.m_8020_(i));
        }
        if (stacks.size() != ingredients.size()) return false;
        return assign(stacks, new boolean[ingredients.size()], 0);
    }

    private boolean assign(List<ItemStack> stacks, boolean[] used, int index) {
        if (index == stacks.size()) return true;
        for (int i = 0; i < ingredients.size(); i++) {
            if (!used[i] && ingredients.get(i).test(stacks.get(index))) {
                used[i] = true;
                if (assign(stacks, used, index + 1)) return true;
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registryAccess) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= ingredients.size();
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        @Override
        public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
            String group = GsonHelper.m_13851_(json, "group", "");
            CraftingBookCategory category = CraftingBookCategory.byName(GsonHelper.m_13851_(json, "category", "misc"));
            JsonArray array = GsonHelper.m_13933_(json, "ingredients");
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            for (JsonElement element : array) {
                Ingredient ingredient = Ingredient.fromJson(element, false);
                if (!ingredient.m_43947_()) ingredients.add(ingredient);
            }
            if (ingredients.isEmpty()) throw new JsonParseException("No ingredients for shapeless recipe");
            // The limit is fixed at 9 here, while Forge takes it from the shaped recipe's maximum
            // width times height, which mods can raise.
            if (ingredients.size() > 9) throw new JsonParseException("Too many ingredients for shapeless recipe");
            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            return new ShapelessRecipe(id, group, category, result, ingredients);
        }

        @Override
        public ShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            String group = buffer.m_130277_();
            CraftingBookCategory category = CraftingBookCategory.values()[buffer.m_130242_()];
            int size = buffer.m_130242_();
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            for (int i = 0; i < size; i++) ingredients.add(Ingredient.m_43940_(buffer));
            return new ShapelessRecipe(id, group, category, buffer.m_130267_(), ingredients);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ShapelessRecipe recipe) {
            buffer.m_130070_(recipe.group);
            buffer.m_130130_(recipe.category.ordinal());
            buffer.m_130130_(recipe.ingredients.size());
            for (Ingredient ingredient : recipe.ingredients) ingredient.m_43923_(buffer);
            buffer.m_130055_(recipe.result);
        }
    }
}
