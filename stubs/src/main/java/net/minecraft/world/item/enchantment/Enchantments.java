// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantments (1.20.1), written for this project: the vanilla protection enchantments, registered under their minecraft: ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Registers the five protection enchantments with vanilla ids, rarities and armour slots;
 * Minecraft's class also defines every other vanilla enchantment.
 */
public final class Enchantments {
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public static final Enchantment ALL_DAMAGE_PROTECTION = register("protection",
            new ProtectionEnchantment(Enchantment.Rarity.COMMON, ProtectionEnchantment.Type.ALL, ARMOR));
    public static final Enchantment FIRE_PROTECTION = register("fire_protection",
            new ProtectionEnchantment(Enchantment.Rarity.UNCOMMON, ProtectionEnchantment.Type.FIRE, ARMOR));
    public static final Enchantment FALL_PROTECTION = register("feather_falling",
            new ProtectionEnchantment(Enchantment.Rarity.UNCOMMON, ProtectionEnchantment.Type.FALL, ARMOR));
    public static final Enchantment BLAST_PROTECTION = register("blast_protection",
            new ProtectionEnchantment(Enchantment.Rarity.RARE, ProtectionEnchantment.Type.EXPLOSION, ARMOR));
    public static final Enchantment PROJECTILE_PROTECTION = register("projectile_protection",
            new ProtectionEnchantment(Enchantment.Rarity.UNCOMMON, ProtectionEnchantment.Type.PROJECTILE, ARMOR));

    private Enchantments() {
    }

    private static Enchantment register(String id, Enchantment enchantment) {
        return Registry.m_122961_(BuiltInRegistries.ENCHANTMENT, new ResourceLocation("minecraft", id), enchantment);
    }
}
