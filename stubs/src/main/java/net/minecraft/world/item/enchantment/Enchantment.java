// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment (1.20.1), written for this project: an enchantment kind with its rarity, category and slots.
package net.minecraft.world.item.enchantment;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

public class Enchantment {
    private final Rarity rarity;
    /** category */
    public final EnchantmentCategory f_44672_;
    private final EquipmentSlot[] slots;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.f_44672_ = category;
        this.slots = slots;
    }

    /** The registry id of this enchantment (null while unregistered). */
    @Nullable
    public ResourceLocation id() {
        return BuiltInRegistries.ENCHANTMENT.m_7981_(this);
    }

    /** getRarity */
    public Rarity m_44699_() {
        return rarity;
    }

    /** The slots the enchantment works in. */
    public EquipmentSlot[] slots() {
        return slots;
    }

    /** getMinLevel */
    public int m_44702_() {
        return 1;
    }

    /** getMaxLevel */
    public int m_6586_() {
        return 1;
    }

    /** getDescriptionId */
    public String m_44704_() {
        ResourceLocation id = id();
        return id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getFullname */
    public Component m_44700_(int level) {
        return Component.m_237115_(m_44704_());
    }

    public enum Rarity {
        COMMON(10),
        UNCOMMON(5),
        RARE(2),
        VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }

        /** getWeight */
        public int m_44716_() {
            return weight;
        }
    }
}
