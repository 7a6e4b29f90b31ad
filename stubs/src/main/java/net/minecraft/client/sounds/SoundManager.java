// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager (1.20.1), written for this project: no audio;
// every sound played is recorded, and ticked sounds are ticked until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<TickableSoundInstance> ticking = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        if (!sound.m_7767_()) {
            return;
        }
        played.add(sound);
        active.add(sound);
        if (sound instanceof TickableSoundInstance tickable) {
            ticking.add(tickable);
        }
    }

    public void m_120369_(SoundInstance sound, int delay) {
        m_120367_(sound);
    }

    public void m_120399_(SoundInstance sound) {
        active.remove(sound);
        ticking.remove(sound);
    }

    public void m_120386_() {
        active.clear();
        ticking.clear();
    }

    public boolean m_120403_(SoundInstance sound) {
        return active.contains(sound);
    }

    /** One client tick: ticks every playing tickable sound; stopped or finished one-shot sounds end. */
    public void m_120389_(boolean paused) {
        if (paused) {
            return;
        }
        for (TickableSoundInstance sound : List.copyOf(ticking)) {
            if (!sound.m_7801_()) {
                sound.m_7788_();
            }
            if (sound.m_7801_()) {
                m_120399_(sound);
            }
        }
        active.removeIf(sound -> !(sound instanceof TickableSoundInstance) && !sound.m_7775_());
    }

    /** Every sound played so far, in order. */
    public List<SoundInstance> played() {
        return List.copyOf(played);
    }
}
