/*
 * Draws the world infection HUD panel from values read out of ClientWorldInfectionState, placed at
 * the y that DirectorHeatOverlay.nextY returns. Forge calls OVERLAY, which runs render each frame.
 * Render exits early when there is no player, the GUI flag is set, the state says hidden, or
 * survival elements are not drawn. Otherwise it builds one tier color, adjusts it for the fallen
 * pulse and the push glow, then draws the background, the bar with notches, the title and percent,
 * the tier and zed line, and, while the Wyrm is up, a shield line. panelHeight grows by
 * SHIELD_LINE whenever that extra line is shown.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.carrion.WorldInfection;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * World Infection HUD: a bar under the Director Heat panel with
 * the tier's name and color, live/created/target zed counts,
 * and (during a Wyrm fight) the crystal shield line - or a pulsing
 * exposed banner while the shield is down. Red pulse while fallen,
 * brief flash on every push.
 */
public final class WorldInfectionOverlay {
    private WorldInfectionOverlay() {}

    public static final String OVERLAY_ID = "carrion_world_infection";
    public static final IGuiOverlay OVERLAY = WorldInfectionOverlay::render;

    private static final int PANEL_WIDTH = 120;
    private static final int PADDING = 4;
    /**
     * 120 - 2 * 4 = 112 pixels of bar.
     */
    private static final int BAR_WIDTH = PANEL_WIDTH - PADDING * 2;
    private static final int BAR_HEIGHT = 4;
    private static final int LABEL_GAP = 11;
    /**
     * Holds the title row, the bar and the tier line: the bar starts at top + 15, and the tier
     * line at top + 22.
     */
    private static final int PANEL_HEIGHT = 33;
    /** Extra line for the crystal shield status during a Wyrm fight. */
    private static final int SHIELD_LINE = 10;
    /** Total panel height, including the shield line when the Wyrm is up. */
    static int panelHeight() {
        // The Wyrm flag is read on each call, so the background height follows the state as it
        // changes; with the Wyrm up it is 43.
        return PANEL_HEIGHT + (ClientWorldInfectionState.wyrm() ? SHIELD_LINE : 0);
    }
    /**
     * ARGB values; the leading byte is alpha, so the background is partly transparent.
     */
    private static final int PANEL_FILL = 0x99100008;
    private static final int SHIELD_COLOR = 0xFFD070FF;
    private static final int EXPOSED_COLOR = 0xFFFFC040;

    /** Bar and label color per tier 0-5, index-matched to {@link WorldInfection.Tier}. */
    private static final int[] TIER_COLORS = {
            0xFF8A8A8A,
            0xFF9A7A2A,
            0xFFD08A20,
            0xFFE05030,
            0xFFB01818,
            0xFF7A0A14,
    };

