// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapedRecipe (1.20.1), written for this project: a patterned crafting recipe, and the result-stack reader (item, count, nbt as object or SNBT string).
package net.minecraft.world.item.crafting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    final int width;
    final int height;
    final NonNullList<Ingredient> recipeItems;
    final ItemStack result;
    private final ResourceLocation id;
    final String group;
    final CraftingBookCategory category;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> recipeItems, ItemStack result) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.recipeItems = recipeItems;
        this.result = result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44076_;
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
        return recipeItems;
    }

    @Override
    public boolean m_8004_(int w, int h) {
        return w >= width && h >= height;
    }

    /** getWidth */
    public int m_44220_() {
        return width;
    }

    /** getHeight */
    public int m_44221_() {
        return height;
    }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int x = 0; x <= grid.m_39347_() - width; x++) {
            for (int y = 0; y <= grid.m_39346_() - height; y++) {
                if (matches(grid, x, y, true) || matches(grid, x, y, false)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer grid, int offX, int offY, boolean mirrored) {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                int rx = x - offX;
                int ry = y - offY;
                Ingredient want = Ingredient.f_43901_;
                if (rx >= 0 && ry >= 0 && rx < width && ry < height) {
                    want = recipeItems.get(mirrored ? width - rx - 1 + ry * width : rx + ry * width);
                }
                if (!want.test(grid.m_8020_(x + y * grid.m_39347_()))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registryAccess) {
        return result.m_41777_();
    }

    /** itemStackFromJson: {"item": id, "count": n, "nbt": {...} or "{...}"} */
    public static ItemStack m_151274_(JsonObject json) {
        Item item = m_151278_(json);
        int count = GsonHelper.m_13824_(json, "count", 1);
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        ItemStack stack = new ItemStack(item, count);
        if (json.has("nbt")) {
            JsonElement nbt = json.get("nbt");
            CompoundTag tag = nbt.isJsonObject() ? compoundFromJson(nbt.getAsJsonObject()) : new Snbt(nbt.getAsString()).compound();
            stack.m_41751_(tag);
        }
        return stack;
    }

    /** itemFromJson */
    public static Item m_151278_(JsonObject json) {
        String name = GsonHelper.m_13906_(json, "item");
        Item item = Items.byKey(new ResourceLocation(name));
        if (item == null) throw new JsonSyntaxException("Unknown item '" + name + "'");
        if (item == Items.f_41852_) throw new JsonSyntaxException("Empty ingredient not allowed here");
        return item;
    }

    private static CompoundTag compoundFromJson(JsonObject json) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            Tag value = tagFromJson(entry.getValue());
            if (value != null) tag.m_128365_(entry.getKey(), value);
        }
        return tag;
    }

    private static Tag tagFromJson(JsonElement json) {
        if (json.isJsonObject()) return compoundFromJson(json.getAsJsonObject());
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            for (JsonElement element : json.getAsJsonArray()) {
                Tag value = tagFromJson(element);
                if (value != null) list.add(value);
            }
            return list;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) return ByteTag.m_128273_(primitive.getAsBoolean());
            if (primitive.isNumber()) {
                double value = primitive.getAsDouble();
                // Forge reads an object nbt by writing it out as JSON text and parsing that as
                // SNBT, so 3.0 stays a double tag; here any whole number within int range, 3.0
                // included, becomes an int tag.
                if (value == Math.rint(value) && Math.abs(value) <= Integer.MAX_VALUE) return IntTag.m_128679_((int) value);
                return DoubleTag.m_128500_(value);
            }
            return StringTag.m_129297_(primitive.getAsString());
        }
        return null;
    }

    /** A small SNBT reader for result "nbt" strings such as {RawGraft:1b,Name:"x",List:[1,2]}. */
    private static final class Snbt {
        private final String text;
        private int pos;

        Snbt(String text) {
            this.text = text;
        }

        CompoundTag compound() {
            skip();
            expect('{');
            CompoundTag tag = new CompoundTag();
            skip();
            if (peek() == '}') {
                pos++;
                return tag;
            }
            while (true) {
                skip();
                String key = word();
                skip();
                expect(':');
                tag.m_128365_(key, value());
                skip();
                char c = next();
                // The reader stops at the outer closing brace and never looks at what follows, so
                // {a:1}xyz gives {a:1}; the game's TagParser rejects trailing data.
                if (c == '}') return tag;
                if (c != ',') throw new JsonSyntaxException("Bad SNBT at " + pos + ": " + text);
            }
        }

        private Tag value() {
            skip();
            char c = peek();
            if (c == '{') return compound();
            if (c == '[') {
                pos++;
                ListTag list = new ListTag();
                skip();
                if (peek() == ']') {
                    pos++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    skip();
                    char d = next();
                    if (d == ']') return list;
                    if (d != ',') throw new JsonSyntaxException("Bad SNBT list at " + pos + ": " + text);
                }
            }
            if (c == '"' || c == '\'') return StringTag.m_129297_(word());
            String raw = word();
            return scalar(raw);
        }

        private static Tag scalar(String raw) {
            if (raw.equals("true")) return ByteTag.m_128273_(true);
            if (raw.equals("false")) return ByteTag.m_128273_(false);
            try {
                char last = Character.toLowerCase(raw.charAt(raw.length() - 1));
                String body = raw.substring(0, raw.length() - 1);
                switch (last) {
                    case 'b': return ByteTag.m_128266_(Byte.parseByte(body));
                    case 's': return ShortTag.m_129258_(Short.parseShort(body));
                    case 'l': return LongTag.m_128882_(Long.parseLong(body));
                    case 'f': return FloatTag.m_128566_(Float.parseFloat(body));
                    case 'd': return DoubleTag.m_128500_(Double.parseDouble(body));
                    default:
                        if (raw.contains(".")) return DoubleTag.m_128500_(Double.parseDouble(raw));
                        return IntTag.m_128679_(Integer.parseInt(raw));
                }
            } catch (NumberFormatException e) {
                return StringTag.m_129297_(raw);
            }
        }

        private String word() {
            char c = peek();
            if (c == '"' || c == '\'') {
                pos++;
                StringBuilder out = new StringBuilder();
                while (peek() != c) {
                    char d = next();
                    if (d == '\\') d = next();
                    out.append(d);
                }
                pos++;
                return out.toString();
            }
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_-.+".indexOf(text.charAt(pos)) >= 0)) pos++;
            if (start == pos) throw new JsonSyntaxException("Bad SNBT at " + pos + ": " + text);
            return text.substring(start, pos);
        }

        private void skip() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        private char peek() {
            if (pos >= text.length()) throw new JsonSyntaxException("Unexpected end of SNBT: " + text);
            return text.charAt(pos);
        }

        private char next() {
            char c = peek();
            pos++;
            return c;
        }

        private void expect(char c) {
            if (next() != c) throw new JsonSyntaxException("Expected '" + c + "' at " + (pos - 1) + " in SNBT: " + text);
        }
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            String group = GsonHelper.m_13851_(json, "group", "");
            CraftingBookCategory category = CraftingBookCategory.byName(GsonHelper.m_13851_(json, "category", "misc"));
            Map<String, Ingredient> key = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : GsonHelper.m_13930_(json, "key").entrySet()) {
                if (entry.getKey().length() != 1) throw new JsonSyntaxException("Invalid key entry: '" + entry.getKey() + "'");
                key.put(entry.getKey(), Ingredient.fromJson(entry.getValue(), false));
            }
            // The game rejects a key entry for ' ' as reserved; here such an entry is accepted and
            // then overwritten by the empty ingredient.
            key.put(" ", Ingredient.f_43901_);
            JsonArray rows = GsonHelper.m_13933_(json, "pattern");
            String[] pattern = new String[rows.size()];
            for (int i = 0; i < pattern.length; i++) pattern[i] = rows.get(i).getAsString();
            // Unlike the game, the pattern is not trimmed of blank outer rows and columns, is not
            // limited to three by three, and may be empty, which gives a 0x0 recipe.
            int width = pattern.length == 0 ? 0 : pattern[0].length();
            int height = pattern.length;
            NonNullList<Ingredient> items = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int y = 0; y < height; y++) {
                if (pattern[y].length() != width) throw new JsonSyntaxException("Invalid pattern: each row must be the same width");
                for (int x = 0; x < width; x++) {
                    String symbol = pattern[y].substring(x, x + 1);
                    Ingredient ingredient = key.get(symbol);
                    if (ingredient == null) throw new JsonSyntaxException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    items.set(x + width * y, ingredient);
                }
            }
            // The game also fails when the key defines a symbol the pattern never uses; no such
            // check is made here.
            ItemStack result = m_151274_(GsonHelper.m_13930_(json, "result"));
            return new ShapedRecipe(id, group, category, width, height, items, result);
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            int width = buffer.m_130242_();
            int height = buffer.m_130242_();
            String group = buffer.m_130277_();
            CraftingBookCategory category = CraftingBookCategory.values()[buffer.m_130242_()];
            NonNullList<Ingredient> items = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int i = 0; i < items.size(); i++) items.set(i, Ingredient.m_43940_(buffer));
            ItemStack result = buffer.m_130267_();
            return new ShapedRecipe(id, group, category, width, height, items, result);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ShapedRecipe recipe) {
            buffer.m_130130_(recipe.width);
            buffer.m_130130_(recipe.height);
            buffer.m_130070_(recipe.group);
            buffer.m_130130_(recipe.category.ordinal());
            for (Ingredient ingredient : recipe.recipeItems) ingredient.m_43923_(buffer);
            buffer.m_130055_(recipe.result);
        }
    }
}
