package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.awareness.StealthState;
import com.welvatra.outbreakprotocol.network.StealthStatusPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * The "you were spotted" cue, drawn two ways:
 *
 * <ul>
 *   <li><b>World space</b> — a flat {@code !} floating above zombies the
 *       client state reports as spotters or hunters. Spotters pulse; hunters
 *       show a briefly enlarged mark that holds and then fades out.</li>
 *   <li><b>Screen space</b> — a short red border flash right after the
 *       player becomes hunted.</li>
 * </ul>
 *
 * <p>Both are shown only while {@link StealthVisuals#detectedMarkerVisible()}
 * allows it.</p>
 */
@Mod.EventBusSubscriber(
        modid = "fok_outbreak_protocol",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class DetectedMarkerRenderer {

    /** Id the overlay registers under. */
    public static final String OVERLAY_ID = "stealth_detected_flash";
    public static final IGuiOverlay OVERLAY = DetectedMarkerRenderer::renderFlash;

    /** The glyph drawn above a zombie. */
    private static final String MARK = "!";

    private static final long HUNTER_MARK_MILLIS = 2_500;
    private static final long HUNTER_FADE_MILLIS = 600;

    private static final long FLASH_MILLIS = 900;
    private static final int FLASH_DEPTH = 18;

    private static final int FULL_BRIGHT = 0xF000F0;

    private static final int COLOR_SPOTTED = 0xFF9030;
    private static final int COLOR_HUNTED = 0xE03A1E;
    private static final int COLOR_FLASH = 0xD0201A;

    private DetectedMarkerRenderer() {
    }

    // ---- world-space marks -------------------------------------------------

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Post<?, ?> event) {
        if (!(event.getEntity() instanceof Zombie zombie) || !zombie.m_6084_()) {
            return;
        }
        if (!StealthVisuals.detectedMarkerVisible()) {
            return;
        }
        StealthStatusPacket.Kind kind = ClientStealthState.kindOf(zombie.m_19879_());
        // Only spotters and hunters get a mark; zombies with no kind or only IN_RANGE get none.
        if (kind == null || kind == StealthStatusPacket.Kind.IN_RANGE) {
            return;
        }

        long now = Util.m_137550_();
        int rgb;
        float alpha;
        float scale;
        if (kind == StealthStatusPacket.Kind.SPOTTER) {
            // Spotter: steady, urgent pulse.
            float pulse = 0.5f + 0.5f * Mth.m_14031_((float) ((now / 90.0) % (Math.PI * 2.0)));
            rgb = COLOR_SPOTTED;
            // With pulse between 0 and 1, alpha runs 0.75 to 1.0 and scale 1.0 to 1.15.
            alpha = 0.75f + 0.25f * pulse;
            scale = 1.0f + 0.15f * pulse;
        } else {
            // Hunter: hold the mark for a while, then fade it out on its own.
            long hunting = ClientStealthState.millisHunting(zombie.m_19879_());
            // A negative hunting time or one past 2500 ms draws nothing, so the hunter mark ends
            // on its own even while the zombie keeps hunting.
            if (hunting < 0 || hunting >= HUNTER_MARK_MILLIS) {
                return;
            }
            rgb = COLOR_HUNTED;
            long left = HUNTER_MARK_MILLIS - hunting;
            // Only the last 600 ms fade: at 2200 ms hunting, 300 ms are left and alpha is 0.5.
            alpha = left < HUNTER_FADE_MILLIS
                    ? left / (float) HUNTER_FADE_MILLIS
                    : 1.0f;
            // Enlarged at first, shrinking back to normal size.
            float onset = Math.max(0.0f, 1.0f - hunting / (float) (HUNTER_MARK_MILLIS / 10));
            // Onset spans the first 250 ms, a tenth of 2500. Scale is 1.5 at 0 ms, 1.25 at 125 ms
            // and 1.0 from 250 ms on.
            scale = 1.0f + 0.5f * onset;
        }

        // Alpha never falls below 8 of 255, so the mark stays faintly drawn up to the cutoff. The
        // colour constants carry no alpha bits, so OR-ing in a is enough.
        int a = Math.max(8, Math.round(alpha * 255.0f));
        drawMark(event.getPoseStack(), event.getMultiBufferSource(), zombie, scale, (a << 24) | rgb);
    }

    private static void drawMark(PoseStack poseStack, MultiBufferSource buffers,
                                 Zombie zombie, float scale, int argb) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        // Matched by the pop at the end; a return between them would leave the pose stack
        // unbalanced.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, zombie.m_20206_() + 0.85, 0.0);
        // Face the camera, the way nametags do.
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        float s = 0.05f * scale;
        // One font pixel becomes 0.05 units at scale 1, or 0.075 at the hunter's 1.5 onset. x and
        // y are negated and z is not.
        poseStack.m_85841_(-s, -s, s);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Shifting left by half the glyph width centres it over the zombie.
        float x = -font.m_92895_(MARK) / 2.0f;
        // FULL_BRIGHT is the packed maximum block and sky light, so the mark looks the same in the
        // dark.
        font.m_271703_(MARK, x, 0.0f, argb, true, matrix, buffers,
                Font.DisplayMode.NORMAL, 0, FULL_BRIGHT);

        poseStack.m_85849_();
    }

    // ---- screen-space flash ------------------------------------------------

    private static void renderFlash(ForgeGui gui, GuiGraphics graphics, float partialTick,
                                    int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) {
            return;
        }
        if (!StealthVisuals.detectedMarkerVisible()) {
            return;
        }
        long age = ClientStealthState.millisSinceHunted();
        // The flash shows only in the first 900 ms of HUNTED; a negative age draws nothing.
        if (ClientStealthState.state() != StealthState.HUNTED
                || age < 0 || age >= FLASH_MILLIS) {
            return;
        }

        // Edge alpha peaks at 0x90 (144) and falls linearly. At 450 ms fade is 0.5 and the edge
        // alpha is 72.
        float fade = 1.0f - age / (float) FLASH_MILLIS;
        int edge = (Math.round(0x90 * fade) << 24) | (COLOR_FLASH & 0x00_FFFFFF);
        int clear = COLOR_FLASH & 0x00_FFFFFF; // alpha 0 at the same colour: no grey ring

        RenderSystem.enableBlend();
        // Top and bottom strips fade toward the middle; the sides are built
        // from a run of vertical slivers.
        graphics.m_280024_(0, 0, screenWidth, FLASH_DEPTH, edge, clear);
        // The colours are swapped so the opaque side of this strip sits on the bottom screen edge.
        graphics.m_280024_(0, screenHeight - FLASH_DEPTH, screenWidth, screenHeight,
                clear, edge);
        sideGradient(graphics, 0, screenHeight, FLASH_DEPTH, edge, clear, false);
        sideGradient(graphics, screenWidth, screenHeight, FLASH_DEPTH, edge, clear, true);
        RenderSystem.disableBlend();
    }

    private static void sideGradient(GuiGraphics graphics, int edgeX, int screenHeight,
                                     int depth, int edge, int clear, boolean fromRight) {
        int alpha = edge >>> 24;
        int rgb = clear & 0x00_FFFFFF;
        for (int i = 0; i < depth; i++) {
            // Each sliver loses alpha linearly inward. With alpha 144 and depth 18, sliver 9 gets
            // 72.
            int a = Math.round(alpha * (1.0f - i / (float) depth));
            // a only shrinks as i grows, so once it reaches 0 every later sliver would be 0 too.
            if (a <= 0) {
                break;
            }
            // On the right, edgeX is the screen width, so sliver 0 is the last on-screen column.
            int x = fromRight ? edgeX - 1 - i : edgeX + i;
            graphics.m_280509_(x, 0, x + 1, screenHeight, (a << 24) | rgb);
        }
    }
}
