package com.welvatra.outbreakprotocol.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * The mid-screen "horde incoming" callout.
 *
 * <p>Shown while {@link ClientDirectorState#alertProgress()} is not negative.
 * The progress value decides the styling:</p>
 *
 * <ul>
 *   <li>below {@code FLASH_UNTIL} — the text pulses in alpha and flashes
 *       toward a lighter colour;</li>
 *   <li>between {@code FLASH_UNTIL} and {@code FADE_FROM} — steady;</li>
 *   <li>after {@code FADE_FROM} — it fades out.</li>
 * </ul>
 */
public final class DirectorAlertOverlay {

    /** Id the overlay registers under. */
    public static final String OVERLAY_ID = "director_alert";
    public static final IGuiOverlay OVERLAY = DirectorAlertOverlay::render;

    /** Text scale. */
    private static final float TEXT_SCALE = 1.5f;

    /** Clear of the crosshair; negative numbers lift above centre. */
    private static final int CROSSHAIR_GAP = 14;

    /** Progress ({@link ClientDirectorState#alertProgress()}) boundaries. */
    private static final float FLASH_UNTIL = 0.45f;
    private static final float FADE_FROM = 0.75f;

    private static final int COLOR = 0xFF3030;
    private static final int COLOR_FLASH = 0xFFD0C0;

    private DirectorAlertOverlay() {
    }

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick,
                               int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        float progress = ClientDirectorState.alertProgress();
        // A negative progress means no alert is showing.
        if (progress < 0.0f || mc.f_91074_ == null || mc.f_91066_.f_92062_) {
            return;
        }

        float pulse = 0.5f + 0.5f * Mth.m_14031_((float) ((Util.m_137550_() / 55.0) % (Math.PI * 2.0)));

        float alpha = 1.0f;
        float warmth = 0.0f;
        if (progress < FLASH_UNTIL) {
            // With pulse between 0 and 1, alpha runs 0.35 to 1.0 and warmth reaches at most 0.6
            // toward COLOR_FLASH.
            alpha = 0.35f + 0.65f * pulse;
            warmth = pulse * 0.6f;
        } else if (progress > FADE_FROM) {
            // Linear fade over the last quarter: progress 0.875 gives alpha 0.5 and 1.0 gives 0.
            alpha = 1.0f - (progress - FADE_FROM) / (1.0f - FADE_FROM);
        }
        // This hides the alert from progress 0.9875 on.
        if (alpha < 0.05f) {
            return;
        }

        Component message = Component.m_237115_(
                "message.fok_outbreak_protocol.director.horde_incoming");
        // Each colour channel blends from COLOR toward COLOR_FLASH by warmth. Alpha takes the
        // pulsed or faded value.
        int color = FastColor.ARGB32.m_13660_(
                Math.round(255.0f * alpha),
                Math.round(Mth.m_14179_(warmth, FastColor.ARGB32.m_13665_(COLOR), FastColor.ARGB32.m_13665_(COLOR_FLASH))),
                Math.round(Mth.m_14179_(warmth, FastColor.ARGB32.m_13667_(COLOR), FastColor.ARGB32.m_13667_(COLOR_FLASH))),
                Math.round(Mth.m_14179_(warmth, FastColor.ARGB32.m_13669_(COLOR), FastColor.ARGB32.m_13669_(COLOR_FLASH))));

        RenderSystem.enableBlend();
        graphics.m_280168_().m_85836_();
        // A CROSSHAIR_GAP of 14 puts the text below centre.
        graphics.m_280168_().m_252880_(screenWidth / 2.0f, screenHeight / 2.0f + CROSSHAIR_GAP, 0.0f);
        // Scaling after the translate keeps the centre point fixed. The half-width offset below is
        // in font units and scales with the text, so it stays centred.
        graphics.m_280168_().m_85841_(TEXT_SCALE, TEXT_SCALE, 1.0f);
        graphics.m_280614_(mc.f_91062_, message, -mc.f_91062_.m_92852_(message) / 2, 0, color, true);
        graphics.m_280168_().m_85849_();
        RenderSystem.disableBlend();
    }
}
