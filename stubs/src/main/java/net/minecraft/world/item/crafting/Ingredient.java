// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient (1.20.1), written for this project: a test for stacks made of item and tag values; JSON and network forms.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Treats a recipe slot as a list of alternatives, each matching one item, one item tag, or an item
 * carrying given NBT entries. A stack passes if any alternative accepts it, and an ingredient with
 * no alternatives accepts only empty stacks. getItems expands the alternatives into stacks once
 * and caches that array. The network form writes the cached array, so an ingredient read back
 * holds plain item alternatives with its tags already resolved. JSON accepts an object or an array
 * of objects, and a single alternative is written back as an unwrapped object.
 */
public class Ingredient implements Predicate<ItemStack> {
    /** EMPTY */
    public static final Ingredient f_43901_ = new Ingredient(List.of());

    private final List<Value> values;
    @Nullable
    private ItemStack[] itemStacks;

    protected Ingredient(List<? extends Value> values) {
        this.values = List.copyOf(values);
    }

    /** getItems: every stack the ingredient stands for (tags expanded over the item registry). */
    public ItemStack[] m_43908_() {
        if (itemStacks == null) {
            List<ItemStack> out = new ArrayList<>();
            for (Value value : values) out.addAll(value.items());
            itemStacks = out.toArray(new ItemStack[0]);
        }
        return itemStacks;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (values.isEmpty()) return stack.m_41619_();
        for (Value value : values) {
            if (value.test(stack)) return true;
        }
        return false;
    }

    /** isEmpty */
    public boolean m_43947_() {
        return values.isEmpty();
    }

    /** toNetwork: the expanded stacks, count first. */
    public final void m_43923_(FriendlyByteBuf buffer) {
        ItemStack[] stacks = m_43908_();
        buffer.m_130130_(stacks.length);
        for (ItemStack stack : stacks) buffer.m_130055_(stack);
    }

