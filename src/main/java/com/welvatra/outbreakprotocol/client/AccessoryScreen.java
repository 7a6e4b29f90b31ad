/*
 * Draws the accessory menu on the client. The constructor fixes the frame at 176 by 200 and places
 * the two text labels. The background pass paints the frame, the equipment panel, a link line and
 * a square behind every slot. The label pass writes the title, the inventory label and one type
 * label per accessory slot. Accessory squares and labels take their positions from AccessoryMenu's
 * slot coordinate arrays, so they follow the real slots as long as those arrays cover
 * AccessorySlots.COUNT entries. Inventory squares use fixed arithmetic that has to match the
 * menu's inventory slot layout.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.accessory.AccessoryMenu;
import com.welvatra.outbreakprotocol.accessory.AccessorySlots;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The accessory screen: a framed background, a bordered equipment panel with one framed square
 * per accessory slot and its type label, a link line between slots, and the player inventory.
 */
public class AccessoryScreen extends AbstractContainerScreen<AccessoryMenu> {
	/**
	 * Alpha is shifted into the top byte and OR-ed with the RGB: 0xf0 << 24 | 0xc4cdd3 gives
	 * 0xf0c4cdd3, a nearly opaque fill.
	 */
	private static final int BG_FILL = 0xf0 << 24 | 0xc4cdd3;
	private static final int PANEL_FILL = 0xf0 << 24 | 0xd8e0e5;
	private static final int BORDER = 0xff << 24 | 0x1a2e3a;
	private static final int SECTION_LABEL = 0xff << 24 | 0x0b4f6c;
	private static final int MUTED = 0xff << 24 | 0x4e5c66;
	private static final int SLOT_BORDER = 0xff << 24 | 0x2a3740;
	private static final int ACCESSORY_BORDER = 0xff << 24 | 0x9a6e00;
	/**
	 * Alpha 0x99 keeps the link line partly see-through.
	 */
	private static final int LINK = 0x991a2e3a;

	/**
	 * Relative to the frame corner the panel spans x 8 to 168 and y 18 to 104, which leaves 8
	 * pixels on each side of the 176-wide frame and ends above the inventory label at y 107.
	 */
	private static final int PANEL_X = 8;
	private static final int PANEL_Y = 18;
	private static final int PANEL_WIDTH = 160;
	private static final int PANEL_HEIGHT = 86;

	public AccessoryScreen(AccessoryMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		// These two values are used as the frame's width and height in the background pass. A
		// height of 200 fits the hotbar squares, which end at y 193.
		this.f_97726_ = 176;
		this.f_97727_ = 200;
		// The title is drawn at (8, 6) and the inventory label at (8, 107), 11 pixels above the
		// first inventory row.
		this.f_97728_ = 8;
		this.f_97729_ = 6;
		this.f_97730_ = 8;
		this.f_97731_ = 107;
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// The call before super paints beneath everything the parent draws, and the call after it
		// paints on top.
		m_280273_(graphics);
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
		m_280072_(graphics, mouseX, mouseY);
	}

	@Override
	protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		// The whole frame is filled first and then outlined, so the border sits over the fill.
		graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, BG_FILL);
		drawBorder(graphics, f_97735_, f_97736_, f_97726_, f_97727_, BORDER);

		int panelLeft = f_97735_ + PANEL_X;
		int panelTop = f_97736_ + PANEL_Y;
		graphics.m_280509_(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + PANEL_HEIGHT, PANEL_FILL);
		drawBorder(graphics, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT, BORDER);

		drawLinks(graphics);

		for (int i = 0; i < AccessorySlots.COUNT; i++) {
			drawSlot(graphics, f_97735_ + AccessoryMenu.ACCESSORY_SLOT_X[i],
					f_97736_ + AccessoryMenu.ACCESSORY_SLOT_Y[i], ACCESSORY_BORDER);
		}
		// Three rows of nine at an 18-pixel pitch from (8, 118). For example, row 2, column 8
		// lands at x 152, y 154.
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				drawSlot(graphics, f_97735_ + 8 + col * 18,
						f_97736_ + 118 + row * 18,
						SLOT_BORDER);
			}
		}
		// The hotbar row at y 176 leaves a 4-pixel gap below the last main row, which ends at 172.
		for (int col = 0; col < 9; col++) {
			drawSlot(graphics, f_97735_ + 8 + col * 18,
					f_97736_ + 176,
					SLOT_BORDER);
		}
	}

	/** Thin line linking the second and third accessory slots. */
	private void drawLinks(GuiGraphics graphics) {
		// Slot y plus 8 is the middle of a 16-pixel slot. The line runs from slot 1's square edge
		// at x + 17 to slot 2's at x - 1. It needs at least three accessory slots and uses slot
		// 1's height for both ends.
		int y = f_97736_ + AccessoryMenu.ACCESSORY_SLOT_Y[1] + 8;
		graphics.m_280509_(f_97735_ + AccessoryMenu.ACCESSORY_SLOT_X[1] + 17, y,
				f_97735_ + AccessoryMenu.ACCESSORY_SLOT_X[2] - 1, y + 1, LINK);
	}

	@Override
	protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
		// Unlike the background pass, these coordinates do not add the frame offset, so they are
		// relative to the frame corner.
		graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, SECTION_LABEL, false);
		graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_,
				MUTED, false);
		// Type labels sit just below their slots.
		for (int i = 0; i < AccessorySlots.COUNT; i++) {
			// Slot x plus 8 centres the label on the slot, and y plus 18 puts it one pixel below
			// the square's bottom edge.
			drawCentered(graphics, AccessorySlots.typeOf(i).id(),
					AccessoryMenu.ACCESSORY_SLOT_X[i] + 8, AccessoryMenu.ACCESSORY_SLOT_Y[i] + 18);
		}
	}

	private void drawCentered(GuiGraphics graphics, String key, int centerX, int y) {
		Component label = Component.m_237115_(
				"screen.fok_outbreak_protocol.accessories." + key);
		// Half the label width is subtracted from the centre, and integer division rounds down. A
		// label 25 pixels wide therefore shifts left by 12.
		graphics.m_280614_(f_96547_, label, centerX - f_96547_.m_92852_(label) / 2, y, SECTION_LABEL, false);
	}

	private static void drawSlot(GuiGraphics graphics, int x, int y, int borderColor) {
		// The square reaches one pixel past each side of the 16-pixel slot, which makes it 18 by
		// 18.
		graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xff9da9b0);
		drawBorder(graphics, x - 1, y - 1, 18, 18, borderColor);
	}

	private static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height,
			int color) {
		// Four one-pixel strips. The bottom and right strips sit at height - 1 and width - 1, so
		// the border stays inside the given size.
		graphics.m_280509_(x, y, x + width, y + 1, color);
		graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
		graphics.m_280509_(x, y, x + 1, y + height, color);
		graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
	}
}
