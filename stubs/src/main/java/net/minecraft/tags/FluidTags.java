// Stand-in for Minecraft's net.minecraft.tags.FluidTags (1.20.1), written for this project: vanilla fluid tag keys.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    /** WATER */
    public static final TagKey<Fluid> f_13131_ = create("water");
    /** LAVA */
    public static final TagKey<Fluid> f_13132_ = create("lava");

    private FluidTags() {
    }

    private static TagKey<Fluid> create(String id) {
        return TagKey.m_203882_(Registries.FLUID, new ResourceLocation("minecraft", id));
    }
}
