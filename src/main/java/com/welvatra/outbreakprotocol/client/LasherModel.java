package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.Lasher;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector4f;

/**
 * Model of the Lasher. Its jaw hangs on two straps that stretch while the
 * tether is reeled in, and a cough animation pumps the neck and slams the
 * jaw. {@link #throatSocketPosition} gives the world position the tether
 * leaves from.
 */
public class LasherModel extends HierarchicalModel<Lasher> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("fok_outbreak_protocol", "lasher"), "main");

    // ── Sockets (model units) ───────────────────────────────────────────────
    /** Tether anchor, offset from the throat socket pivot. */
    private static final float ANCHOR_X = 0.0f;
    private static final float ANCHOR_Y = 0.5f;
    private static final float ANCHOR_Z = -1.0f;

    // ── Rigging constants ───────────────────────────────────────────────────
    private static final float TORSO_REST = 20f;
    /**
     * Neck and head angles are targets relative to the hips. setupAnim subtracts each parent's
     * angle so a child keeps its target whatever its parent does.
     */
    private static final float NECK_WORLD_REST = -30f;
    private static final float HEAD_WORLD_REST = 10f;

    /** Strap length from the jaw hinge down to the slab, model units. */
    private static final float STRAP_LENGTH = 7f;

    /** Strap stretch at full reel. */
    private static final float STRAP_REEL_SCALE = 1.3f;

    /**
     * Arm pitch under full reel, relative to the hips; the torso angle is subtracted before it is
     * applied.
     */
    private static final float REEL_ARM_WORLD = -28f;
    private static final float REEL_ARM_IN = 22f;

    /** Where the jaw hinge sits on the head. */
    private static final float JAW_PIVOT_Y = 2.0f;
    private static final float JAW_PIVOT_Z = -2.5f;

    // Animation timings, in ticks.
    private static final float COUGH_TICKS = 16f;
    private static final float AIM_BLEND_TICKS = 6f;
    private static final float WINDUP_HOLD_TICKS = 20f;
    private static final float FIRE_HOLD_TICKS = 4f;
    private static final float REEL_BLEND_TICKS = 6f;

    private final ModelPart root;
    private final ModelPart hips;
    private final ModelPart torso;
    private final ModelPart neck;
    private final ModelPart head;
    private final ModelPart throatSocket;
    private final ModelPart jawStrapL;
    private final ModelPart jawStrapR;
    private final ModelPart jawSlab;
    private final ModelPart coatBack;
    private final ModelPart coatFrontL;
    private final ModelPart coatFrontR;
    private final ModelPart lanyardCard;
    private final ModelPart armL;
    private final ModelPart armR;
    private final ModelPart legL;
    private final ModelPart legR;
    private final ModelPart footL;
    private final ModelPart footR;

    /**
     * Each lookup follows the same parent chain and names used in createBodyLayer, so a renamed or
     * reparented part there must change here too.
     */
    public LasherModel(ModelPart root) {
        this.root = root;
        this.hips = root.m_171324_("hips");
        this.torso = hips.m_171324_("torso");
        this.neck = torso.m_171324_("neck");
        this.head = neck.m_171324_("head");
        this.throatSocket = head.m_171324_("throat_socket");
        this.jawStrapL = head.m_171324_("jaw_strap_l");
        this.jawStrapR = head.m_171324_("jaw_strap_r");
        this.jawSlab = head.m_171324_("jaw_slab");
        this.coatBack = torso.m_171324_("coat_back");
        this.coatFrontL = torso.m_171324_("coat_front_l");
        this.coatFrontR = torso.m_171324_("coat_front_r");
        this.lanyardCard = torso.m_171324_("lanyard_card");
        this.armL = torso.m_171324_("arm_l");
        this.armR = torso.m_171324_("arm_r");
        this.legL = hips.m_171324_("leg_l");
        this.legR = hips.m_171324_("leg_r");
        this.footL = legL.m_171324_("foot_l");
        this.footR = legR.m_171324_("foot_r");
    }

    /**
     * Every rest angle here equals what setupAnim computes at zero reel, aim, idle and cough. Neck
     * -50 is -30 minus torso 20, head 40 is 10 minus -30, and jaw -10 is 0 minus head 10. Change a
     * rest constant and these literals together.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Hips carry the whole body.
        PartDefinition hips = part(root, "hips", 44, 0,
                -3, -1, -2, 6, 3, 4, 0, 10, 0, 0);

        // Thin legs with feet.
        PartDefinition legL = part(hips, "leg_l", 42, 21,
                -1, 0, -1, 2, 13, 2, 1.5f, 0, 0, 0);
        PartDefinition legR = part(hips, "leg_r", 50, 21,
                -1, 0, -1, 2, 13, 2, -1.5f, 0, 0, 0);
        part(legL, "foot_l", 18, 34,
                -1.5f, 0, -2.5f, 3, 2, 4, 0, 12, 0, 0);
        part(legR, "foot_r", 0, 44,
                -1.5f, 0, -2.5f, 3, 2, 4, 0, 12, 0, 0);

        PartDefinition torso = part(hips, "torso", 24, 0,
                -3.5f, -11, -1.5f, 7, 11, 3, 0, -0.5f, 0, TORSO_REST);

        // Coat panels and the lanyard card hang from the torso.
        part(torso, "coat_back", 0, 12,
                -4, 0, 0, 8, 14, 1, 0, -10.5f, 1.5f, -12);
        part(torso, "coat_front_l", 18, 21,
                -2, 0, -1, 4, 12, 1, 2.5f, -10.5f, -1.5f, -24);
        part(torso, "coat_front_r", 28, 21,
                -2, 0, -1, 4, 12, 1, -2.5f, -10.5f, -1.5f, -24);
        part(torso, "lanyard_card", 52, 16,
                -1, 0, -0.5f, 2, 3, 1, 0, -7, -3, -20);

        // Arms hang from the shoulders. At rest they dangle at the sides;
        // under reel they rise forward and turn in toward the jaw.
        part(torso, "arm_l", 0, 27,
                -1, -0.5f, -1, 2, 15, 2, 4.5f, -10, 0, -20);
        part(torso, "arm_r", 8, 27,
                -1, -0.5f, -1, 2, 15, 2, -4.5f, -10, 0, -20);

        // Neck cranes forward from the shoulders and carries the head.
        PartDefinition neck = part(torso, "neck", 44, 7,
                -1, -1, -7, 2, 2, 7, 0, -10.5f, -0.5f, -50);
        PartDefinition head = part(neck, "head", 0, 0,
                -3, -4, -5, 6, 6, 6, 0, 0, -6.5f, 40);

        part(head, "throat_socket", 40, 16,
                -2, 0, -1, 4, 1, 2, 0, 2, -3.5f, 0);
        part(head, "jaw_strap_l", 58, 16,
                -0.5f, 0, -0.5f, 1, 7, 1, 2.5f, 2, -2.5f, -10);
        part(head, "jaw_strap_r", 38, 21,
                -0.5f, 0, -0.5f, 1, 7, 1, -2.5f, 2, -2.5f, -10);
        // The slab is as wide as the skull and hangs below the straps.
        part(head, "jaw_slab", 18, 14,
                -3, 7, -2.5f, 6, 2, 5, 0, 2, -2.5f, -10);

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * One cube per part, rotated only about X. xDeg is in degrees and is turned into radians here.
     */
    private static PartDefinition part(PartDefinition parent, String name, int u, int v,
                                       float x, float y, float z, int w, int h, int d,
                                       float pivotX, float pivotY, float pivotZ, float xDeg) {
        return parent.m_171599_(name,
                CubeListBuilder.m_171558_().m_171514_(u, v)
                        .m_171481_(x, y, z, w, h, d),
                PartPose.m_171423_(pivotX, pivotY, pivotZ,
                        xDeg * 0.017453292F, 0, 0));
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(Lasher lasher, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Yaw is wrapped into -180..180 before the ±60° clamp, so a yaw of 350 becomes -10 and is
        // not clamped to 60.
        float yaw = Mth.m_14036_(Mth.m_14177_(netHeadYaw), -60f, 60f);
        float pitch = Mth.m_14036_(headPitch, -45f, 45f);

        // ── Tether stance latches ───────────────────────────────────────────
        float reel = 0f;
        float aim = 0f;
        if (lasher.tetherTargetId() >= 0) {
            float t = ageInTicks - lasher.tetherOnTick();
            // Reel starts FIRE_HOLD_TICKS after the tether lands and reaches 1 over
            // REEL_BLEND_TICKS. At t = 7 reel is 0.5 and aim is 0.5, so aim fully hands over to
            // reel by t = 10.
            reel = Mth.m_14036_((t - FIRE_HOLD_TICKS) / REEL_BLEND_TICKS, 0f, 1f);
            aim = 1f - reel;
        } else {
            float t = ageInTicks - lasher.tetherOffTick();
            // After release reel falls from 1 to 0 over the blend window, e.g. t = 3 gives 0.5. A
            // release tick still in the future (t < 0) leaves it at 0.
            if (t >= 0f && t < REEL_BLEND_TICKS) {
                reel = 1f - t / REEL_BLEND_TICKS;
            }
            float w = ageInTicks - lasher.windupTick();
            // Only a windup started after the last release aims.
            if (w >= 0f && w < WINDUP_HOLD_TICKS && lasher.windupTick() > lasher.tetherOffTick()) {
                // Aim ramps up over 6 ticks, holds, then fades over the last 3 ticks before the
                // hold ends: w = 18 gives 2/3, w = 20 gives 0.
                aim = Mth.m_14036_(w / AIM_BLEND_TICKS, 0f, 1f)
                        * Mth.m_14036_((WINDUP_HOLD_TICKS - w) / 3f, 0f, 1f);
            }
        }

        // ── Cough: a fading neck pump plus a jaw slam ───────────────────────
        float cc = ageInTicks - lasher.coughTick();
        float cough = 0f;
        float maw = 0f;
        if (cc >= 0f && cc < COUGH_TICKS) {
            // 12.566371 is 4π, so the pump runs two full sine cycles over the 16 ticks while
            // fading linearly to zero.
            cough = Mth.m_14031_(cc / COUGH_TICKS * 12.566371f) * (1f - cc / COUGH_TICKS);
            // The slam peaks three ticks into the cough.
            maw = Math.max(0f, 1f - Math.abs(cc - 3f) / 4f);
        }

        float walk = limbSwing * 0.6662f;
        float amt = Math.min(1f, limbSwingAmount);
        // Slow idle bob.
        float idle = Mth.m_14031_(ageInTicks * 0.08f);

        // ── Posture ─────────────────────────────────────────────────────────
        float activeBlend = Math.max(aim, reel);
        // At reel 1 the torso straightens to 5° and the idle bob drops out.
        float torsoRot = Mth.m_14179_(reel, TORSO_REST + 0.9f * idle, 5f);
        float neckWorld = Mth.m_14179_(activeBlend, NECK_WORLD_REST + 4f * idle + cough * 15f, pitch);
        float headWorld = Mth.m_14179_(activeBlend, HEAD_WORLD_REST + pitch * 0.6f, pitch * 0.3f);
        torso.f_104203_ = torsoRot * 0.017453292F;
        // Storing the difference keeps the neck at neckWorld however the torso leans. Same for the
        // head below.
        neck.f_104203_ = (neckWorld - torsoRot) * 0.017453292F;
        // Yaw is split 60/40 between neck and head, so a 60° turn is 36° plus 24°.
        neck.f_104204_ = yaw * 0.6f * 0.017453292F;
        head.f_104203_ = (headWorld - neckWorld) * 0.017453292F;
        head.f_104204_ = yaw * 0.4f * 0.017453292F;

        // ── Jaw ─────────────────────────────────────────────────────────────
        float jawIdle = 12f * Mth.m_14031_(ageInTicks * 0.1f - 0.8f);
        float idleOpen = jawIdle * (1f - amt) + 22f * Mth.m_14031_(walk) * amt;
        // Aim swings the jaw open to -40°, and reel pulls it back to 0° over whatever aim left.
        float jawWorld = Mth.m_14179_(reel, Mth.m_14179_(aim, idleOpen, -40f), 0f);
        float jawLocal = (jawWorld - headWorld) * 0.017453292F;
        // Straps and slab share one pivot and one angle, so they rotate as a single piece.
        jawSlab.f_104203_ = jawLocal;
        jawStrapL.f_104203_ = jawLocal;
        jawStrapR.f_104203_ = jawLocal;

        // Straps stretch under reel and shorten on the slam; the slab rides
        // at the end of the straps along the jaw angle.
        float stretch = Mth.m_14179_(reel, 1f, STRAP_REEL_SCALE) * (1f - 0.85f * maw);
        // Full reel gives 1.3, and a full slam multiplies by 0.15, drawing the straps up toward
        // the head.
        jawStrapL.f_233554_ = stretch;
        jawStrapR.f_233554_ = stretch;
        // Extra length beyond the rest strap: 7 × 0.3 = 2.1 at full reel, about -5.95 at a slam
        // with no reel.
        float hang = STRAP_LENGTH * (stretch - 1f);
        // The slab's position is rewritten every frame from JAW_PIVOT_Y/Z. They must equal the jaw
        // pivot in createBodyLayer (2, -2.5) or the slab jumps. The offset runs along the rotated
        // strap direction (cos, sin).
        jawSlab.f_104201_ = JAW_PIVOT_Y + hang * Mth.m_14089_(jawLocal);
        jawSlab.f_104202_ = JAW_PIVOT_Z + hang * Mth.m_14031_(jawLocal);

        // ── Limbs ───────────────────────────────────────────────────────────
        float legSwing = Mth.m_14089_(walk) * 0.9f * amt;
        // Walk swing fades as reel rises. Full reel braces the legs: left back 18° and out 12°,
        // right forward 14° and out 12°.
        legL.f_104203_ = -legSwing * (1f - reel) - 0.31415927f * reel;
        legL.f_104205_ = -0.20943952f * reel;
        legR.f_104203_ = legSwing * (1f - reel) + 0.2443461f * reel;
        legR.f_104205_ = 0.20943952f * reel;
        // Each foot takes the opposite of its leg's reel pitch so it stays level while bracing.
        footL.f_104203_ = 0.31415927f * reel;
        footR.f_104203_ = -0.2443461f * reel;

        // Arms track the torso when roaming (idle twitch + walk swing), then
        // rise and turn in toward the jaw under reel.
        float twitch = 0.04f * Mth.m_14031_(ageInTicks * 0.9f)
                * Mth.m_14031_(ageInTicks * 0.23f);
        float walkA = Mth.m_14089_(walk) * 0.18f * amt;
        // Under reel the arms aim at -28° relative to the hips, whatever the torso angle.
        float reelArm = (REEL_ARM_WORLD - torsoRot) * 0.017453292F;
        // Subtracting the torso angle keeps the roaming arm hanging straight down.
        armL.f_104203_ = Mth.m_14179_(reel, -torsoRot * 0.017453292F + walkA + twitch, reelArm);
        armL.f_104205_ = Mth.m_14179_(reel, -(0.04f + twitch), REEL_ARM_IN * 0.017453292F);
        armR.f_104203_ = Mth.m_14179_(reel, -torsoRot * 0.017453292F - walkA + twitch, reelArm);
        armR.f_104205_ = Mth.m_14179_(reel, 0.04f + twitch, -REEL_ARM_IN * 0.017453292F);

        // Coat panels hang level against the torso pitch, flap with the gait
        // and flare on the jaw slam; the fronts tuck back under reel.
        float gait = Math.abs(Mth.m_14031_(walk)) * 0.35f * amt;
        float breeze = 0.05f * Mth.m_14031_(ageInTicks * 0.3f) * amt;
        float flare = gait + breeze + 0.25f * maw;
        coatBack.f_104203_ = (8f - torsoRot) * 0.017453292F + flare;
        // Fronts are held at -4° against the torso, tilt against the flare at 0.4 strength, and
        // tuck back a further 14° at full reel.
        float cf = (-4f - torsoRot) * 0.017453292F - flare * 0.4f - 0.2443461f * reel;
        coatFrontL.f_104203_ = cf;
        coatFrontR.f_104203_ = cf;
        lanyardCard.f_104203_ = -torsoRot * 0.017453292F + 0.10471976f * Mth.m_14031_(ageInTicks * 0.12f + 1f) - flare * 0.3f;
    }

    // ── Tether socket placement ─────────────────────────────────────────────

    private static LasherModel anchorModel;

    /**
     * World-space position of the throat socket. Poses a shared copy of the
     * model for the given entity and walks the same part chain the renderer
     * does, so the point follows the animation.
     */
    public static Vec3 throatSocketPosition(Lasher lasher, float partialTick) {
        // Built once on first call and reused. Each call re-poses it, so its part angles only
        // reflect the last entity passed in.
        if (anchorModel == null) {
            anchorModel = new LasherModel(createBodyLayer().m_171564_());
        }
        // Body and head yaw are interpolated the same way as for rendering, so the anchor matches
        // the drawn model between ticks.
        float bodyYaw = Mth.m_14189_(partialTick, lasher.f_20884_, lasher.f_20883_);
        float netHead = Mth.m_14189_(partialTick, lasher.f_20886_, lasher.f_20885_);
        float headPitch = Mth.m_14179_(partialTick, lasher.f_19860_, lasher.m_146909_());
        float amt = Math.min(1f, lasher.f_267362_.m_267711_(partialTick));
        float swing = lasher.f_267362_.m_267590_(partialTick);

        LasherModel model = anchorModel;
        // Same arguments the renderer feeds, so the pose matches what is drawn, including the
        // cough and tether latches.
        model.m_6973_(lasher, swing, amt,
                lasher.f_19797_ + partialTick, netHead - bodyYaw, headPitch);

        PoseStack pose = new PoseStack();
        // The living-entity renderer's transform, without the death tilt.
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - bodyYaw));
        pose.m_85841_(-1f, -1f, 1f);
        pose.m_252880_(0f, -1.501f, 0f);

        // Parent-before-child order down the hierarchy. Skipping a level drops that part's
        // rotation and offset from the result.
        model.root.m_104299_(pose);
        model.hips.m_104299_(pose);
        model.torso.m_104299_(pose);
        model.neck.m_104299_(pose);
        model.head.m_104299_(pose);
        model.throatSocket.m_104299_(pose);

        // Model units are sixteenths of a block.
        Vector4f anchor = new Vector4f(ANCHOR_X / 16f, ANCHOR_Y / 16f, ANCHOR_Z / 16f, 1f);
        pose.m_85850_().m_252922_().transform(anchor);
        // The transformed offset is relative to the entity origin, so it is added to the
        // interpolated position.
        return lasher.m_20318_(partialTick).m_82520_(anchor.x(), anchor.y(), anchor.z());
    }
}
