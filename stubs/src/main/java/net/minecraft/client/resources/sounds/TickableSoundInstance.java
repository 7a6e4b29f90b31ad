// Stand-in for Minecraft's net.minecraft.client.resources.sounds.TickableSoundInstance (1.20.1), written for this
// project: a sound updated every client tick until it stops itself.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();

    void m_7788_();
}
