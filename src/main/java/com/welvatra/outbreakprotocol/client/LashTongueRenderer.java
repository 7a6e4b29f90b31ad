/*
 * Draws every tongue held in ClientLashTongues as a four-sided textured rope during one render
 * stage, and on each client tick spawns drip particles along the same curve. Both paths find the
 * far end through end(), which returns the stored anchor for an untargeted tongue, and bend the
 * line with ropePoint(), whose dip grows with chord length and applies only in the ANCHORED phase.
 * A crossed-quad hook is drawn at the tip whenever the tongue has no target. The tick handler also
 * prunes entries whose owner id no longer resolves to an entity.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.implant.LashTongue;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders each client-known Lash Tongue as a rope from the owner's mouth area to the
 * target's body (or the anchor point, when there is no target). The rope is taut until
 * anchored, then sags under its own length.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class LashTongueRenderer {

    private static final ResourceLocation TEXTURE = new ResourceLocation("fok_outbreak_protocol", "textures/entity/lash_tether.png");
    private static final ResourceLocation HOOK = new ResourceLocation("fok_outbreak_protocol", "textures/entity/lash_hook.png");

    /**
     * Corners sit this far from the centre line along both the side and up axes, so the rope is
     * 0.16 blocks across.
     */
    private static final float HALF_WIDTH = 0.08F;
    /**
     * Length of one texture repeat and of one rope segment; a 3-block chord is split into 6
     * segments.
     */
    private static final float TILE_LENGTH = 0.5F;
    /**
     * Number of rope sides; each face takes one quarter of the texture's V range.
     */
    private static final int FACES = 4;
    /**
     * The dip at mid-rope is chord times this, capped by SAG_MAX: a 10-block anchored rope dips
     * 0.5, and any chord of 25 blocks or more dips the full 1.25.
     */
    private static final double SAG_PER_BLOCK = 0.05;
    private static final double SAG_MAX = 1.25;
    /**
     * Floor for the block-light half of the packed light that lightAt returns.
     */
    private static final int MIN_BLOCK_LIGHT = 7;

    private LashTongueRenderer() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage each frame; filtering to one stage emits each rope once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (ClientLashTongues.all().isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Both are needed: entities are looked up in the level, and mouth() and end() compare
        // against the local player.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        PoseStack poses = event.getPoseStack();
        Camera camera = event.getCamera();
        Vec3 camPos = camera.m_90583_();
        // Two render types, one per texture, keep rope and hook vertices in separate batches of
        // the shared buffer source.
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        RenderType ropeType = RenderType.m_110458_(TEXTURE);
        RenderType hookType = RenderType.m_110458_(HOOK);

        poses.m_85836_();
        // After this translation, vertices can be given in world coordinates; the push here is
        // paired with the pop at the end of the method.
        poses.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);
        float partialTick = event.getPartialTick();

        for (Map.Entry<Integer, ClientLashTongues.Tongue> entry : ClientLashTongues.all().entrySet()) {
            Entity owner = mc.f_91073_.m_6815_(entry.getKey());
            ClientLashTongues.Tongue tongue = entry.getValue();
            // Owners not present in the client level, or for which m_20145_() holds, are skipped.
            if (owner == null || owner.m_20145_()) continue;

            Vec3 start = mouth(mc, camera, owner, partialTick);
            Vec3 end = end(mc, tongue, partialTick);
            // A target id that no longer resolves yields null; the rope is skipped this frame but
            // its entry is kept.
            if (end == null) continue;

            // Every phase other than ANCHORED draws a straight rope with zero sag.
            boolean taut = tongue.phase() != LashTongue.Phase.ANCHORED.ordinal();
            drawRope(poses.m_85850_(), buffers.m_6299_(ropeType), mc.f_91073_, start, end, taut);
            // A negative target id means the end is the anchor, which is where the hook goes.
            if (tongue.targetId() < 0) {
                drawHook(poses.m_85850_(), buffers.m_6299_(hookType), mc.f_91073_, start, end);
            }
        }

        // Ending both batches draws what this frame queued into them.
        buffers.m_109912_(ropeType);
        buffers.m_109912_(hookType);
        poses.m_85849_();
    }

    /** Just below and ahead of the eyes; for the local player in first person, a point just below the crosshair. */
    private static Vec3 mouth(Minecraft mc, Camera camera, Entity owner, float partialTick) {
        // With the local player in first person, the point is built from the camera: 0.35 blocks
        // along its look vector and 0.22 against its up vector, so it follows the view's pitch.
        if (owner == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) {
            Vec3 look = new Vec3(camera.m_253058_());
            Vec3 up = new Vec3(camera.m_253028_());
            return camera.m_90583_().m_82549_(look.m_82490_(0.35)).m_82546_(up.m_82490_(0.22));
        }
        // Otherwise the interpolated eye position, moved 0.28 along the look vector and 0.22
        // straight down in world Y.
        Vec3 eyes = owner.m_20299_(partialTick);
        Vec3 look = owner.m_20252_(partialTick);
        return eyes.m_82549_(look.m_82490_(0.28)).m_82520_(0, -0.22, 0);
    }

    /**
     * For an entity target the end is its interpolated position raised by 0.6 times m_20206_(); a
     * value of 1.8 puts it 1.08 above the position.
     */
    private static Vec3 end(Minecraft mc, ClientLashTongues.Tongue tongue, float partialTick) {
        if (tongue.targetId() < 0) return tongue.anchor();
        Entity target = mc.f_91073_.m_6815_(tongue.targetId());
        if (target == null) return null;
        // A first-person local target is attached 0.45 below the camera.
        if (target == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) {
            return mc.f_91063_.m_109153_().m_90583_().m_82520_(0, -0.45, 0);
        }
        return target.m_20318_(partialTick).m_82520_(0, target.m_20206_() * 0.6, 0);
    }

    // ---------------------------------------------------------------------------
    // Drip particles along each tongue, spawned client-side from the replicated phase.
    // ---------------------------------------------------------------------------

    private static final float DRIP_CHANCE = 0.35F;
    /**
     * One particle option, scale 0.8, reused for every drip.
     */
    private static final net.minecraft.core.particles.DustParticleOptions DRIP =
            new net.minecraft.core.particles.DustParticleOptions(
                    new org.joml.Vector3f(0.22745098F, 0.101960786F, 0.26666668F), 0.8f);

    @SubscribeEvent
    public static void onClientTick(net.minecraftforge.event.TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.m_91104_() || ClientLashTongues.all().isEmpty()) return;

        net.minecraft.util.RandomSource rng = mc.f_91073_.f_46441_;
        // A partial tick of 1.0 makes end() use current positions rather than interpolating
        // between ticks.
        float partialTick = 1.0F;
        for (Map.Entry<Integer, ClientLashTongues.Tongue> entry : ClientLashTongues.all().entrySet()) {
            Entity owner = mc.f_91073_.m_6815_(entry.getKey());
            if (owner == null) {
                // The owner is gone; drop its entry every 40 game ticks.
                if (mc.f_91073_.m_46467_() % 40 == 0) ClientLashTongues.all().remove(entry.getKey());
                continue;
            }
            // Each tongue drips on about 35% of ticks.
            if (rng.m_188501_() > DRIP_CHANCE) continue;

            // The start is the eye position lowered 0.22, without the forward push that mouth()
            // adds.
            Vec3 start = owner.m_146892_().m_82520_(0, -0.22, 0);
            Vec3 end = end(mc, entry.getValue(), partialTick);
            if (end == null) continue;

            Vec3 delta = end.m_82546_(start);
            // Same sag rule as drawRope, so drips fall from the drawn curve.
            double sag = entry.getValue().phase() == LashTongue.Phase.ANCHORED.ordinal()
                    ? Math.min(SAG_MAX, delta.m_82553_() * SAG_PER_BLOCK) : 0;
            // t lies in [0.10, 0.90), keeping drips off both ends of the rope.
            double t = 0.10 + rng.m_188500_() * 0.80;
            // Lowered by HALF_WIDTH so the drip appears on the rope's underside.
            Vec3 at = ropePoint(start, delta, t, sag).m_82520_(0, -HALF_WIDTH, 0);
            mc.f_91073_.m_7106_(DRIP, at.f_82479_, at.f_82480_, at.f_82481_, 0, -0.05, 0);
        }
    }

    // ------------------------------------------------------------------
    // The hook: two crossed quads at the anchor point.
    // ------------------------------------------------------------------

    private static final float HOOK_HALF = 0.32F;

    private static void drawHook(PoseStack.Pose pose, VertexConsumer vc,
                                 net.minecraft.world.level.Level level, Vec3 start, Vec3 tip) {
        Vec3 along = tip.m_82546_(start);
        // A near-zero direction would give a zero vector after normalizing, so no hook is drawn.
        if (along.m_82556_() < 1.0E-4) return;
        along = along.m_82541_();

        // The hook's centre sits back from the anchor, along the tongue.
        Vec3 center = tip.m_82546_(along.m_82490_(HOOK_HALF * Math.sqrt(2.0) * 0.8));

        // A horizontal vector perpendicular to the tongue; a vertical tongue gives zero, so the
        // world X axis is used instead.
        Vec3 across = along.m_82537_(new Vec3(0, 1, 0));
        if (across.m_82556_() < 1.0E-6) across = new Vec3(1, 0, 0);
        across = across.m_82541_();
        // Perpendicular to both, so the two quads cross at right angles around the tongue.
        Vec3 third = across.m_82537_(along).m_82541_();

        // One light sample at the centre serves all eight vertices.
        int packed = lightAt(level, center);
        Vec3[] axes = {across, third};
        for (Vec3 axis : axes) {
            // along and axis are orthonormal, so forward and back are perpendicular: each quad is
            // a square with half-diagonal HOOK_HALF, one corner pointing toward the tip.
            Vec3 forward = along.m_82549_(axis).m_82541_().m_82490_(HOOK_HALF);
            Vec3 back = along.m_82546_(axis).m_82541_().m_82490_(HOOK_HALF);
            // The cross product of the two diagonals is perpendicular to the quad's plane.
            Vec3 normal = forward.m_82537_(back).m_82541_();
            addVertex(vc, pose, center.m_82546_(forward), 0.0F, 1.00F, packed, normal);
            addVertex(vc, pose, center.m_82546_(back), 1.0F, 1.00F, packed, normal);
            addVertex(vc, pose, center.m_82549_(forward), 1.0F, 0.00F, packed, normal);
            addVertex(vc, pose, center.m_82549_(back), 0.0F, 0.00F, packed, normal);
        }
    }

    /**
     * Each segment's U runs from 0 to its length / TILE_LENGTH, so the texture repeats at a
     * constant world density with no stretching. Each segment samples light at its own position.
     */
    private static void drawRope(PoseStack.Pose pose, VertexConsumer vc,
                                 net.minecraft.world.level.Level level,
                                 Vec3 start, Vec3 end, boolean taut) {
        Vec3 delta = end.m_82546_(start);
        double chord = delta.m_82553_();
        // Chords under 0.05 draw nothing, which also keeps the division below away from zero.
        if (chord < 0.05) return;
        Vec3 ropeDir = delta.m_82490_(1.0 / chord);

        // side is fixed for the whole rope; only up tilts with the curve.
        Vec3 side = ropeDir.m_82537_(new Vec3(0, 1, 0));
        if (side.m_82556_() < 1.0E-6) side = new Vec3(1, 0, 0);
        side = side.m_82541_();

        double sag = taut ? 0 : Math.min(SAG_MAX, chord * SAG_PER_BLOCK);
        // ceil(chord / TILE_LENGTH), at least 1: a 1.2-block chord gives 3 segments, the last 0.2
        // long.
        int segments = Math.max(1, Mth.m_14165_(chord / TILE_LENGTH));

        Vec3[] previousCorners = null;
        Vec3[] previousNormals = null;
        int previousLight = 0;

        // segments + 1 rings; ring 0 is only stored, and each later ring closes a segment with the
        // one before it.
        for (int i = 0; i <= segments; i++) {
            // Clamping puts the last ring exactly at the end: for a 1.2 chord, i = 3 gives 1.5,
            // clamped to 1.2.
            double traveled = Math.min(chord, i * (double) TILE_LENGTH);
            double t = traveled / chord;
            Vec3 point = ropePoint(start, delta, t, sag);
            // Central difference over t ± 0.01, clamped to [0, 1] at the ends.
            Vec3 tangent = ropePoint(start, delta, Math.min(1.0, t + 0.01), sag)
                    .m_82546_(ropePoint(start, delta, Math.max(0.0, t - 0.01), sag))
                    .m_82541_();
            Vec3 up = side.m_82537_(tangent).m_82541_();

            Vec3 sDelta = side.m_82490_(HALF_WIDTH);
            Vec3 uDelta = up.m_82490_(HALF_WIDTH);
            // Corners run around the centre so that face k spans corners k and k+1: face 0 lies on
            // the +up side, face 1 on +side.
            Vec3[] corners = {
                    point.m_82549_(uDelta).m_82546_(sDelta),
                    point.m_82549_(uDelta).m_82549_(sDelta),
                    point.m_82546_(uDelta).m_82549_(sDelta),
                    point.m_82546_(uDelta).m_82546_(sDelta)
            };
            // Normal k belongs to face k, matching the corner order above.
            Vec3[] normals = {
                    up,
                    side,
                    up.m_82490_(-1),
                    side.m_82490_(-1)
            };
            int packed = lightAt(level, point);

            if (previousCorners != null) {
                float u0 = 0.0F;
                // Full segments get u1 = 1.0; the 0.2-block tail of a 1.2 chord gets (1.2 - 1.0) /
                // 0.5 = 0.4, so the texture is cut rather than stretched.
                float u1 = (float) ((traveled - (i - 1) * (double) TILE_LENGTH) / TILE_LENGTH);
                for (int face = 0; face < FACES; face++) {
                    // Wraps face 3 back to corner 0, closing the tube.
                    int next = (face + 1) % FACES;
                    float v0 = face / (float) FACES;
                    float v1 = (face + 1) / (float) FACES;
                    // Previous-ring vertices keep that ring's light, so brightness blends along
                    // each segment.
                    addVertex(vc, pose, previousCorners[face], u0, v0, previousLight, previousNormals[face]);
                    addVertex(vc, pose, corners[face], u1, v0, packed, normals[face]);
                    addVertex(vc, pose, corners[next], u1, v1, packed, normals[face]);
                    addVertex(vc, pose, previousCorners[next], u0, v1, previousLight, previousNormals[face]);
                }
            }

            previousCorners = corners;
            previousNormals = normals;
            previousLight = packed;
        }
    }

    private static Vec3 ropePoint(Vec3 start, Vec3 delta, double t, double sag) {
        // Drops by sag * 4t(1 - t): zero at both ends, the full sag at t = 0.5, and 0.75 sag at t
        // = 0.25.
        return start.m_82549_(delta.m_82490_(t)).m_82520_(0, -sag * 4.0 * t * (1.0 - t), 0);
    }

    private static int lightAt(net.minecraft.world.level.Level level, Vec3 pos) {
        // Light for the block containing pos; block 3 with sky 12 comes back as block 7 with sky
        // 12.
        int packed = LevelRenderer.m_109541_(level, BlockPos.m_274446_(pos));
        // Keep at least MIN_BLOCK_LIGHT block light so the rope never renders pitch black.
        return LightTexture.m_109885_(Math.max(MIN_BLOCK_LIGHT, LightTexture.m_109883_(packed)),
                LightTexture.m_109894_(packed));
    }

    private static void addVertex(VertexConsumer vc, PoseStack.Pose pose, Vec3 p,
                                  float u, float v, int packed, Vec3 normal) {
        // Positions go through the pose matrix and normals through its normal matrix; colour is
        // always 1,1,1,1.
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();
        vc.m_252986_(matrix, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_85950_(1, 1, 1, 1)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packed)
                .m_252939_(normalMatrix, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
    }
}
