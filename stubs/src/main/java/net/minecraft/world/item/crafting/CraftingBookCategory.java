// Stand-in for Minecraft's net.minecraft.world.item.crafting.CraftingBookCategory (1.20.1), written for this project: recipe-book tabs of crafting recipes.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC;

    static CraftingBookCategory byName(String name) {
        for (CraftingBookCategory category : values()) {
            if (category.name().equalsIgnoreCase(name)) return category;
        }
        return MISC;
    }
}
