// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions (1.20.1), written for this project:
// a particle to spawn (its type plus any parameters).
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;

public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();

    /** writeToNetwork */
    void m_7711_(FriendlyByteBuf buf);

    /** writeToString */
    String m_5942_();
}
