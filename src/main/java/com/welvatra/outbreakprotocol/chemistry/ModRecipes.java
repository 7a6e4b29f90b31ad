/*
 * Registers the chemistry recipe type and its serializer through two deferred registers under the
 * mod's namespace, both named "chemistry".
 */
package com.welvatra.outbreakprotocol.chemistry;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRecipes {

    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.f_256954_, "fok_outbreak_protocol");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "fok_outbreak_protocol");

    public static final RegistryObject<RecipeType<ChemistryRecipe>> CHEMISTRY =
            TYPES.register("chemistry", () -> RecipeType.simple(OutbreakProtocolMod.id("chemistry")));

    public static final RegistryObject<RecipeSerializer<ChemistryRecipe>> CHEMISTRY_SERIALIZER =
            SERIALIZERS.register("chemistry", ChemistryRecipe.Serializer::new);

    private ModRecipes() {
    }

    /**
     * Must be called with the mod event bus; until these registers have run, CHEMISTRY and
     * CHEMISTRY_SERIALIZER, which ChemistryRecipe returns as its type and serializer, cannot
     * supply a value.
     */
    public static void register(IEventBus modEventBus) {
        TYPES.register(modEventBus);
        SERIALIZERS.register(modEventBus);
    }
}
