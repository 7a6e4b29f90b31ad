/*
 * Renders the Strain Grafts container over a StrainGraftMenu in two passes. The background pass,
 * drawn at the panel's screen offset, paints the panel, the veins, a socket and a pulsing ring for
 * each implant slot with a progress fill for grafts, and sockets for the 36 player slots. The
 * label pass, in panel-relative coordinates, writes the title, level, baseline tiers, group
 * labels, bound key names, unlock levels and an info column. The level, graft timers and baseline
 * tiers are all read from the client-side Overlord and implant state, so the display follows
 * whatever those last received.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.implant.Baseline;
import com.welvatra.outbreakprotocol.implant.ImplantItem;
import com.welvatra.outbreakprotocol.implant.ImplantSlots;
import com.welvatra.outbreakprotocol.implant.StrainGraftMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The Strain-Grafts container GUI: a panel with decorative veins, a baseline tier row, the
 * implant slots drawn as rings (open or locked) that fill while a graft is in progress, and an
 * info column describing the hovered implant or the next slot to unlock.
 */
public class StrainGraftScreen extends AbstractContainerScreen<StrainGraftMenu> {

    private static final int WIDTH = 336;
    private static final int HEIGHT = 248;
    private static final int PANEL = 0xF01A0D10;
    private static final int PANEL_INNER = 0xF0140A0C;
    private static final int VEIN = 0xFF6A1620;
    private static final int VEIN_BRIGHT = 0xFFC02A3A;
    private static final int TEXT = 0xFFE6D6D0;
    private static final int TEXT_DIM = 0xFF9A7A74;
    private static final int TEXT_RED = 0xFFE05050;
    private static final int SOCKET = 0xFF2A1014;
    private static final int SOCKET_DRY = 0xFF241818; // locked slots
    private static final int RING_DRY = 0xFF3A2A2A;
    private static final int RING_WET = 0xFFB03040;
    private static final int INFO_X = 196;

    public StrainGraftScreen(StrainGraftMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These values override the default image size, so the panel is 336x248 and its corner is
        // computed from this size.
        this.f_97726_ = WIDTH;
        this.f_97727_ = HEIGHT;
        this.f_97730_ = 87;
        // 248 - 95 puts the inventory label at y=153, just above the vein drawn at y+154.
        this.f_97731_ = HEIGHT - 95; // player inventory label position
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // The background is drawn first, then the container contents, and the hover tooltip last
        // so it sits on top.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        graphics.m_280509_(x, y, x + WIDTH, y + HEIGHT, PANEL);
        graphics.m_280509_(x + 4, y + 4, x + WIDTH - 4, y + HEIGHT - 4, PANEL_INNER);
        rect(graphics, x, y, WIDTH, HEIGHT, VEIN);

        veins(graphics, x, y);

        int level = ClientOverlordState.level();
        // Ring brightness pulses over a 6 second cycle.
        float pulse = 0.5F + 0.5F * Mth.m_14031_(Util.m_137550_() % 6000L / 6000.0F * (float) (Math.PI * 2));
        for (int i = 0; i < ImplantSlots.COUNT; i++) {
            int sx = x + StrainGraftMenu.SLOT_X[i];
            int sy = y + StrainGraftMenu.SLOT_Y[i];
            // The apex slot also counts as open once the level reaches its unlock level, whatever
            // isOpen reports.
            boolean open = ImplantSlots.isOpen(i, level, f_97732_.implants()) || (i == ImplantSlots.APEX && level >= ImplantSlots.opensAt(i));
            graphics.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, open ? SOCKET : SOCKET_DRY);
            // Because pulse is scaled by 0.4, open rings move at most 40% of the way between the
            // two colours. The result comes out opaque because lerp forces full alpha.
            int ringColor = open ? lerp(0xB03040, 0xC02A3A, pulse * 0.4F) : RING_DRY;
            rect(graphics, sx - 2, sy - 2, 20, 20, ringColor);
            int graftTicks = ClientImplantState.graftTicks(i);
            // A fill is shown only while ticks remain and the slot actually holds a stack.
            if (graftTicks > 0 && !f_97732_.implants().getStackInSlot(i).m_41619_()) {
                // Fill from the bottom as the graft progresses.
                int total = ClientImplantState.graftTotal(i);
                // Integer division makes the fill grow as the ticks run down. With total 200 and
                // 50 ticks left, 50*16/200 = 4, so 16 - 4 = 12 rows are filled. The clamp keeps
                // the height within 0 to 16.
                int height = Mth.m_14045_(16 - (graftTicks * 16 / total), 0, 16);
                graphics.m_280509_(sx, sy + 16 - height, sx + 16, sy + 16, 0x55C02A3A);
            }
        }

