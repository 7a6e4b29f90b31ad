/*
 * Describes a brew as up to four counted ingredient requirements with one result stack and a brew
 * time, checked against slots 0 to 3 of a container. Serializer builds recipes from JSON, checking
 * sizes and counts there, and copies them to and from the network buffer in one fixed field order.
 * The match check and consume both go through assign, which maps each filled input slot to a
 * requirement; consume reruns it itself, so it does nothing if the inputs no longer match.
 */
package com.welvatra.outbreakprotocol.chemistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/**
 * A chemistry station brew.
 *
 * <p>A recipe is an unordered set of (ingredient, count) <em>requirements</em>,
 * filled from the station's four input slots in any order. Every filled slot
 * must belong to some requirement, and each requirement must be covered by at
 * least its count; otherwise the recipe does not match. One recipe, one result.
 */
public class ChemistryRecipe implements Recipe<Container> {

    /**
     * Number of input slots that assign and consume read, and the most ingredients a JSON recipe
     * may list; a container passed in needs at least this many slots.
     */
    public static final int MAX_INPUTS = 4;

    /**
     * The count is a total over every slot assigned to this requirement, so two slots of 1 satisfy
     * a count of 2.
     */
    public record Requirement(Ingredient ingredient, int count) {}

    private final ResourceLocation id;
    private final List<Requirement> requirements;
    private final ItemStack result;
    private final int brewTicks;

    public ChemistryRecipe(ResourceLocation id, List<Requirement> requirements,
                           ItemStack result, int brewTicks) {
        this.id = id;
        this.requirements = List.copyOf(requirements);
        this.result = result;
        this.brewTicks = brewTicks;
    }

    public List<Requirement> requirements() {
        return requirements;
    }

    public int brewTicks() {
        return brewTicks;
    }

    /**
     * Can this recipe be brewed from these slots?
     *
     * Each slot is given to the first requirement that accepts it, then the
     * counts are checked. A stack is never split between requirements.
     *
     * @return the requirement each slot feeds (-1 for empty slots), or null if
     *         a slot fits no requirement or a requirement is short.
     */
    public int[] assign(Container container) {
        int[] owner = new int[MAX_INPUTS];
        int[] have = new int[requirements.size()];

        for (int slot = 0; slot < MAX_INPUTS; ++slot) {
            owner[slot] = -1;
            ItemStack stack = container.m_8020_(slot);
            if (stack.m_41619_()) continue;

            // First fit in list order: when two ingredients accept the same stack, the earlier
            // requirement takes it, and the later one may then come up short. For example,
            // requirements [sulfur x2, charcoal x1] with slots sulfur 1, sulfur 1, charcoal 3,
            // empty give owner [0, 0, 1, -1] and have [2, 3], which passes.
            for (int r = 0; r < requirements.size(); ++r) {
                if (requirements.get(r).ingredient().test(stack)) {
                    owner[slot] = r;
                    have[r] += stack.m_41613_();
                    break;
                }
            }

            // An input that no requirement accepts makes the recipe fail.
            if (owner[slot] < 0) return null;
        }

        // Surplus is allowed; have may exceed count, and only a shortfall fails.
        for (int r = 0; r < requirements.size(); ++r) {
            if (have[r] < requirements.get(r).count()) return null;
        }
        return owner;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return assign(container) != null;
    }

