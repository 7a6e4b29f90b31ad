/*
 * Draws the chemistry station's container screen from solid rectangles: a bordered panel with
 * hazard stripes, frames under the input, fuel, output and player slots, a progress bar with an
 * arrow tip, and a fuel gauge. The bar, the gauge and a word-wrapped status line are read from the
 * menu on every frame. Their values come from progressFraction, burning, burnFraction,
 * holdsRawSulfur, secondsLeft and inputsEmpty. Slot frames are placed from fixed offsets relative
 * to the screen's top-left corner.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.chemistry.ChemistryMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen for {@link ChemistryMenu}, drawn entirely with flat fills instead of a texture.
 */
public class ChemistryStationScreen extends AbstractContainerScreen<ChemistryMenu> {
    /**
     * All colours are ARGB: the two panel fills use alpha 0xF0 so they are slightly see-through,
     * while the borders and text are fully opaque.
     */
    private static final int BG_FILL = 0xF0C4CDD3;
    private static final int PANEL_FILL = 0xF0D8E0E5;
    private static final int BORDER = 0xFF1A2E3A;
    private static final int SECTION_LABEL = 0xFF0B4F6C;
    private static final int TEXT = 0xFF1A2228;
    private static final int MUTED = 0xFF4E5C66;
    private static final int SLOT_BORDER = 0xFF2A3740;
    private static final int INPUT_BORDER = 0xFF0B4F6C;
    private static final int FUEL_BORDER = 0xFF6B4A22;
    private static final int OUTPUT_BORDER = 0xFF2E7D32;
    private static final int HAZARD_YELLOW = 0xFFE3B21B;
    private static final int HAZARD_BLACK = 0xFF1E2226;
    private static final int BAR_BACK = 0xFF8E9BA3;
    private static final int BAR_FILL = 0xFF5FD35A;
    private static final int FLAME_ON = 0xFFFF8C1A;
    private static final int FLAME_CORE = 0xFFFFD25A;
    private static final int FLAME_OFF = 0xFF8E9BA3;
    private static final int REFUSAL_TEXT = 0xFFC0282D;

    /**
     * Offsets from the screen corner; the 50-pixel bar spans x 74..124, and its arrow tip covers
     * 126..130.
     */
    private static final int BAR_X = 74;
    private static final int BAR_Y = 34;
    private static final int BAR_WIDTH = 50;
    private static final int FLAME_X = 17;
    private static final int FLAME_Y = 63;

