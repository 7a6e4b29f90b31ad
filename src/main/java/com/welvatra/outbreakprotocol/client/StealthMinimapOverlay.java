package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.network.StealthStatusPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * A small radar disc at the top of the right-hand column. Nearby infected are drawn as vision-cone
 * fans around the player, rotated into the player's heading and coloured by their stealth-status
 * kind; a dot marks each mob at the fan's apex.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class StealthMinimapOverlay {

    public static final String OVERLAY_ID = "stealth_minimap";
    public static final IGuiOverlay OVERLAY = StealthMinimapOverlay::render;

    private static final int SCREEN_MARGIN = TopRightStack.SCREEN_MARGIN;

    /** Disc radius in HUD pixels. */
    private static final int RADIUS = 32;

    /**
     * With RADIUS 32 this gives SCALE = 32 / 24 ≈ 1.33 pixels per block, so a mob 24 blocks away
     * lands on the disc's edge.
     */
    private static final double RANGE_BLOCKS = 24.0;

    /** HUD pixels per block. */
    private static final double SCALE = RADIUS / RANGE_BLOCKS;

    /** Most infected drawn at once. */
    private static final int MAX_CONES = 16;

    /** Segments per fan — 9° apart. */
    private static final int SEGMENTS = 40;

    private static final int RIM = 0x88000000;

    private static final int DISC = 0x66140808;

    private static final int RING = 0x30FFB547;

    /** The player marker colour. */
    private static final int PLAYER = 0xFF2EF2FF;

    // Fan colours by stealth-status kind; the alpha is chosen per kind at draw time.
    private static final float[] AMBER = {1.00f, 0.71f, 0.28f};

    /** Spotters. */
    private static final float[] ORANGE = {1.00f, 0.56f, 0.19f};

    /** Hunters. */
    private static final float[] RED = {0.88f, 0.23f, 0.12f};

    private StealthMinimapOverlay() {}

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_
                || !gui.shouldDrawSurvivalElements()) {
            return;
        }
        if (!StealthVisuals.minimapVisible()) {
            return;
        }

        int top = topY(player);
        // The disc's right edge meets the margin line; the 2-pixel rim reaches 2 pixels beyond it
        // and 2 pixels above top.
        int centerX = screenWidth - SCREEN_MARGIN - RADIUS;
        int centerY = top + RADIUS;

        RenderSystem.enableBlend();
        // One managed batch: disc, then the cone fans, then the player marker on top.
        graphics.m_286007_(() -> {
            // Rim, disc and range rings.
            fillCircle(graphics, centerX, centerY, RADIUS + 2, RIM);
            fillCircle(graphics, centerX, centerY, RADIUS, DISC);
            drawCircleOutline(graphics, centerX, centerY, RADIUS / 3, RING);
            drawCircleOutline(graphics, centerX, centerY, RADIUS * 2 / 3, RING);
            drawCircleOutline(graphics, centerX, centerY, RADIUS - 1, RING);

            // At most 16 infected within 24 blocks; the fans are skipped when there are none.
            List<Zombie> infected = VisionConeRenderer.collect(minecraft.f_91073_, player, RANGE_BLOCKS, MAX_CONES);
            if (!infected.isEmpty()) {
                drawCones(graphics, minecraft, player, infected, partialTick);
            }

            graphics.m_280509_(centerX - 1, centerY - 1, centerX + 2, centerY + 2, PLAYER);
            // The map turns with the player, so the chevron always points up.
            graphics.m_280509_(centerX, centerY - 5, centerX + 1, centerY - 1, PLAYER); // facing chevron — points "up"
        });
        RenderSystem.disableBlend();
    }

    /** Top edge of this radar's row — the top of the right-hand column. */
    private static int topY(LocalPlayer player) {
        return TopRightStack.topY(player);
    }

    /** Bottom edge of the radar for a given top edge, including its rim. */
    static int bottomY(int top) {
        // The centre is at top + 32 and the rim radius is 34, so the bottom is top + 66.
        return top + RADIUS * 2 + 2;
    }

    // ── cone fans ──────────────────────────────────────────────────────────────

    private static void drawCones(GuiGraphics graphics, Minecraft minecraft, LocalPlayer player,
                                  List<Zombie> infected, float partialTick) {
        // Interpolated positions and yaw keep the fans steady between ticks.
        Vec3 origin = player.m_20318_(partialTick);
        double yaw = Math.toRadians(player.m_5675_(partialTick));
        // Forward and right unit vectors of the player's heading on the ground plane.
        double fx = -Math.sin(yaw);
        double fz = Math.cos(yaw);
        double rx = -Math.cos(yaw);
        double rz = -Math.sin(yaw);
        double playerFactor = VisionConeRenderer.playerFactor(minecraft.f_91073_, player);
        long now = net.minecraft.Util.m_137550_();

        Matrix4f pose = graphics.m_280168_().m_85850_().m_252922_();
        VertexConsumer buffer = graphics.m_280091_().m_6299_(RenderType.m_285907_());
        int screenWidth = minecraft.m_91268_().m_85445_();
        int centerX = screenWidth - SCREEN_MARGIN - RADIUS;
        // This must match the centre render() computes, or the fans drift off the disc.
        int centerY = topY(player) + RADIUS;
        // 31 pixels, the same radius as the outermost ring.
        float inner = RADIUS - 1.0f;

        // These are reused for every mob. SEGMENTS + 1 points, because point 40 at 2π repeats
        // point 0 and closes the fan.
        float[] mx = new float[SEGMENTS + 1];
        float[] my = new float[SEGMENTS + 1];

        for (Zombie mob : infected) {
            Vec3 feet = mob.m_20318_(partialTick);
            double ex = feet.f_82479_ - origin.f_82479_;
            double ez = feet.f_82481_ - origin.f_82481_;
            float apexX = (float) (centerX + (ex * rx + ez * rz) * SCALE);
            float apexY = (float) (centerY - (ex * fx + ez * fz) * SCALE);
            // Mobs outside the disc are skipped.
            if (!inside(apexX - centerX, apexY - centerY, inner)) {
                continue;
            }

            // The kind is looked up by entity id. An unknown kind gets amber at alpha 0.20.
            StealthStatusPacket.Kind kind = ClientStealthState.kindOf(mob.m_19879_());
            float[] base = kind == StealthStatusPacket.Kind.HUNTER ? RED
                    : kind == StealthStatusPacket.Kind.SPOTTER ? ORANGE : AMBER;
            float stealthAlpha = kind == StealthStatusPacket.Kind.HUNTER ? 0.14f
                    : kind == StealthStatusPacket.Kind.SPOTTER ? 0.26f + 0.14f * pulse(now, 110.0f)
                    : kind == StealthStatusPacket.Kind.IN_RANGE ? 0.30f + 0.08f * pulse(now, 400.0f) : 0.20f;
            // Hunter edges are dimmer, at 0.50 against 0.85.
            float edge = kind == StealthStatusPacket.Kind.HUNTER ? 0.50f : 0.85f;

            // Sight radius: the mob's follow range scaled by the player factor.
            double sight = mob.m_21133_(Attributes.f_22277_) * playerFactor;
            float head = mob.m_5675_(partialTick);
            for (int s = 0; s <= SEGMENTS; s++) {
                double angle = s * (2.0 * Math.PI / SEGMENTS);
                // The direction uses the same (-sin, cos) convention as the yaw, so angle 0 points
                // along +Z.
                double world = VisionConeRenderer.radiusToward(sight, head, angle);
                double eastX = -Math.sin(angle) * world;
                double northZ = Math.cos(angle) * world;
                float vertexX = (float) (apexX + (eastX * rx + northZ * rz) * SCALE);
                float vertexY = (float) (apexY - (eastX * fx + northZ * fz) * SCALE);
                // Clamp any segment that still pokes past the disc edge back onto the rim.
                float ox = vertexX - centerX;
                float oy = vertexY - centerY;
                float length = Mth.m_14116_(ox * ox + oy * oy);
                // Pulls the point back onto the 31-pixel rim, e.g. at length 40 it scales by 31 /
                // 40 = 0.775.
                if (length > inner) {
                    float k = inner / length;
                    vertexX = centerX + ox * k;
                    vertexY = centerY + oy * k;
                }
                mx[s] = vertexX;
                my[s] = vertexY;
            }

            for (int s = 0; s < SEGMENTS; s++) {
                // Each segment is a four-vertex group with the apex given twice, so it draws as a
                // triangle. Alpha rises from 0 at the apex to stealthAlpha at the edge.
                vertex(buffer, pose, apexX, apexY, base, 0.0f);
                vertex(buffer, pose, apexX, apexY, base, 0.0f);
                vertex(buffer, pose, mx[s + 1], my[s + 1], base, stealthAlpha);
                vertex(buffer, pose, mx[s], my[s], base, stealthAlpha);
                edgeQuad(buffer, pose, mx[s], my[s], mx[s + 1], my[s + 1], base, edge);
            }
            // The mob: a body square at the apex, in the state's own colour.
            float body = 1.5f;
            vertex(buffer, pose, apexX - body, apexY - body, base, 1.0f);
            vertex(buffer, pose, apexX - body, apexY + body, base, 1.0f);
            vertex(buffer, pose, apexX + body, apexY + body, base, 1.0f);
            vertex(buffer, pose, apexX + body, apexY - body, base, 1.0f);
        }
        graphics.m_280262_(); // flush the cone fans before the dots draw on top
    }

    /** A one-pixel-wide strip from (ax, ay) to (bx, by) — the cone's outline edges. */
    private static void edgeQuad(VertexConsumer buffer, Matrix4f pose,
                                 float ax, float ay, float bx, float by, float[] base, float alpha) {
        float dx = bx - ax;
        float dy = by - ay;
        float length = Mth.m_14116_(dx * dx + dy * dy);
        // Skips near-zero strips, so dividing by the length cannot blow up.
        if (length < 1.0E-3f) {
            return;
        }
        // A half-pixel offset to each side of the line gives a strip one pixel wide.
        float nx = -dy / length * 0.5f;
        float ny = dx / length * 0.5f;
        vertex(buffer, pose, ax + nx, ay + ny, base, alpha);
        vertex(buffer, pose, bx + nx, by + ny, base, alpha);
        vertex(buffer, pose, bx - nx, by - ny, base, alpha);
        vertex(buffer, pose, ax - nx, ay - ny, base, alpha);
    }

    private static boolean inside(float dx, float dy, float radius) {
        return dx * dx + dy * dy <= radius * radius;
    }

    private static float pulse(long now, float periodMillis) {
        return 0.5f + 0.5f * Mth.m_14031_((float) ((now / (double) periodMillis) % (Math.PI * 2.0)));
    }

    private static void vertex(VertexConsumer buffer, Matrix4f pose, float x, float y,
                               float[] rgb, float alpha) {
        buffer.m_252986_(pose, x, y, 0.0f).m_85950_(rgb[0], rgb[1], rgb[2], alpha).m_5752_();
    }

    // ── primitives ──────────────────────────────────────────────────────────────

    private static void fillCircle(GuiGraphics graphics, int centerX, int centerY, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            // Row dy spans 2 × span + 1 pixels, e.g. radius 32 at dy 0 covers 65.
            int span = (int) Math.sqrt((double) radius * radius - (double) dy * dy);
            graphics.m_280509_(centerX - span, centerY + dy, centerX + span + 1, centerY + dy + 1, color);
        }
    }

    private static void drawCircleOutline(GuiGraphics graphics, int centerX, int centerY, int radius, int color) {
        // 90 separate dots 4° apart, not a continuous line.
        for (int degrees = 0; degrees < 360; degrees += 4) {
            double angle = Math.toRadians(degrees);
            int px = centerX + (int) Math.round(Math.cos(angle) * radius);
            int py = centerY + (int) Math.round(Math.sin(angle) * radius);
            graphics.m_280509_(px, py, px + 1, py + 1, color);
        }
    }
}
