package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.Lasher;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws every live lash as a rope from the lasher's throat socket to the victim's chest: a
 * textured tube hung into a sag parabola, and a trickle of spore dust shed along the rope.
 * Purely cosmetic: the pull itself is applied by LashPullClient and never seen here beyond
 * the rope going tight.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class LashTetherRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("fok_outbreak_protocol", "textures/entity/lash_tether.png");
    /** Half-width of the rope in blocks: a 0.14-thick tube. */
    private static final float HALF_WIDTH = 0.07F;
    /** Length of rope, in blocks, covered by one texture tile. */
    private static final float TILE_LENGTH = 0.5F;
    private static final int FACES = 4;
    /** Sag-arc depth per block of rope length — the drooping half-arc between the two points. */
    private static final double SAG_PER_BLOCK = 0.03D;
    private static final double SAG_MAX = 0.6D;
    /** The rope is lit by the world but never drops below this much block light — it's alive. */
    private static final int MIN_BLOCK_LIGHT = 7;

    private static final float DRIP_CHANCE = 0.35F;
    private static final DustParticleOptions DRIP =
        new DustParticleOptions(new Vector3f(0.22745098F, 0.101960786F, 0.26666668F), 0.8F);

    private LashTetherRenderer() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Every other stage returns at once, so the ropes are drawn a single time per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;

        PoseStack poseStack = event.getPoseStack();
        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.m_90583_();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        RenderType ropeType = RenderType.m_110458_(TEXTURE);

        // The push and camera offset happen only once, at the first lash that can be drawn; this
        // flag also decides whether the pop runs.
        boolean buffered = false;
        for (Entity e : minecraft.f_91073_.m_104735_()) {
            if (!(e instanceof Lasher lasher) || lasher.tetherTargetId() < 0) continue;
            Entity victim = minecraft.f_91073_.m_6815_(lasher.tetherTargetId());
            if (victim == null) continue;
            float pt = event.getPartialTick();
            Vec3 throat = LasherModel.throatSocketPosition(lasher, pt);
            Vec3 chest = victimAnchor(minecraft, camera, victim, pt);
            if (!buffered) {
                poseStack.m_85836_();
                // Rope points are world coordinates, so shifting by the negated camera position
                // makes them camera-relative.
                poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
                buffered = true;
            }
            drawRope(poseStack.m_85850_(), bufferSource.m_6299_(ropeType), minecraft.f_91073_, throat, chest);
        }
        if (buffered) {
            // Drawn now, not at the frame's end — the translucent buffer must not leak past the pop.
            bufferSource.m_109912_(ropeType);
            poseStack.m_85849_();
        }
    }

    /** Where the tether visibly ends: the victim's chest, kept off the first-person screen itself. */
    private static Vec3 victimAnchor(Minecraft minecraft, Camera camera, Entity victim, float pt) {
        if (victim == minecraft.f_91074_ && minecraft.f_91066_.m_92176_().m_90612_()) {
            // First person: plant the near end in front of the lens at chest height instead of at
            // the head's center, or the rope renders straight through the player's own face.
            return camera.m_90583_().m_82520_(0.0D, -0.45D, 0.0D);
        }
        return victim.m_20318_(pt).m_82520_(0.0D, victim.m_20206_() * 0.6D, 0.0D);
    }

    /** Spore dust shed along the rope while a lash is attached — rate limited by a per-tick
     *  chance roll for each lash. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.END || minecraft.f_91073_ == null || minecraft.m_91104_()) return;
        RandomSource random = minecraft.f_91073_.f_46441_;
        for (Entity e : minecraft.f_91073_.m_104735_()) {
            if (!(e instanceof Lasher lasher) || lasher.tetherTargetId() < 0) continue;
            // A roll above 0.35 skips the lash, so each lash sheds dust on about a third of ticks;
            // the roll comes before the victim lookup.
            if (random.m_188501_() > DRIP_CHANCE) continue;
            Entity victim = minecraft.f_91073_.m_6815_(lasher.tetherTargetId());
            if (victim == null) continue;
            // Partial tick is fixed at 1.0 because a tick has no frame fraction.
            Vec3 throat = LasherModel.throatSocketPosition(lasher, 1.0F);
            Vec3 chest = victim.m_20182_().m_82520_(0.0D, victim.m_20206_() * 0.6D, 0.0D);
            // Drop it somewhere along the rope, already under the sag — dust trailing the arc.
            Vec3 delta = chest.m_82546_(throat);
            double sag = Math.min(SAG_MAX, delta.m_82553_() * SAG_PER_BLOCK);
            // t stays within 0.1 to 0.9, keeping dust off the two ends of the rope.
            double t = 0.1D + random.m_188500_() * 0.8D;
            // Lowered by the half-width so the dust starts at the tube's underside, not its
            // center.
            Vec3 point = ropePoint(throat, delta, t, sag).m_82520_(0.0D, -HALF_WIDTH, 0.0D);
            minecraft.f_91073_.m_7106_(DRIP, point.f_82479_, point.f_82480_, point.f_82481_, 0.0D, -0.05D, 0.0D);
        }
    }

    private static void drawRope(PoseStack.Pose pose, VertexConsumer consumer, Level level,
                                 Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // Ropes shorter than 0.05 are skipped, which also keeps the division below away from a
        // near-zero length.
        if (length < 0.05D) return;
        Vec3 forward = delta.m_82490_(1.0D / length);
        // A fixed sideways axis (world +X when the rope hangs vertical) keeps brick overlap
        // deterministic — the tube never rolls and re-drapes itself frame to frame.
        Vec3 right = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        // A squared length under 1e-6 means the rope is nearly vertical, and normalizing that
        // cross product would blow up.
        if (right.m_82556_() < 1.0E-6D) right = new Vec3(1.0D, 0.0D, 0.0D);
        right = right.m_82541_();
        // A 10-block rope sags 0.3 at mid-span; from 20 blocks on the sag stays capped at 0.6.
        double sag = Math.min(SAG_MAX, length * SAG_PER_BLOCK);
        // One brick per half-block, rounded up: a 2.3-block rope gets 5 bricks, and the last is
        // shorter.
        int brickCount = Math.max(1, Mth.m_14165_(length / TILE_LENGTH));

        Vec3[] prevRing = null;
        Vec3[] prevNormals = null;
        int prevLight = 0;
        // There are brickCount + 1 rings; the first only seeds the previous ring and emits no
        // faces.
        for (int i = 0; i <= brickCount; i++) {
            // The last ring is clamped to the rope end: for 2.3 blocks it lands at 2.3, not 2.5.
            double along = Math.min(length, i * (double) TILE_LENGTH);
            double t = along / length;
            Vec3 point = ropePoint(start, delta, t, sag);
            // Slope of the sagging arc at this brick, from a neighbor sample pair.
            Vec3 tangent = ropePoint(start, delta, Math.min(1.0D, t + 0.01D), sag)
                .m_82546_(ropePoint(start, delta, Math.max(0.0D, t - 0.01D), sag)).m_82541_();
            // Up is perpendicular to both the fixed sideways axis and the slope, so each ring
            // stays square to the arc.
            Vec3 up = right.m_82537_(tangent).m_82541_();
            Vec3 r = right.m_82490_(HALF_WIDTH);
            Vec3 u = up.m_82490_(HALF_WIDTH);
            Vec3[] ring = {point.m_82549_(u).m_82546_(r), point.m_82549_(u).m_82549_(r),
                point.m_82546_(u).m_82549_(r), point.m_82546_(u).m_82546_(r)};
            // Flat face normals, so the tube shades as a tube instead of a lit ribbon.
            Vec3[] normals = {up, right, up.m_82490_(-1.0D), right.m_82490_(-1.0D)};
            int light = lightAt(level, point);
            if (prevRing != null) {
                // The fraction of a full tile this brick covers: 1.0 for whole bricks, 0.6 for the
                // last piece of a 2.3-block rope.
                float u1 = (float) ((along - (i - 1) * (double) TILE_LENGTH) / TILE_LENGTH);
                // The texture's first coordinate runs along the rope and its second around it, a
                // quarter per face; all four corners share face f's normal.
                for (int f = 0; f < FACES; f++) {
                    int f1 = (f + 1) % FACES;
                    float v0 = f / (float) FACES;
                    float v1 = (f + 1) / (float) FACES;
                    addVertex(consumer, pose, prevRing[f], 0.0F, v0, prevLight, prevNormals[f]);
                    addVertex(consumer, pose, ring[f], u1, v0, light, normals[f]);
                    addVertex(consumer, pose, ring[f1], u1, v1, light, normals[f]);
                    addVertex(consumer, pose, prevRing[f1], 0.0F, v1, prevLight, prevNormals[f]);
                }
            }
            prevRing = ring;
            prevNormals = normals;
            prevLight = light;
        }
    }

    /** Sag-arc point: linear interpolation minus the parabolic dip (0 at the ends, max mid-span). */
    private static Vec3 ropePoint(Vec3 start, Vec3 delta, double t, double sag) {
        return start.m_82549_(delta.m_82490_(t))
            .m_82520_(0.0D, -sag * 4.0D * t * (1.0D - t), 0.0D);
    }

    /** Live world light at a point, floored at {@link #MIN_BLOCK_LIGHT} block light. */
    private static int lightAt(Level level, Vec3 point) {
        int packed = LevelRenderer.m_109541_(level, BlockPos.m_274446_(point));
        int block = LightTexture.m_109883_(packed);
        int sky = LightTexture.m_109894_(packed);
        // Only block light is floored; sky light passes through unchanged.
        return LightTexture.m_109885_(Math.max(MIN_BLOCK_LIGHT, block), sky);
    }

    private static void addVertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 pos, float u, float v,
                                  int light, Vec3 normal) {
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();
        consumer.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
            .m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(light)
            .m_252939_(normalMatrix, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
            .m_5752_();
    }
}
