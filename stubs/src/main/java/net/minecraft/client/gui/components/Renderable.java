// Stand-in for Minecraft's net.minecraft.client.gui.components.Renderable (1.20.1), written for this project: anything
// a screen draws each frame.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
