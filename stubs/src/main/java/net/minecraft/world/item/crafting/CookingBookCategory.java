// Stand-in for Minecraft's net.minecraft.world.item.crafting.CookingBookCategory (1.20.1), written for this project: recipe-book tabs of cooking recipes.
package net.minecraft.world.item.crafting;

public enum CookingBookCategory {
    FOOD,
    BLOCKS,
    MISC;

    static CookingBookCategory byName(String name) {
        for (CookingBookCategory category : values()) {
            if (category.name().equalsIgnoreCase(name)) return category;
        }
        return MISC;
    }
}
