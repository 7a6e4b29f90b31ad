// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager (1.20.1), written for this project: the
// baked block/item model store; it only records the texture atlases asked for (no models are baked).
package net.minecraft.client.resources.model;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final Set<ResourceLocation> atlasesRequested = new LinkedHashSet<>();

    /** Notes a texture atlas lookup and hands back its id (the stand-in has no atlas contents). */
    public ResourceLocation atlas(ResourceLocation location) {
        atlasesRequested.add(location);
        return location;
    }

    public Set<ResourceLocation> atlasesRequested() {
        return Set.copyOf(atlasesRequested);
    }
}
