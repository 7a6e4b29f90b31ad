// Stand-in for Minecraft's net.minecraft.tags.ItemTags (1.20.1), written for this project: vanilla item tag keys.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    /** LOGS */
    public static final TagKey<Item> f_13181_ = create("logs");
    /** PLANKS */
    public static final TagKey<Item> f_13168_ = create("planks");
    /** WOOL */
    public static final TagKey<Item> f_13167_ = create("wool");
    /** COALS */
    public static final TagKey<Item> f_13160_ = create("coals");

    private ItemTags() {
    }

    private static TagKey<Item> create(String id) {
        return TagKey.m_203882_(Registries.ITEM, new ResourceLocation("minecraft", id));
    }
}
