// Stand-in for Minecraft's net.minecraft.world.level.block.TntBlock (1.20.1), written for this project: TNT that
// turns into a primed TNT entity when it receives redstone power.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class TntBlock extends Block {
    public TntBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        if (!oldState.m_60713_(state.m_60734_()) && level.m_276867_(pos)) {
            prime(level, pos);
        }
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                        boolean isMoving) {
        if (level.m_276867_(pos)) {
            prime(level, pos);
        }
    }

    /**
     * Spawns the primed TNT without the priming sound or game event that Minecraft's TntBlock
     * adds.
     */
    private static void prime(Level level, BlockPos pos) {
        if (level.f_46443_) return;
        level.m_7471_(pos, false);
        PrimedTnt tnt = new PrimedTnt(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, null);
        level.m_7967_(tnt);
    }
}
