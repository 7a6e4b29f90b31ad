// Stand-in for Minecraft's net.minecraft.client.gui.Gui (1.20.1), written for this project: the in-game HUD holder.
// The vanilla HUD elements are not rebuilt; Forge's ForgeGui subclass draws the registered overlays.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Gui {
    protected final Minecraft f_92986_;
    protected final ItemRenderer f_92985_;
    protected int f_92989_;
    protected int f_92977_;
    protected int f_92978_;

    public Gui(Minecraft minecraft) {
        this(minecraft, minecraft.m_91291_());
    }

    public Gui(Minecraft minecraft, ItemRenderer itemRenderer) {
        this.f_92986_ = minecraft;
        this.f_92985_ = itemRenderer;
    }

    /** Draws the HUD for one frame (the base HUD draws nothing here). */
    public void m_280421_(GuiGraphics graphics, float partialTick) {
        this.f_92977_ = graphics.m_280182_();
        this.f_92978_ = graphics.m_280206_();
    }

    public void m_93066_(boolean paused) {
        if (!paused) {
            f_92989_++;
        }
    }

    public Font m_93082_() {
        return f_92986_.f_91062_;
    }

    public int m_93079_() {
        return f_92989_;
    }
}