    public ChemistryStationScreen(ChemistryMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // A 176 by 178 screen makes f_97731_ 178 - 93 = 85, so the second label in m_280003_ sits
        // between the stripe at y 80 and the player rows from y 96.
        this.f_97726_ = 176;
        this.f_97727_ = 178;
        this.f_97728_ = 8;
        this.f_97729_ = 7;
        this.f_97730_ = 8;
        this.f_97731_ = f_97727_ - 93;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;

        graphics.m_280509_(left, top, left + f_97726_, top + f_97727_, BG_FILL);
        graphics.m_280509_(left + 2, top + 2, left + f_97726_ - 2, top + f_97727_ - 2, PANEL_FILL);
        drawBorder(graphics, left, top, f_97726_, f_97727_, BORDER);

        // Caution stripes along the top and above the player inventory.
        drawHazardStripe(graphics, left + 3, top + 3, f_97726_ - 6, 2);
        // 96 - 16 = 80 places the second stripe 16 pixels above the first player inventory row.
        drawHazardStripe(graphics, left + 3, top + 96 - 16, f_97726_ - 6, 2);

        // Input quadrant: 2x2 boxes.
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 2; column++) {
                // Four frames at x 26/44 and y 20/38; drawSlot shifts each one pixel up and left.
                drawSlot(graphics, 26 + column * 18, 20 + row * 18, INPUT_BORDER);
            }
        }
        // Fuel slot.
        drawSlot(graphics, 35, 62, FUEL_BORDER);
        // Output slot, ringed green to read as the take-slot.
        graphics.m_280509_(left + 134 - 5, top + 29 - 5, left + 134 + 21, top + 29 + 21, 0xFF9DA9B0);
        drawBorder(graphics, left + 134 - 5, top + 29 - 5, 26, 26, OUTPUT_BORDER);

        // Player inventory + hotbar.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawSlot(graphics, 8 + column * 18, 96 + row * 18, SLOT_BORDER);
            }
        }
        for (int column = 0; column < 9; column++) {
            drawSlot(graphics, 8 + column * 18, 154, SLOT_BORDER);
        }

        // Progress bar with an arrow tip.
        int barX = left + BAR_X;
        int barY = top + BAR_Y;
        graphics.m_280509_(barX, barY, barX + BAR_WIDTH, barY + 6, BAR_BACK);
        // The fill width is BAR_WIDTH times the menu's progress fraction, rounded, so 0.5 gives 25
        // pixels.
        graphics.m_280509_(barX, barY, barX + Math.round(BAR_WIDTH * this.f_97732_.progressFraction()), barY + 6, BAR_FILL);
        drawBorder(graphics, barX - 1, barY - 1, BAR_WIDTH + 2, 8, BORDER);
        // Four one-pixel columns, 8, 6, 4 and 2 pixels tall, form the tip; it takes the fill
        // colour as soon as any progress exists.
        for (int i = 0; i < 4; i++) {
            graphics.m_280509_(barX + BAR_WIDTH + 2 + i, barY - 1 + i, barX + BAR_WIDTH + 3 + i, barY + 7 - i,
                    this.f_97732_.progressFraction() > 0 ? BAR_FILL : BAR_BACK);
        }

        // Fuel flame: fills from the bottom as fuel burns.
        int flameX = left + FLAME_X;
        int flameY = top + FLAME_Y;
        graphics.m_280509_(flameX, flameY, flameX + 10, flameY + 14, FLAME_OFF);
        if (this.f_97732_.burning()) {
            // At least one pixel shows while burning, even if burnFraction rounds to 0; a fraction
            // of 0.5 gives 7 of 14 pixels and a 3-pixel core, four pixels wide and centred in the
            // 10-pixel gauge.
            int filled = Math.max(1, Math.round(14 * this.f_97732_.burnFraction()));
            graphics.m_280509_(flameX, flameY + 14 - filled, flameX + 10, flameY + 14, FLAME_ON);
            graphics.m_280509_(flameX + 3, flameY + 14 - Math.max(1, filled / 2), flameX + 7, flameY + 14, FLAME_CORE);
        }
        // Drawn after the fills, one pixel outside the 10x14 gauge, so the frame sits on top of
        // any fill height.
        drawBorder(graphics, flameX - 1, flameY - 1, 12, 16, BORDER);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, SECTION_LABEL, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, MUTED, false);

        Component status;
        int color = MUTED;
        // Checked in priority order: raw sulfur shows in red even during a brew, then any progress
        // shows the seconds left, and only after that comes empty versus idle.
        if (this.f_97732_.holdsRawSulfur()) {
            status = Component.m_237115_("screen.fok_outbreak_protocol.chemistry_station.raw_sulfur");
            color = REFUSAL_TEXT;
        } else if (this.f_97732_.progressFraction() > 0) {
            status = Component.m_237110_("screen.fok_outbreak_protocol.chemistry_station.brewing", this.f_97732_.secondsLeft());
            color = TEXT;
        } else if (this.f_97732_.inputsEmpty()) {
            status = Component.m_237115_("screen.fok_outbreak_protocol.chemistry_station.empty");
        } else {
            status = Component.m_237115_("screen.fok_outbreak_protocol.chemistry_station.idle");
        }
        // Word-wrapped status text, 96 pixels wide.
        graphics.m_280554_(this.f_96547_, status, 70, 48, 96, color);
    }

    /**
     * x and y are slot coordinates; subtracting 1 puts the 18-pixel frame around the 16-pixel slot
     * area.
     */
    private void drawSlot(GuiGraphics graphics, int x, int y, int borderColor) {
        int left = this.f_97735_ + x - 1;
        int top = this.f_97736_ + y - 1;
        graphics.m_280509_(left, top, left + 18, top + 18, 0xFF9DA9B0);
        drawBorder(graphics, left, top, 18, 18, borderColor);
    }

    /**
     * One-pixel columns switch colour every four pixels, yellow when i / 4 is even; a 170-pixel
     * stripe gets 42 full bands and a 2-pixel remnant.
     */
    private static void drawHazardStripe(GuiGraphics graphics, int x, int y, int width, int height) {
        for (int i = 0; i < width; i++) {
            graphics.m_280509_(x + i, y, x + i + 1, y + height, (i / 4) % 2 == 0 ? HAZARD_YELLOW : HAZARD_BLACK);
        }
    }

    /**
     * Four one-pixel strips along the inside edge of the x, y, width, height box; the corners are
     * covered twice.
     */
    private static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }
}