    private static void render(ForgeGui gui, GuiGraphics graphics,
                               float partialTick, int screenWidth, int screenHeight) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null || client.f_91066_.f_92062_
                || !ClientWorldInfectionState.visible()
                || !gui.shouldDrawSurvivalElements()) {
            return;
        }

        int x = screenWidth - 8 - PANEL_WIDTH;
        // Directly beneath the Director Heat panel, so the two stack
        // up and down instead of overlapping when both are shown.
        int top = DirectorHeatOverlay.nextY(client.f_91074_);
        int barX = x + PADDING;
        int barY = top + PADDING + LABEL_GAP;

        // Bounded to 0..TIER_COLORS.length - 1 before it indexes the color table and Tier.byId, so
        // an out-of-range tier from the state cannot overrun the array.
        int tier = Mth.m_14045_(ClientWorldInfectionState.tier(), 0, TIER_COLORS.length - 1);
        int color = TIER_COLORS[tier];
        if (ClientWorldInfectionState.fallen()) {
            // The time value is wrapped into one 2π period before the float cast, which keeps the
            // argument small as time grows; the pulse then scales a blend of up to 0.6 toward red.
            float pulse = 0.5F + 0.5F * Mth.m_14031_((float) ((Util.m_137550_() / 250.0) % (Math.PI * 2.0)));
            color = lerpRgb(color, 0xFFFF5050, pulse * 0.6F);
        }
        float glow = ClientWorldInfectionState.pushGlow();
        // Applied after the fallen pulse, so a push flash sits on top of the red; at glow 1 the
        // color is 70% of the way to orange.
        if (glow > 0.0F) {
            // Pushed: flash toward bright orange, then settle back.
            color = lerpRgb(color, 0xFFFFA060, glow * 0.7F);
        }

        // The background comes first so the bar, notches and text paint over it.
        graphics.m_280509_(x, top, x + PANEL_WIDTH, top + panelHeight(), PANEL_FILL);
        // The bar uses displayedPercent while the text uses percent(), so the two values can
        // differ; 50 gives a 56-pixel fill.
        float fill = ClientWorldInfectionState.displayedPercent() / 100.0F;
        // A one-pixel dark border, then the track, then the fill, each drawn over the last.
        graphics.m_280509_(barX - 1, barY - 1, barX + BAR_WIDTH + 1, barY + BAR_HEIGHT + 1, 0xCC000000);
        graphics.m_280509_(barX, barY, barX + BAR_WIDTH, barY + BAR_HEIGHT, 0xAA221A10);
        graphics.m_280509_(barX, barY, barX + Math.round(BAR_WIDTH * fill), barY + BAR_HEIGHT, color);
        // Notch lines at 25%, 50% and 75%.
        for (int threshold : new int[]{25, 50, 75}) {
            // At 25%, round(112 * 0.25) = 28, so the notches sit at barX + 28, 56 and 84.
            int markX = barX + Math.round(BAR_WIDTH * threshold / 100.0F);
            graphics.m_280509_(markX, barY, markX + 1, barY + BAR_HEIGHT, 0x99000000);
        }

        Component title = Component.m_237115_(
                "hud.fok_outbreak_protocol.carrion.world_infection");
        graphics.m_280614_(client.f_91062_, title, barX, barY - LABEL_GAP + 1, color, false);
        // Floored, so 99.9 shows as 99%; Locale.ROOT keeps the digits independent of the user's
        // locale.
        String percent = String.format(Locale.ROOT, "%d%%",
                (int) Math.floor(ClientWorldInfectionState.percent()));
        // Right-aligned by subtracting the string's width from the bar's right edge.
        graphics.m_280056_(client.f_91062_, percent,
                barX + BAR_WIDTH - client.f_91062_.m_92895_(percent),
                barY - LABEL_GAP + 1, color, false);

        WorldInfection.Tier definition = WorldInfection.Tier.byId(tier);
        // The translation key is the Tier enum name in lowercase.
        Component tierName = Component.m_237115_("hud.fok_outbreak_protocol.carrion.tier."
                + definition.name().toLowerCase(Locale.ROOT));
        Component zeds = Component.m_237110_("hud.fok_outbreak_protocol.carrion.world_zeds",
                ClientWorldInfectionState.zedsAlive(),
                ClientWorldInfectionState.zedsCreated(),
                ClientWorldInfectionState.zedTotal());
        // Drawn 3 pixels below the bar in light grey, independent of the tier color.
        drawSplit(graphics, client.f_91062_, tierName, zeds,
                barX, barY + BAR_HEIGHT + 3, 0xFFC8C8C8);

        if (ClientWorldInfectionState.wyrm()) {
            int active = ClientWorldInfectionState.crystalsActive();
            int pending = ClientWorldInfectionState.crystalsPending();
            Component shield;
            int shieldColor = SHIELD_COLOR;
            // With no active and no pending crystals the shield is down: the banner pulses with a
            // shorter period (divisor 200) and moves up to 40% toward white.
            if (active + pending == 0) {
                shield = Component.m_237115_("hud.fok_outbreak_protocol.carrion.wyrm_exposed");
                float exposedPulse = 0.5F + 0.5F * Mth.m_14031_((float) ((Util.m_137550_() / 200.0) % (Math.PI * 2.0)));
                shieldColor = lerpRgb(EXPOSED_COLOR, 0xFFFFFFFF, exposedPulse * 0.4F);
            } else if (pending > 0) {
                shield = Component.m_237110_("hud.fok_outbreak_protocol.carrion.wyrm_shield_pending",
                        active, pending);
            } else {
                shield = Component.m_237110_("hud.fok_outbreak_protocol.carrion.wyrm_shield", active);
            }
            // Drawn 10 pixels below the tier line, inside the 10 extra pixels that panelHeight
            // adds.
            drawFitted(graphics, client.f_91062_, shield, barX,
                    barY + BAR_HEIGHT + 3 + 9 + 1, shieldColor);
        }
    }

    /** Left/right line pair, scaled down to fit if it overflows the bar. */
    private static void drawSplit(GuiGraphics graphics, Font font,
                                  Component left, Component right,
                                  int x, int y, int color) {
        int gap = 6;
        // The 6-pixel gap also keeps needed above zero, so the division below is safe.
        int needed = font.m_92852_(left) + gap + font.m_92852_(right);
        // Never enlarges; for example, widths 70 and 60 give needed 136, so scale is about 0.82.
        float scale = Math.min(1.0F, (float) BAR_WIDTH / needed);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280614_(font, left, 0, 0, color, false);
        // The bar width in scaled units; with scale 0.82 this is 136, so the right text starts at
        // 76 and its right edge lands on the bar's edge on screen.
        int rightWidth = Math.round(BAR_WIDTH / scale);
        graphics.m_280614_(font, right, rightWidth - font.m_92852_(right), 0, color, false);
        // Pop matches the push above, so the translate and scale do not affect later drawing.
        graphics.m_280168_().m_85849_();
    }

    private static void drawFitted(GuiGraphics graphics, Font font,
                                   Component text, int x, int y, int color) {
        // An empty text has width 0, so the division gives Infinity and min keeps the scale at 1.
        float scale = Math.min(1.0F, (float) BAR_WIDTH / font.m_92852_(text));
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280614_(font, text, 0, 0, color, false);
        graphics.m_280168_().m_85849_();
    }

    private static int lerpRgb(int from, int to, float t) {
        int r = (int) Mth.m_14179_(t, from >> 16 & 0xFF, to >> 16 & 0xFF);
        int g = (int) Mth.m_14179_(t, from >> 8 & 0xFF, to >> 8 & 0xFF);
        int b = (int) Mth.m_14179_(t, from & 0xFF, to & 0xFF);
        // The alpha of both inputs is dropped and the result is always fully opaque; each channel
        // is truncated by the int cast.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
