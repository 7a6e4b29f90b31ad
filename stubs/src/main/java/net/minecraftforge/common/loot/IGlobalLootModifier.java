// Stand-in for Forge's net.minecraftforge.common.loot.IGlobalLootModifier (Forge 47), written for this project: a
// data-driven change applied to every generated loot list (loaded by LootModifierManager from data/*/loot_modifiers).
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import org.jetbrains.annotations.NotNull;

public interface IGlobalLootModifier {
    /** The "conditions" array of a loot modifier file (JSON only). */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = LootConditionParsers.CODEC;

    @NotNull
    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
