// Stand-in host part of Forge's loot modifiers, written for this project: reads a loot modifier's JSON "conditions"
// by their type (forge:loot_table_id built in; vanilla kinds registered by the loot stand-in).
package net.minecraftforge.common.loot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public final class LootConditionParsers {
    private static final Map<ResourceLocation, Function<JsonObject, LootItemCondition>> PARSERS = new ConcurrentHashMap<>();

    static {
        register(new ResourceLocation("forge", "loot_table_id"),
                json -> new LootTableIdCondition(new ResourceLocation(json.get("loot_table_id").getAsString())));
    }

    private LootConditionParsers() {}

    public static void register(ResourceLocation type, Function<JsonObject, LootItemCondition> parser) {
        PARSERS.put(type, parser);
    }

    public static LootItemCondition parse(JsonObject json) {
        ResourceLocation type = new ResourceLocation(json.get("condition").getAsString());
        Function<JsonObject, LootItemCondition> parser = PARSERS.get(type);
        if (parser == null) {
            throw new IllegalArgumentException("Unknown loot condition type " + type);
        }
        return parser.apply(json);
    }

    /** Decodes a JSON array of condition objects (JsonOps only). */
    static final Codec<LootItemCondition[]> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<LootItemCondition[], T>> decode(DynamicOps<T> ops, T input) {
            // Only a Gson array passes, so decoding through any ops other than JsonOps fails.
            // Forge's conditions codec first converts the input to JSON.
            if (!(input instanceof JsonArray array)) {
                return DataResult.error(() -> "Loot conditions must be a JSON array: " + input);
            }
            LootItemCondition[] out = new LootItemCondition[array.size()];
            try {
                for (int i = 0; i < out.length; i++) {
                    out[i] = LootConditionParsers.parse(array.get(i).getAsJsonObject());
                }
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Bad loot condition: " + e.getMessage());
            }
            return DataResult.success(Pair.of(out, input));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(LootItemCondition[] input, DynamicOps<T> ops, T prefix) {
            // Encoding works only with JsonOps and only for loot_table_id conditions, unlike
            // Forge, whose codec writes any registered condition type.
            if (ops != JsonOps.INSTANCE) {
                return DataResult.error(() -> "Loot conditions encode to JSON only");
            }
            JsonArray array = new JsonArray();
            for (LootItemCondition c : input) {
                if (c instanceof LootTableIdCondition id) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("condition", "forge:loot_table_id");
                    obj.addProperty("loot_table_id", id.id().toString());
                    array.add(obj);
                } else {
                    return DataResult.error(() -> "Cannot encode loot condition " + c);
                }
            }
            return DataResult.success((T) (JsonElement) array);
        }
    };
}
