// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeSerializer (1.20.1), written for this project: reads recipes from JSON and the network; the vanilla serializers under their minecraft: ids.
package net.minecraft.world.item.crafting;

import javax.annotation.Nullable;

import com.google.gson.JsonObject;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only the two crafting and four cooking serializers; the game also registers
 * stonecutting, smithing and the special crafting serializers, which have no field here.
 */
public interface RecipeSerializer<T extends Recipe<?>> {
    /** SHAPED_RECIPE */
    RecipeSerializer<ShapedRecipe> f_44076_ = register("crafting_shaped", new ShapedRecipe.Serializer());
    /** SHAPELESS_RECIPE */
    RecipeSerializer<ShapelessRecipe> f_44077_ = register("crafting_shapeless", new ShapelessRecipe.Serializer());
    /** SMELTING_RECIPE */
    SimpleCookingSerializer<SmeltingRecipe> f_44091_ = register("smelting", new SimpleCookingSerializer<>(SmeltingRecipe::new, 200));
    /** BLASTING_RECIPE */
    SimpleCookingSerializer<BlastingRecipe> f_44092_ = register("blasting", new SimpleCookingSerializer<>(BlastingRecipe::new, 100));
    /** SMOKING_RECIPE */
    SimpleCookingSerializer<SmokingRecipe> f_44093_ = register("smoking", new SimpleCookingSerializer<>(SmokingRecipe::new, 100));
    /** CAMPFIRE_COOKING_RECIPE */
    SimpleCookingSerializer<CampfireCookingRecipe> f_44094_ = register("campfire_cooking", new SimpleCookingSerializer<>(CampfireCookingRecipe::new, 100));

    /** fromJson */
    T m_6729_(ResourceLocation id, JsonObject json);

    /** fromNetwork */
    @Nullable
    T m_8005_(ResourceLocation id, FriendlyByteBuf buffer);

    /** toNetwork */
    void m_6178_(FriendlyByteBuf buffer, T recipe);

    /** register */
    static <S extends RecipeSerializer<T>, T extends Recipe<?>> S register(String id, S serializer) {
        return Registry.m_122961_(BuiltInRegistries.RECIPE_SERIALIZER, new ResourceLocation("minecraft", id), serializer);
    }
}
