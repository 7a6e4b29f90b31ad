/*
 * Draws, on the client each frame, a translucent ground fan around each zombie that is close
 * enough and visible to the player, showing how far that zombie detects the player toward each
 * direction. onRenderLevel gathers up to sixteen zombies through collect, whose canSee ray casts
 * are cached per level tick in the shared VISIBLE map. It computes the player's light and sneak
 * factor once, then has drawCone add every cone to one quad buffer that is drawn in a single
 * batch. Each rim point's radius comes from radiusToward, and its height from groundY, so the cone
 * follows the terrain. The colour and pulsing come from the stealth kind that ClientStealthState
 * reports for each zombie.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.awareness.StealthDetectionHandler;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.Stalker;
import com.welvatra.outbreakprotocol.network.StealthStatusPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Draws a ground cone around each nearby visible zombie showing its detection
 * range toward every direction, scaled by the same light, sneak and facing
 * multipliers the detection code uses, and tinted by its stealth state.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class VisionConeRenderer {
    private static final double DRAW_RANGE = 48.0;

    /**
     * Fading starts at 32 blocks and ends at 48. At 40 blocks drawCone computes fade = 1 - (40 -
     * 32) / 16 = 0.5.
     */
    private static final double FADE_START = DRAW_RANGE * 2.0 / 3.0;
    /**
     * When more zombies qualify than this, collect keeps only the nearest sixteen.
     */
    private static final int MAX_CONES = 16;
    /**
     * The rim is sampled every 6 degrees. drawCone stores 61 points, and the last one repeats
     * angle 2π so that the ring closes.
     */
    private static final int SEGMENTS = 60;
    /** Height the cone floats above the ground. */
    private static final double LIFT = 0.04;
    /** Blocks searched above and below the feet for ground. */
    private static final int GROUND_UP = 1;
    /**
     * Together with GROUND_UP, the search covers seven block levels, from one above the feet block
     * to five below it.
     */
    private static final int GROUND_DOWN = 5;
    /** Width of the outline ribbon along the cone's rim. */
    private static final double RIBBON_WIDTH = 0.14;
    /**
     * The midpoint ring takes 35% of the edge alpha. An idle cone's edge alpha of 0.12 gives 0.042
     * there.
     */
    private static final float MID_FILL = 0.35f;

    /**
     * RGB components in the 0 to 1 range, passed straight into each vertex colour.
     */
    private static final float[] AMBER = { 1.00f, 0.71f, 0.28f };
    private static final float[] ORANGE = { 1.00f, 0.56f, 0.19f };
    private static final float[] RED = { 0.88f, 0.23f, 0.12f };

    /**
     * groundY rewrites this on every probe, so no caller may keep a reference to it.
     */
    private static final BlockPos.MutableBlockPos PROBE = new BlockPos.MutableBlockPos();
    /**
     * Cached line-of-sight results keyed by entity id. canSee empties the map whenever the level
     * tick changes.
     */
    private static final Map<Integer, Boolean> VISIBLE = new HashMap<>();
    /**
     * Starts at Long.MIN_VALUE so that the first tick read never matches and the cache is cleared
     * before its first use.
     */
    private static long visibilityTick = Long.MIN_VALUE;

    private VisionConeRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once for each stage. Drawing only at this stage draws the cones once per
        // frame, after translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        if (player == null || level == null || player.m_5833_() || !StealthVisuals.conesVisible()) {
            return;
        }

        // Collecting before any render state changes means frames with no cones leave GL state
        // untouched.
        List<Zombie> cones = collect(level, player, DRAW_RANGE, MAX_CONES);
        if (cones.isEmpty()) {
            return;
        }
        // The factor is the same for every cone, so it is computed once per frame.
        double playerFactor = playerFactor(level, player);
        float partialTick = event.getPartialTick();

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // The translation by minus the camera position lets drawCone pass world coordinates. The
        // pushPose above is matched by the pop at the end of the method.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f pose4 = pose.m_85850_().m_252922_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false); // outlines yield: a cone's pixels never become another's occluder
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        // Uses quad mode: drawCone emits exactly twelve vertices, or three quads, per segment.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        long now = Util.m_137550_();
        for (Zombie zombie : cones) {
            drawCone(buffer, pose4, level, player, zombie, partialTick, playerFactor, now);
        }
        tesselator.m_85914_();

        // Restores depth writing and culling before popping the pose, so later rendering is not
        // left without depth writes.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        pose.m_85849_();
    }

    /**
     * The player's global factor: the light multiplier the detection range
     * runs, times {@code 0.8 * sneakMultiplier} while sneaking.
     */
    static double playerFactor(Level level, LocalPlayer player) {
        double factor = StealthDetectionHandler.lightMultiplier(level, player);
        if (player.m_20163_()) {
            // With a sneak multiplier of 0.5, sneaking scales the light factor by 0.4.
            factor *= 0.8 * OutbreakConfig.STEALTH_SNEAK_MULTIPLIER.get();
        }
        return factor;
    }

    /**
     * Range toward a ground direction - the facing multiplier relative to
     * the body's head yaw, never below two blocks.
     */
    static double radiusToward(double base, float headYaw, double worldAngle) {
        // The sample direction in degrees is compared with the head yaw. The wrapped, absolute
        // difference is the angular offset given to facingMultiplierForAngle.
        double offset = Math.abs(Mth.m_14175_(Math.toDegrees(worldAngle) - headYaw));
        // The two-block floor means a base of 10 with a multiplier of 0.1 draws 2, not 1. It also
        // keeps the ribbon division in drawCone well away from zero.
        return Math.max(2.0, base * StealthDetectionHandler.facingMultiplierForAngle(offset));
    }

    /** Living zombies within range that the player can see, nearest first when capped. */
    static List<Zombie> collect(ClientLevel level, LocalPlayer player, double range, int cap) {
        boolean stalkerExempt = OutbreakConfig.STEALTH_STALKER_EXEMPT.get();
        List<Zombie> result = new ArrayList<>();
        for (Entity entity : level.m_104735_()) {
            if (entity instanceof Zombie zombie
                    && zombie.m_6084_()
                    && zombie.m_20280_(player) <= range * range
                    && !(stalkerExempt && zombie instanceof Stalker)
                    && canSee(level, player, zombie)) {
                result.add(zombie);
            }
        }
        if (result.size() > cap) {
            result.sort(Comparator.comparingDouble(zombie -> zombie.m_20280_(player)));
            // Sorting happens only when the cap is exceeded, so uncapped results keep the level's
            // entity order.
            return result.subList(0, cap);
        }
        return result;
    }

    /**
     * Whether the player has a clear line of sight to the zombie's eyes or
     * its mid-body. Memoised per game tick.
     */
    static boolean canSee(ClientLevel level, LocalPlayer player, Zombie zombie) {
        long tick = level.m_46467_();
        // A new tick invalidates every cached answer, since zombies and blocks may have moved.
        if (tick != visibilityTick) {
            visibilityTick = tick;
            VISIBLE.clear();
        }
        // computeIfAbsent ray casts each zombie at most once per tick, even when several frames
        // render within that tick.
        return VISIBLE.computeIfAbsent(zombie.m_19879_(), id -> {
            Vec3 eye = player.m_146892_();
            return clear(level, player, eye, zombie.m_146892_())
                    || clear(level, player, eye, zombie.m_20182_().m_82520_(0.0, zombie.m_20206_() * 0.5, 0.0));
        });
    }

    private static boolean clear(ClientLevel level, LocalPlayer player, Vec3 from, Vec3 to) {
        // Casts against visual block shapes and ignores fluids. A MISS means nothing lay between
        // the two points.
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, player))
                .m_6662_() == HitResult.Type.MISS;
    }

    private static void drawCone(BufferBuilder buffer, Matrix4f pose4, Level level, LocalPlayer player,
            Zombie zombie, float partialTick, double playerFactor, long now) {
        double dist = Math.sqrt(zombie.m_20280_(player));
        // A zombie at exactly 48 blocks passes collect but gets fade 0 and is skipped.
        float fade = 1.0f - (float) Mth.m_14008_((dist - FADE_START) / (DRAW_RANGE - FADE_START), 0.0, 1.0);
        if (fade <= 0.0f) {
            return;
        }
        StealthStatusPacket.Kind kind = ClientStealthState.kindOf(zombie.m_19879_());

        float[] rgb;
        float edgeAlpha;
        float capAlpha;
        // Edge alpha drives the filled fan and cap alpha drives the rim ribbon. Spotters pulse
        // quickly, in-range zombies pulse slowly, and hunters are a steady red.
        if (kind == StealthStatusPacket.Kind.HUNTER) {
            rgb = RED;
            edgeAlpha = 0.10f;
            capAlpha = 0.45f;
        } else if (kind == StealthStatusPacket.Kind.SPOTTER) {
            float pulse = pulse(now, 110f);
            rgb = ORANGE;
            edgeAlpha = 0.18f + 0.10f * pulse;
            capAlpha = 0.70f + 0.30f * pulse;
        } else if (kind == StealthStatusPacket.Kind.IN_RANGE) {
            float pulse = pulse(now, 400f);
            rgb = AMBER;
            edgeAlpha = 0.20f + 0.06f * pulse;
            capAlpha = 0.85f;
        } else {
            rgb = AMBER;
            edgeAlpha = 0.12f;
            capAlpha = 0.50f;
        }
        // Both alphas are scaled by distance, so a faded cone dims evenly.
        edgeAlpha *= fade;
        capAlpha *= fade;

        Vec3 feet = zombie.m_20318_(partialTick);
        // The base range is a zombie attribute scaled by the player factor, before any facing
        // adjustment.
        double base = zombie.m_21133_(Attributes.f_22277_) * playerFactor;
        float headYaw = zombie.m_5675_(partialTick);

        int points = SEGMENTS + 1;
        double[] px = new double[points];
        double[] py = new double[points];
        double[] pz = new double[points];
        double[] reach = new double[points];
        for (int i = 0; i <= SEGMENTS; i++) {
            double angle = i * (2.0 * Math.PI / SEGMENTS);
            double radius = radiusToward(base, headYaw, angle);
            // Minus sine on x and cosine on z match the game's yaw convention, in which yaw 0
            // faces +Z. The angle in degrees therefore lines up directly with the head yaw.
            double x = feet.f_82479_ - Math.sin(angle) * radius;
            double z = feet.f_82481_ + Math.cos(angle) * radius;
            px[i] = x;
            pz[i] = z;
            // Each rim point sits on the terrain beneath it, while the apex uses the feet height,
            // so the fan slopes with the ground.
            py[i] = groundY(level, x, z, feet.f_82480_) + LIFT;
            reach[i] = radius;
        }
        double apexY = feet.f_82480_ + LIFT;

        // Each segment: an inner quad fading in from the centre to the
        // midpoints, an outer quad out to the rim, and an outline ribbon.
        float midFill = edgeAlpha * MID_FILL;
        for (int i = 0; i < SEGMENTS; i++) {
            int j = i + 1;
            // The repeated apex vertex makes this quad a triangle, centre to the two midpoints,
            // with alpha rising from 0 to midFill.
            vertex(buffer, pose4, feet.f_82479_, apexY, feet.f_82481_, rgb, 0.f); // apex: alpha 0
            vertex(buffer, pose4, feet.f_82479_, apexY, feet.f_82481_, rgb, 0.f);
            vertex(buffer, pose4, (feet.f_82479_ + px[j]) * 0.5, (apexY + py[j]) * 0.5,
                    (feet.f_82481_ + pz[j]) * 0.5, rgb, midFill);
            vertex(buffer, pose4, (feet.f_82479_ + px[i]) * 0.5, (apexY + py[i]) * 0.5,
                    (feet.f_82481_ + pz[i]) * 0.5, rgb, midFill);
            // The outer quad runs from the midpoints at midFill out to the rim points at
            // edgeAlpha.
            vertex(buffer, pose4, (feet.f_82479_ + px[i]) * 0.5, (apexY + py[i]) * 0.5,
                    (feet.f_82481_ + pz[i]) * 0.5, rgb, midFill);
            vertex(buffer, pose4, (feet.f_82479_ + px[j]) * 0.5, (apexY + py[j]) * 0.5,
                    (feet.f_82481_ + pz[j]) * 0.5, rgb, midFill);
            vertex(buffer, pose4, px[j], py[j], pz[j], rgb, edgeAlpha);
            vertex(buffer, pose4, px[i], py[i], pz[i], rgb, edgeAlpha);

            // The outline: a fixed-width ribbon just inside the rim.
            double t0 = 1.0 - RIBBON_WIDTH / reach[i];
            double t1 = 1.0 - RIBBON_WIDTH / reach[j];
            // Interpolates from the apex toward the rim point by t, placing the inner edge of the
            // ribbon.
            vertex(buffer, pose4, Mth.m_14139_(t0, feet.f_82479_, px[i]), Mth.m_14139_(t0, apexY, py[i]),
                    Mth.m_14139_(t0, feet.f_82481_, pz[i]), rgb, capAlpha);
            vertex(buffer, pose4, Mth.m_14139_(t1, feet.f_82479_, px[j]), Mth.m_14139_(t1, apexY, py[j]),
                    Mth.m_14139_(t1, feet.f_82481_, pz[j]), rgb, capAlpha);
            vertex(buffer, pose4, px[j], py[j], pz[j], rgb, capAlpha);
            vertex(buffer, pose4, px[i], py[i], pz[i], rgb, capAlpha);
        }
    }

    /** Ground under a point: top face of the first solid block, searching top-down. */
    private static double groundY(Level level, double x, double z, double baseY) {
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        // For baseY 64.3 the search runs from block 65 down to block 59.
        int top = Mth.m_14107_(baseY) + GROUND_UP;
        int bottom = Mth.m_14107_(baseY) - GROUND_DOWN;
        for (int y = top; y >= bottom; y--) {
            PROBE.m_122178_(bx, y, bz);
            BlockState state = level.m_8055_(PROBE);
            // A skipped state and an empty shape both let the search continue downward.
            if (state.m_60795_()) {
                continue;
            }
            VoxelShape shape = state.m_60812_(level, PROBE);
            if (!shape.m_83281_()) {
                // Returns the top of the block's shape. A full block at y 63 gives 64, and a
                // bottom slab there gives 63.5.
                return y + shape.m_83297_(Direction.Axis.Y);
            }
        }
        return baseY; // nothing under them: the plane sits where they stand
    }

    /** Pulse in [0,1]; a larger {@code periodMs} pulses more slowly. */
    private static float pulse(long nowMs, float periodMs) {
        // The phase is reduced modulo 2π in double precision before the float cast, which keeps a
        // large millisecond clock precise. A period of 110 advances the phase one radian every 110
        // ms.
        return 0.5f + 0.5f * Mth.m_14031_((float) ((nowMs / (double) periodMs) % (Math.PI * 2.0)));
    }

    private static void vertex(BufferBuilder buffer, Matrix4f pose4, double x, double y, double z, float[] rgb,
            float alpha) {
        // Coordinates arrive in world space. pose4 already carries the camera offset from the
        // translate in onRenderLevel.
        buffer.m_252986_(pose4, (float) x, (float) y, (float) z).m_85950_(rgb[0], rgb[1], rgb[2], alpha).m_5752_();
    }
}
