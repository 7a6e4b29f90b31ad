/*
 * Draws a timed announcement plate in the upper part of the screen for the banner held by
 * ClientCarrionBanner. render reads that banner and its elapsed time. It turns the banner kind and
 * its two numbers a and b into a list of styled lines and one accent colour, then hands them to
 * draw. draw derives a fade alpha and a landing scale from the elapsed time, sizes a dark plate
 * from the scaled lines, and lays the plate and text out around a shifted, scaled origin. The line
 * list is rebuilt on every call, so no layout survives between frames.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.carrion.CarrionBanner;
import com.welvatra.outbreakprotocol.network.CarrionBannerPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/** Full-screen banners for the big Carrion moments (see {@link CarrionBannerPacket}). */
public final class CarrionBannerOverlay {
    public static final String OVERLAY_ID = "carrion_banner";
    /**
     * Method reference that lets the private render be used as an overlay; render never reads its
     * gui or partialTick arguments.
     */
    public static final IGuiOverlay OVERLAY = CarrionBannerOverlay::render;

    /** Length of the fade-in and scale overshoot when a banner lands. */
    private static final int POP_MILLIS = 350;
    /**
     * Length of the fade-out at the end of a banner; for a 4500 ms banner the fade starts at 3800
     * ms.
     */
    private static final int FADE_MILLIS = 700;
    /**
     * Space added after every line, in unscaled pixels; hero lines also get one extra gap before
     * and one after.
     */
    private static final int LINE_GAP = 4;
    /**
     * Inner margin of the plate on all four sides.
     */
    private static final int PADDING = 12;

    /** Where on screen the plate sits, as a fraction of the screen height (above the middle). */
    private static final float ANCHOR_Y = 0.30F;

    /**
     * Peak alpha of the black plate, 0x9E of 255, multiplied by the fade alpha in draw.
     */
    private static final int PLATE_ALPHA = 0x9E;

    private static final int PURPLE = 0xD070FF;
    private static final int CRIMSON = 0xE03040;
    private static final int GOLD = 0xFFC846;
    private static final int GOLD_BRIGHT = 0xFFF2B0;
    private static final int WHITE = 0xFFFFFF;
    private static final int GREY = 0xB8B8B8;

    /**
     * hero marks the large headline or count line of a kind; draw reserves and spends two extra
     * LINE_GAPs around it.
     */
    private record Line(Component text, float scale, int colour, boolean shadow, boolean hero) {}

