// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType (1.20.1), written for this project:
// a registered kind of particle.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    /**
     * Takes no deserializer; Minecraft's abstract ParticleType also needs one and a codec.
     */
    public ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    /** getOverrideLimiter */
    public boolean m_123742_() {
        return overrideLimiter;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.m_7981_(this);
        return id == null ? "ParticleType(unregistered)" : id.toString();
    }
}
