// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable (1.20.1), written for this project: pools rolled into stacks (global loot modifiers applied, as Forge does), or spread into a container.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;
import net.minecraftforge.common.ForgeHooks;

/**
 * Unlike the game's table, this stub splits oversized stacks after the Forge global loot modifiers
 * instead of before them. It filters no items by enabled features, and it has no check for a table
 * that rolls itself, which the game detects and warns about.
 */
public class LootTable {
    /** EMPTY */
    public static final LootTable f_79105_ = new LootTable(null, List.of(), List.of());

    @Nullable
    private ResourceLocation lootTableId;
    private final List<LootPool> pools;
    private final List<LootPool.Function> functions;

    LootTable(@Nullable ResourceLocation id, List<LootPool> pools, List<LootPool.Function> functions) {
        this.lootTableId = id;
        this.pools = pools;
        this.functions = functions;
    }

    static LootTable fromJson(ResourceLocation id, JsonObject json) {
        List<LootPool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement element : json.getAsJsonArray("pools")) pools.add(LootPool.fromJson(element.getAsJsonObject()));
        }
        return new LootTable(id, pools, LootPool.Function.listFromJson(json.getAsJsonArray("functions")));
    }

    /** Forge: getLootTableId */
    public ResourceLocation getLootTableId() {
        return lootTableId == null ? new ResourceLocation("minecraft", "empty") : lootTableId;
    }

    /** Forge: setLootTableId (once) */
    public void setLootTableId(ResourceLocation id) {
        if (lootTableId == null) lootTableId = id;
    }

    /** getRandomItemsRaw: every pool once, table functions applied. */
    public void m_79131_(LootContext context, Consumer<ItemStack> output) {
        Consumer<ItemStack> withFunctions = stack -> {
            for (LootPool.Function function : functions) stack = function.apply(stack, context);
            output.accept(stack);
        };
        for (LootPool pool : pools) pool.m_79051_(withFunctions, context);
    }

    /** getRandomItems(LootContext): rolled stacks, then the Forge global loot modifiers. */
    public ObjectArrayList<ItemStack> m_230922_(LootContext context) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        m_79131_(context, out::add);
        LootItemConditions.bootstrap();
        out = ForgeHooks.modifyLoot(getLootTableId(), out, context);
        ObjectArrayList<ItemStack> split = new ObjectArrayList<>();
        for (ItemStack stack : out) {
            if (stack.m_41619_()) continue;
            while (stack.m_41613_() > stack.m_41741_()) split.add(stack.m_41620_(stack.m_41741_()));
            split.add(stack);
        }
        return split;
    }

    /** getRandomItems(LootParams, long seed) */
    public ObjectArrayList<ItemStack> m_287214_(LootParams params, long seed) {
        return m_230922_(new LootContext(params, RandomSource.m_216335_(seed), getLootTableId()));
    }

    /** getRandomItems(LootParams) */
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        return m_230922_(new LootContext(params, params.m_287258_().f_46441_, getLootTableId()));
    }

    /** getRandomItems(LootParams, Consumer) */
    public void m_287228_(LootParams params, Consumer<ItemStack> output) {
        for (ItemStack stack : m_287195_(params)) output.accept(stack);
    }

    /** fill: the rolled stacks go into random empty slots of the container. */
    public void m_287188_(Container container, LootParams params, long seed) {
        RandomSource random = seed == 0L ? params.m_287258_().f_46441_ : RandomSource.m_216335_(seed);
        LootContext context = new LootContext(params, random, getLootTableId());
        ObjectArrayList<ItemStack> items = m_230922_(context);
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_41619_()) empty.add(i);
        }
        // The game's fill also splits stacks to spread them over spare empty slots and warns when
        // items are left over. Here each stack takes one shuffled slot, and extra stacks are
        // dropped without notice.
        for (int i = empty.size() - 1; i > 0; i--) Collections.swap(empty, i, random.m_188503_(i + 1));
        for (ItemStack stack : items) {
            if (empty.isEmpty()) break;
            container.m_6836_(empty.remove(empty.size() - 1), stack);
        }
    }

    /** The pools of this table (for inspection). */
    public int poolCount() {
        return pools.size();
    }
}