    private CarrionBannerOverlay() {}

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        final Minecraft minecraft = Minecraft.m_91087_();
        final CarrionBannerPacket banner = ClientCarrionBanner.current();
        if (banner == null || minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        // Measured from the moment show() stored this banner, so the pop, pulse and fade all share
        // one clock.
        final long elapsed = ClientCarrionBanner.elapsedMillis();
        // Hero lines pulse gently; the rest of the plate is still.
        final float pulse = 0.5F + 0.5F * Mth.m_14031_(elapsed / 90.0F);

        final List<Line> lines = new ArrayList<>();
        final int accent;

        // The enum has exactly five kinds, and WYRM_SLAIN is the only one not listed, so it takes
        // the default branch and draws the victory plate.
        switch (CarrionBanner.Kind.byId(banner.kind())) {
            case WYRM_RISES -> {
                accent = CRIMSON;
                // The large count is a + b, and b > 0 picks the sub-line that shows a and b apart:
                // a=3, b=2 shows 5 with the pending line, while a=5, b=0 shows 5 with the lairs
                // line.
                int shards = banner.a() + banner.b();
                lines.add(new Line(Component.m_237115_("hud.fok_outbreak_protocol.banner.wyrm_rises"), 1.6F, CRIMSON, true, false));
                lines.add(new Line(Component.m_237115_("hud.fok_outbreak_protocol.banner.wyrm_rises.sub"), 1.0F, WHITE, false, false));
                lines.add(new Line(Component.m_237110_("hud.fok_outbreak_protocol.banner.crystals", shards), 2.4F, blend(PURPLE, WHITE, pulse * 0.35F), true, true));
                lines.add(new Line(banner.b() > 0
                                ? Component.m_237110_("hud.fok_outbreak_protocol.banner.crystals_pending", banner.a(), banner.b())
                                : Component.m_237115_("hud.fok_outbreak_protocol.banner.crystals_lairs"),
                        1.0F, GREY, false, false));
                lines.add(new Line(Component.m_237115_("hud.fok_outbreak_protocol.banner.wyrm_rises.goal"), 1.0F, PURPLE, false, false));
            }
            case CRYSTAL_SHATTERED -> {
                accent = PURPLE;
                lines.add(new Line(Component.m_237115_("hud.fok_outbreak_protocol.banner.crystal_shattered"), 1.5F, GOLD, true, false));
                lines.add(new Line(Component.m_237110_("hud.fok_outbreak_protocol.banner.crystal_lair", banner.a()), 1.0F, WHITE, false, false));
                lines.add(new Line(Component.m_237110_("hud.fok_outbreak_protocol.banner.remain", banner.b()), 2.4F, PURPLE, true, true));
            }
            case WYRM_EXPOSED -> {
                accent = GOLD;
                lines.add(new Line(Component.m_237115_("hud.fok_outbreak_protocol.banner.shield_down"), 1.0F, GREY, false, false));
                lines.add(new Line(Component.m_237115_("hud.fok_outbreak_protocol.banner.wyrm_exposed"), 2.6F, blend(GOLD, GOLD_BRIGHT, pulse), true, true));
                lines.add(new Line(Component.m_237115_("hud.fok_outbreak_protocol.banner.strike"), 1.0F, WHITE, false, false));
            }
            case STIRRING -> {
                accent = CRIMSON;
                // Divisor 220 instead of 90 makes the stirring headline change colour more slowly
                // than the hero pulse, and stir * 0.5 halves the blend weight.
                float stir = 0.5F + 0.5F * Mth.m_14031_(elapsed / 220.0F);
                lines.add(new Line(Component.m_237115_("hud.fok_outbreak_protocol.banner.stirring"), 2.6F, blend(CRIMSON, 0xFF9090, stir * 0.5F), true, true));
                lines.add(new Line(Component.m_237115_("hud.fok_outbreak_protocol.banner.stirring.sub"), 1.2F, WHITE, false, false));
                lines.add(new Line(Component.m_237110_("hud.fok_outbreak_protocol.banner.stirring.zeds", banner.a()), 1.0F, GREY, false, false));
                lines.add(new Line(Component.m_237115_("hud.fok_outbreak_protocol.banner.stirring.goal"), 1.0F, PURPLE, false, false));
            }
            default -> {
                accent = GOLD;
                lines.add(new Line(Component.m_237115_("hud.fok_outbreak_protocol.banner.victory"), 1.5F, GOLD, true, false));
                lines.add(new Line(Component.m_237115_("hud.fok_outbreak_protocol.banner.wyrm_slain"), 3.0F, blend(GOLD, GOLD_BRIGHT, pulse), true, true));
                lines.add(new Line(Component.m_237110_("hud.fok_outbreak_protocol.banner.survivors_win", banner.a()), 1.0F, GREY, false, false));
            }
        }

        // The duration comes from the same table that current() uses for expiry, so the fade-out
        // ends when the banner is dropped.
        draw(graphics, width, height, elapsed, ClientCarrionBanner.durationMillis(banner), accent, lines);
    }

