// Stand-in for Minecraft's net.minecraft.world.level.block.DropExperienceBlock (1.20.1), written for this project:
// an ore-like block that gives experience (drawn from its range) when broken.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DropExperienceBlock extends Block {
    private final IntProvider xpRange;

    public DropExperienceBlock(BlockBehaviour.Properties properties) {
        this(properties, null);
    }

    public DropExperienceBlock(BlockBehaviour.Properties properties, IntProvider xpRange) {
        super(properties);
        this.xpRange = xpRange;
    }

    /** Forge: experience dropped when broken without silk touch. */
    public int getExpDrop(BlockState state, LevelReader level, RandomSource random, BlockPos pos, int fortune,
                          int silkTouch) {
        return silkTouch == 0 && xpRange != null ? xpRange.m_214085_(random) : 0;
    }
}
