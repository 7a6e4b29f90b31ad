// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor (1.20.1), written for this project:
// read/write access to a level as block callbacks and events see it (blocks, entities, sounds, particles).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader, EntityGetter {
    /** Sets a block; flags as in the host: 1 neighbour updates, 2 send to clients, 16 no shape updates, 32 no drops. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    default boolean m_7731_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        return m_7731_(pos, state, flags);
    }

    boolean m_7471_(BlockPos pos, boolean isMoving);

    boolean m_7740_(BlockPos pos, boolean dropBlock, @Nullable Entity breaker, int recursionLeft);

    default boolean m_46961_(BlockPos pos, boolean dropBlock) {
        return m_7740_(pos, dropBlock, null, 512);
    }

    default boolean m_46953_(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        return m_7740_(pos, dropBlock, breaker, 512);
    }

    boolean m_7967_(Entity entity);

    @Nullable
    MinecraftServer m_7654_();

    Difficulty m_46791_();

    DifficultyInstance m_6436_(BlockPos pos);

    RandomSource m_213780_();

    void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);

    /** Tells neighbours of {@code pos} that the block there changed. */
    void m_6289_(BlockPos pos, net.minecraft.world.level.block.Block block);

    long m_8044_();
}
