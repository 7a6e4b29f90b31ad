// Stand-in for Forge's net.minecraftforge.common.loot.LootTableIdCondition (Forge 47), written for this project: the
// "forge:loot_table_id" condition; true when the loot table being rolled (see ForgeHooks.modifyLoot) has this id.
package net.minecraftforge.common.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.ForgeHooks;

public class LootTableIdCondition implements LootItemCondition {
    private final ResourceLocation targetLootTableId;

    public LootTableIdCondition(ResourceLocation targetLootTableId) {
        this.targetLootTableId = targetLootTableId;
    }

    public ResourceLocation id() {
        return targetLootTableId;
    }

    @Override
    public boolean test(LootContext context) {
        // The id comes from ForgeHooks.currentLootTableId() and the context argument is ignored in
        // this stub, unlike Forge, which compares against the context's queried loot table id.
        return targetLootTableId.equals(ForgeHooks.currentLootTableId());
    }

    public static Builder builder(ResourceLocation targetLootTableId) {
        return new Builder(targetLootTableId);
    }

    public static class Builder {
        private final ResourceLocation id;

        public Builder(ResourceLocation id) {
            this.id = id;
        }

        public LootItemCondition build() {
            return new LootTableIdCondition(id);
        }
    }
}
