// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootPool (1.20.1), written for this project: rolls weighted entries (item, tag, empty, loot_table, alternatives/group) with set_count/set_damage functions and conditions.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;

/**
 * Unlike the game's pool, this stub models only constant, uniform and binomial numbers, the
 * set_count and set_damage functions, and item, tag, loot_table, empty and composite entries. Any
 * other number type becomes its fallback constant, such as score, which the game evaluates. Other
 * functions are dropped at load, and a dynamic entry can be chosen but yields nothing, where the
 * game emits the context's dynamic drops.
 */
public class LootPool {
    private static final Logger LOGGER = LoggerFactory.getLogger("LootPool");

    private final Number rolls;
    private final Number bonusRolls;
    private final List<Entry> entries;
    private final List<LootItemCondition> conditions;
    private final List<Function> functions;

    LootPool(Number rolls, Number bonusRolls, List<Entry> entries, List<LootItemCondition> conditions, List<Function> functions) {
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
        this.entries = entries;
        this.conditions = conditions;
        this.functions = functions;
    }

    /** addRandomItems: when the pool's conditions pass, rolls its entries. */
    public void m_79051_(Consumer<ItemStack> output, LootContext context) {
        if (!LootItemConditions.allPass(conditions, context)) return;
        int count = rolls.roll(context.m_230907_()) + (int) Math.floor(bonusRolls.rollFloat(context.m_230907_()) * context.m_78945_());
        for (int i = 0; i < count; i++) rollOnce(output, context);
    }

    private void rollOnce(Consumer<ItemStack> output, LootContext context) {
        List<Entry> ready = new ArrayList<>();
        int total = 0;
        for (Entry entry : entries) {
            for (Entry expanded : entry.expand(context)) {
                int weight = expanded.weight(context.m_78945_());
                if (weight > 0) {
                    ready.add(expanded);
                    total += weight;
                }
            }
        }
        if (ready.isEmpty() || total <= 0) return;
        Entry chosen = ready.get(0);
        if (ready.size() > 1) {
            int pick = context.m_230907_().m_188503_(total);
            for (Entry entry : ready) {
                pick -= entry.weight(context.m_78945_());
                if (pick < 0) {
                    chosen = entry;
                    break;
                }
            }
        }
        chosen.create(stack -> {
            for (Function function : functions) stack = function.apply(stack, context);
            if (!stack.m_41619_()) output.accept(stack);
        }, context);
    }

    static LootPool fromJson(JsonObject json) {
        Number rolls = Number.fromJson(json.get("rolls"), 1);
        Number bonus = Number.fromJson(json.get("bonus_rolls"), 0);
        List<Entry> entries = new ArrayList<>();
        if (json.has("entries")) {
            for (JsonElement element : json.getAsJsonArray("entries")) entries.add(Entry.fromJson(element.getAsJsonObject()));
        }
        return new LootPool(rolls, bonus, entries, LootItemConditions.listFromJson(json.getAsJsonArray("conditions")),
                Function.listFromJson(json.getAsJsonArray("functions")));
    }

    /** A number provider: constant, uniform or binomial. */
    static final class Number {
        private final String type;
        private final float a;
        private final float b;

        private Number(String type, float a, float b) {
            this.type = type;
            this.a = a;
            this.b = b;
        }

        static Number constant(float value) {
            return new Number("constant", value, 0);
        }

        static Number fromJson(JsonElement json, float fallback) {
            if (json == null || json.isJsonNull()) return constant(fallback);
            if (json.isJsonPrimitive()) return constant(json.getAsFloat());
            JsonObject object = json.getAsJsonObject();
            String type = object.has("type") ? object.get("type").getAsString() : "minecraft:uniform";
            switch (type) {
                case "minecraft:constant":
                    return constant(object.get("value").getAsFloat());
                case "minecraft:binomial":
                    return new Number("binomial", object.get("n").getAsFloat(), object.get("p").getAsFloat());
                default:
                    if (object.has("min") || object.has("max")) {
                        // Each nested min or max provider is cut to its first value here, so a
                        // uniform or binomial bound stays fixed, whereas the game rolls nested
                        // providers on each use.
                        return new Number("uniform", Number.fromJson(object.get("min"), 0).a, Number.fromJson(object.get("max"), 0).a);
                    }
                    LOGGER.warn("Number provider {} is not modelled; using {}", type, fallback);
                    return constant(fallback);
            }
        }

        float rollFloat(RandomSource random) {
            switch (type) {
                case "uniform":
                    return a + random.m_188501_() * (b - a);
                case "binomial": {
                    int hits = 0;
                    for (int i = 0; i < (int) a; i++) if (random.m_188501_() < b) hits++;
                    return hits;
                }
                default:
                    return a;
            }
        }

        int roll(RandomSource random) {
            if ("uniform".equals(type)) {
                int min = Math.round(a);
                int max = Math.round(b);
                return max <= min ? min : min + random.m_188503_(max - min + 1);
            }
            return Math.round(rollFloat(random));
        }
    }

    /** An item function: set_count and set_damage are modelled; others leave the stack as it is. */
    static final class Function {
        private final String type;
        private final Number number;
        private final boolean add;
        private final List<LootItemCondition> conditions;

        private Function(String type, Number number, boolean add, List<LootItemCondition> conditions) {
            this.type = type;
            this.number = number;
            this.add = add;
            this.conditions = conditions;
        }

