package com.welvatra.outbreakprotocol.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

/**
 * The accessory-slot button, painted as a small framed tile with a pixel ring icon on it.
 */
public class AccessoryInventoryButton extends Button {
	private static final int FILL = 0xf00a1018;
	private static final int FILL_HOVER = 0xf0102a3c;
	private static final int BORDER = 0xff2c7a9e;
	private static final int ACCENT = 0xff66ccff;
	private static final int GLOW = 0x5566ccff;
	private static final int RING = 0xffffcc44;
	private static final int RING_SHADE = 0xffb8862c;
	private static final int GEM = 0xff7cf7ff;

	/**
	 * Cells equal to 0 are skipped, 1 draws RING and any other value draws RING_SHADE. The glyph
	 * is 8 wide and 7 tall, with the shade on the right and bottom edges.
	 */
	private static final int[][] RING_GLYPH = {
			{0, 0, 1, 1, 1, 1, 0, 0},
			{0, 1, 1, 0, 0, 1, 1, 0},
			{1, 1, 0, 0, 0, 0, 1, 2},
			{1, 1, 0, 0, 0, 0, 1, 2},
			{1, 1, 0, 0, 0, 0, 1, 2},
			{0, 1, 1, 0, 0, 1, 2, 0},
			{0, 0, 2, 2, 2, 2, 0, 0}
	};

	private final AbstractContainerScreen<?> screen;
	private final int offsetX;
	private final int offsetY;

	public AccessoryInventoryButton(AbstractContainerScreen<?> screen, int offsetX, int offsetY,
			Component message, OnPress onPress) {
		// The tile is a fixed 18 by 18. The starting position is only a first guess, because
		// rendering moves the button every frame.
		super(screen.getGuiLeft() + offsetX, screen.getGuiTop() + offsetY, 18, 18, message,
				onPress, f_252438_);
		this.screen = screen;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Keep tracking the screen so recipe-book toggles and resizes do not strand the button.
		m_252865_(screen.getGuiLeft() + offsetX);
		m_253211_(screen.getGuiTop() + offsetY);
		// Hover is recomputed after the move so it matches this frame's position. Right and bottom
		// edges are exclusive: with x = 100 and width 18, hover covers 100 to 117.
		f_93622_ = mouseX >= m_252754_() && mouseY >= m_252907_()
				&& mouseX < m_252754_() + f_93618_ && mouseY < m_252907_() + f_93619_;

		int x = m_252754_();
		int y = m_252907_();
		int right = x + f_93618_;
		int bottom = y + f_93619_;
		boolean hot = m_198029_();
		if (hot) {
			// Glow halo around the frame while hovered or focused.
			graphics.m_280509_(x - 1, y - 1, right + 1, bottom + 1, GLOW);
		}
		// The fill is drawn over the halo, so the halo shows only as the one-pixel margin outside
		// the tile.
		graphics.m_280509_(x, y, right, bottom, hot ? FILL_HOVER : FILL);
		int border = hot ? ACCENT : BORDER;
		graphics.m_280509_(x, y, right, y + 1, border);
		graphics.m_280509_(x, bottom - 1, right, bottom, border);
		graphics.m_280509_(x, y, x + 1, bottom, border);
		graphics.m_280509_(right - 1, y, right, bottom, border);
		// Corner ticks in the accent colour on the top-left and bottom-right corners.
		graphics.m_280509_(x, y, x + 4, y + 1, ACCENT);
		graphics.m_280509_(x, y, x + 1, y + 4, ACCENT);
		graphics.m_280509_(right - 4, bottom - 1, right, bottom, ACCENT);
		graphics.m_280509_(right - 1, bottom - 4, right, bottom, ACCENT);

		// The offsets centre the glyph in the 18-pixel tile. Horizontally 5 + 8 + 5 = 18.
		// Vertically the gem and ring span tile rows 4 to 13, leaving 4 empty rows on each side.
		drawRing(graphics, x + 5, y + 4);
	}

	/** The accessory ring as a pixel glyph with a gem on top. */
	private static void drawRing(GuiGraphics graphics, int x, int y) {
		// Gem first, then the ring band below it.
		graphics.m_280509_(x + 3, y, x + 5, y + 2, GEM);
		// The second gem row widens to four pixels, centred over the 8-wide ring band.
		graphics.m_280509_(x + 2, y + 1, x + 6, y + 2, GEM);
		// The band starts three rows below the gem's top, which leaves one empty row between them.
		int ringY = y + 3;
		for (int row = 0; row < RING_GLYPH.length; row++) {
			for (int col = 0; col < RING_GLYPH[row].length; col++) {
				int cell = RING_GLYPH[row][col];
				if (cell == 0) {
					continue;
				}
				graphics.m_280509_(x + col, ringY + row, x + col + 1, ringY + row + 1,
						cell == 1 ? RING : RING_SHADE);
			}
		}
	}
}
