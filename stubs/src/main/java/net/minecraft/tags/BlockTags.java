// Stand-in for Minecraft's net.minecraft.tags.BlockTags (1.20.1), written for this project: vanilla block tag keys.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Twelve block tag keys only; vanilla BlockTags declares many more, so any other vanilla block tag
 * key is absent here.
 */
public final class BlockTags {
    /** MINEABLE_WITH_AXE */
    public static final TagKey<Block> f_144280_ = create("mineable/axe");
    /** MINEABLE_WITH_HOE */
    public static final TagKey<Block> f_144281_ = create("mineable/hoe");
    /** MINEABLE_WITH_PICKAXE */
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe");
    /** MINEABLE_WITH_SHOVEL */
    public static final TagKey<Block> f_144283_ = create("mineable/shovel");
    /** DIRT */
    public static final TagKey<Block> f_144274_ = create("dirt");
    /** SAND */
    public static final TagKey<Block> f_13029_ = create("sand");
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = create("leaves");
    /** FLOWERS */
    public static final TagKey<Block> f_13041_ = create("flowers");
    /** SAPLINGS */
    public static final TagKey<Block> f_13104_ = create("saplings");
    /** TERRACOTTA (guess) */
    public static final TagKey<Block> f_13061_ = create("terracotta");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = create("logs");
    /** PLANKS */
    public static final TagKey<Block> f_13090_ = create("planks");

    private BlockTags() {
    }

    private static TagKey<Block> create(String id) {
        return TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("minecraft", id));
    }
}
