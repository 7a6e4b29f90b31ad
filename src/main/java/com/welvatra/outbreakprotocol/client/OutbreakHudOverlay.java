package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.registry.ModEffects;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Bottom-left HUD panel above the hotbar: a semi-transparent panel showing the
 * infection stage and the time remaining, or else a bleed wound timer, or else
 * the post-cure immunity countdown.
 *
 * <p>Infection colors ramp from yellow-green through yellow and orange to red
 * as the infection advances, with an urgent pulse once the clock is almost
 * spent. Nothing draws while the GUI is hidden.
 */
@Mod.EventBusSubscriber(
        modid = "fok_outbreak_protocol",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class OutbreakHudOverlay {

    /**
     * This must equal the id passed to registerAbove in OutbreakClientSetup.
     */
    public static final String OVERLAY_ID = "infection_status";
    public static final IGuiOverlay OVERLAY = OutbreakHudOverlay::render;

    private static final ResourceLocation VIRUS_ICON =
            new ResourceLocation("fok_outbreak_protocol", "textures/gui/infection_virus.png");
    private static final ResourceLocation SKULL_ICON =
            new ResourceLocation("fok_outbreak_protocol", "textures/gui/infection_skull.png");
    // Immunity-timer icon, drawn untinted.
    private static final ResourceLocation IMMUNE_ICON =
            new ResourceLocation("fok_outbreak_protocol", "textures/gui/immune.png");
    // Bleed-timer icon — reuses the bleed status-effect's own sprite so the
    // wound panel is recognizable at a glance.
    private static final ResourceLocation BLEED_ICON =
            new ResourceLocation("fok_outbreak_protocol", "textures/mob_effect/bleed.png");

    /**
     * Layout is in GUI pixels. BAR_WIDTH = 120 - 8 = 112, and PANEL_HEIGHT = 8 + 9 + 3 + 6 = 26.
     */
    private static final int PANEL_WIDTH = 120;
    private static final int PANEL_PADDING = 4;
    private static final int ICON_SIZE = 9;
    private static final int ICON_GAP = 3;
    private static final int LABEL_HEIGHT = 9;
    private static final int LABEL_BAR_GAP = 3;
    private static final int BAR_HEIGHT = 6;
    private static final int BAR_WIDTH = PANEL_WIDTH - PANEL_PADDING * 2;
    private static final int PANEL_HEIGHT =
            PANEL_PADDING * 2 + LABEL_HEIGHT + LABEL_BAR_GAP + BAR_HEIGHT;

    /**
     * This is ARGB with alpha 0x99 (153 of 255), so about 60% opaque.
     */
    private static final int PANEL_FILL = 0x99100008; // semi-transparent dark
    /**
     * Stage ids at or above this draw the white skull, and the bar pulses even before the clock
     * turns critical.
     */
    private static final int FINAL_STAGE = 4;
    private static final int TICKS_PER_SECOND = 20;
    /** Threshold below which the timer starts to pulse urgently. */
    private static final int CRITICAL_TICKS = 60 * TICKS_PER_SECOND;
    /** Under this the wound panel pulses faster: the wound is nearly closed. */
    private static final int WOUND_CLOSING_TICKS = 30 * TICKS_PER_SECOND;
    /** Fallback for the bar's span if the config is unavailable. */
    private static final int DEFAULT_WOUND_TICKS = 200 * TICKS_PER_SECOND;

    /** Severity color ramp: yellow-green -> yellow -> orange -> red ->
     *  dark red. Evenly spaced so interpolation walks the stops in order. */
    private static final int[] SEVERITY_RAMP = {
            0xFF9ACD32, 0xFFE6C619, 0xFFF08C1E, 0xFFE03A1E, 0xFF8B0A1A
    };

    private OutbreakHudOverlay() {
    }

    /** Advances the client-side infection mirror at the end of each tick
     *  while a player exists and the game isn't paused, telling it whether
     *  the player is neither in creative nor spectating. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Acts only in the END phase, so the mirror advances once per tick. It is skipped while
        // paused, so the mirrored countdown holds still.
        if (event.phase != TickEvent.Phase.END || mc.f_91074_ == null || mc.m_91104_()) {
            return;
        }
        boolean survivalLike = !mc.f_91074_.m_7500_()
                && !mc.f_91074_.m_5833_();
        ClientInfectionState.tick(survivalLike);
    }

    private static void render(ForgeGui gui, GuiGraphics graphics,
                               float partialTick, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) {
            return;
        }
        boolean showInfection = ClientInfectionState.infected();
        // The infection panel takes priority over a bleed wound.
        MobEffectInstance wound = showInfection
                ? null
                : mc.f_91074_.m_21124_(ModEffects.BLEED.get());
        boolean showWound = wound != null;
        // The immunity countdown only surfaces when neither the infection
        // panel nor a live wound owns the slot.
        boolean showImmunity = ClientInfectionState.immunityTicksRemaining() > 0
                && !showInfection
                && !showWound;
        if (!showInfection && !showWound && !showImmunity) {
            return;
        }

        // x = 8 places the panel twice its inner padding from the screen's left edge.
        int x = PANEL_PADDING * 2;
        // Stacked with the other bottom-left module panels above the hotbar.
        int y = AugmentHudStack.panelTopY(screenHeight, PANEL_HEIGHT);

        // Blending stays on for the whole panel so the alpha in PANEL_FILL and the edge colours
        // shows. It is turned off again so later overlays do not inherit it.
        RenderSystem.enableBlend();
        if (showInfection) {
            renderInfectionTimer(graphics, x, y);
        } else if (showWound) {
            renderWoundTimer(graphics, x, y, wound);
        } else {
            renderImmunityTimer(graphics, x, y);
        }
        RenderSystem.disableBlend();
    }

    private static void renderInfectionTimer(GuiGraphics graphics, int x, int y) {
        int remaining = ClientInfectionState.ticksRemaining();
        float severity = ClientInfectionState.infectionSeverity();
        int stage = ClientInfectionState.stageId();

        // This is inclusive, so exactly 60 s (1200 ticks) already counts as critical.
        boolean critical = remaining <= CRITICAL_TICKS;
        // One phase drives every animation and tinge so the urgency reads as
        // a single heartbeat. The final stage pulses slowly even before the
        // clock gets critical.
        float pulse = 0.5f + 0.5f * Mth.m_14031_((float) ((Util.m_137550_()
                / (critical ? 90.0 : 260.0)) % (Math.PI * 2.0)));

        // Pulse stays within [0, 1]. A divisor of 90 beats about 2.9 times faster than 260.
        int barColor = severityColor(severity);
        if (critical || stage >= FINAL_STAGE) {
            // When critical, the bar swings up to 90% toward light red at the pulse peak. The
            // final stage alone swings at most 50%.
            barColor = lerpColor(barColor, 0xFFFF6060, pulse * (critical ? 0.9f : 0.5f));
        }
        drawPanel(graphics, x, y, barColor);

        // Icon: a virus tinted with the bar color, a white skull at the final stage.
        if (stage >= FINAL_STAGE) {
            drawIcon(graphics, SKULL_ICON, x + PANEL_PADDING, y + PANEL_PADDING, 0xFFFFFFFF);
        } else {
            drawIcon(graphics, VIRUS_ICON, x + PANEL_PADDING, y + PANEL_PADDING, barColor);
        }

        // Stage label on the left, countdown on the right, both on one line
        // above the progress bar so the timer reads at a glance.
        Component label = Component.m_237110_(
                "hud.fok_outbreak_protocol.infection.stage", stageNumeral(stage));
        // Countdown color depends only on urgency: pale pink when calm,
        // pulsing between red and white when critical.
        int countdownColor = critical ? lerpColor(0xFFFF2020, 0xFFFFFFFF, pulse) : 0xFFFFDDDD;
        drawLabelRow(graphics, x, y, label, barColor, formatClock(remaining), countdownColor);

        // Start full, then shrink as the infection advances.
        drawBar(graphics, x, y, 1.0f - severity, barColor, 0xAA220022);
    }

    /** Post-cure countdown: green panel whose bar drains while immunity
     *  lasts. */
    private static void renderImmunityTimer(GuiGraphics graphics, int x, int y) {
        int remaining = ClientInfectionState.immunityTicksRemaining();
        // Clamped, so the bar never overfills or goes negative.
        float progress = Mth.m_14036_(
                (float) remaining / ClientInfectionState.immunityTotalTicks(), 0.0f, 1.0f);
        int barColor = 0xFF44CC44;
        drawPanel(graphics, x, y, barColor);
        drawIcon(graphics, IMMUNE_ICON, x + PANEL_PADDING, y + PANEL_PADDING, 0xFFFFFFFF);
        // Bright green label; the corner countdown stays pale green.
        drawLabelRow(graphics, x, y,
                Component.m_237115_("hud.fok_outbreak_protocol.immune"),
                0xFF55FF55, formatClock(remaining), 0xFFCCFFCC);
        // Full at the start of immunity, draining as it runs out.
        drawBar(graphics, x, y, progress, barColor, 0xAA002200);
    }

    /** The wound countdown: the bar drains as the bleed effect runs out, and
     *  the crimson panel pulses faster once the wound is nearly closed
     *  (<= 30 s). */
    private static void renderWoundTimer(GuiGraphics graphics, int x, int y, MobEffectInstance wound) {
        int remaining = wound.m_19557_();
        int total = OutbreakConfig.SPEC.isLoaded()
                ? OutbreakConfig.BLEED_DURATION_TICKS.get()
                : DEFAULT_WOUND_TICKS;
        // Math.max(1, total) keeps a zero or negative configured duration from dividing by zero. A
        // remaining time above the configured total clamps to a full bar. The config is read only
        // once its spec has loaded; otherwise the 4000-tick default applies.
        float progress = Mth.m_14036_((float) remaining / Math.max(1, total), 0.0f, 1.0f);

        boolean closing = remaining <= WOUND_CLOSING_TICKS;
        float pulse = 0.5f + 0.5f * Mth.m_14031_((float) ((Util.m_137550_()
                / (closing ? 120.0 : 400.0)) % (Math.PI * 2.0)));
        int barColor = lerpColor(0xFFB3202A, 0xFFFF5050, pulse * (closing ? 0.8f : 0.35f));

        drawPanel(graphics, x, y, barColor);
        // The 18×18 region of an 18×18 texture goes into the 9×9 icon slot, so the whole bleed
        // sprite draws at half size.
        graphics.m_280411_(BLEED_ICON, x + PANEL_PADDING, y + PANEL_PADDING,
                ICON_SIZE, ICON_SIZE, 0.0f, 0.0f, 18, 18, 18, 18);
        // Pale pink countdown, pulsing between red and white once closing.
        int clockColor = closing ? lerpColor(0xFFFF2020, 0xFFFFFFFF, pulse) : 0xFFFFDDDD;
        drawLabelRow(graphics, x, y,
                Component.m_237115_("hud.fok_outbreak_protocol.bleeding"), barColor,
                formatClock(remaining), clockColor);
        drawBar(graphics, x, y, progress, barColor, 0xAA220000);
    }

    private static void drawPanel(GuiGraphics graphics, int x, int y, int accentColor) {
        // The edge keeps the accent's RGB but forces alpha to 0xAA. For example, 0xFF44CC44
        // becomes 0xAA44CC44.
        int edgeColor = (accentColor & 0x00FFFFFF) | 0xAA000000;
        // The fill goes first so the four 1-pixel edges draw over it.
        graphics.m_280509_(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, PANEL_FILL);
        graphics.m_280509_(x, y, x + PANEL_WIDTH, y + 1, edgeColor);
        graphics.m_280509_(x, y + PANEL_HEIGHT - 1, x + PANEL_WIDTH, y + PANEL_HEIGHT, edgeColor);
        graphics.m_280509_(x, y, x + 1, y + PANEL_HEIGHT, edgeColor);
        graphics.m_280509_(x + PANEL_WIDTH - 1, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, edgeColor);
    }

    private static void drawIcon(GuiGraphics graphics, ResourceLocation texture,
                                 int x, int y, int tint) {
        // Only the tint's RGB is used, with alpha forced to 1. The colour resets to white
        // afterwards so later draws are not tinted.
        graphics.m_280246_(FastColor.ARGB32.m_13665_(tint) / 255.0f, FastColor.ARGB32.m_13667_(tint) / 255.0f,
                FastColor.ARGB32.m_13669_(tint) / 255.0f, 1.0f);
        graphics.m_280163_(texture, x, y, 0.0f, 0.0f, ICON_SIZE, ICON_SIZE, 9, 9);
        graphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
    }

    private static void drawLabelRow(GuiGraphics graphics, int x, int y, Component label,
                                     int labelColor, String countdown, int countdownColor) {
        Minecraft mc = Minecraft.m_91087_();
        int textY = y + PANEL_PADDING + 1;
        graphics.m_280614_(mc.f_91062_, label,
                x + PANEL_PADDING + ICON_SIZE + ICON_GAP, textY, labelColor, true);
        // The countdown is right-aligned: its x is the panel's right edge minus padding minus the
        // text width.
        graphics.m_280056_(mc.f_91062_, countdown,
                x + PANEL_WIDTH - PANEL_PADDING - mc.f_91062_.m_92895_(countdown), textY,
                countdownColor, true);
    }

    private static void drawBar(GuiGraphics graphics, int x, int y, float progress,
                                int fillColor, int trackColor) {
        int barX = x + PANEL_PADDING;
        int barY = y + PANEL_PADDING + LABEL_HEIGHT + LABEL_BAR_GAP;
        // Progress is clamped before scaling. For example, 0.5 fills 56 of 112 pixels.
        int filled = Math.round(BAR_WIDTH * Mth.m_14036_(progress, 0.0f, 1.0f));

        graphics.m_280509_(barX - 1, barY - 1, barX + BAR_WIDTH + 1, barY + BAR_HEIGHT + 1, 0xCC000000);
        graphics.m_280509_(barX, barY, barX + BAR_WIDTH, barY + BAR_HEIGHT, trackColor);
        graphics.m_280509_(barX, barY, barX + filled, barY + BAR_HEIGHT, fillColor);
        // Brighter top stripe + a lighter leading edge so the fill reads as liquid.
        graphics.m_280509_(barX, barY, barX + filled, barY + BAR_HEIGHT / 2,
                lerpColor(fillColor, 0xFFFFFFFF, 0.18f));
        // The leading edge is skipped on an empty bar; otherwise it would land at barX - 1, on the
        // dark frame.
        if (filled > 0) {
            graphics.m_280509_(barX + filled - 1, barY, barX + filled, barY + BAR_HEIGHT,
                    lerpColor(fillColor, 0xFFFFFFFF, 0.6f));
        }
    }

    private static int severityColor(float severity) {
        // There are five stops and four segments. Severity 0.6 scales to 2.4, giving index 2: 40%
        // of the way from orange to red. The index is capped at 3, so severity 1.0 (scaled 4.0)
        // lands on the last stop with t = 1 instead of reading past the array.
        float scaled = Mth.m_14036_(severity, 0.0f, 1.0f) * (SEVERITY_RAMP.length - 1);
        int index = Math.min((int) scaled, SEVERITY_RAMP.length - 2);
        return lerpColor(SEVERITY_RAMP[index], SEVERITY_RAMP[index + 1], scaled - index);
    }

    private static int lerpColor(int a, int b, float t) {
        // Input alpha is dropped, so every blended colour comes out fully opaque.
        t = Mth.m_14036_(t, 0.0f, 1.0f);
        int red = Math.round(Mth.m_14179_(t, FastColor.ARGB32.m_13665_(a), FastColor.ARGB32.m_13665_(b)));
        int green = Math.round(Mth.m_14179_(t, FastColor.ARGB32.m_13667_(a), FastColor.ARGB32.m_13667_(b)));
        int blue = Math.round(Mth.m_14179_(t, FastColor.ARGB32.m_13669_(a), FastColor.ARGB32.m_13669_(b)));
        return FastColor.ARGB32.m_13660_(255, red, green, blue);
    }

    private static String formatClock(int totalTicks) {
        // Ticks round up to whole seconds. For example, 1 tick shows "0:01", 1201 ticks shows
        // "1:01", and 73220 ticks shows "1:01:01". Negative input shows "0:00".
        int totalSeconds = Math.max(0, (totalTicks + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        return hours > 0
                ? String.format("%d:%02d:%02d", hours, minutes, seconds)
                : String.format("%d:%02d", minutes, seconds);
    }

    private static String stageNumeral(int stageId) {
        // Unknown ids, including 0 and negatives, display as "I".
        return switch (stageId) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            default -> "I";
        };
    }
}
