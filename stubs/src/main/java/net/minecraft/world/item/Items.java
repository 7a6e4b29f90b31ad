// Stand-in for Minecraft's net.minecraft.world.item.Items (1.20.1), written for this project: vanilla items the mod and its data name, registered under their real minecraft: ids (plus the vanilla fuel table).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

/**
 * The milk bucket, lava bucket, potion and ender pearl are plain Item instances here. Vanilla
 * builds them from dedicated subclasses such as MilkBucketItem, a lava BucketItem, PotionItem and
 * EnderpearlItem.
 */
public final class Items {
    /**
     * Vanilla Items keeps no fuel map. Its burn times come from the furnace block entity's fuel
     * table and Forge's burn-time hook, so fuelTicks, keyOf and byKey belong to this stub alone.
     */
    private static final Map<Item, Integer> FUEL = new HashMap<>();

    /** AIR (registered first, so its number is 0) */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /** DIRT */
    public static final Item f_42329_ = register("dirt", new Item(new Item.Properties()));
    /** BROWN_MUSHROOM */
    public static final Item f_41952_ = register("brown_mushroom", new Item(new Item.Properties()));
    /** RED_MUSHROOM */
    public static final Item f_41953_ = register("red_mushroom", new Item(new Item.Properties()));
    /** STICK */
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));
    /** BOWL */
    public static final Item f_42399_ = register("bowl", new Item(new Item.Properties()));
    /** STRING */
    public static final Item f_42401_ = register("string", new Item(new Item.Properties()));
    /** FEATHER */
    public static final Item f_42402_ = register("feather", new Item(new Item.Properties()));
    /** GUNPOWDER */
    public static final Item f_42403_ = register("gunpowder", new Item(new Item.Properties()));
    /** WHEAT */
    public static final Item f_42405_ = register("wheat", new Item(new Item.Properties()));
    /** BREAD */
    public static final Item f_42406_ = register("bread", new Item(new Item.Properties().m_41489_(food(5, 0.6F, false))));
    /** LEATHER_HELMET */
    public static final Item f_42407_ = register("leather_helmet", new DyeableArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, new Item.Properties()));
    /** LEATHER_CHESTPLATE */
    public static final Item f_42408_ = register("leather_chestplate", new DyeableArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    /** LEATHER_LEGGINGS */
    public static final Item f_42462_ = register("leather_leggings", new DyeableArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    /** LEATHER_BOOTS */
    public static final Item f_42463_ = register("leather_boots", new DyeableArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS, new Item.Properties()));
    /** ARROW */
    public static final Item f_42412_ = register("arrow", new ArrowItem(new Item.Properties()));
    /** COAL */
    public static final Item f_42413_ = register("coal", new Item(new Item.Properties()));
    /** CHARCOAL */
    public static final Item f_42414_ = register("charcoal", new Item(new Item.Properties()));
    /** DIAMOND */
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    /** IRON_INGOT */
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    /** GOLD_INGOT */
    public static final Item f_42417_ = register("gold_ingot", new Item(new Item.Properties()));
    /** BUCKET */
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16)));
    /** WATER_BUCKET */
    public static final Item f_42447_ = register("water_bucket", new BucketItem(net.minecraft.world.level.block.Blocks.f_49990_,
            new Item.Properties().m_41495_(f_42446_).m_41487_(1)));
    /** LAVA_BUCKET */
    public static final Item f_42448_ = register("lava_bucket", new Item(new Item.Properties().m_41495_(f_42446_).m_41487_(1)));
    /** LEATHER */
    public static final Item f_42454_ = register("leather", new Item(new Item.Properties()));
    /** MILK_BUCKET */
    public static final Item f_42455_ = register("milk_bucket", new Item(new Item.Properties().m_41495_(f_42446_).m_41487_(1)));
    /** PAPER */
    public static final Item f_42516_ = register("paper", new Item(new Item.Properties()));
    /** SLIME_BALL */
    public static final Item f_42518_ = register("slime_ball", new Item(new Item.Properties()));
    /** BONE_MEAL */
    public static final Item f_42499_ = register("bone_meal", new Item(new Item.Properties()));
    /** BONE */
    public static final Item f_42500_ = register("bone", new Item(new Item.Properties()));
    /** SUGAR */
    public static final Item f_42501_ = register("sugar", new Item(new Item.Properties()));
    /** ROTTEN_FLESH */
    public static final Item f_42583_ = register("rotten_flesh", new Item(new Item.Properties().m_41489_(food(4, 0.1F, true))));
    /** ENDER_PEARL */
    public static final Item f_42584_ = register("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    /** BLAZE_ROD */
    public static final Item f_42585_ = register("blaze_rod", new Item(new Item.Properties()));
    /** GHAST_TEAR */
    public static final Item f_42586_ = register("ghast_tear", new Item(new Item.Properties()));
    /** GOLD_NUGGET */
    public static final Item f_42587_ = register("gold_nugget", new Item(new Item.Properties()));
    /** NETHER_WART */
    public static final Item f_42588_ = register("nether_wart", new Item(new Item.Properties()));
    /** POTION */
    public static final Item f_42589_ = register("potion", new Item(new Item.Properties().m_41487_(1)));
    /** GLASS_BOTTLE */
    public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));
    /** SPIDER_EYE */
    public static final Item f_42591_ = register("spider_eye", new Item(new Item.Properties().m_41489_(food(2, 0.8F, false))));
    /** FERMENTED_SPIDER_EYE */
    public static final Item f_42592_ = register("fermented_spider_eye", new Item(new Item.Properties()));
    /** BLAZE_POWDER */
    public static final Item f_42593_ = register("blaze_powder", new Item(new Item.Properties()));
    /** MAGMA_CREAM */
    public static final Item f_42542_ = register("magma_cream", new Item(new Item.Properties()));
    /** ENDER_EYE */
    public static final Item f_42545_ = register("ender_eye", new Item(new Item.Properties()));
    /** KELP */
    public static final Item f_41910_ = register("kelp", new Item(new Item.Properties()));
    /** DRIED_KELP */
    public static final Item f_42576_ = register("dried_kelp", new Item(new Item.Properties().m_41489_(food(1, 0.3F, false))));
    /** LEAD */
    public static final Item f_42655_ = register("lead", new Item(new Item.Properties()));
    /** TIPPED_ARROW */
    public static final Item f_42738_ = register("tipped_arrow", new Item(new Item.Properties()));
    /** BEEF */
    public static final Item f_42579_ = register("beef", new Item(new Item.Properties().m_41489_(food(3, 0.3F, true))));
    /** PORKCHOP */
    public static final Item f_42485_ = register("porkchop", new Item(new Item.Properties().m_41489_(food(3, 0.3F, true))));
    /** CHICKEN */
    public static final Item f_42581_ = register("chicken", new Item(new Item.Properties().m_41489_(food(2, 0.3F, true))));
    /** MUTTON */
    public static final Item f_42658_ = register("mutton", new Item(new Item.Properties().m_41489_(food(2, 0.3F, true))));
    /** IRON_SWORD */
    public static final Item f_42383_ = register("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
    /** IRON_AXE */
    public static final Item f_42386_ = register("iron_axe", new AxeItem(Tiers.IRON, 6.0F, -3.1F, new Item.Properties()));
    /** BOW */
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    /** TRIDENT */
    public static final Item f_42713_ = register("trident", new TridentItem(new Item.Properties().m_41503_(250)));

    static {
        // These block items get no public fields and are registered as plain Items. In vanilla
        // they are BlockItems, so here they have no block to place. Only blast_furnace is given a
        // BlockItem.
        register("cobblestone", new Item(new Item.Properties()));
        register("stone", new Item(new Item.Properties()));
        register("sand", new Item(new Item.Properties()));
        register("gravel", new Item(new Item.Properties()));
        register("glass", new Item(new Item.Properties()));
        register("oak_planks", new Item(new Item.Properties()));
        register("oak_log", new Item(new Item.Properties()));
        register("flint", new Item(new Item.Properties()));
        register("clay_ball", new Item(new Item.Properties()));
        register("redstone", new Item(new Item.Properties()));
        register("emerald", new Item(new Item.Properties()));
        // Vanilla makes the honey bottle a drinkable food. Here it carries no food properties.
        register("honey_bottle", new Item(new Item.Properties().m_41495_(f_42590_).m_41487_(16)));
        register("apple", new Item(new Item.Properties().m_41489_(food(4, 0.3F, false))));
        register("cooked_beef", new Item(new Item.Properties().m_41489_(food(8, 0.8F, true))));
        register("ink_sac", new Item(new Item.Properties()));
        register("moss_block", new Item(new Item.Properties()));
        register("coal_block", new Item(new Item.Properties()));
        register("iron_nugget", new Item(new Item.Properties()));
        register("blast_furnace", new BlockItem(net.minecraft.world.level.block.Blocks.f_50620_, new Item.Properties()));
        register("golden_apple", new Item(new Item.Properties().m_41497_(Rarity.RARE).m_41489_(food(4, 1.2F, false))));

        fuel("coal", 1600);
        fuel("charcoal", 1600);
        fuel("coal_block", 16000);
        fuel("lava_bucket", 20000);
        fuel("blaze_rod", 2400);
        fuel("stick", 100);
        fuel("oak_planks", 300);
        fuel("oak_log", 300);
        fuel("bow", 300);
        fuel("bowl", 100);
        fuel("dried_kelp", 0);
    }

    private Items() {
    }

    /** Makes sure the vanilla items exist (and air holds number 0) before any other item is made. */
    static void bootstrap() {
    }

    /**
     * Only nutrition, saturation and the meat flag are set. The effects, always-edible and
     * fast-eating flags that vanilla gives rotten flesh, spider eye, raw chicken, dried kelp and
     * the golden apple are absent here.
     */
    private static FoodProperties food(int nutrition, float saturation, boolean meat) {
        FoodProperties.Builder builder = new FoodProperties.Builder().m_38760_(nutrition).m_38758_(saturation);
        if (meat) builder.m_38757_();
        return builder.m_38767_();
    }

    private static <T extends Item> T register(String id, T item) {
        return Registry.m_122961_(BuiltInRegistries.ITEM, new ResourceLocation("minecraft", id), item);
    }

    private static void fuel(String id, int ticks) {
        Item item = BuiltInRegistries.ITEM.m_7745_(new ResourceLocation("minecraft", id));
        if (item != null && ticks > 0) FUEL.put(item, ticks);
    }

    /** The vanilla burn time of an item, or null when it is no fuel. */
    @Nullable
    static Integer fuelTicks(Item item) {
        return FUEL.get(item);
    }

    /** The registry id of an item, or null while it is unregistered. */
    @Nullable
    public static ResourceLocation keyOf(Item item) {
        return BuiltInRegistries.ITEM.m_7981_(item);
    }

    /** The item registered under an id, or null. */
    @Nullable
    public static Item byKey(ResourceLocation id) {
        return BuiltInRegistries.ITEM.m_7745_(id);
    }
}
