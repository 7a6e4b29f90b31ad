// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager (1.20.1), written for this project: loads every data/*/recipes/**.json on the classpath (Forge "conditions" honoured), builds them with the serializer named by "type", and answers lookups by type, match and id.
package net.minecraft.world.item.crafting;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

/**
 * Holds recipes by id and fills that map on the first query by scanning the classpath for
 * data/<namespace>/recipes/ JSON files, not from a data-pack reload, so the first lookup pays the
 * whole parsing cost. reload and replaceRecipes swap in a whole new map. Each file whose Forge
 * conditions pass is built by the serializer registered under its type. A file that fails to parse
 * is logged and left out, without stopping the load.
 */
public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");
    private static final String PREFIX = "data/";
    private static final String DIR = "/recipes/";

    private Map<ResourceLocation, Recipe<?>> byName;

    public RecipeManager() {
    }

    private synchronized Map<ResourceLocation, Recipe<?>> recipes() {
        if (byName == null) byName = loadFromClasspath();
        return byName;
    }

    /** Reads the recipes again from the classpath (a data reload). */
    public synchronized void reload() {
        byName = loadFromClasspath();
    }

    /** replaceRecipes: use exactly these recipes (as a client does on sync). */
    public synchronized void m_44024_(Iterable<Recipe<?>> recipes) {
        Map<ResourceLocation, Recipe<?>> map = new LinkedHashMap<>();
        for (Recipe<?> recipe : recipes) map.put(recipe.m_6423_(), recipe);
        byName = map;
    }

    /** getRecipeFor: the first recipe of the type (by id order) that matches the container. */
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        return this.<C, T>byType(type).filter(recipe -> recipe.m_5818_(container, level)).findFirst();
    }

    /** getRecipesFor: every matching recipe of the type. */
    public <C extends Container, T extends Recipe<C>> List<T> m_44056_(RecipeType<T> type, C container, Level level) {
        return this.<C, T>byType(type).filter(recipe -> recipe.m_5818_(container, level)).collect(Collectors.toList());
    }

    /** getAllRecipesFor */
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        return this.<C, T>byType(type).collect(Collectors.toList());
    }

    /** getRemainingItemsFor */
    public <C extends Container, T extends Recipe<C>> net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> m_44069_(RecipeType<T> type, C container, Level level) {
        Optional<T> recipe = m_44015_(type, container, level);
        if (recipe.isPresent()) return recipe.get().m_7457_(container);
        net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> out =
                net.minecraft.core.NonNullList.m_122780_(container.m_6643_(), net.minecraft.world.item.ItemStack.f_41583_);
        for (int i = 0; i < out.size(); i++) out.set(i, container.m_8020_(i));
        return out;
    }

    @SuppressWarnings("unchecked")
    private <C extends Container, T extends Recipe<C>> Stream<T> byType(RecipeType<T> type) {
        // Filters and sorts the whole map on every call, so typed lookups see recipes in id-string
        // order, unlike the real manager, which reads a per-type map and does not sort.
        return recipes().values().stream()
                .filter(recipe -> recipe.m_6671_() == type)
                .sorted(Comparator.comparing(recipe -> recipe.m_6423_().toString()))
                .map(recipe -> (T) recipe);
    }

    /** byKey */
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(recipes().get(id));
    }

    /** getRecipes */
    public Collection<Recipe<?>> m_44051_() {
        return List.copyOf(recipes().values());
    }

    /** getRecipeIds */
    public Stream<ResourceLocation> m_44073_() {
        return recipes().keySet().stream();
    }

    // ---- loading ------------------------------------------------------------------------------

    private static Map<ResourceLocation, Recipe<?>> loadFromClasspath() {
        bootstrap();
        Map<ResourceLocation, Recipe<?>> out = new LinkedHashMap<>();
        for (Map.Entry<String, URL> file : Util.listClasspathResources("data", ".json").entrySet()) {
            String path = file.getKey();
            int dir = path.indexOf(DIR);
            if (!path.startsWith(PREFIX) || dir < 0) continue;
            String namespace = path.substring(PREFIX.length(), dir);
            // For example, data/mymod/recipes/food/stew.json becomes mymod:food/stew, while
            // data/a/b/recipes/x.json is skipped because its namespace part holds a slash.
            if (namespace.contains("/")) continue;
            String name = path.substring(dir + DIR.length(), path.length() - ".json".length());
            ResourceLocation id = new ResourceLocation(namespace, name);
            try (Reader reader = new InputStreamReader(Util.openResource(file.getValue()), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                Recipe<?> recipe = fromJson(id, json);
                if (recipe != null) out.put(id, recipe);
            } catch (Exception e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.toString());
            }
        }
        LOGGER.debug("Loaded {} recipes", out.size());
        return out;
    }

    /** Makes sure the vanilla items, recipe types and serializers are registered. */
    public static void bootstrap() {
        Objects.requireNonNull(Items.f_41852_);
        Objects.requireNonNull(RecipeType.f_44107_);
        Objects.requireNonNull(RecipeSerializer.f_44076_);
    }

    /** fromJson: null when the Forge load conditions say no. */
    public static Recipe<?> fromJson(ResourceLocation id, JsonObject json) {
        if (json.has("conditions") && !conditionsMet(json.get("conditions"))) {
            LOGGER.debug("Skipping loading recipe {} as its conditions were not met", id);
            return null;
        }
        if (!json.has("type")) throw new JsonSyntaxException("Missing type, expected to find a string");
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(type);
        if (serializer == null) throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
        return serializer.m_6729_(id, json);
    }

    /** Forge load conditions: forge:mod_loaded, not, and, or, true, false, item_exists, tag_empty. */
    static boolean conditionsMet(JsonElement conditions) {
        if (conditions.isJsonArray()) {
            for (JsonElement element : conditions.getAsJsonArray()) {
                if (!condition(element.getAsJsonObject())) return false;
            }
            return true;
        }
        return condition(conditions.getAsJsonObject());
    }

    private static boolean condition(JsonObject json) {
        String type = json.get("type").getAsString();
        switch (type) {
            case "forge:mod_loaded":
                return ModList.get().isLoaded(json.get("modid").getAsString());
            case "forge:not":
                return !condition(json.getAsJsonObject("value"));
            case "forge:and":
                return conditionsMet(json.get("values"));
            case "forge:or":
                for (JsonElement element : json.getAsJsonArray("values")) {
                    if (condition(element.getAsJsonObject())) return true;
                }
                return false;
            case "forge:true":
                return true;
            case "forge:false":
                return false;
            case "forge:item_exists": {
                Item item = Items.byKey(new ResourceLocation(json.get("item").getAsString()));
                return item != null && item != Items.f_41852_;
            }
            case "forge:tag_empty": {
                TagKey<Item> tag = TagKey.m_203882_(Registries.ITEM, new ResourceLocation(json.get("tag").getAsString()));
                for (Item item : BuiltInRegistries.ITEM) {
                    if (BuiltInRegistries.ITEM.isInTag(tag, item)) return false;
                }
                return true;
            }
            default:
                throw new JsonSyntaxException("Unknown condition type: " + type);
        }
    }
}
