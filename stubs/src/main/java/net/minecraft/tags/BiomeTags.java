// Stand-in for Minecraft's net.minecraft.tags.BiomeTags (1.20.1), written for this project: vanilla biome tag keys.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Only five biome tag keys; vanilla BiomeTags declares many more.
 */
public final class BiomeTags {
    /** IS_DEEP_OCEAN */
    public static final TagKey<Biome> f_207602_ = create("is_deep_ocean");
    /** IS_OCEAN */
    public static final TagKey<Biome> f_207603_ = create("is_ocean");
    /** IS_BEACH */
    public static final TagKey<Biome> f_207604_ = create("is_beach");
    /** IS_RIVER */
    public static final TagKey<Biome> f_207605_ = create("is_river");
    /** IS_MOUNTAIN */
    public static final TagKey<Biome> f_207606_ = create("is_mountain");

    private BiomeTags() {
    }

    private static TagKey<Biome> create(String id) {
        return TagKey.m_203882_(Registries.BIOME, new ResourceLocation("minecraft", id));
    }
}