    /** fromNetwork */
    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        List<ItemStack> stacks = new ArrayList<>(size);
        for (int i = 0; i < size; i++) stacks.add(buffer.m_130267_());
        return m_43921_(stacks.stream());
    }

    /** toJson */
    public JsonElement m_43942_() {
        if (values.size() == 1) return values.get(0).serialize();
        JsonArray array = new JsonArray();
        for (Value value : values) array.add(value.serialize());
        return array;
    }

    /** of() */
    public static Ingredient m_151265_() {
        return f_43901_;
    }

    /** of(ItemLike...) */
    public static Ingredient m_43929_(ItemLike... items) {
        return m_43921_(Arrays.stream(items).map(ItemStack::new));
    }

    /** of(ItemStack...) */
    public static Ingredient m_43927_(ItemStack... stacks) {
        return m_43921_(Arrays.stream(stacks));
    }

    /** of(Stream<ItemStack>) */
    public static Ingredient m_43921_(Stream<ItemStack> stacks) {
        List<Value> values = new ArrayList<>();
        stacks.filter(stack -> !stack.m_41619_()).forEach(stack -> values.add(new ItemValue(stack)));
        return values.isEmpty() ? f_43901_ : new Ingredient(values);
    }

    /** of(TagKey) */
    public static Ingredient m_204132_(TagKey<Item> tag) {
        return new Ingredient(List.of(new TagValue(tag)));
    }

    /** fromJson(JsonElement) */
    public static Ingredient m_43917_(@Nullable JsonElement json) {
        return fromJson(json, true);
    }

    /** Forge: fromJson(JsonElement, allowEmpty) */
    public static Ingredient fromJson(@Nullable JsonElement json, boolean allowEmpty) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        if (json.isJsonObject()) return new Ingredient(List.of(valueFromJson(json.getAsJsonObject())));
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty() && !allowEmpty) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            List<Value> values = new ArrayList<>();
            for (JsonElement element : array) {
                if (!element.isJsonObject()) throw new JsonSyntaxException("Expected item to be object");
                values.add(valueFromJson(element.getAsJsonObject()));
            }
            return values.isEmpty() ? f_43901_ : new Ingredient(values);
        }
        throw new JsonSyntaxException("Expected item to be object or array of objects");
    }

    /** valueFromJson */
    public static Value m_43919_(JsonObject json) {
        return valueFromJson(json);
    }

    private static Value valueFromJson(JsonObject json) {
        if (json.has("type") && json.get("type").getAsString().equals("forge:partial_nbt")) {
            // Forge's partial_nbt ingredient: the item carrying at least the given (string) tag entries.
            ItemStack stack = new ItemStack(Items.byKey(new ResourceLocation(json.get("item").getAsString())));
            // Each nbt entry is stored as a string tag, and matching compares those values as
            // strings, so a nested object or typed value in the JSON does not load. This differs
            // from Forge's partial_nbt, which reads the nbt as typed tags.
            json.getAsJsonObject("nbt").entrySet().forEach(e -> stack.m_41784_().m_128359_(e.getKey(),
                    e.getValue().getAsString()));
            return new PartialNbtValue(stack);
        }
        if (json.has("item") && json.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        if (json.has("item")) {
            ResourceLocation id = new ResourceLocation(json.get("item").getAsString());
            Item item = Items.byKey(id);
            if (item == null || item == Items.f_41852_) throw new JsonSyntaxException("Unknown item '" + id + "'");
            return new ItemValue(new ItemStack(item));
        }
        if (json.has("tag")) {
            ResourceLocation id = new ResourceLocation(json.get("tag").getAsString());
            return new TagValue(TagKey.m_203882_(Registries.ITEM, id));
        }
        throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }

    @Override
    public String toString() {
        return "Ingredient" + values;
    }

    /** One alternative of an ingredient. */
    public interface Value {
        /** getItems */
        List<ItemStack> items();

        boolean test(ItemStack stack);

        /** serialize */
        JsonObject serialize();
    }

    public static class ItemValue implements Value {
        private final ItemStack item;

        public ItemValue(ItemStack item) {
            this.item = item;
        }

        @Override
        public List<ItemStack> items() {
            return List.of(item);
        }

        @Override
        public boolean test(ItemStack stack) {
            return stack.m_150930_(item.m_41720_());
        }

        @Override
        public JsonObject serialize() {
            JsonObject json = new JsonObject();
            json.addProperty("item", String.valueOf(Items.keyOf(item.m_41720_())));
            return json;
        }

        @Override
        public String toString() {
            return String.valueOf(Items.keyOf(item.m_41720_()));
        }
    }

    public static class PartialNbtValue extends ItemValue {
        private final CompoundTag nbt;

        public PartialNbtValue(ItemStack item) {
            super(item);
            this.nbt = item.m_41783_();
        }

        @Override
        public boolean test(ItemStack stack) {
            CompoundTag tag = stack.m_41783_();
            return super.test(stack) && tag != null
                    && nbt.m_128431_().stream().allMatch(key -> nbt.m_128461_(key).equals(tag.m_128461_(key)));
        }
    }

    public static class TagValue implements Value {
        private final TagKey<Item> tag;

        public TagValue(TagKey<Item> tag) {
            this.tag = tag;
        }

        @Override
        public List<ItemStack> items() {
            Set<Item> found = new LinkedHashSet<>();
            for (Item item : BuiltInRegistries.ITEM) {
                if (BuiltInRegistries.ITEM.isInTag(tag, item)) found.add(item);
            }
            List<ItemStack> out = new ArrayList<>();
            for (Item item : found) out.add(new ItemStack(item));
            return out;
        }

        @Override
        public boolean test(ItemStack stack) {
            return !stack.m_41619_() && stack.m_204117_(tag);
        }

        @Override
        public JsonObject serialize() {
            JsonObject json = new JsonObject();
            json.addProperty("tag", tag.f_203868_().toString());
            return json;
        }

        @Override
        public String toString() {
            return "#" + tag.f_203868_();
        }
    }
}
