// Stand-in for Minecraft's net.minecraft.core.particles.DustParticleOptions (1.20.1), written for this project:
// coloured dust with a size.
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;
import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }

    /** getColor */
    public Vector3f m_252837_() {
        // A fresh copy each call, whereas Minecraft returns its stored colour vector itself.
        return new Vector3f(color);
    }

    /** getScale */
    public float m_175813_() {
        return scale;
    }

    @Override
    public ParticleType<DustParticleOptions> m_6012_() {
        return ParticleTypes.f_123805_;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeFloat(color.x());
        buf.writeFloat(color.y());
        buf.writeFloat(color.z());
        buf.writeFloat(scale);
    }

    @Override
    public String m_5942_() {
        return String.format(java.util.Locale.ROOT, "%s %.2f %.2f %.2f %.2f", m_6012_(), color.x(), color.y(), color.z(), scale);
    }
}
