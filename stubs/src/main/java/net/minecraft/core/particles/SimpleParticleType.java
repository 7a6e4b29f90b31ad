// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType (1.20.1), written for this project:
// a particle type without parameters that is its own options.
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
    }

    @Override
    public String m_5942_() {
        return toString();
    }
}
