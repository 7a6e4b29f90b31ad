// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentCategory (1.20.1), written for this project: which items an enchantment fits.
package net.minecraft.world.item.enchantment;

public enum EnchantmentCategory {
    ARMOR,
    ARMOR_FEET,
    ARMOR_LEGS,
    ARMOR_CHEST,
    ARMOR_HEAD,
    WEAPON,
    DIGGER,
    FISHING_ROD,
    TRIDENT,
    BREAKABLE,
    BOW,
    WEARABLE,
    CROSSBOW,
    VANISHABLE
}