        // The 36 player slots are assumed to follow the implant slots in the menu's slot list.
        // Their index therefore starts at ImplantSlots.COUNT.
        for (int i = 0; i < 36; i++) {
            Slot slot = f_97732_.f_38839_.get(ImplantSlots.COUNT + i);
            graphics.m_280509_(x + slot.f_40220_ - 1, y + slot.f_40221_ - 1, x + slot.f_40220_ + 17, y + slot.f_40221_ + 17, SOCKET);
            rect(graphics, x + slot.f_40220_ - 1, y + slot.f_40221_ - 1, 18, 18, 0xFF3A1A20);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        Font font = this.f_96547_;
        // This pass uses coordinates relative to the panel's corner. The background pass, by
        // contrast, adds f_97735_ and f_97736_ itself.
        graphics.m_280614_(font, Component.m_237115_("screen.fok_outbreak_protocol.strain_grafts.title"), 10, 8, TEXT_RED, false);
        int level = ClientOverlordState.level();
        Component levelLabel = Component.m_237110_("screen.fok_outbreak_protocol.strain_grafts.level", level);
        // The level label is right-aligned so it ends 10px from the panel's right edge.
        graphics.m_280614_(font, levelLabel, WIDTH - 10 - font.m_92852_(levelLabel), 8, TEXT, false);

        // Baseline row — live tiers, red above tier I.
        int bx = 10;
        for (Baseline b : Baseline.values()) {
            int tier = ClientImplantState.baseline(b);
            // Each baseline box is 50px wide and boxes are spaced 52px apart, which leaves a 2px
            // gap between them.
            graphics.m_280509_(bx, 21, bx + 50, 37, 0xFF24101A);
            rect(graphics, bx, 21, 50, 16, VEIN);
            Component name = Component.m_237115_(b.translationKey() + ".short");
            graphics.m_280614_(font, name, bx + 3, 25, TEXT, false);
            String tierText = OverlordHudOverlay.roman(tier);
            // The roman numeral is right-aligned 3px inside the box's right edge, at bx + 47.
            graphics.m_280056_(font, tierText, bx + 47 - font.m_92895_(tierText), 25,
                    tier > 1 ? TEXT_RED : TEXT_DIM, false);
            bx += 52;
        }

        // Slot group labels.
        label(graphics, "symbiotes", 20, 47);
        label(graphics, "glands", 64, 47);
        label(graphics, "graft", 108, 58);
        label(graphics, "hive", 152, 58);
        label(graphics, "hump", 108, 91);
        label(graphics, "apex", 152, 91);
        label(graphics, "sacs", 20, 125);
        // Gland keys 0 to 2 are printed beside the gland rows, using the Y positions of slots 3, 4
        // and 5.
        String[] keys = {OverlordKeyBindings.keyName(0), OverlordKeyBindings.keyName(1), OverlordKeyBindings.keyName(2)};
        for (int gland = 0; gland < 3; gland++) {
            // Key names sit at x=86, 4px below the top of the gland slot on the same row.
            graphics.m_280056_(font, keys[gland], 86, StrainGraftMenu.SLOT_Y[ImplantSlots.GLAND_FIRST + gland] + 4, TEXT_DIM, false);
        }
        // Graft and apex bind keys printed beside their rings.
        graphics.m_280056_(font, OverlordKeyBindings.keyName(3), 130, StrainGraftMenu.SLOT_Y[ImplantSlots.GRAFT] + 4, TEXT_DIM, false);
        graphics.m_280056_(font, OverlordKeyBindings.keyName(4), 174, StrainGraftMenu.SLOT_Y[ImplantSlots.APEX] + 4, TEXT_DIM, false);
        // Locked, empty slots show the level they open at, or "+" for slot 7 once its level is reached.
        for (int i = 0; i < ImplantSlots.COUNT; i++) {
            boolean open = ImplantSlots.isOpen(i, level, f_97732_.implants()) || (i == ImplantSlots.APEX && level >= ImplantSlots.opensAt(i));
            // Open slots and slots that already hold an item get no lock text.
            if (!open && f_97732_.implants().getStackInSlot(i).m_41619_()) {
                String lock = i == ImplantSlots.APEX && level >= ImplantSlots.opensAt(i) ? "+"
                        : String.valueOf(ImplantSlots.opensAt(i));
                // Half the text width is subtracted from the middle of the 16px slot to centre the
                // text over it.
                graphics.m_280056_(font, lock, StrainGraftMenu.SLOT_X[i] + 8 - font.m_92895_(lock) / 2,
                        StrainGraftMenu.SLOT_Y[i] + 4, 0xFF5A4040, false);
            }
        }

        info(graphics, font, level);
        // The player inventory label uses the position set in the constructor.
        graphics.m_280614_(font, this.f_169604_, this.f_97730_, this.f_97731_, TEXT_DIM, false);
    }

