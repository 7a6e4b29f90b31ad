// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParam (1.20.1), written for this project: a typed key of a loot context value.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public class LootContextParam<T> {
    private final ResourceLocation name;

    public LootContextParam(ResourceLocation name) {
        this.name = name;
    }

    /** getName */
    public ResourceLocation m_81284_() {
        return name;
    }

    @Override
    public String toString() {
        return "<parameter " + name + ">";
    }
}