        static List<Function> listFromJson(JsonArray array) {
            List<Function> out = new ArrayList<>();
            if (array == null) return out;
            for (JsonElement element : array) {
                JsonObject json = element.getAsJsonObject();
                String type = json.get("function").getAsString();
                List<LootItemCondition> conditions = LootItemConditions.listFromJson(json.getAsJsonArray("conditions"));
                boolean add = json.has("add") && json.get("add").getAsBoolean();
                switch (type) {
                    case "minecraft:set_count":
                        out.add(new Function("set_count", Number.fromJson(json.get("count"), 1), add, conditions));
                        break;
                    case "minecraft:set_damage":
                        out.add(new Function("set_damage", Number.fromJson(json.get("damage"), 1), add, conditions));
                        break;
                    default:
                        LOGGER.warn("Loot function {} is not modelled by the stand-in; ignored", type);
                }
            }
            return out;
        }

        ItemStack apply(ItemStack stack, LootContext context) {
            if (!LootItemConditions.allPass(conditions, context)) return stack;
            if (type.equals("set_count")) {
                int count = number.roll(context.m_230907_());
                stack.m_41764_(Math.min(stack.m_41741_(), add ? stack.m_41613_() + count : count));
            } else if (type.equals("set_damage") && stack.m_41763_()) {
                // The game adds the stack's remaining durability when add is set, clamps the sum
                // to 0..1 and floors the result. This stub ignores add, rounds and does not clamp,
                // so a fraction below zero gives damage above the maximum.
                float fraction = number.rollFloat(context.m_230907_());
                int max = stack.m_41776_();
                stack.m_41721_(Math.max(0, Math.round((1.0F - fraction) * max)));
            }
            return stack;
        }
    }

    /** A pool entry. */
    static final class Entry {
        private final String type;
        private final String name;
        private final int weight;
        private final int quality;
        private final boolean expandTag;
        private final List<Entry> children;
        private final List<LootItemCondition> conditions;
        private final List<Function> functions;

        private Entry(String type, String name, int weight, int quality, boolean expandTag, List<Entry> children,
                      List<LootItemCondition> conditions, List<Function> functions) {
            this.type = type;
            this.name = name;
            this.weight = weight;
            this.quality = quality;
            this.expandTag = expandTag;
            this.children = children;
            this.conditions = conditions;
            this.functions = functions;
        }

        static Entry fromJson(JsonObject json) {
            String type = json.get("type").getAsString();
            String name = json.has("name") ? json.get("name").getAsString() : (json.has("value") ? json.get("value").getAsString() : "");
            int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
            int quality = json.has("quality") ? json.get("quality").getAsInt() : 0;
            boolean expand = json.has("expand") && json.get("expand").getAsBoolean();
            List<Entry> children = new ArrayList<>();
            if (json.has("children")) {
                for (JsonElement element : json.getAsJsonArray("children")) children.add(fromJson(element.getAsJsonObject()));
            }
            return new Entry(type, name, weight, quality, expand, children,
                    LootItemConditions.listFromJson(json.getAsJsonArray("conditions")), Function.listFromJson(json.getAsJsonArray("functions")));
        }

        int weight(float luck) {
            return Math.max((int) Math.floor(weight + quality * luck), 0);
        }

        /** The entries this one stands for in a roll (composites resolve to their children here). */
        List<Entry> expand(LootContext context) {
            if (!LootItemConditions.allPass(conditions, context)) return List.of();
            switch (type) {
                case "minecraft:alternatives": {
                    for (Entry child : children) {
                        List<Entry> got = child.expand(context);
                        if (!got.isEmpty()) return got;
                    }
                    return List.of();
                }
                case "minecraft:group":
                // The game's sequence stops at the first child that yields no entries; here
                // sequence is handled like group and keeps every child.
                case "minecraft:sequence": {
                    List<Entry> all = new ArrayList<>();
                    for (Entry child : children) all.addAll(child.expand(context));
                    return all;
                }
                case "minecraft:tag":
                    if (expandTag) {
                        List<Entry> all = new ArrayList<>();
                        for (Item item : tagItems()) {
                            ResourceLocation id = Items.keyOf(item);
                            all.add(new Entry("minecraft:item", String.valueOf(id), weight, quality, false, List.of(), List.of(), functions));
                        }
                        return all;
                    }
                    return List.of(this);
                default:
                    return List.of(this);
            }
        }

        private List<Item> tagItems() {
            TagKey<Item> tag = TagKey.m_203882_(Registries.ITEM, new ResourceLocation(name));
            List<Item> out = new ArrayList<>();
            for (Item item : BuiltInRegistries.ITEM) {
                if (BuiltInRegistries.ITEM.isInTag(tag, item)) out.add(item);
            }
            return out;
        }

        void create(Consumer<ItemStack> output, LootContext context) {
            Consumer<ItemStack> withFunctions = stack -> {
                for (Function function : functions) stack = function.apply(stack, context);
                output.accept(stack);
            };
            switch (type) {
                case "minecraft:item": {
                    Item item = Items.byKey(new ResourceLocation(name));
                    if (item != null && item != Items.f_41852_) withFunctions.accept(new ItemStack(item));
                    else LOGGER.warn("Loot entry names unknown item {}", name);
                    break;
                }
                case "minecraft:tag":
                    for (Item item : tagItems()) withFunctions.accept(new ItemStack(item));
                    break;
                case "minecraft:loot_table": {
                    // The game resolves the reference through the context's loot data. This stub
                    // always uses the static tables read from the classpath, whichever manager the
                    // caller holds.
                    LootTable table = LootDataManager.tableFor(new ResourceLocation(name));
                    table.m_79131_(context, withFunctions);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
