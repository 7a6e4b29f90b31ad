// Stand-in for Minecraft's net.minecraft.world.item.alchemy.PotionUtils (1.20.1), written for this project: reads and writes the "Potion" tag of a stack.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public final class PotionUtils {
    /** TAG_POTION */
    public static final String f_151257_ = "Potion";

    private PotionUtils() {
    }

    /** getPotion(ItemStack) */
    public static Potion m_43579_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null || !tag.m_128441_(f_151257_) ? Potions.f_43598_ : Potion.m_43489_(tag.m_128461_(f_151257_));
    }

    /** setPotion: stores the potion's id (EMPTY clears it). */
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        ResourceLocation id = BuiltInRegistries.POTION.m_7981_(potion);
        if (potion == Potions.f_43598_ || id == null) {
            stack.m_41749_(f_151257_);
        } else {
            stack.m_41784_().m_128359_(f_151257_, id.toString());
        }
        return stack;
    }

    /** getMobEffects */
    public static List<MobEffectInstance> m_43547_(ItemStack stack) {
        return new ArrayList<>(m_43579_(stack).m_43488_());
    }
}
