// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemConditions (1.20.1), written for this project: reads loot conditions from JSON by "condition" id (more kinds may be registered).
package net.minecraft.world.level.storage.loot.predicates;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class LootItemConditions {
    private static final Logger LOGGER = LoggerFactory.getLogger("LootItemConditions");
    private static final Map<ResourceLocation, Function<JsonObject, LootItemCondition>> READERS = new ConcurrentHashMap<>();

    static {
        register("random_chance", json -> {
            float chance = json.get("chance").getAsFloat();
            return context -> context.m_230907_().m_188501_() < chance;
        });
        register("random_chance_with_looting", json -> {
            float chance = json.get("chance").getAsFloat();
            // A missing looting_multiplier counts as 0 here. Vanilla's reader requires the field
            // and rejects JSON that lacks it.
            float per = json.has("looting_multiplier") ? json.get("looting_multiplier").getAsFloat() : 0.0F;
            return context -> context.m_230907_().m_188501_() < chance + context.getLootingModifier() * per;
        });
        register("killed_by_player", json -> context -> context.m_78936_(LootContextParams.f_81456_));
        register("survives_explosion", json -> context -> {
            Float radius = context.m_78953_(LootContextParams.f_81464_);
            return radius == null || context.m_230907_().m_188501_() <= 1.0F / radius;
        });
        register("inverted", json -> {
            LootItemCondition term = fromJson(json.getAsJsonObject("term"));
            return context -> !term.test(context);
        });
        Function<JsonObject, LootItemCondition> anyOf = json -> {
            List<LootItemCondition> terms = listFromJson(json.getAsJsonArray("terms"));
            return context -> terms.stream().anyMatch(t -> t.test(context));
        };
        register("any_of", anyOf);
        register("alternative", anyOf);
        register("all_of", json -> {
            List<LootItemCondition> terms = listFromJson(json.getAsJsonArray("terms"));
            return context -> terms.stream().allMatch(t -> t.test(context));
        });
        for (Map.Entry<ResourceLocation, Function<JsonObject, LootItemCondition>> entry : READERS.entrySet()) {
            net.minecraftforge.common.loot.LootConditionParsers.register(entry.getKey(), entry.getValue());
        }
        READERS.put(new ResourceLocation("forge", "loot_table_id"), json -> {
            ResourceLocation id = new ResourceLocation(json.get("loot_table_id").getAsString());
            return context -> context.getQueriedLootTableId().equals(id);
        });
    }

    private LootItemConditions() {
    }

    /** Makes sure the vanilla condition kinds are known (also to Forge's loot-modifier condition reader). */
    public static void bootstrap() {
    }

    private static void register(String name, Function<JsonObject, LootItemCondition> reader) {
        READERS.put(new ResourceLocation("minecraft", name), reader);
    }

    /** Adds a condition kind (e.g. a mod's) under its id. */
    public static void register(ResourceLocation id, Function<JsonObject, LootItemCondition> reader) {
        READERS.put(id, reader);
        net.minecraftforge.common.loot.LootConditionParsers.register(id, reader);
    }

    /** Reads one condition; kinds the stand-in does not know always pass (and are logged). */
    public static LootItemCondition fromJson(JsonObject json) {
        ResourceLocation id = new ResourceLocation(json.get("condition").getAsString());
        Function<JsonObject, LootItemCondition> reader = READERS.get(id);
        // Vanilla fails to read a condition whose type id it does not know, with a JSON syntax
        // error, instead of passing it.
        if (reader == null) {
            LOGGER.warn("Loot condition {} is not modelled by the stand-in; it always passes", id);
            return context -> true;
        }
        return reader.apply(json);
    }

    /** Reads a JSON array of conditions. */
    public static List<LootItemCondition> listFromJson(JsonArray array) {
        List<LootItemCondition> out = new ArrayList<>();
        if (array == null) return out;
        for (JsonElement element : array) out.add(fromJson(element.getAsJsonObject()));
        return out;
    }

    /** andConditions */
    public static boolean allPass(List<LootItemCondition> conditions, net.minecraft.world.level.storage.loot.LootContext context) {
        // Vanilla's andConditions folds an array of predicates into one combined predicate. This
        // tests the list at once and returns the answer, so an empty list gives true.
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) return false;
        }
        return true;
    }
}
