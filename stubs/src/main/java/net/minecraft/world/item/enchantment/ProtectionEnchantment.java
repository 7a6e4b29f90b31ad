// Stand-in for Minecraft's net.minecraft.world.item.enchantment.ProtectionEnchantment (1.20.1), written for this project: protection enchantments and the fire/blast dampening they give.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class ProtectionEnchantment extends Enchantment {
    /** type */
    public final Type f_45124_;

    public ProtectionEnchantment(Enchantment.Rarity rarity, Type type, EquipmentSlot... slots) {
        super(rarity, type == Type.FALL ? EnchantmentCategory.ARMOR_FEET : EnchantmentCategory.ARMOR, slots);
        this.f_45124_ = type;
    }

    @Override
    public int m_6586_() {
        return 4;
    }

    /** getFireAfterDampener: fire ticks cut by 15% per Fire Protection level worn. */
    public static int m_45138_(LivingEntity entity, int fireTicks) {
        int level = EnchantmentHelper.m_44836_(Enchantments.FIRE_PROTECTION, entity);
        if (level > 0) fireTicks -= (int) Math.floor(fireTicks * (level * 0.15F));
        return fireTicks;
    }

    /** getExplosionKnockbackAfterDampener: knockback cut by 15% per Blast Protection level worn. */
    public static double m_45135_(LivingEntity entity, double knockback) {
        int level = EnchantmentHelper.m_44836_(Enchantments.BLAST_PROTECTION, entity);
        if (level > 0) knockback -= Math.floor(knockback * (level * 0.15F));
        return knockback;
    }

    public enum Type {
        ALL,
        FIRE,
        FALL,
        EXPLOSION,
        PROJECTILE
    }
}
