// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemCondition (1.20.1), written for this project: a test on a loot roll.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;

@FunctionalInterface
public interface LootItemCondition extends Predicate<LootContext> {
}
