/*
 * Builds a humanoid mesh with fungal caps, shelves, a stalk and arm drapes attached to the
 * standard head, body and arm parts, and poses it every frame into a hunched, shuffling gait.
 * createBodyLayer and part define the geometry once, and the field initializers then look up six
 * of those named children on the inherited parts, so the names in both places must match. Each
 * m_6973_ call runs the parent pose first, then replaces the f_102810_ pitch and roll, uses rotate
 * to re-pin that part's pivot and the head and arm pivots to the turned body, and finally offsets
 * the growths through sway and hang.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.PlayerGearZombie;

import net.minecraft.client.model.AnimationUtils;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class UndeadSurvivorModel extends HumanoidModel<PlayerGearZombie> {

    /**
     * The renderer bakes the root passed to the constructor from this key, so the key has to
     * resolve to the mesh from createBodyLayer.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("fok_outbreak_protocol", "undead_survivor"), "main");

    // base pose offsets of the hunched shuffle
    private static final float HUNCH = 0.10F;
    /**
     * CROOK is the resting roll of the body, and the gait swings the roll around it.
     */
    private static final float CROOK = -0.04F;
    /**
     * SHOULDER_DROP is a position offset in model units, not an angle, and only the right shoulder
     * pivot gets it.
     */
    private static final float SHOULDER_DROP = 0.5F;
    /**
     * HEAD_TILT is the base head roll, and HEAD_DROOP is added on top of whatever head pitch the
     * parent pose set.
     */
    private static final float HEAD_TILT = 0.09F;
    private static final float HEAD_DROOP = 0.04F;

    /**
     * Field initializers run after super(root) returns, so the inherited parts already exist here;
     * each name must match a child added under the same parent in createBodyLayer (for example,
     * shelf_r1 under "body").
     */
    private final ModelPart rightShelf = this.f_102810_.m_171324_("shelf_r1");
    private final ModelPart backShelf = this.f_102810_.m_171324_("shelf_back1");
    private final ModelPart leftStalk = this.f_102810_.m_171324_("stalk_l");
    private final ModelPart headCap = this.f_102808_.m_171324_("cap_head_a");
    private final ModelPart rightDrape = this.f_102811_.m_171324_("tendril_r1");
    private final ModelPart leftDrape = this.f_102812_.m_171324_("tendril_l1");

    public UndeadSurvivorModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F);
        PartDefinition root = mesh.m_171576_();
        // m_171597_ fetches parts that the base humanoid mesh already defines, so the growths can
        // be attached to them as children.
        PartDefinition head = root.m_171597_("head");
        PartDefinition parkaBody = root.m_171597_("body");
        PartDefinition rightArm = root.m_171597_("right_arm");
        PartDefinition leftArm = root.m_171597_("left_arm");
        root.m_171597_("right_leg");
        root.m_171597_("left_leg");

        // head is base 8 wide (-4..4), 8 tall (-8..0); fungal mass on top and sides
        part(head, "cap_head_a", 106, 0, -0.5F, -1.0F, -2.0F, 4, 1, 4, 4.5F, -6.5F, -0.5F, 0.0F, 0.0F, 22.0F);
        part(head, "cap_head_b", 84, 6, -1.5F, -1.0F, -1.5F, 3, 1, 3, 3.0F, -8.5F, 1.0F, 0.0F, 0.0F, 12.0F);
        part(head, "cap_head_c", 80, 11, -0.5F, -1.0F, -1.0F, 2, 1, 2, 5.0F, -3.5F, 1.5F, 0.0F, 0.0F, 18.0F);
        part(head, "cap_head_r", 96, 6, -2.5F, -1.0F, -1.5F, 3, 1, 3, -4.5F, -3.0F, 0.5F, 0.0F, 0.0F, -18.0F);

        // parka body is 8 wide (-4..4), 12 tall (0..12); fungal growths on shoulders
        part(parkaBody, "cap_neck_l", 108, 6, -1.5F, -1.0F, -1.5F, 3, 1, 3, 6.0F, -1.0F, 0.0F, 0.0F, 0.0F, 10.0F);
        part(parkaBody, "cap_neck_l2", 88, 11, -1.0F, -1.0F, -1.0F, 2, 1, 2, 6.5F, -1.5F, -2.5F, -10.0F, 0.0F, 8.0F);
        part(parkaBody, "cap_neck_r", 64, 11, -1.5F, -1.0F, -1.5F, 3, 1, 3, -6.0F, -1.0F, 0.0F, 0.0F, 0.0F, -10.0F);
        part(parkaBody, "cap_neck_r2", 96, 11, -1.0F, -1.0F, -1.0F, 2, 1, 2, -5.5F, -1.0F, -2.5F, -10.0F, 0.0F, -8.0F);
        // stalkL is kept so cap_l can nest under it; cap_l's pivot (0, -3, 0) sits at the top of
        // the 3-tall stalk, so swaying stalk_l carries the cap with it.
        PartDefinition stalkL = part(parkaBody, "stalk_l", 76, 11, -0.5F, -3.0F, -0.5F, 1, 3, 1, 7.5F, -1.0F, 1.5F, 0.0F, 0.0F, 12.0F);
        part(stalkL, "cap_l", 64, 6, -2.0F, -1.0F, -2.0F, 4, 1, 4, 0.0F, -3.0F, 0.0F, 0.0F, 0.0F, 6.0F);
        part(parkaBody, "shelf_r1", 84, 0, -4.0F, -2.0F, -2.0F, 5, 2, 4, -5.0F, -1.5F, 1.5F, 0.0F, 0.0F, -10.0F);
        part(parkaBody, "shelf_back1", 64, 0, -3.0F, -2.0F, 0.0F, 6, 2, 4, -1.0F, 5.0F, 2.0F, -10.0F, 0.0F, 6.0F);

        // fungal drapes hanging from the arms
        part(rightArm, "tendril_r1", 102, 0, -0.5F, 0.0F, -0.5F, 1, 5, 1, -1.5F, 10.0F, -1.0F, 0.0F, 0.0F, 0.0F);
        // The drapes pivot at y 10, near the arm's lower end, and hang later rotates them about
        // that point.
        part(leftArm, "tendril_l1", 80, 6, -0.5F, 0.0F, -0.5F, 1, 4, 1, 1.5F, 10.0F, 0.0F, 0.0F, 0.0F, 0.0F);

        // Every texture offset must fit this 128x64 sheet; for example, cap_head_a's 4x1x4 box
        // unwraps 2*(4+4) = 16 wide, so it spans u 106 to 122.
        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    // rx/ry/rz are degrees, stored as radians at build time
    private static PartDefinition part(PartDefinition parent, String name, int texU, int texV,
            float offX, float offY, float offZ, int sx, int sy, int sz,
            float pivotX, float pivotY, float pivotZ, float rx, float ry, float rz) {
        // Each part is a single box with its own texture origin. The new definition is returned so
        // children can be nested under it. A 22 degree angle becomes about 0.384 rad.
        return parent.m_171599_(name,
                CubeListBuilder.m_171558_().m_171514_(texU, texV).m_171481_(offX, offY, offZ, sx, sy, sz),
                PartPose.m_171423_(pivotX, pivotY, pivotZ,
                        rx * ((float) Math.PI / 180F), ry * ((float) Math.PI / 180F), rz * ((float) Math.PI / 180F)));
    }

    @Override
    public void m_6973_(PlayerGearZombie zombie, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch) {
        super.m_6973_(zombie, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // Runs after super so it builds on the parent's arm pose, and before the shuffle so the
        // later += arm offsets land on its result.
        AnimationUtils.m_102102_(this.f_102812_, this.f_102811_, zombie.m_5912_(), this.f_102608_, ageInTicks);

        // Shuffling gait: a slow stride with the body bobbing and slanting.
        float intensity = Math.min(1.0F, limbSwingAmount);
        // phase drives every gait sine; for example, limbSwing 3.74 gives phase of about 1.571 and
        // stride 1.
        float phase = limbSwing * 0.42F;
        float stride = Mth.m_14031_(phase);
        float breathe = Mth.m_14031_(ageInTicks * 0.06F);
        // base HUNCH shows when idle; the shuffle bobs and slants the body, not the whole crouch
        float bodyPitch = HUNCH + 0.05F * intensity * Math.abs(stride) + 0.02F * breathe;
        // Yaw builds on the value the parent pose left in f_104204_, while pitch and roll below
        // replace theirs outright.
        float bodyYaw = this.f_102810_.f_104204_ + 0.06F * intensity * stride;
        float bodyRoll = CROOK + 0.07F * intensity * stride;
        // With intensity 1, stride 1 and breathe 0, pitch is 0.10 + 0.05 = 0.15 rad and roll is
        // -0.04 + 0.07 = 0.03 rad.
        this.f_102810_.f_104203_ = bodyPitch;
        this.f_102810_.f_104204_ = bodyYaw;
        this.f_102810_.f_104205_ = bodyRoll;

        // keep the hips fixed while the body rotates around them
        float hipHeight = 12.0F;
        // The bottom of the body is rotated, and the pivot is shifted so that point stays at (0,
        // 12, 0). With pitch 0.15 alone, the rotated point is (0, 11.865, 1.793), which gives a
        // pivot of (0, 0.135, -1.793).
        float[] hip = rotate(0.0F, hipHeight, 0.0F, bodyPitch, bodyYaw, bodyRoll);
        this.f_102810_.f_104200_ = -hip[0];
        this.f_102810_.f_104201_ = hipHeight - hip[1];
        this.f_102810_.f_104202_ = -hip[2];

        // The head pivot copies the body pivot so the neck stays on the body, but the head does
        // not take the body's pitch.
        this.f_102808_.f_104200_ = this.f_102810_.f_104200_;
        this.f_102808_.f_104201_ = this.f_102810_.f_104201_;
        this.f_102808_.f_104202_ = this.f_102810_.f_104202_;
        this.f_102808_.f_104203_ += HEAD_DROOP;
        this.f_102808_.f_104205_ = HEAD_TILT + 0.06F * Mth.m_14031_(ageInTicks * 0.045F) + bodyRoll * 0.5F;
        // This comes after the last head edit so f_102809_ is given the final head values.
        this.f_102809_.m_104315_(this.f_102808_);

        // arms must follow the twisting body or they detach as it rolls/yaws
        float shoulderYOff = 2.0F;
        // Each shoulder point, at x ±5 and y 2 from the body pivot, is rotated with the body and
        // added to the shifted pivot.
        float[] armR = rotate(-5.0F, shoulderYOff, 0.0F, bodyPitch, bodyYaw, bodyRoll);
        this.f_102811_.f_104200_ = this.f_102810_.f_104200_ + armR[0];
        this.f_102811_.f_104201_ = this.f_102810_.f_104201_ + armR[1] + SHOULDER_DROP;
        this.f_102811_.f_104202_ = this.f_102810_.f_104202_ + armR[2];
        float[] armL = rotate(5.0F, shoulderYOff, 0.0F, bodyPitch, bodyYaw, bodyRoll);
        this.f_102812_.f_104200_ = this.f_102810_.f_104200_ + armL[0];
        this.f_102812_.f_104201_ = this.f_102810_.f_104201_ + armL[1];
        this.f_102812_.f_104202_ = this.f_102810_.f_104202_ + armL[2];
        // These are added after the positions, on top of the rotations already set by the parent
        // pose and AnimationUtils.
        this.f_102811_.f_104203_ += 0.15F;
        this.f_102811_.f_104205_ += 0.04F;
        this.f_102812_.f_104203_ += 0.05F;

        // uneven leg swing: one leg strides, the other drags turned inward
        if (!this.f_102609_) {
            float swing = Mth.m_14089_(phase) * 0.75F * intensity;
            this.f_102813_.f_104203_ = swing;
            this.f_102813_.f_104204_ = 0.005F;
            this.f_102813_.f_104205_ = 0.03F;
            // This leg swings opposite the other at 0.3 amplitude, plus a bias of 0.16 * intensity
            // + 0.05, so at rest (intensity 0) only the 0.05 remains.
            this.f_102814_.f_104203_ = -Mth.m_14089_(phase) * 0.3F * intensity + 0.16F * intensity + 0.05F;
            this.f_102814_.f_104204_ = -0.12F;
            this.f_102814_.f_104205_ = -0.07F;
        }

        // fungal growths ripple and track the shuffle sway
        float sway = 0.06F * intensity * Mth.m_14031_(phase * 2.0F);
        // sway runs at twice the stride frequency, and the back shelf takes it with the opposite
        // sign.
        sway(this.rightShelf, 0.0F, 0.03F * Mth.m_14031_(ageInTicks * 0.05F) + sway);
        sway(this.backShelf, 0.03F * Mth.m_14031_(ageInTicks * 0.05F + 1.7F) - sway, 0.0F);
        // Only the stalk gets a pitch term from stride, and its nested cap_l follows it.
        sway(this.leftStalk, 0.04F * intensity * stride, 0.05F * Mth.m_14031_(ageInTicks * 0.06F + 0.5F) + sway);
        // The head cap ripples only with time and takes no gait term.
        sway(this.headCap, 0.0F, 0.04F * Mth.m_14031_(ageInTicks * 0.07F));

        // drapes dangle from the moving shoulders, swinging in their own out-of-phase ripple
        hang(this.rightDrape, this.f_102811_, 0.0F, ageInTicks, intensity, phase);
        // The 2.1 rad offset shifts both the idle and the stride sines, so the two drapes never
        // swing in step.
        hang(this.leftDrape, this.f_102812_, 2.1F, ageInTicks, intensity, phase);
    }

    /**
     * Both angles are assigned from the rest pose, not added, so each call replaces the previous
     * offset and f_104204_ is left as it is.
     */
    private static void sway(ModelPart part, float swayX, float swayZ) {
        PartPose rest = part.m_233566_();
        part.f_104203_ = rest.f_171408_ + swayX;
        part.f_104205_ = rest.f_171410_ + swayZ;
    }

    private static void hang(ModelPart tendril, ModelPart arm, float offset, float ageInTicks, float intensity, float phase) {
        // The arm's f_104203_ is subtracted because the drape is its child; for an arm pitch of
        // 0.5 the drape starts from -0.5 before the ripples are added.
        tendril.f_104203_ = -arm.f_104203_ + 0.1F * Mth.m_14031_(ageInTicks * 0.08F + offset)
                + 0.3F * intensity * Mth.m_14031_(phase + offset);
        // Roll ripples with time only, whatever the gait.
        tendril.f_104205_ = 0.12F * Mth.m_14031_(ageInTicks * 0.06F + offset);
    }

    // rotates (x,y,z) by pitch (x), then yaw (y), then roll (z)
    private static float[] rotate(float x, float y, float z, float rx, float ry, float rz) {
        // cx/sx hold the cosine and sine of rx (pitch), and cz/sz those of rz (roll). Each step
        // is a right-handed rotation about one axis.
        float cx = Mth.m_14089_(rx);
        float sx = Mth.m_14031_(rx);
        float x1 = x;
        float y1 = y * cx - z * sx;
        float z1 = y * sx + z * cx;

        float cy = Mth.m_14089_(ry);
        float sy = Mth.m_14031_(ry);
        // Yaw acts on the pitched point, so the order of the steps matters.
        float x2 = x1 * cy + z1 * sy;
        float y2 = y1;
        float z2 = -x1 * sy + z1 * cy;

        float cz = Mth.m_14089_(rz);
        float sz = Mth.m_14031_(rz);
        // Roll is applied last; for example, (1, 0, 0) with only rz = π/2 becomes (0, 1, 0).
        return new float[] { x2 * cz - y2 * sz, x2 * sz + y2 * cz, z2 };
    }
}
