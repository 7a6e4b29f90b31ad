// Stand-in for Minecraft's net.minecraft.world.Clearable (1.20.1), written for this project: something whose content can be cleared.
package net.minecraft.world;

public interface Clearable {
    /** clearContent */
    void m_6211_();

    /** tryClear */
    static void m_18908_(Object object) {
        if (object instanceof Clearable clearable) clearable.m_6211_();
    }
}
