/*
 * Client-side ambience for an experience-dropping ore. On about one display tick in three it picks
 * a random face, and if the neighbour on that side passes the state test it spawns nothing.
 * Otherwise it spawns one particle just outside that face: a fragment of this block's own state
 * under it, or a yellow dust speck on any other side.
 */
package com.welvatra.outbreakprotocol.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * Sulfur deposit that drops experience in the configured range. Now and then a sulfur speck
 * drifts off a random exposed face.
 */
public class BrimstoneDepositBlock extends DropExperienceBlock {
    /**
     * Yellow RGB dust at scale 0.6, built once and reused by every spawn.
     */
    private static final DustParticleOptions SULFUR_SPECK =
            new DustParticleOptions(new Vector3f(0.92f, 0.84f, 0.24f), 0.6f);

    public BrimstoneDepositBlock(BlockBehaviour.Properties properties, IntProvider xpRange) {
        super(properties, xpRange);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The bound-3 roll is zero one time in three, so the other two of every three calls return
        // at once.
        if (random.m_188503_(3) != 0) {
            return;
        }
        Direction face = Direction.m_235672_(random);
        BlockPos neighbor = pos.m_121945_(face);
        // A face whose neighbour passes this state test gets no particle.
        if (level.m_8055_(neighbor).m_60804_(level, neighbor)) {
            return;
        }
        // Start at the block centre and push 0.55 along the face normal, just past the surface.
        // For example, EAST gives x = blockX + 1.05 with y and z still centred.
        double x = pos.m_123341_() + 0.5 + face.m_122429_() * 0.55D;
        double y = pos.m_123342_() + 0.5 + face.m_122430_() * 0.55D;
        double z = pos.m_123343_() + 0.5 + face.m_122431_() * 0.55D;
        // Only the two axes lying in the face plane get jitter in [-0.5, 0.5), so the particle can
        // land anywhere across that face. The normal axis keeps its 0.55 offset.
        if (face.m_122434_() != Direction.Axis.X) x += random.m_188500_() - 0.5;
        if (face.m_122434_() != Direction.Axis.Y) y += random.m_188500_() - 0.5;
        if (face.m_122434_() != Direction.Axis.Z) z += random.m_188500_() - 0.5;
        if (face == Direction.DOWN) {
            // Fragments of the block itself falling from the underside.
            level.m_7106_(new BlockParticleOption(ParticleTypes.f_123814_, state), x, y, z, 0, 0, 0);
        } else {
            level.m_7106_(SULFUR_SPECK, x, y, z, 0, 0, 0);
        }
    }
}
