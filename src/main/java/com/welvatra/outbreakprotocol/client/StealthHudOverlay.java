/*
 * Draws a compact stealth status panel in the top-right HUD column each frame through the OVERLAY
 * handle, reading state, hunter count, nearest-blocks figure and time since the last change from
 * ClientStealthState. That state is reset when the client logs out. render positions the panel
 * with rowY, which puts it below the minimap when the minimap is visible. accent supplies one
 * colour that tints the border, eye icon and label, pulsing through pulse and lerpColor. nextY
 * tells the panel below where its row starts.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.awareness.StealthState;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The player's stealth status — a compact panel in the top-right column: an eye icon tinted by the
 * current state, the state's label, and on the right the local light level plus, when known, the
 * nearest-blocks figure.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class StealthHudOverlay {

    public static final String OVERLAY_ID = "stealth_status";
    public static final IGuiOverlay OVERLAY = StealthHudOverlay::render;

    private static final ResourceLocation EYE_OPEN =
            new ResourceLocation("fok_outbreak_protocol", "textures/gui/stealth_eye.png");
    private static final ResourceLocation EYE_CLOSED =
            new ResourceLocation("fok_outbreak_protocol", "textures/gui/stealth_eye_closed.png");

    /** The panel's geometry. */
    static final int PANEL_WIDTH = 120;

    static final int PANEL_PADDING = 4;

    private static final int ICON_SIZE = 9;

    private static final int ICON_GAP = 3;

    private static final int LABEL_HEIGHT = 9;

    /**
     * 9 + 2 × 4 = 17 pixels: one label line with padding above and below. nextY also uses it to
     * place the following row.
     */
    static final int PANEL_HEIGHT = LABEL_HEIGHT + 2 * PANEL_PADDING;

    /** Dark, translucent panel fill. */
    private static final int PANEL_FILL = 0x99100008;

    private static final int DETAIL_COLOR = 0xFF9FA8A0;

    /** How long the border flashes white after the state changes. */
    private static final long CHANGE_FLASH_MILLIS = 350L;

    /** Nearest-blocks readings above this are not shown. */
    private static final int MAX_NEAREST_BLOCKS = 99;

    /** State accent colours. */
    private static final int COLOR_UNSEEN = 0xFF5FCF7A;

    private static final int COLOR_IN_SIGHT = 0xFFF0C040;

    private static final int COLOR_SPOTTED = 0xFFFF9030;

    private static final int COLOR_HUNTED = 0xFFE03A1E;

    private StealthHudOverlay() {}

    /**
     * Resetting on logout keeps the previous connection's stealth state out of the next session's
     * panel.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientStealthState.reset();
    }

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Skips drawing when there is no player or level, when a client options flag is set, or
        // when Forge says survival elements are not drawn.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_
                || !gui.shouldDrawSurvivalElements()) {
            return;
        }
        if (!StealthVisuals.indicatorVisible()) {
            return;
        }

        // Right-aligns the panel against the screen margin; with screenWidth 427 the left edge is
        // 427 − 8 − 120 = 299.
        int left = screenWidth - TopRightStack.SCREEN_MARGIN - PANEL_WIDTH;
        int top = rowY(minecraft.f_91074_);
        StealthState state = ClientStealthState.state();
        int accent = accent(state);
        Component label = label(state);
        // The flash lasts for the first 350 ms after the state last changed.
        boolean flash = ClientStealthState.millisSinceChange() < CHANGE_FLASH_MILLIS;

        RenderSystem.enableBlend();
        graphics.m_280509_(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, PANEL_FILL);
        // Outside a flash the accent keeps its RGB but gets alpha 0xAA, so 0xFF5FCF7A becomes
        // 0xAA5FCF7A.
        int border = flash ? 0xDDFFFFFF : (accent & 0x00FFFFFF) | 0xAA000000;
        // Four one-pixel strips (top, bottom, left, right) are drawn over the fill to form the
        // border.
        graphics.m_280509_(left, top, left + PANEL_WIDTH, top + 1, border);
        graphics.m_280509_(left, top + PANEL_HEIGHT - 1, left + PANEL_WIDTH, top + PANEL_HEIGHT, border);
        graphics.m_280509_(left, top, left + 1, top + PANEL_HEIGHT, border);
        graphics.m_280509_(left + PANEL_WIDTH - 1, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, border);

        // The closed-eye texture appears only in UNSEEN; every other state shows the open eye.
        drawIcon(graphics, state == StealthState.UNSEEN ? EYE_CLOSED : EYE_OPEN,
                left + PANEL_PADDING, top + PANEL_PADDING, accent);
        // Integer division makes (9 − 8) / 2 zero, so the label baseline sits at top + 5.
        int textY = top + PANEL_PADDING + (LABEL_HEIGHT - 8) / 2 + 1;
        // The label starts after padding, icon and gap: left + 4 + 9 + 3 = left + 16.
        int textX = left + PANEL_PADDING + ICON_SIZE + ICON_GAP;
        graphics.m_280614_(minecraft.f_91062_, label, textX, textY, accent, true);

        // The detail text is right-aligned inside the panel.
        String detail = detail(minecraft);
        // The x position is the panel's right edge minus padding minus the rendered string width,
        // so the text ends 4 pixels inside the border.
        graphics.m_280056_(minecraft.f_91062_, detail,
                left + PANEL_WIDTH - PANEL_PADDING - minecraft.f_91062_.m_92895_(detail), textY,
                DETAIL_COLOR, true);
        // Blend is enabled only after both early returns, so this is the only matching disable.
        RenderSystem.disableBlend();
    }

    /** Top edge of this panel's row, below the minimap when that is shown. */
    private static int rowY(LocalPlayer player) {
        int y = TopRightStack.topY(player);
        // With the column top at 8, the minimap bottom is 8 + 64 + 2 = 74, and this row starts at
        // 74 + 4 = 78.
        return StealthVisuals.minimapVisible() ? StealthMinimapOverlay.bottomY(y) + TopRightStack.STACK_GAP : y;
    }

    /** The row a neighbour below this panel may claim. */
    static int nextY(LocalPlayer player) {
        int y = rowY(player);
        // When the indicator is hidden, the neighbour gets this panel's own row, so no gap is
        // left.
        return StealthVisuals.indicatorVisible() ? y + PANEL_HEIGHT + TopRightStack.STACK_GAP : y;
    }

    /** Light level always; the nearest-blocks figure only when it lies between 0 and {@link #MAX_NEAREST_BLOCKS}. */
    private static String detail(Minecraft minecraft) {
        // Samples light at the player's block position in the client level.
        int light = minecraft.f_91073_.m_46803_(minecraft.f_91074_.m_20183_());
        String text = Component.m_237110_("hud.fok_outbreak_protocol.stealth.light", light).getString();
        int nearest = ClientStealthState.nearestBlocks();
        // Negative values and anything above 99 are omitted, leaving only the light text.
        if (nearest >= 0 && nearest <= MAX_NEAREST_BLOCKS) {
            text += " · " + Component.m_237110_("hud.fok_outbreak_protocol.stealth.nearest", nearest).getString();
        }
        return text;
    }

    private static Component label(StealthState state) {
        return switch (state) {
            case IN_SIGHT -> Component.m_237115_("hud.fok_outbreak_protocol.stealth.in_sight");
            case SPOTTED -> Component.m_237115_("hud.fok_outbreak_protocol.stealth.spotted");
            // The hunted label is formatted with the current hunter count as an argument.
            case HUNTED -> Component.m_237110_("hud.fok_outbreak_protocol.stealth.hunted",
                    ClientStealthState.hunters());
            // The default branch covers UNSEEN and any state without its own case.
            default -> Component.m_237115_("hud.fok_outbreak_protocol.stealth.unseen");
        };
    }

    /** The accent colour for the state; the alerted states pulse toward a lighter colour. */
    private static int accent(StealthState state) {
        return switch (state) {
            // pulse divides milliseconds by the period to get radians, so a full cycle takes 2π ×
            // 400 ≈ 2513 ms here. That cycle is about 691 ms for spotted and 1634 ms for hunted.
            // At its peak the colour moves 20%, 60% or 50% of the way toward the target.
            case IN_SIGHT -> lerpColor(COLOR_IN_SIGHT, 0xFFFFFFFF, 0.2F * pulse(400.0F));
            case SPOTTED -> lerpColor(COLOR_SPOTTED, 0xFFFFFFFF, 0.6F * pulse(110.0F));
            case HUNTED -> lerpColor(COLOR_HUNTED, 0xFFFF8080, 0.5F * pulse(260.0F));
            default -> COLOR_UNSEEN;
        };
    }

    /** A 0..1 sine wave driven by wall-clock time; larger periods pulse slower. */
    private static float pulse(float periodMillis) {
        // Taking the modulo in double precision before the float cast keeps the sine argument
        // small, so large clock values do not lose precision.
        return 0.5F + 0.5F * Mth.m_14031_(
                (float) ((Util.m_137550_() / (double) periodMillis) % (Math.PI * 2.0)));
    }

    private static void drawIcon(GuiGraphics graphics, ResourceLocation texture, int x, int y, int argb) {
        float red = FastColor.ARGB32.m_13665_(argb) / 255.0F;
        float green = FastColor.ARGB32.m_13667_(argb) / 255.0F;
        float blue = FastColor.ARGB32.m_13669_(argb) / 255.0F;
        // Only RGB from the accent is applied, with alpha forced to 1. The tint is reset to white
        // afterward so later draws are not coloured.
        graphics.m_280246_(red, green, blue, 1.0F);
        graphics.m_280163_(texture, x, y, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** Blends the RGB channels of two colours; the result is always opaque. */
    private static int lerpColor(int start, int end, float progress) {
        // Clamping keeps channels in range. For example, hunted red 224 blended halfway toward 255
        // gives 239.5, which rounds to 240.
        float clamped = Mth.m_14036_(progress, 0.0F, 1.0F);
        int red = Math.round(Mth.m_14179_(clamped, FastColor.ARGB32.m_13665_(start), FastColor.ARGB32.m_13665_(end)));
        int green = Math.round(Mth.m_14179_(clamped, FastColor.ARGB32.m_13667_(start), FastColor.ARGB32.m_13667_(end)));
        int blue = Math.round(Mth.m_14179_(clamped, FastColor.ARGB32.m_13669_(start), FastColor.ARGB32.m_13669_(end)));
        return FastColor.ARGB32.m_13660_(255, red, green, blue);
    }
}
