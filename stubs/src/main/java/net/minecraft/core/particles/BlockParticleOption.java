// Stand-in for Minecraft's net.minecraft.core.particles.BlockParticleOption (1.20.1), written for this project:
// a particle showing a block state (block crumbs, falling dust).
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    /** getState */
    public BlockState m_123642_() {
        return state;
    }

    @Override
    public ParticleType<BlockParticleOption> m_6012_() {
        return type;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        // Writes only the block's id, dropping state properties; Minecraft writes the whole block
        // state's numeric id.
        buf.m_130085_(BuiltInRegistries.BLOCK.m_7981_(state.m_60734_()));
    }

    @Override
    public String m_5942_() {
        return type + " " + state;
    }
}
