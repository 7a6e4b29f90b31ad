/*
 * Draws the carrion mite HUD each frame. render returns early under one client option flag or when
 * there is no local player; otherwise it draws the swarm console only while ClientMiteState
 * reports a link, then always draws the notices. The console reads one MiteConsolePacket snapshot
 * and lays out fixed rows from top to bottom, with keyRow and arrow shared by several rows.
 * Notices take ages from ClientMiteState and fade through envelope and drawCentred. Nothing is
 * stored here; every value is read again from ClientMiteState on each call.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.director.DirectorPhase;
import com.welvatra.outbreakprotocol.network.MiteConsolePacket;
import com.welvatra.outbreakprotocol.special.SpecialType;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Mite overlay. While linked, the swarm console is drawn against the right
 * edge of the screen; the full-screen fade and the centred survivor notices
 * are drawn regardless.
 */
public final class MiteOverlay {

    private MiteOverlay() {}

    /**
     * Same string that OutbreakClientSetup passes when it registers OVERLAY, so the two must stay
     * equal.
     */
    public static final String OVERLAY_ID = "carrion_mite";

    public static final IGuiOverlay OVERLAY = MiteOverlay::render;

    /**
     * LINE is the height of one text row; right-column text is aligned to the panel's right edge
     * minus PADDING.
     */
    private static final int MARGIN = 8;
    private static final int PADDING = 4;
    private static final int LINE = 10;
    private static final int PANEL_WIDTH = 176;

    private static final int PANEL_FILL = 0x99060A14;
    private static final int COLOR_TITLE = 0xFF6A9AE0;
    private static final int COLOR_TEXT = 0xFFE0E0E0;
    private static final int COLOR_DIM = 0xFF8A8A8A;
    private static final int COLOR_LOCKED = 0xFF5A5A5A;
    private static final int COLOR_READY = 0xFFE05050;
    private static final int COLOR_ENERGY = 0xFFC02A3A;
    private static final int COLOR_WARN = 0xFFFF7A5A;

    /**
     * ARROWS runs clockwise from up in 45-degree steps, so index i stands for a relative yaw near
     * i * 45; KEYS holds the fallback letter for each of the four ability slots, indexed by
     * keyRow's key.
     */
    private static final String[] ARROWS = {"\u2191", "\u2197", "\u2192", "\u2198", "\u2193", "\u2199", "\u2190", "\u2196"};
    private static final String[] KEYS = {"I", "J", "K", "L"};

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn, not even the fade, while this option flag is set or before a local
        // player exists.
        if (minecraft.f_91066_.f_92062_ || minecraft.f_91074_ == null) return;
        Font font = minecraft.f_91062_;

