// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance (1.20.1), written for this
// project: a one-shot sound, positioned or UI (relative, no attenuation).
package net.minecraft.client.resources.sounds;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Of vanilla's static factories, only the two forUI ones are here; others such as forMusic and
 * forRecord are absent.
 */
public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
            BlockPos pos) {
        this(sound, source, volume, pitch, random, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5);
    }

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
            double x, double y, double z) {
        this(sound.m_11660_(), source, volume, pitch, random, false, 0, SoundInstance.Attenuation.LINEAR, x, y, z,
                false);
    }

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
            RandomSource random, boolean looping, int delay, SoundInstance.Attenuation attenuation, double x, double y,
            double z, boolean relative) {
        super(location, source, random);
        this.f_119573_ = volume;
        this.f_119574_ = pitch;
        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
        this.f_119578_ = looping;
        this.f_119579_ = delay;
        this.f_119580_ = attenuation;
        this.f_119582_ = relative;
    }

    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
        return m_119755_(sound, pitch, 0.25F);
    }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.m_11660_(), SoundSource.MASTER, volume, pitch, SoundInstance.m_235150_(),
                false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
    }
}
