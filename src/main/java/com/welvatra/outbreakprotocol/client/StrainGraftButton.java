/*
 * Draws a fixed-size 18x18 button beside a container screen and keeps it pinned to that screen.
 * The constructor places it at the screen's top-left corner plus a raw offset and stores the
 * offset. Each render puts the button back at the screen's current corner plus that offset and
 * recomputes the hover flag from the mouse position. That flag picks the glow, fill and border
 * colours before the glyph table is painted pixel by pixel on top.
 */
package com.welvatra.outbreakprotocol.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

/**
 * A small 18x18 button drawn as an 8x8 glyph, kept at a fixed offset from its container
 * screen's top-left corner. While hovered it gets a glow and an accent border.
 */
public class StrainGraftButton extends Button {

    private static final int FILL = 0xF01A0D10;
    private static final int FILL_HOVER = 0xF02A1218;
    private static final int BORDER = 0xFF6A1620;
    private static final int ACCENT = 0xFFC02A3A;
    private static final int GLOW = 0x55C02A3A;
    /** 0 empty / 1 pustule / 2 pustule shade. */
    private static final int[][] GLYPH = {
            {0, 0, 1, 1, 0, 0, 0, 0},
            {0, 1, 1, 1, 2, 0, 1, 0},
            {0, 1, 1, 2, 2, 1, 1, 2},
            {0, 0, 2, 2, 0, 1, 2, 2},
            {0, 1, 1, 0, 0, 0, 2, 0},
            {1, 1, 1, 2, 0, 1, 1, 0},
            {1, 1, 2, 2, 0, 1, 2, 0},
            {0, 2, 2, 0, 0, 0, 0, 0}
    };

    private static final int PUSTULE = 0xFFE06A3A;
    private static final int PUSTULE_SHADE = 0xFF8A2A1A;

    /**
     * The screen is kept so each frame can read its current corner, which may differ from the
     * corner at construction time.
     */
    private final AbstractContainerScreen<?> screen;
    private final int offsetX;
    private final int offsetY;

    /**
     * The size is fixed at 18x18 whatever text is passed, and rawX and rawY are offsets from the
     * screen's corner, not absolute positions.
     */
    public StrainGraftButton(AbstractContainerScreen<?> screen, int rawX, int rawY, Component text, OnPress onPress) {
        super(screen.getGuiLeft() + rawX, screen.getGuiTop() + rawY, 18, 18, text, onPress, f_252438_);
        this.screen = screen;
        this.offsetX = rawX;
        this.offsetY = rawY;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Re-anchoring every frame keeps the button at the same spot on the panel if the screen's
        // corner has moved since the button was built.
        m_252865_(screen.getGuiLeft() + offsetX);
        m_253211_(screen.getGuiTop() + offsetY);
        // The left and top edges are inclusive and the right and bottom edges exclusive. For a
        // button at x=100 with width 18, mouseX 100 to 117 counts as inside and 118 does not.
        f_93622_ = mouseX >= m_252754_() && mouseY >= m_252907_() && mouseX < m_252754_() + f_93618_
                && mouseY < m_252907_() + f_93619_;

        int x2 = m_252754_() + f_93618_;
        int y2 = m_252907_() + f_93619_;
        boolean hot = m_198029_();
        // The glow is drawn first and one pixel larger on every side, so the fill drawn next
        // covers all of it except a 1px halo.
        if (hot) { // hover glow one pixel around the button
            graphics.m_280509_(m_252754_() - 1, m_252907_() - 1, x2 + 1, y2 + 1, GLOW);
        }
        graphics.m_280509_(m_252754_(), m_252907_(), x2, y2, hot ? FILL_HOVER : FILL);
        int border = hot ? ACCENT : BORDER;
        // The four 1px strips trace the button's outer edge, and their corners overlap.
        graphics.m_280509_(m_252754_(), m_252907_(), x2, m_252907_() + 1, border);
        graphics.m_280509_(m_252754_(), y2 - 1, x2, y2, border);
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + 1, y2, border);
        graphics.m_280509_(x2 - 1, m_252907_(), x2, y2, border);

        // Each non-zero cell becomes one 1x1 pixel. The offset of 5 centres the 8x8 table in the
        // 18px button, since (18 - 8) / 2 = 5.
        for (int r = 0; r < GLYPH.length; r++) {
            for (int c = 0; c < GLYPH[r].length; c++) {
                if (GLYPH[r][c] != 0) {
                    int kx = m_252754_() + 5 + c;
                    int ky = m_252907_() + 5 + r;
                    graphics.m_280509_(kx, ky, kx + 1, ky + 1, GLYPH[r][c] == 1 ? PUSTULE : PUSTULE_SHADE);
                }
            }
        }
    }
}