    private static void draw(GuiGraphics graphics, int width, int height, long elapsed, int duration,
                             int accent, List<Line> lines) {
        final float alpha;
        // Ramp up over POP_MILLIS, hold at 1, then ramp down over the last FADE_MILLIS; with
        // duration 7000 and elapsed 6650, alpha is (7000 - 6650) / 700 = 0.5.
        if (elapsed < POP_MILLIS) {
            alpha = elapsed / (float) POP_MILLIS;
        } else if (elapsed > duration - FADE_MILLIS) {
            alpha = Mth.m_14036_((duration - elapsed) / (float) FADE_MILLIS, 0F, 1F);
        } else {
            alpha = 1F;
        }
        // Below 5% nothing is drawn, which skips roughly the first 17 ms of the pop and the last
        // 35 ms of the fade.
        if (alpha < 0.05F) {
            return;
        }
        // A short back-out overshoot as the banner lands.
        final float pop = elapsed < POP_MILLIS ? 1F + 0.35F * (1F - easeOutBack(elapsed / (float) POP_MILLIS)) : 1F;

        final Font font = Minecraft.m_91087_().f_91062_;
        int plateWidth = 0;
        // Starts at both paddings minus one LINE_GAP, because the loop adds a gap after every
        // line, including the last.
        int plateHeight = PADDING + PADDING - LINE_GAP;
        for (Line line : lines) {
            // Width is the widest line after scaling and rounding; each height term adds two extra
            // gaps for a hero line, matching the one before and one after in the drawing loop.
            plateWidth = Math.max(plateWidth, Math.round(font.m_92852_(line.text()) * line.scale()));
            plateHeight += Math.round(font.f_92710_ * line.scale()) + LINE_GAP + (line.hero() ? LINE_GAP * 2 : 0);
        }
        plateWidth += PADDING * 2;

        RenderSystem.enableBlend();
        graphics.m_280168_().m_85836_();
        // The centre x and the ANCHOR_Y height become the origin, which is why left and top below
        // are negative half-sizes and pop scales the plate about its middle.
        graphics.m_280168_().m_252880_(width / 2F, Math.round(height * ANCHOR_Y), 0F);
        graphics.m_280168_().m_85841_(pop, pop, 1F);

        final int left = -plateWidth / 2;
        final int top = -plateHeight / 2;
        graphics.m_280509_(left, top, left + plateWidth, top + plateHeight, withAlpha(0x000000, Math.round(PLATE_ALPHA * alpha)));
        // Doubled accent rule: the one coloured edge on an otherwise neutral plate.
        final int rule = withAlpha(accent, Math.round(255 * alpha));
        graphics.m_280509_(left, top, left + plateWidth, top + 1, rule);
        graphics.m_280509_(left, top + plateHeight - 1, left + plateWidth, top + plateHeight, rule);

        // y is the top of the next line in unscaled pose units; each line pushes its own scale on
        // top of the plate's scale.
        int y = top + PADDING;
        for (Line line : lines) {
            if (line.hero()) {
                y += LINE_GAP;
            }
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0F, y, 0F);
            graphics.m_280168_().m_85841_(line.scale(), line.scale(), 1F);
            // The x offset uses the unscaled text width because the pose is already scaled by
            // line.scale(), so every line centres on x = 0.
            graphics.m_280614_(font, line.text(), -font.m_92852_(line.text()) / 2, 0,
                    withAlpha(line.colour(), Math.round(255 * alpha)), line.shadow());
            graphics.m_280168_().m_85849_();
            // This advance mirrors the sizing loop, so the last line's bottom sits exactly PADDING
            // above the plate's lower edge.
            y += Math.round(font.f_92710_ * line.scale()) + LINE_GAP + (line.hero() ? LINE_GAP : 0);
        }

        graphics.m_280168_().m_85849_();
        RenderSystem.disableBlend();
    }

    /**
     * Puts the alpha in the top byte and keeps only the low 24 bits of rgb, so any alpha already
     * present in rgb is discarded.
     */
    private static int withAlpha(int rgb, int alpha) {
        return (Mth.m_14045_(alpha, 0, 255) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Splits both colours into red, green and blue bytes, combines each pair by t, rounds, and
     * repacks them without an alpha byte; withAlpha adds that later.
     */
    private static int blend(int from, int to, float t) {
        final int r = Math.round(Mth.m_14179_(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF));
        final int g = Math.round(Mth.m_14179_(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF));
        final int b = Math.round(Mth.m_14179_(t, from & 0xFF, to & 0xFF));
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Returns 0 at t=0 (1 - 2.70158 + 1.70158) and 1 at t=1, and about 1.099 at t=0.6, so pop
     * starts at 1.35, dips to about 0.965, then settles at 1.
     */
    private static float easeOutBack(float t) {
        final float c1 = 1.70158F;
        final float c3 = c1 + 1F;
        final float u = t - 1F;
        return 1F + c3 * u * u * u + c1 * u * u;
    }
}