    /** Take the inputs, and leave crafting remainders behind in emptied slots. */
    public void consume(Container container) {
        // Recomputes the assignment rather than trusting an earlier check, so inputs that no
        // longer match make this a no-op.
        int[] owner = assign(container);
        if (owner == null) return;

        // left holds how many items each requirement still needs; anything beyond that stays in
        // the slots.
        int[] left = new int[requirements.size()];
        for (int r = 0; r < requirements.size(); ++r) {
            left[r] = requirements.get(r).count();
        }

        for (int slot = 0; slot < MAX_INPUTS; ++slot) {
            int r = owner[slot];
            // Once a requirement is paid in full, its remaining slots are skipped untouched.
            // Example: a count of 3 over two slots of 2 takes 2 from the first slot and 1 from the
            // second, leaving 1 behind.
            if (r < 0 || left[r] == 0) continue;

            ItemStack stack = container.m_8020_(slot);
            // The remainder is read before shrinking, while the stack still holds its item.
            ItemStack remainder = stack.getCraftingRemainingItem();
            int take = Math.min(left[r], stack.m_41613_());
            left[r] -= take;
            stack.m_41774_(take);

            // A remainder is placed only in a slot this take emptied, sized to the number taken; a
            // partly used slot gets no remainder.
            if (stack.m_41619_()) {
                container.m_6836_(slot, remainder.m_41619_()
                        ? ItemStack.f_41583_ : remainder.m_255036_(take));
            } else {
                container.m_6836_(slot, stack);
            }
        }
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        // Hands out a copy so the caller can change it without altering the stored result.
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result;
    }

    public ItemStack result() {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        for (Requirement requirement : requirements) {
            list.add(requirement.ingredient());
        }
        return list;
    }

    @Override
    public boolean m_5598_() {
        // Kept out of the recipe book.
        return true;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.CHEMISTRY_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipes.CHEMISTRY.get();
    }

    public static class Serializer implements RecipeSerializer<ChemistryRecipe> {

        @Override
        public ChemistryRecipe m_6729_(ResourceLocation id, JsonObject json) {
            JsonArray array = GsonHelper.m_13933_(json, "ingredients");
            // An empty ingredients array, or one with more entries than there are input slots, is
            // rejected.
            if (array.isEmpty() || array.size() > MAX_INPUTS) {
                throw new JsonParseException("Chemistry recipe " + id + " needs 1 to "
                        + MAX_INPUTS + " ingredients");
            }

            List<Requirement> requirements = new ArrayList<>();
            for (JsonElement element : array) {
                JsonObject entry = element.getAsJsonObject();
                // Each entry is an object with an "ingredient" element and an optional "count",
                // default 1, accepted only from 1 to 64.
                Ingredient ingredient = Ingredient.m_43917_(entry.get("ingredient"));
                int count = GsonHelper.m_13824_(entry, "count", 1);
                if (count < 1 || count > 64) {
                    throw new JsonParseException("Chemistry recipe " + id
                            + ": count must be 1-64");
                }
                requirements.add(new Requirement(ingredient, count));
            }

            ItemStack result = ShapedRecipe.m_151274_(
                    GsonHelper.m_13930_(json, "result"));
            // brew_ticks defaults to 200 and is raised to at least 1, so zero or negative values
            // become 1.
            int brewTicks = GsonHelper.m_13824_(json, "brew_ticks", 200);
            return new ChemistryRecipe(id, requirements, result, Math.max(1, brewTicks));
        }

        @Override
        public ChemistryRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // Read order is a VarInt requirement count, then each ingredient followed by its
            // VarInt count, then the result stack and the VarInt brew time; it must match the
            // write method below exactly.
            int size = buffer.m_130242_();
            List<Requirement> requirements = new ArrayList<>(size);
            for (int i = 0; i < size; ++i) {
                requirements.add(new Requirement(Ingredient.m_43940_(buffer),
                        buffer.m_130242_()));
            }
            ItemStack result = buffer.m_130267_();
            int brewTicks = buffer.m_130242_();
            return new ChemistryRecipe(id, requirements, result, brewTicks);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ChemistryRecipe recipe) {
            // Writes in the order the read method expects; changing one side alone breaks loading
            // these recipes from the network.
            buffer.m_130130_(recipe.requirements.size());
            for (Requirement requirement : recipe.requirements) {
                requirement.ingredient().m_43923_(buffer);
                buffer.m_130130_(requirement.count());
            }
            buffer.m_130055_(recipe.result);
            buffer.m_130130_(recipe.brewTicks);
        }
    }
}
