// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootContext (1.20.1), written for this project: one loot roll's params, random source and (Forge) queried table id.
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private ResourceLocation queriedLootTableId;

    public LootContext(LootParams params, RandomSource random, @Nullable ResourceLocation queriedLootTableId) {
        this.params = params;
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
    }

    /** getRandom */
    public RandomSource m_230907_() {
        return random;
    }

    /** getLevel */
    public ServerLevel m_78952_() {
        return params.m_287258_();
    }

    /** getLuck */
    public float m_78945_() {
        return params.m_287254_();
    }

    /** hasParam */
    public boolean m_78936_(LootContextParam<?> param) {
        return params.m_287249_(param);
    }

    /** getParam */
    public <T> T m_165124_(LootContextParam<T> param) {
        return params.m_287261_(param);
    }

    /** getParamOrNull */
    @Nullable
    public <T> T m_78953_(LootContextParam<T> param) {
        return params.m_287251_(param);
    }

    /** Forge: the id of the table being rolled. */
    public ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId == null ? new ResourceLocation("minecraft", "empty") : queriedLootTableId;
    }

    /** Forge */
    public void setQueriedLootTableId(ResourceLocation id) {
        if (queriedLootTableId == null) queriedLootTableId = id;
    }

    /** Forge: the looting level (the stand-in keeps no enchanted weapons in loot rolls). */
    public int getLootingModifier() {
        return 0;
    }
}
