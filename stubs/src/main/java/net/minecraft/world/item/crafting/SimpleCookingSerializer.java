// Stand-in for Minecraft's net.minecraft.world.item.crafting.SimpleCookingSerializer (1.20.1), written for this project: reads cooking recipes (ingredient, result, experience, cookingtime).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class SimpleCookingSerializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
    private final int defaultCookingTime;
    private final CookieBaker<T> factory;

    public SimpleCookingSerializer(CookieBaker<T> factory, int defaultCookingTime) {
        this.defaultCookingTime = defaultCookingTime;
        this.factory = factory;
    }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        String group = GsonHelper.m_13851_(json, "group", "");
        CookingBookCategory category = CookingBookCategory.byName(GsonHelper.m_13851_(json, "category", "misc"));
        // The game requires "ingredient" to be an object or an array and throws when it is absent;
        // here whatever json.get returns, null included, goes straight to Ingredient.fromJson.
        JsonElement ingredientJson = json.get("ingredient");
        Ingredient ingredient = Ingredient.fromJson(ingredientJson, false);
        if (!json.has("result")) throw new JsonSyntaxException("Missing result, expected to find a string or object");
        ItemStack result;
        if (json.get("result").isJsonObject()) {
            result = ShapedRecipe.m_151274_(json.getAsJsonObject("result"));
        } else {
            String name = GsonHelper.m_13906_(json, "result");
            Item item = Items.byKey(new ResourceLocation(name));
            if (item == null) throw new IllegalStateException("Item: " + name + " does not exist");
            result = new ItemStack(item);
        }
        float experience = GsonHelper.m_13820_(json, "experience", 0.0F);
        int time = GsonHelper.m_13824_(json, "cookingtime", defaultCookingTime);
        return factory.create(id, group, category, ingredient, result, experience, time);
    }

    @Override
    public T m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
        String group = buffer.m_130277_();
        CookingBookCategory category = CookingBookCategory.values()[buffer.m_130242_()];
        Ingredient ingredient = Ingredient.m_43940_(buffer);
        ItemStack result = buffer.m_130267_();
        float experience = buffer.readFloat();
        int time = buffer.m_130242_();
        return factory.create(id, group, category, ingredient, result, experience, time);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, T recipe) {
        buffer.m_130070_(recipe.group);
        buffer.m_130130_(recipe.m_245534_().ordinal());
        recipe.ingredient.m_43923_(buffer);
        buffer.m_130055_(recipe.result);
        buffer.writeFloat(recipe.experience);
        buffer.m_130130_(recipe.cookingTime);
    }

    /** The recipe constructor a serializer builds with. */
    public interface CookieBaker<T extends AbstractCookingRecipe> {
        T create(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient, ItemStack result,
                 float experience, int cookingTime);
    }
}
