// Stand-in for Minecraft's net.minecraft.network.chat.CommonComponents (1.20.1), written for this project: shared
// constant components.
package net.minecraft.network.chat;

public final class CommonComponents {
    /** EMPTY */
    public static final Component f_237098_ = Component.m_237119_();

    private CommonComponents() {
    }
}
