package com.welvatra.outbreakprotocol.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The director pressure gauge — a small panel placed below the stealth HUD.
 *
 * <p>Two states, one panel:</p>
 * <ul>
 *   <li><b>Heat</b> — a small bar plus label. The fill tracks
 *       {@link ClientDirectorState#displayedHeat()}; at 0.8 and above the bar
 *       pulses hot red.</li>
 *   <li><b>Event</b> — while a director event is active the bar is drawn
 *       full and pulsing, with its own label, in place of the heat bar.</li>
 * </ul>
 *
 * <p>The panel isn't drawn while {@link ClientDirectorState#opacity()} is zero.
 * Placement goes through the shared {@link StealthHudOverlay#nextY} cursor.</p>
 */
@Mod.EventBusSubscriber(
        modid = "fok_outbreak_protocol",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class DirectorHeatOverlay {

    /** Id the overlay registers under. */
    public static final String OVERLAY_ID = "director_heat";
    public static final IGuiOverlay OVERLAY = DirectorHeatOverlay::render;

    private static final int PANEL_WIDTH = 120;
    private static final int PADDING = 4;
    private static final int BAR_WIDTH = PANEL_WIDTH - PADDING * 2;
    private static final int BAR_HEIGHT = 3;
    private static final int LABEL_GAP = 11;
    private static final int PANEL_HEIGHT = LABEL_GAP + BAR_HEIGHT + PADDING * 2;

    private static final int PANEL_FILL = 0x99_100008;

    /** Heat thresholds for the bar colour. */
    private static final float BAND_WARM = 0.5f;
    private static final float BAND_HOT = 0.8f;

    private static final int COLOR_COOL = 0x8FBF5A;
    private static final int COLOR_WARM = 0xF0A020;
    private static final int COLOR_HOT = 0xE03A1E;
    private static final int COLOR_EVENT = 0xD02020;

    private DirectorHeatOverlay() {
    }

    // ---- state -------------------------------------------------------------

    /** Advances the client-side director state on every unpaused tick. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase advances the state, so it moves once per tick. While paused no ticks
        // run and the director's timers hold.
        if (event.phase == TickEvent.Phase.END && !Minecraft.m_91087_().m_91104_()) {
            ClientDirectorState.tick();
        }
    }

    /** Leaving the world drops the director's heat and timers. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientDirectorState.reset();
    }

    // ---- layout ------------------------------------------------------------

    /**
     * Where the next HUD row goes: under this panel while it is drawn,
     * otherwise wherever the stealth label leaves off.
     */
    static int nextY(LocalPlayer player) {
        int y = StealthHudOverlay.nextY(player);
        // The panel is 22 tall (11 + 3 + 2·4), plus 4 padding, so the next row moves down 26.
        // Space is reserved whenever opacity is above zero.
        return ClientDirectorState.opacity() > 0.0f ? y + PANEL_HEIGHT + PADDING : y;
    }

    // ---- rendering ---------------------------------------------------------

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick,
                               int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        float opacity = ClientDirectorState.opacity();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || opacity <= 0.0f
                || !gui.shouldDrawSurvivalElements()) {
            return;
        }

        // The panel is 120 wide, and its right edge sits 8 px in from the screen edge.
        int panelLeft = screenWidth - PADDING * 2 - PANEL_WIDTH;
        // Uses the stealth HUD's cursor rather than nextY here, so the panel sits directly under
        // the stealth label.
        int panelTop = StealthHudOverlay.nextY(mc.f_91074_);
        int barLeft = panelLeft + PADDING;
        // The label is drawn at barTop - LABEL_GAP, which is the panel top plus padding, so the
        // bar sits under it.
        int barTop = panelTop + PADDING + LABEL_GAP;

        RenderSystem.enableBlend();
        graphics.m_280509_(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + PANEL_HEIGHT,
                scaleAlpha(PANEL_FILL, opacity));

        // An active event replaces the heat bar instead of drawing beside it.
        if (ClientDirectorState.eventActive()) {
            renderEventWindow(mc, graphics, barLeft, barTop, opacity);
        } else {
            renderHeat(mc, graphics, barLeft, barTop, opacity);
        }

        RenderSystem.disableBlend();
    }

    /** The normal heat bar + band ticks. */
    private static void renderHeat(Minecraft mc, GuiGraphics graphics,
                                   int barLeft, int barTop, float opacity) {
        float heat = ClientDirectorState.displayedHeat();
        // Below 0.5 is cool, 0.5 up to 0.8 is warm, and 0.8 and above is hot.
        int barColor = heat >= BAND_HOT ? COLOR_HOT
                : heat >= BAND_WARM ? COLOR_WARM
                : COLOR_COOL;
        if (heat >= BAND_HOT) {
            // Pulse toward a lighter red while hot.
            float pulse = 0.5f + 0.5f * Mth.m_14031_((float) ((Util.m_137550_() / 120.0) % (Math.PI * 2.0)));
            // At the pulse peak the colour is only 60% of the way to the lighter red.
            barColor = lerpRgb(barColor, 0xFF8070, pulse * 0.6f);
        }

        renderBar(graphics, barLeft, barTop, heat, barColor, opacity);

        // In-bar band tick where cold meets warm meets hot.
        for (float band : new float[]{BAND_WARM, BAND_HOT}) {
            // On the 112 px bar, ticks fall at 56 and 90 (89.6 rounded).
            int tickX = barLeft + Math.round(BAR_WIDTH * band);
            graphics.m_280509_(tickX, barTop, tickX + 1, barTop + BAR_HEIGHT, argb(0x99, 0x00000000, opacity));
        }

        renderLabel(mc, graphics, Component.m_237115_("hud.fok_outbreak_protocol.director.heat"),
                barLeft, barTop, barColor, opacity);
    }

    /** Full, pulsing bar + label while a director event is active. */
    private static void renderEventWindow(Minecraft mc, GuiGraphics graphics,
                                          int barLeft, int barTop, float opacity) {
        float pulse = 0.5f + 0.5f * Mth.m_14031_((float) ((Util.m_137550_() / 300.0) % (Math.PI * 2.0)));
        // The pulse is slower than the hot bar's (divisor 300) and blends at most halfway toward
        // the lighter red.
        int barColor = lerpRgb(COLOR_EVENT, 0xFF7060, pulse * 0.5f);

        renderBar(graphics, barLeft, barTop, 1.0f, barColor, opacity);
        renderLabel(mc, graphics,
                Component.m_237115_("hud.fok_outbreak_protocol.director.event"),
                barLeft, barTop, barColor, opacity);
    }

    private static void renderBar(GuiGraphics graphics, int barLeft, int barTop,
                                  float fill, int barColor, float opacity) {
        // A fill of 1.0 covers all 112 px; 0.5 covers 56.
        int filledWidth = Math.round(BAR_WIDTH * fill);
        // Drawn back to front: the 1 px dark outline, then the track, then the fill. Any other
        // order would hide the fill.
        graphics.m_280509_(barLeft - 1, barTop - 1, barLeft + BAR_WIDTH + 1, barTop + BAR_HEIGHT + 1,
                argb(0xCC, 0x00000000, opacity));
        graphics.m_280509_(barLeft, barTop, barLeft + BAR_WIDTH, barTop + BAR_HEIGHT,
                argb(0xAA, 0x221A10, opacity));
        graphics.m_280509_(barLeft, barTop, barLeft + filledWidth, barTop + BAR_HEIGHT,
                argb(0xFF, barColor, opacity));
    }

    private static void renderLabel(Minecraft mc, GuiGraphics graphics, Component label,
                                    int barLeft, int barTop, int barColor, float opacity) {
        // Below 0.1 opacity the label is left out while the bar keeps fading.
        if (opacity > 0.1f) {
            graphics.m_280614_(mc.f_91062_, label, barLeft, barTop - LABEL_GAP,
                    argb(0xFF, barColor, opacity), true);
        }
    }

    // ---- colour helpers ----------------------------------------------------

    private static int scaleAlpha(int argb, float opacity) {
        // For example, PANEL_FILL's 0x99 (153) alpha at opacity 0.5 becomes 77, and the RGB is
        // kept.
        int alpha = Math.round(FastColor.ARGB32.m_13655_(argb) * opacity);
        return (alpha << 24) | (argb & 0x00_FFFFFF);
    }

    private static int argb(int alpha, int rgb, float opacity) {
        // alpha is a 0–255 base that opacity scales: 0xFF at 0.5 gives 128.
        return FastColor.ARGB32.m_13660_(
                Math.round(alpha * opacity),
                FastColor.ARGB32.m_13665_(rgb),
                FastColor.ARGB32.m_13667_(rgb),
                FastColor.ARGB32.m_13669_(rgb));
    }

    /** Channel-wise linear blend between two 0xAARRGGBB colours (alpha dropped). */
    private static int lerpRgb(int from, int to, float amount) {
        // The clamp keeps every channel between the two colours. The result has alpha 0, and
        // callers add alpha through argb.
        float f = Mth.m_14036_(amount, 0.0f, 1.0f);
        return FastColor.ARGB32.m_13660_(0,
                Math.round(Mth.m_14179_(f, FastColor.ARGB32.m_13665_(from), FastColor.ARGB32.m_13665_(to))),
                Math.round(Mth.m_14179_(f, FastColor.ARGB32.m_13667_(from), FastColor.ARGB32.m_13667_(to))),
                Math.round(Mth.m_14179_(f, FastColor.ARGB32.m_13669_(from), FastColor.ARGB32.m_13669_(to))));
    }
}
