// Stand-in for Forge's net.minecraftforge.common.ForgeHooks (Forge 47), written for this project: burn times of
// fuels (the vanilla furnace fuel table) and global loot modifiers applied to generated loot.
package net.minecraftforge.common;

import java.util.LinkedHashMap;
import java.util.Map;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifierManager;
import org.jetbrains.annotations.Nullable;

public class ForgeHooks {
    private static final ThreadLocal<ResourceLocation> LOOT_TABLE_ID = new ThreadLocal<>();

    private ForgeHooks() {}

    /** Ticks the stack burns as furnace fuel (0 when it is no fuel), from the vanilla furnace fuel table. */
    public static int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
        // The recipeType argument is ignored and no burn-time event is posted, so only this table
        // decides. Forge first asks the item's own getBurnTime(stack, recipeType) and then lets
        // FurnaceFuelBurnTimeEvent listeners change the result.
        if (stack.m_41619_()) {
            return 0;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(stack.m_41720_());
        if (id != null && id.m_135827_().equals("minecraft")) {
            Integer byId = FUEL_BY_ITEM.get(id.m_135815_());
            if (byId != null) {
                return byId;
            }
        }
        for (Map.Entry<String, Integer> tag : FUEL_BY_TAG.entrySet()) {
            if (stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("minecraft", tag.getKey())))) {
                return tag.getValue();
            }
        }
        return 0;
    }

    private static final Map<String, Integer> FUEL_BY_ITEM = new LinkedHashMap<>();
    private static final Map<String, Integer> FUEL_BY_TAG = new LinkedHashMap<>();

    static {
        FUEL_BY_ITEM.put("lava_bucket", 20000);
        FUEL_BY_ITEM.put("coal_block", 16000);
        FUEL_BY_ITEM.put("blaze_rod", 2400);
        FUEL_BY_ITEM.put("coal", 1600);
        FUEL_BY_ITEM.put("charcoal", 1600);
        FUEL_BY_ITEM.put("dried_kelp_block", 4001);
        for (String s : new String[] {"bamboo_mosaic", "bamboo_mosaic_stairs", "note_block", "bookshelf", "chiseled_bookshelf",
                "lectern", "jukebox", "chest", "trapped_chest", "crafting_table", "daylight_detector", "bow", "fishing_rod",
                "ladder", "crossbow", "mangrove_roots"}) {
            FUEL_BY_ITEM.put(s, 300);
        }
        FUEL_BY_ITEM.put("bamboo_mosaic_slab", 150);
        for (String s : new String[] {"wooden_shovel", "wooden_sword", "wooden_hoe", "wooden_axe", "wooden_pickaxe"}) {
            FUEL_BY_ITEM.put(s, 200);
        }
        for (String s : new String[] {"stick", "bowl", "dead_bush", "azalea", "flowering_azalea"}) {
            FUEL_BY_ITEM.put(s, 100);
        }
        FUEL_BY_ITEM.put("bamboo", 50);
        FUEL_BY_ITEM.put("scaffolding", 50);
        for (String t : new String[] {"logs", "bamboo_blocks", "planks", "wooden_stairs", "wooden_trapdoors",
                "wooden_pressure_plates", "wooden_fences", "fence_gates", "banners"}) {
            FUEL_BY_TAG.put(t, 300);
        }
        FUEL_BY_TAG.put("wooden_slabs", 150);
        FUEL_BY_TAG.put("signs", 200);
        FUEL_BY_TAG.put("hanging_signs", 800);
        FUEL_BY_TAG.put("wooden_doors", 200);
        FUEL_BY_TAG.put("boats", 1200);
        FUEL_BY_TAG.put("chest_boats", 1200);
        FUEL_BY_TAG.put("wool", 100);
        FUEL_BY_TAG.put("wooden_buttons", 100);
        FUEL_BY_TAG.put("saplings", 100);
        FUEL_BY_TAG.put("wool_carpets", 67);
    }

    /** The id of the loot table whose loot is being modified on this thread (for loot_table_id conditions). */
    @Nullable
    public static ResourceLocation currentLootTableId() {
        return LOOT_TABLE_ID.get();
    }

    /** Runs every loaded global loot modifier over the generated loot of the given table. */
    public static ObjectArrayList<ItemStack> modifyLoot(ResourceLocation lootTableId, ObjectArrayList<ItemStack> generatedLoot,
            LootContext context) {
        // The table id is kept in this thread-local, and the previous value is restored in
        // finally, so a nested call leaves its caller's id in place. Forge instead stores the id
        // on the LootContext as its queried loot table id.
        ResourceLocation previous = LOOT_TABLE_ID.get();
        LOOT_TABLE_ID.set(lootTableId);
        try {
            for (IGlobalLootModifier mod : LootModifierManager.get().getAllLootMods()) {
                generatedLoot = mod.apply(generatedLoot, context);
            }
            return generatedLoot;
        } finally {
            LOOT_TABLE_ID.set(previous);
        }
    }
}