    private void label(GuiGraphics graphics, String key, int px, int py) {
        graphics.m_280614_(f_96547_, Component.m_237115_("screen.fok_outbreak_protocol.strain_grafts." + key), px, py, TEXT_DIM, false);
    }

    private void info(GuiGraphics graphics, Font font, int level) {
        int y = 50;
        Slot hovered = this.f_97734_;
        // Only a slot holding an ImplantItem shows implant details. A hovered slot with any other
        // item falls through to the general hints.
        if (hovered != null && hovered.m_7993_().m_41720_() instanceof ImplantItem implant) {
            ItemStack stack = hovered.m_7993_();
            graphics.m_280614_(font, stack.m_41786_(), INFO_X, y, implant.type().category().color(), false);
            y += 12;
            // The description wraps at 130px and each line advances y by 10.
            for (FormattedCharSequence line : font.m_92923_(Component.m_237115_(implant.type().translationKey() + ".desc"), 130)) {
                graphics.m_280649_(font, line, INFO_X, y, TEXT, false);
                y += 10;
            }
            // Variation text appears only when variationTier is 3 or lower. It is drawn red once
            // the implant's own tier has reached that value, and dim otherwise.
            if (implant.type().variationTier() <= 3) {
                y += 2;
                for (FormattedCharSequence line : font.m_92923_(Component.m_237115_(implant.type().translationKey() + ".variation"), 130)) {
                    graphics.m_280649_(font, line, INFO_X, y,
                            implant.tier() >= implant.type().variationTier() ? TEXT_RED : TEXT_DIM, false);
                    y += 10;
                }
            }
            return;
        }
        // Nothing hovered: show the level, the next slot to open and general hints.
        int nextLocked = -1;
        // This finds the slot with the lowest unlock level above the current level, and the strict
        // less-than keeps the lowest index on ties. At level 4 with unlock levels 5, 8 and 5,
        // index 0 is chosen. When no slot's unlock level is above the current level, nextLocked
        // stays -1 and the next-slot line is left out.
        for (int i = 0; i < ImplantSlots.COUNT; i++) {
            int opens = ImplantSlots.opensAt(i);
            if (opens > level && (nextLocked < 0 || opens < ImplantSlots.opensAt(nextLocked))) {
                nextLocked = i;
            }
        }
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237110_("screen.fok_outbreak_protocol.strain_grafts.info_level", level));
        if (nextLocked >= 0) {
            lines.add(Component.m_237110_("screen.fok_outbreak_protocol.strain_grafts.info_next",
                    Component.m_237115_("implant.fok_outbreak_protocol.slot." + ImplantSlots.role(nextLocked).name().toLowerCase(Locale.ROOT)),
                    ImplantSlots.opensAt(nextLocked)));
        }
        lines.add(Component.m_237115_("screen.fok_outbreak_protocol.strain_grafts.info_graft"));
        lines.add(Component.m_237115_("screen.fok_outbreak_protocol.strain_grafts.info_grow"));
        for (Component line : lines) {
            for (FormattedCharSequence part : font.m_92923_(line, 130)) {
                graphics.m_280649_(font, part, INFO_X, y, TEXT_DIM, false);
                y += 10;
            }
            // Each info entry gets 4px of extra spacing after its wrapped lines.
            y += 4;
        }
    }

    /** Decorative vein lines across the panel. */
    private static void veins(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x + 10, y + 42, x + 186, y + 43, VEIN);
        // This vertical vein at x+186 joins the horizontal vein at y+42 to the one at y+154.
        graphics.m_280509_(x + 186, y + 42, x + 187, y + 154, VEIN);
        graphics.m_280509_(x + 10, y + 154, x + 326, y + 155, VEIN);
        graphics.m_280509_(x + 44, y + 120, x + 45, y + 133, VEIN);
        graphics.m_280509_(x + 132, y + 40, x + 133, y + 66, VEIN);
    }

    /**
     * Draws a 1px outline inside the w x h box, with its four strips overlapping at the corners.
     */
    private static void rect(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.m_280509_(x, y, x + w, y + 1, color);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, color);
        graphics.m_280509_(x, y, x + 1, y + h, color);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    private static int lerp(int from, int to, float t) {
        // The colour is split into its three 8-bit channels, each blended from the from value
        // toward the to value by t. For example, t = 0.5 between channel values 0 and 200 gives
        // 100.
        int r = (int) Mth.m_14179_(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF);
        int g = (int) Mth.m_14179_(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF);
        int b = (int) Mth.m_14179_(t, from & 0xFF, to & 0xFF);
        // The alpha of the inputs is ignored and the result is always fully opaque.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
