// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSoundPacket (1.20.1), written for this
// project: play a sound at a position for one client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ClientboundSoundPacket implements Packet<ClientGamePacketListener> {
    private final Holder<SoundEvent> sound;
    private final SoundSource source;
    private final double x;
    private final double y;
    private final double z;
    private final float volume;
    private final float pitch;
    private final long seed;

    public ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
                                  float volume, float pitch, long seed) {
        this.sound = sound;
        this.source = source;
        // Minecraft's packet stores x, y and z as ints times 8, which gives eighth-block
        // precision; this stub keeps the full doubles.
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
        this.seed = seed;
    }

    /** getSound */
    public Holder<SoundEvent> m_263229_() {
        return sound;
    }

    /** getSource */
    public SoundSource m_11913_() {
        return source;
    }

    /** getX */
    public double m_11917_() {
        return x;
    }

    /** getY */
    public double m_11918_() {
        return y;
    }

    /** getZ */
    public double m_11919_() {
        return z;
    }

    /** getVolume */
    public float m_11920_() {
        return volume;
    }

    /** getPitch */
    public float m_11921_() {
        return pitch;
    }

    /** getSeed */
    public long m_237619_() {
        return seed;
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        // Minecraft writes a holder id here instead of the registry name.
        buf.m_130085_(BuiltInRegistries.SOUND_EVENT.m_7981_(sound.m_203334_()));
        buf.m_130068_(source);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(volume);
        buf.writeFloat(pitch);
        buf.writeLong(seed);
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.handleSoundEvent(this);
    }
}
