/*
 * Forge global loot modifier that adds one Carrion Ampoule stack to a loot roll when three checks
 * in doApply pass. The loot conditions parsed by CODEC go to the LootModifier superclass, which
 * decides whether doApply runs at all.
 */
package com.welvatra.outbreakprotocol.loot;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a Carrion Ampoule to the generated loot with the configured chance, while carrion is
 * active and the ampoule loot option is enabled.
 */
public class CarrionAmpouleModifier extends LootModifier {

    /**
     * Memoized, so the codec is built once on the first get(). It reads only the shared condition
     * list, so the modifier has no JSON fields of its own.
     */
    public static final Supplier<Codec<CarrionAmpouleModifier>> CODEC = Suppliers.memoize(
            () -> RecordCodecBuilder.create(inst -> codecStart(inst)
                    .apply(inst, CarrionAmpouleModifier::new)));

    public CarrionAmpouleModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @NotNull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // The checks short-circuit from left to right, so the context value is only fetched when
        // carrion is active and the option is on. The item is added only when that value is
        // strictly below the configured chance.
        if (OutbreakConfig.carrionActive()
                && OutbreakConfig.CARRION_AMPOULE_LOOT.get()
                && context.m_230907_().m_188500_() < OutbreakConfig.CARRION_AMPOULE_CHANCE.get()) {
            generatedLoot.add(new ItemStack(SurvivalItems.CARRION_AMPOULE.get()));
        }
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