        if (ClientMiteState.isLinked()) {
            // The player's value at partialTick becomes viewYaw, against which every bearing arrow
            // is measured.
            renderConsole(graphics, font, width, height, minecraft.f_91074_.m_5675_(partialTick));
        }
        renderNotices(graphics, font, width, height);
    }

    private static void renderConsole(GuiGraphics graphics, Font font, int width, int height, float viewYaw) {
        MiteConsolePacket c = ClientMiteState.console();
        // With no snapshot only the title row is drawn and the height is 4*2 + 2*10 + 4 = 32; with
        // one, 13 rows give 142. The panel is centred vertically but never placed above MARGIN:
        // height 240 gives (240-142)/2 = 49, height 120 gives max(8, -11) = 8.
        int rows = c == null ? 2 : 13;
        int panelHeight = PADDING * 2 + rows * LINE + 4;
        // Width 480 gives 480 - 8 - 176 = 296, leaving MARGIN between the panel and the screen's
        // right edge.
        int panelX = width - MARGIN - PANEL_WIDTH;
        int panelY = Math.max(MARGIN, (height - panelHeight) / 2);

        graphics.m_280509_(panelX, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, PANEL_FILL);
        int x = panelX + PADDING;
        int y = panelY + PADDING;

        graphics.m_280614_(font, Component.m_237115_("hud.fok_outbreak_protocol.console.title")
                .m_130940_(ChatFormatting.BOLD), x, y, COLOR_TITLE, false);
        Component release = Component.m_237115_("hud.fok_outbreak_protocol.console.release");
        // Right-aligned by starting at the panel's right edge less PADDING and the text width; the
        // upkeep and hit texts use the same rule.
        graphics.m_280614_(font, release,
                panelX + PANEL_WIDTH - PADDING - font.m_92852_(release), y, COLOR_DIM, false);
        y += LINE;

        // This early return matches the two-row height chosen above.
        if (c == null) return;

        graphics.m_280614_(font, Component.m_237110_("hud.fok_outbreak_protocol.console.energy",
                c.energy(), c.energyMax()), x, y, COLOR_TEXT, false);
        // upkeepTicks is divided by 20 and printed with no decimals, so 100 shows "5"; Locale.ROOT
        // keeps the number format the same in every locale.
        Component upkeep = Component.m_237110_("hud.fok_outbreak_protocol.console.upkeep",
                String.format(Locale.ROOT, "%.0f", c.upkeepTicks() / 20f));
        graphics.m_280614_(font, upkeep,
                panelX + PANEL_WIDTH - PADDING - font.m_92852_(upkeep), y, COLOR_DIM, false);
        y += LINE;

        int barWidth = PANEL_WIDTH - PADDING * 2;
        graphics.m_280509_(x, y, x + barWidth, y + 4, 0xFF2A0A10);
        // The track is 176 - 8 = 168 wide and the fill is 168 times energy/energyMax clamped to
        // 0..1, so 30 of 60 fills 84. Math.max(1, ...) keeps a zero energyMax from giving an
        // infinite ratio, and the clamp holds negative or excess energy inside the track.
        graphics.m_280509_(x, y, x + Math.round(barWidth * Mth.m_14036_(
                c.energy() / (float) Math.max(1, c.energyMax()), 0f, 1f)), y + 4, COLOR_ENERGY);
        // The bar is 4 high, so stepping 6 leaves a 2-pixel gap before the next row.
        y += 6;

        graphics.m_280614_(font, Component.m_237110_("hud.fok_outbreak_protocol.console.carried",
                c.lures(), c.musk()), x, y, COLOR_TEXT, false);
        y += LINE;

        // phase() is an index into DirectorPhase; an out-of-range value shows "-" instead of
        // throwing, and a valid one shows the enum name lowercased with underscores turned into
        // spaces.
        String phaseName = c.phase() >= 0 && c.phase() < DirectorPhase.values().length
                ? DirectorPhase.values()[c.phase()].name().toLowerCase(Locale.ROOT).replace('_', ' ') : "-";
        // A heat of 0.427 rounds from 42.7 to "43%".
        graphics.m_280614_(font, Component.m_237110_("hud.fok_outbreak_protocol.console.heat",
                Math.round(c.heat() * 100) + "%", phaseName), x, y, COLOR_TEXT, false);
        y += LINE;

        // relax is checked first, so the event line appears only when relax is false.
        if (c.relax()) {
            graphics.m_280614_(font, Component.m_237115_("hud.fok_outbreak_protocol.console.relax"),
                    x, y, COLOR_WARN, false);
        } else if (c.event()) {
            graphics.m_280614_(font, Component.m_237115_("hud.fok_outbreak_protocol.console.event"),
                    x, y, COLOR_READY, false);
        }
        // Advances even when neither line was drawn, so the rows below never shift.
        y += LINE;

        graphics.m_280614_(font, Component.m_237110_("hud.fok_outbreak_protocol.console.specials",
                c.specials() + " / " + c.specialCap()), x, y, COLOR_TEXT, false);
        y += LINE;

        // Turns COLOR_WARN below 35% of the maximum; with a maximum of 20 that is any value under
        // 7.
        graphics.m_280614_(font, Component.m_237110_("hud.fok_outbreak_protocol.console.body",
                Math.round(c.bodyHealth()), Math.round(c.bodyMax())),
                x, y, c.bodyHealth() < c.bodyMax() * 0.35f ? COLOR_WARN : COLOR_TEXT, false);
        // The hit marker shows while sinceHit is under 60. Alpha falls from 255 at 0 toward about
        // 67 at 59; at 30 the fade is 0.5, giving round(159.5) = 160. The clamp keeps alpha within
        // 64..255, and it is shifted into the top byte over a fixed colour.
        if (c.sinceHit() < 60) {
            float fade = 1f - c.sinceHit() / 60f;
            int alpha = Mth.m_14045_(Math.round(64 + 191 * fade), 64, 255);
            Component hit = Component.m_237115_("hud.fok_outbreak_protocol.console.body_hit")
                    .m_130946_(" " + arrow(c.hitFrom() - viewYaw));
            graphics.m_280614_(font, hit,
                    panelX + PANEL_WIDTH - PADDING - font.m_92852_(hit), y, (alpha << 24) | 0xFF5A5A, false);
        }
        y += LINE;

        StringBuilder dots = new StringBuilder();
        // One arrow per survivor bearing, and the count in the label is the array length; trim
        // drops the last trailing space.
        for (float bearing : c.bearings()) dots.append(arrow(bearing - viewYaw)).append(' ');
        graphics.m_280614_(font, Component.m_237110_("hud.fok_outbreak_protocol.console.survivors",
                c.bearings().length).m_130946_(" " + dots.toString().trim()), x, y, COLOR_TEXT, false);
        y += LINE + 2;

        // Ability rows: ready when affordable and off cooldown; the right
        // column shows the remaining cooldown or the cost.
        keyRow(graphics, font, x, y, 0, Component.m_237115_("hud.fok_outbreak_protocol.console.lure"),
                c.lurePlanted() ? "-" : c.itemCost() + "x", !c.lurePlanted() && c.lures() >= c.itemCost(), 0);
        y += LINE;
        keyRow(graphics, font, x, y, 1, Component.m_237115_("hud.fok_outbreak_protocol.console.trickle"),
                String.valueOf(c.trickleCost()), c.energy() >= c.trickleCost(), c.trickleCooldown());
        y += LINE;
        // floorMod wraps any specialPick into a valid index, including negative ones, so -1
        // selects the last SpecialType.
        SpecialType pick = SpecialType.values()[
                Math.floorMod(ClientMiteState.specialPick(), SpecialType.values().length)];
        // Ready only when energy covers specialCost and musk covers itemCost; the cost is shown as
        // "energy+item".
        keyRow(graphics, font, x, y, 2, Component.m_237115_("hud.fok_outbreak_protocol.console.special")
                        .m_130946_(": ").m_7220_(pick.entityType().m_20676_()),
                c.specialCost() + "+" + c.itemCost(),
                c.energy() >= c.specialCost() && c.musk() >= c.itemCost(), 0);
        y += LINE;
        keyRow(graphics, font, x, y, 3, Component.m_237115_("hud.fok_outbreak_protocol.console.horde"),
                String.valueOf(c.hordeCost()), c.energy() >= c.hordeCost(), c.hordeCooldown());
    }

    private static void keyRow(GuiGraphics graphics, Font font, int x, int y, int key, Component label,
                               String cost, boolean affordable, int cooldown) {
        String keyName = "[" + OverlordKeyBindings.keyName(key).toUpperCase(Locale.ROOT) + "] ";
        // Long binding names fall back to the default key letter so the row
        // keeps its width.
        if (keyName.length() > 6) keyName = "[" + KEYS[key] + "] ";
        boolean ready = affordable && cooldown <= 0;
        graphics.m_280614_(font, Component.m_237113_(keyName).m_7220_(label),
                x, y, ready ? COLOR_READY : COLOR_LOCKED, false);
        // Ceiling division at 20 per second: cooldowns 1 to 20 show "1s" and 21 shows "2s"; a
        // running cooldown replaces the cost text.
        String right = cooldown > 0 ? ((cooldown + 19) / 20) + "s" : cost;
        // x + 176 - 8 puts the right edge at panelX + 172, the same edge used by the right-aligned
        // header texts.
        graphics.m_280056_(font, right,
                x + PANEL_WIDTH - PADDING * 2 - font.m_92895_(right), y,
                cooldown > 0 ? COLOR_DIM : COLOR_TEXT, false);
    }

    private static String arrow(float relativeYaw) {
        // A value of 90 after the call gives 2, "→"; -90 gives -2, which floorMod maps to 6, "←";
        // 180 or -180 both land on 4, "↓". 22 rounds to 0 and 23 to 1.
        int octant = Math.floorMod(Math.round(Mth.m_14177_(relativeYaw) / 45f), 8);
        return ARROWS[octant];
    }

    // --- survivor notices ---

    private static void renderNotices(GuiGraphics graphics, Font font, int width, int height) {
        // A negative age means no fade is running. Alpha is 255 at age 0 and falls to 0 at
        // FADE_MILLIS, clamped beyond that; at half the duration it is round(127.5) = 128. With no
        // colour bits set, the overlay is a black fill.
        long blackout = ClientMiteState.fadeAge();
        if (blackout >= 0) {
            int alpha = Mth.m_14045_(Math.round(255f * (1f - blackout / (float) ClientMiteState.FADE_MILLIS)), 0, 255);
            graphics.m_280509_(0, 0, width, height, alpha << 24);
        }

        long watched = ClientMiteState.watchedAge();
        if (watched >= 0) {
            // The watched notice sits 24 below the centre at normal size; the severed notice sits
            // 30 above it at twice the size.
            drawCentred(graphics, font,
                    Component.m_237115_("message.fok_outbreak_protocol.mite.watched")
                            .m_130940_(ChatFormatting.ITALIC),
                    width, height / 2 + 24, 0x8A1A1A, envelope(watched, ClientMiteState.WATCHED_MILLIS), 1f);
        }
        long severed = ClientMiteState.severedAge();
        if (severed >= 0) {
            drawCentred(graphics, font,
                    Component.m_237115_("message.fok_outbreak_protocol.mite.severed")
                            .m_130940_(ChatFormatting.BOLD),
                    width, height / 2 - 30, 0xC02A3A, envelope(severed, ClientMiteState.SEVERED_MILLIS), 2f);
        }
    }

    /**
     * Rises over the first quarter of the duration, holds at 1 through the middle and falls over
     * the last quarter: t = 0.1 and t = 0.9 both give 0.4. Any t past 1 goes negative and is
     * clamped to 0.
     */
    private static float envelope(long age, long duration) {
        float t = age / (float) duration;
        return Mth.m_14036_(Math.min(t / 0.25f, (1f - t) / 0.25f), 0f, 1f);
    }

    private static void drawCentred(GuiGraphics graphics, Font font, Component text, int width, int y,
                                    int rgb, float alpha, float scale) {
        // Alpha values below 8 draw nothing, so an envelope under about 0.03 skips the text
        // entirely.
        int a = Mth.m_14045_(Math.round(alpha * 255f), 0, 255);
        if (a < 8) return;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(width / 2f, y, 0f);
        graphics.m_280168_().m_85841_(scale, scale, 1f);
        // Starting at minus half the text width centres it on width / 2, so scaling grows the text
        // about its middle.
        graphics.m_280614_(font, text, -font.m_92852_(text) / 2, 0, (a << 24) | rgb, true);
        graphics.m_280168_().m_85849_();
    }
}
