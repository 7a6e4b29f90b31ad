package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.Stalker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * The Stalker's short close-range whisper. Reuses a vanilla sound event, pitched down,
 * and shapes it with a fade-in/fade-out volume envelope scaled by the listener's distance.
 * It follows the entity and stops early once the Stalker is gone, dead or no longer
 * invisible.
 */
public class StalkerWhisperSound extends AbstractTickableSoundInstance {

    private static final int DURATION_TICKS = 30;
    private static final int FADE_IN_TICKS = 6;
    private static final int FADE_OUT_TICKS = 12;
    private static final float PEAK_VOLUME = 0.9f;
    private static final double AUDIBLE_RANGE = 28.0;

    private final Stalker stalker;
    private int age;

    private StalkerWhisperSound(Stalker stalker) {
        super(SoundEvents.f_11851_, SoundSource.HOSTILE,
                SoundInstance.m_235150_());
        this.stalker = stalker;
        this.f_119578_ = false; // ~1.5 s, never loops
        this.f_119579_ = 0;
        // Starts silent; the first tick sets the real volume.
        this.f_119573_ = 0f;
        this.f_119574_ = 0.6f;
        this.f_119580_ = Attenuation.NONE; // falloff is computed manually in distanceFalloff
        follow();
    }

    public static void play(Stalker stalker) {
        if (distanceFalloff(stalker) <= 0f) return; // out of earshot
        Minecraft.m_91087_().m_91106_().m_120367_(new StalkerWhisperSound(stalker));
    }

    private static float distanceFalloff(Stalker stalker) {
        LocalPlayer listener = Minecraft.m_91087_().f_91074_;
        if (listener == null) return 0f;
        // Linear: 1 at the listener, 0.5 at 14 blocks, 0 from 28 blocks on.
        return (float) Math.max(0.0, 1.0 - listener.m_20270_(stalker) / AUDIBLE_RANGE);
    }

    @Override
    public void m_7788_() {
        // Counted before the stop check, so the last audible tick is 29, where the fade-out is
        // 1/12, never 0.
        age++;
        if (age >= DURATION_TICKS || stalker.m_213877_() || !stalker.m_6084_() || !stalker.m_20145_()) {
            m_119609_();
            return;
        }
        follow();
        float fadeIn = Math.min(1f, age / (float) FADE_IN_TICKS);
        float fadeOut = Math.min(1f, (DURATION_TICKS - age) / (float) FADE_OUT_TICKS);
        // Age 3 gives half volume, ages 6 to 18 full, age 24 half again, all times the distance
        // falloff.
        this.f_119573_ = PEAK_VOLUME * Math.min(fadeIn, fadeOut) * distanceFalloff(stalker);
    }

    @Override
    public boolean m_7784_() {
        // Needed because the instance is created at volume 0.
        return true;
    }

    private void follow() {
        this.f_119575_ = stalker.m_20185_();
        this.f_119576_ = stalker.m_20188_();
        this.f_119577_ = stalker.m_20189_();
    }
}
