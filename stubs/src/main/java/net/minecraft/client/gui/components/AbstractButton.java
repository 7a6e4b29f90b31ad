// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractButton (1.20.1), written for this project: a
// clickable widget; clicking calls onPress. Drawn as a filled box with its message.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void m_5691_();

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        // Fills a flat colour box here, while Minecraft draws the button from its widget texture.
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, m_198029_() ? 0xFF8080A0 : 0xFF606060);
        Minecraft minecraft = Minecraft.m_91087_();
        int textWidth = minecraft.f_91062_.m_92852_(m_6035_());
        graphics.m_280614_(minecraft.f_91062_, m_6035_(), x + (f_93618_ - textWidth) / 2, y + (f_93619_ - 8) / 2,
                f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }
}
