/*
 * Defines a solid drum whose single north-authored shape LairDecorBlock turns to FACING. On each
 * effect call it jitters a particle position over the lid and sometimes adds a second particle or
 * a sound.
 */
package com.welvatra.outbreakprotocol.block.lair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Solid drum prop that gives off rising particles and an occasional sound. */
public class LairDrumBlock extends LairDecorBlock {

    /**
     * A centered 10-by-10 column 14 units tall; it is symmetric, so a quarter turn leaves the
     * geometry unchanged and facing only matters for the state.
     */
    private static final VoxelShape SHAPE = m_49796_(3, 0, 3, 13, 14, 13);

    public LairDrumBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    protected VoxelShape northShape(BlockState state) {
        return SHAPE;
    }

    @Override
    protected boolean solid(BlockState state) {
        return true;
    }

    // client-only ambience: particles drifting up off the lid
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Jitter around the block center: a draw of 0.9 gives 0.5 + 0.4 * 0.3 = 0.62 blocks in. x
        // and z use separate draws.
        double x = pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.3;
        double z = pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.3;
        // Spawned 0.95 up, just above the lid top at 14/16 = 0.875.
        level.m_7106_(ParticleTypes.f_123745_, x, pos.m_123342_() + 0.95, z, 0.0, 0.02, 0.0);
        if (random.m_188503_(3) == 0) {
            level.m_7106_(ParticleTypes.f_123762_, x, pos.m_123342_() + 1.2, z, 0.0, 0.05, 0.0);
        }
        // an occasional sound from inside the drum
        if (random.m_188503_(12) == 0) {
            // The sound comes from the block center; a draw of 0.5 makes the second float 0.8 +
            // 0.5 * 0.3 = 0.95.
            level.m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    SoundEvents.f_11784_, SoundSource.BLOCKS,
                    0.6f, 0.8f + random.m_188501_() * 0.3f, false);
        }
    }
}
