/*
 * Builds the armored zombie's part tree and poses it every frame. createBodyLayer bakes each cube
 * and its rest pose into a mesh on a 128×128 texture sheet. The constructor receives the baked
 * root and fetches parts by the same string names, so a renamed part must change in both places.
 * m_6973_ resets all parts, derives shared gait, idle and swing values in degrees, lets the
 * f_102608_ swing override the arm values, and only then writes rotations and offsets to the
 * cached parts. Each angle is converted to radians once, at the write, through DEG.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.OutbreakZombie;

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

/**
 * Armored outbreak zombie: a stooped, code-animated part hierarchy
 * (waist > torso > head+helmet+gear; pauldron > lame x2; arm_upper > forearm x2;
 * thigh > thigh_plate + shin > {knee, boot} x2).
 *
 * <p>All motion is computed per frame in {@link #m_6973_}: a walking gait with
 * body bob and sway, idle breathing, raised claws that lift further when the
 * mob is aggressive, and a wind-up / slam / recover melee swing. The baked
 * poses in {@link #createBodyLayer()} are the rest stance every frame resets to.
 */
public class OutbreakZombieModel extends HierarchicalModel<OutbreakZombie> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation(
                    "fok_outbreak_protocol", "outbreak_zombie"), "main");

    /**
     * Degrees-to-radians factor (π/180). For example, 22° × DEG gives about 0.384 radians.
     */
    private static final float DEG = 0.017453292F;

    /** Forward lean of the torso, in degrees. */
    private static final float TORSO_LEAN = 22f;
    /** Head pitch countering the torso lean, in degrees. */
    private static final float HEAD_REST = -22f;
    /** Rest pitch of the visor, in degrees. */
    private static final float VISOR_REST = -12f;
    /** Rest pitch of the neck guard, in degrees. */
    private static final float NECK_REST = 20f;
    /** Outward roll of the pauldron plates, in degrees. */
    private static final float PAULDRON_TILT = 10f;
    /** Outward roll of the upper arms, in degrees. */
    private static final float ARM_SPLAY = 4f;
    /** Rest pitch and outward roll of the thighs, in degrees. */
    private static final float THIGH_REST = -8f, THIGH_SPLAY = 3f;
    /**
     * SHIN_REST is the rest knee bend in degrees. STEP_SPEED scales the stride phase, so a lower
     * value slows the gait for the same limbSwing.
     */
    private static final float SHIN_REST = 14f, STEP_SPEED = 0.7f;

    /** Raised claws at rest, plus the extra lift while aggressive. */
    private static final float ARM_REST = -28f, ARM_AGGRO = -35f;
    /**
     * Rest elbow bend in degrees. While the mob is aggressive, m_6973_ bends the elbow 10 degrees
     * further.
     */
    private static final float FOREARM_REST = -20f;
    /** Arm pitch at the top of the wind-up and at the end of the slam. */
    private static final float SLAM_HIGH = -165f, SLAM_LOW = -40f;

    /**
     * Kept so that both the per-frame reset and m_142109_ can reach the whole tree.
     */
    private final ModelPart root;
    private final ModelPart waist, torso, head, visor, neckGuard;
    private final ModelPart pauldronR, pauldronL, lameR, lameL;
    private final ModelPart armUpperR, armUpperL, forearmR, forearmL;
    private final ModelPart[] thigh = new ModelPart[2]; // 0 = right, 1 = left
    /**
     * These arrays use the same side indexing as thigh. Each element is a child of the thigh, or
     * of the shin for the boot, at the same index, and all are filled together in the constructor
     * loop.
     */
    private final ModelPart[] thighPlate = new ModelPart[2];
    private final ModelPart[] shin = new ModelPart[2];
    private final ModelPart[] boot = new ModelPart[2];

    /**
     * Walks the baked tree by child name; each name must match createBodyLayer exactly. The
     * helmet, knees, chest rig and belly plate are not stored because no code poses them directly,
     * so they only follow their parents.
     */
    public OutbreakZombieModel(ModelPart root) {
        this.root = root;
        this.waist = root.m_171324_("waist");
        this.torso = waist.m_171324_("torso");
        this.head = torso.m_171324_("head");
        ModelPart helmet = head.m_171324_("helmet");
        this.visor = helmet.m_171324_("visor");
        this.neckGuard = helmet.m_171324_("neck_guard");
        this.pauldronR = torso.m_171324_("pauldron_r");
        this.pauldronL = torso.m_171324_("pauldron_l");
        this.lameR = pauldronR.m_171324_("pauldron_lame_r");
        this.lameL = pauldronL.m_171324_("pauldron_lame_l");
        this.armUpperR = torso.m_171324_("arm_upper_r");
        this.armUpperL = torso.m_171324_("arm_upper_l");
        this.forearmR = armUpperR.m_171324_("forearm_r");
        this.forearmL = armUpperL.m_171324_("forearm_l");
        // The suffix order makes index 0 the right side and index 1 the left, which matches side =
        // +1 and side = -1 in the leg loop.
        String[] sides = {"r", "l"};
        for (int i = 0; i < 2; i++) {
            // Thighs hang from the root rather than from the waist, so waist bob and sway do not
            // carry the legs.
            thigh[i] = root.m_171324_("thigh_" + sides[i]);
            thighPlate[i] = thigh[i].m_171324_("thigh_plate_" + sides[i]);
            shin[i] = thigh[i].m_171324_("shin_" + sides[i]);
            boot[i] = shin[i].m_171324_("boot_" + sides[i]);
        }
    }

    /**
     * Each cube takes a texture offset and then an origin and size relative to its part's pivot.
     * Each pose is relative to the parent part.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The baked poses are the rest stance that every frame resets to.
        PartDefinition waist = root.m_171599_("waist",
                CubeListBuilder.m_171558_().m_171514_(0, 66)
                        .m_171481_(-6f, -3f, -3.5f, 12f, 5f, 7f),
                PartPose.m_171419_(0f, 8f, 0f));

        PartDefinition torso = waist.m_171599_("torso",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-7f, -12f, -4.5f, 14f, 12f, 9f),
                PartPose.m_171423_(0f, -2f, 0f, TORSO_LEAN * DEG, 0f, 0f));
        // The chest rig and belly plate sit at the torso pivot with no rotation, so they only move
        // with the torso.
        torso.m_171599_("chest_rig", CubeListBuilder.m_171558_().m_171514_(48, 78)
                .m_171481_(-6f, -11f, -6f, 12f, 6f, 2f), PartPose.m_171419_(0f, 0f, 0f));
        torso.m_171599_("belly_plate", CubeListBuilder.m_171558_().m_171514_(0, 90)
                .m_171481_(-5f, -5f, -5.5f, 10f, 5f, 2f), PartPose.m_171419_(0f, 0f, 0f));

        // The head's rest pitch cancels the torso's 22° forward lean, so the face is level at
        // rest.
        PartDefinition head = torso.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(86, 0)
                        .m_171481_(-4f, -8f, -4f, 8f, 8f, 8f),
                PartPose.m_171423_(0f, -10f, -3f, HEAD_REST * DEG, 0f, 0f));
        PartDefinition helmet = head.m_171599_("helmet",
                CubeListBuilder.m_171558_().m_171514_(46, 0)
                        .m_171481_(-5f, -9f, -5f, 10f, 7f, 10f), PartPose.m_171419_(0f, 0f, 0f));
        helmet.m_171599_("visor", CubeListBuilder.m_171558_().m_171514_(60, 90)
                        .m_171481_(-5.5f, 0f, -1f, 11f, 5f, 1f),
                PartPose.m_171423_(0f, -9.5f, -5f, VISOR_REST * DEG, 0f, 0f));
        helmet.m_171599_("neck_guard", CubeListBuilder.m_171558_().m_171514_(84, 90)
                        .m_171481_(-5f, 0f, -0.5f, 10f, 4f, 2f),
                PartPose.m_171423_(0f, -3f, 4.5f, NECK_REST * DEG, 0f, 0f));

        // Pauldrons mirror each other: x offset ±7 and roll ±PAULDRON_TILT. The box origins (-5 on
        // the right, -4 on the left) make each plate overhang outward by one unit.
        PartDefinition pauldronR = torso.m_171599_("pauldron_r",
                CubeListBuilder.m_171558_().m_171514_(56, 37)
                        .m_171481_(-5f, -2.5f, -5f, 9f, 4f, 10f),
                PartPose.m_171423_(-7f, -11f, 0.5f,
                        0f, 0f, -PAULDRON_TILT * DEG));
        pauldronR.m_171599_("pauldron_lame_r",
                CubeListBuilder.m_171558_().m_171514_(38, 66)
                        .m_171481_(-5.5f, 1.5f, -4.5f, 8f, 3f, 9f), PartPose.m_171419_(0f, 0f, 0f));
        PartDefinition pauldronL = torso.m_171599_("pauldron_l",
                CubeListBuilder.m_171558_().m_171514_(0, 52)
                        .m_171481_(-4f, -2.5f, -5f, 9f, 4f, 10f),
                PartPose.m_171423_(7f, -11f, 0.5f,
                        0f, 0f, PAULDRON_TILT * DEG));
        pauldronL.m_171599_("pauldron_lame_l",
                CubeListBuilder.m_171558_().m_171514_(72, 66)
                        .m_171481_(-2.5f, 1.5f, -4.5f, 8f, 3f, 9f), PartPose.m_171419_(0f, 0f, 0f));

        // m_6973_ writes arm pitch unconditionally, so this baked -25° is replaced on every frame.
        PartDefinition armUpperR = torso.m_171599_("arm_upper_r",
                CubeListBuilder.m_171558_().m_171514_(0, 21)
                        .m_171481_(-3f, -1f, -3f, 6f, 10f, 6f),
                PartPose.m_171423_(-9.5f, -9f, 0.5f,
                        -25f * DEG, 0f, ARM_SPLAY * DEG));
        armUpperR.m_171599_("forearm_r",
                CubeListBuilder.m_171558_().m_171514_(48, 21)
                        .m_171481_(-3.5f, -0.5f, -3.5f, 7f, 8f, 7f),
                PartPose.m_171423_(0f, 8.5f, 0f, FOREARM_REST * DEG, 0f, 0f));
        PartDefinition armUpperL = torso.m_171599_("arm_upper_l",
                CubeListBuilder.m_171558_().m_171514_(24, 21)
                        .m_171481_(-3f, -1f, -3f, 6f, 10f, 6f),
                PartPose.m_171423_(9.5f, -9f, 0.5f,
                        -25f * DEG, 0f, -ARM_SPLAY * DEG));
        armUpperL.m_171599_("forearm_l",
                CubeListBuilder.m_171558_().m_171514_(76, 21)
                        .m_171481_(-3.5f, -0.5f, -3.5f, 7f, 8f, 7f),
                PartPose.m_171423_(0f, 8.5f, 0f, FOREARM_REST * DEG, 0f, 0f));

        // Legs: thighs pitched back and splayed, shins bent, boots angled to stand flat.
        PartDefinition thighR = root.m_171599_("thigh_r",
                CubeListBuilder.m_171558_().m_171514_(0, 37)
                        .m_171481_(-3.5f, -1f, -3.5f, 7f, 8f, 7f),
                PartPose.m_171423_(-4f, 8f, 0.5f, THIGH_REST * DEG, 0f, THIGH_SPLAY * DEG));
        // A z offset of -3.7 places the plate just ahead of the thigh cube's front face at -3.5.
        thighR.m_171599_("thigh_plate_r", CubeListBuilder.m_171558_().m_171514_(76, 78)
                .m_171481_(-4f, 0f, -1f, 8f, 6f, 2f), PartPose.m_171419_(0f, 0f, -3.7f));
        PartDefinition shinR = thighR.m_171599_("shin_r",
                CubeListBuilder.m_171558_().m_171514_(0, 78)
                        .m_171481_(-3f, 0f, -3f, 6f, 6f, 6f),
                PartPose.m_171423_(0f, 7f, 0f, SHIN_REST * DEG, 0f, 0f));
        shinR.m_171599_("knee_r", CubeListBuilder.m_171558_().m_171514_(24, 90)
                .m_171481_(-3.5f, -2.5f, -1.5f, 7f, 5f, 2f), PartPose.m_171419_(0f, 0f, -3f));
        // The baked boot roll (-3° on the right, +3° on the left) undoes the thigh splay, as the
        // frame code's -splay does.
        shinR.m_171599_("boot_r", CubeListBuilder.m_171558_().m_171514_(38, 52)
                .m_171481_(-3.5f, 0f, -5.5f, 7f, 4f, 9f),
                PartPose.m_171423_(0f, 5f, 0f, -6f * DEG, 0f, -3f * DEG));
        PartDefinition thighL = root.m_171599_("thigh_l",
                CubeListBuilder.m_171558_().m_171514_(28, 37)
                        .m_171481_(-3.5f, -1f, -3.5f, 7f, 8f, 7f),
                PartPose.m_171423_(4f, 8f, 0.5f, THIGH_REST * DEG, 0f, -THIGH_SPLAY * DEG));
        thighL.m_171599_("thigh_plate_l", CubeListBuilder.m_171558_().m_171514_(96, 78)
                .m_171481_(-4f, 0f, -1f, 8f, 6f, 2f), PartPose.m_171419_(0f, 0f, -3.7f));
        PartDefinition shinL = thighL.m_171599_("shin_l",
                CubeListBuilder.m_171558_().m_171514_(24, 78)
                        .m_171481_(-3f, 0f, -3f, 6f, 6f, 6f),
                PartPose.m_171423_(0f, 7f, 0f, SHIN_REST * DEG, 0f, 0f));
        shinL.m_171599_("knee_l", CubeListBuilder.m_171558_().m_171514_(42, 90)
                .m_171481_(-3.5f, -2.5f, -1.5f, 7f, 5f, 2f), PartPose.m_171419_(0f, 0f, -3f));
        shinL.m_171599_("boot_l", CubeListBuilder.m_171558_().m_171514_(70, 52)
                .m_171481_(-3.5f, 0f, -5.5f, 7f, 4f, 9f),
                PartPose.m_171423_(0f, 5f, 0f, -6f * DEG, 0f, 3f * DEG));

        // The texture size must match the sheets the renderer binds to this model.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /**
     * Smoothstep: clamps t to [0,1], then returns 3t² − 2t³. Its slope is zero at both ends, so
     * the swing phases meet without a jolt. For example, t = 0.25 gives 0.15625 and t = 0.5 gives
     * 0.5.
     */
    private static float smooth(float t) {
        t = Mth.m_14036_(t, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /**
     * All targets are built in degrees first and written afterwards. Because of the reset, nothing
     * carries from one frame to the next. The swing block must run before the writes so that its
     * overrides of armR, foreR, the rolls and the yaws take effect.
     */
    @Override
    public void m_6973_(OutbreakZombie zombie, float limbSwing, float limbAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        root.m_171331_().forEach(ModelPart::m_233569_); // reset every part to its rest pose

        boolean aggro = zombie.m_5912_(); // claws raise further while aggressive
        // Walk weight, capped at 1. It is forced to 0 while f_102609_ is set, which the leg loop
        // treats as riding. Every gait term multiplied by gate therefore vanishes when the mob is
        // riding or standing still.
        float gate = f_102609_ ? 0f : Math.min(limbAmount, 1f);
        // 0.6662 × STEP_SPEED ≈ 0.466 radians per unit of limbSwing, so one full stride cycle
        // spans about 13.5 units of limbSwing.
        float phase = limbSwing * 0.6662f * STEP_SPEED;
        float s = Mth.m_14031_(phase);
        float c = Mth.m_14089_(phase);
        // Breathing period is 2π/0.06, about 105 ticks, and does not depend on walking.
        float breathe = Mth.m_14031_(ageInTicks * 0.06f);
        // Jostle at twice the stride frequency, from the footfalls.
        float bob = Mth.m_14031_(phase * 2.0f + 0.5f) * gate;

        // Claw pitch is -28° at rest and -63° while aggressive, plus a ±2° idle drift.
        float arm = ARM_REST + (aggro ? ARM_AGGRO : 0f) + Mth.m_14031_(ageInTicks * 0.067f) * 2f;
        // Arms counter-swing with cos of the stride, up to ±10° at full gate. For example, c = 1
        // and gate = 1 give armR = arm − 10 and armL = arm + 10.
        float armR = arm - c * 10f * gate;
        float armL = arm + c * 10f * gate;
        float yawR = 0f, yawL = 0f;
        // Roll sway uses opposite signs per side, so the idle term moves the two arms in mirror.
        float rollR = ARM_SPLAY + s * 2f * gate + Mth.m_14089_(ageInTicks * 0.09f) * 1.5f;
        float rollL = -ARM_SPLAY + s * 2f * gate - Mth.m_14089_(ageInTicks * 0.09f) * 1.5f;
        // Forearms flex with a stride wave shifted by 0.8 radians, in opposite directions per
        // side, up to ±6°.
        float foreR = FOREARM_REST - (aggro ? 10f : 0f) - Mth.m_14031_(phase + 0.8f) * 6f * gate;
        float foreL = FOREARM_REST - (aggro ? 10f : 0f) + Mth.m_14031_(phase + 0.8f) * 6f * gate;
        float leanExtra = 0f;

        // f_102608_ is read as progress: 0 to 0.35 is the wind-up, 0.35 to 0.60 the slam, and 0.60
        // up to 1 the recover. At 0 the walking values are left untouched.
        if (f_102608_ > 0f) { // melee swing: wind-up -> slam -> recover, both arms together
            float k = f_102608_;
            float pitchR, pitchL, swingLean, foreRight, foreLeft, roll, yaw;
            if (k < 0.35f) {
                // The wind-up eases from the live walking arm pitch up to SLAM_HIGH, so the swing
                // starts where the walk left the arms. For example, k = 0.175 gives t =
                // smooth(0.5) = 0.5, halfway.
                float t = smooth(k / 0.35f);
                pitchR = Mth.m_14179_(t, armR, SLAM_HIGH);
                pitchL = Mth.m_14179_(t, armL, SLAM_HIGH);
                swingLean = Mth.m_14179_(t, 0f, -10f);
                foreRight = Mth.m_14179_(t, foreR, -10f);
                foreLeft = Mth.m_14179_(t, foreL, -10f);
                roll = Mth.m_14179_(t, ARM_SPLAY, ARM_SPLAY + 8f);
                yaw = Mth.m_14179_(t, 0f, -8f);
            } else if (k < 0.60f) {
                // At k = 0.35, t = 0, so the slam begins at SLAM_HIGH, where the wind-up ended. It
                // reaches SLAM_LOW as k nears 0.60.
                float t = (k - 0.35f) / 0.25f;
                // Squaring gives zero speed at the top and the fastest motion at impact. For
                // example, k = 0.5 gives t = 0.36 and pitchR = -165 + 0.36 × 125 = -120°.
                t *= t; // accelerating slam
                pitchR = Mth.m_14179_(t, SLAM_HIGH, SLAM_LOW);
                // Only the slam forces both arms equal, since both start it from the shared
                // SLAM_HIGH.
                pitchL = pitchR;
                // Lean swings from -10° (rearing back) to +22° forward. It is applied later as
                // leanExtra on the torso, head and visor.
                swingLean = Mth.m_14179_(t, -10f, 22f);
                foreRight = Mth.m_14179_(t, -10f, -30f);
                foreLeft = foreRight;
                roll = Mth.m_14179_(t, ARM_SPLAY + 8f, 0f);
                yaw = Mth.m_14179_(t, -8f, -15f);
            } else {
                // The recover eases back to the live walking values, so by k → 1 the arms blend
                // into the pose used after the swing.
                float t = smooth((k - 0.60f) / 0.40f);
                pitchR = Mth.m_14179_(t, SLAM_LOW, armR);
                pitchL = Mth.m_14179_(t, SLAM_LOW, armL);
                swingLean = Mth.m_14179_(t, 22f, 0f);
                foreRight = Mth.m_14179_(t, -30f, foreR);
                foreLeft = Mth.m_14179_(t, -30f, foreL);
                roll = Mth.m_14179_(t, 0f, ARM_SPLAY);
                yaw = Mth.m_14179_(t, -15f, 0f);
            }
            // Both arms share pitch and forearm bend through the slam, and start and end at their
            // own walking pose. Roll and yaw are mirrored by sign.
            armR = pitchR;
            armL = pitchL;
            foreR = foreRight;
            foreL = foreLeft;
            rollR = roll;
            rollL = -roll;
            yawR = yaw;
            yawL = -yaw;
            leanExtra = swingLean;
        }

        // --- waist bob and sway with the stride; torso lean and breathing.
        waist.f_104201_ = 8f + Math.abs(c) * 0.6f * gate;
        waist.f_104204_ = s * 4f * gate * DEG;
        waist.f_104205_ = s * 2.5f * gate * DEG;
        // For example, at full gate with breathe at 0 and no swing, the torso pitch is 22 + 4 =
        // 26°.
        float torsoPitch = TORSO_LEAN + 4f * gate + breathe * 1.5f + leanExtra;
        float torsoYaw = -s * 7f * gate;
        float torsoRoll = s * 2f * gate;
        torso.f_104203_ = torsoPitch * DEG;
        torso.f_104204_ = torsoYaw * DEG;
        torso.f_104205_ = torsoRoll * DEG;

        // --- head: follows the look direction and counters the torso's lean,
        // yaw and roll, with a slow droop of its own.
        float droop = 2f + Mth.m_14031_(ageInTicks * 0.04f) * 3f;
        // Cancels the 4° of walking lean and 60% of the swing lean. headPitch is scaled by 0.6, so
        // looking up or down is only partly followed.
        head.f_104203_ = (HEAD_REST - 4f * gate - leanExtra * 0.6f - breathe * 1.5f
                + droop + headPitch * 0.6f) * DEG;
        // Look yaw is clamped to ±40° before the torso twist is subtracted. For example,
        // netHeadYaw = 90 and torsoYaw = 5 give 40 − 5 = 35°.
        head.f_104204_ = (Mth.m_14036_(netHeadYaw, -40f, 40f) - torsoYaw - s * 4f * gate)
                * DEG;
        head.f_104205_ = -(torsoRoll + s * 2.5f * gate) * 0.6f * DEG;

        // --- arms and shoulder plates.
        armUpperR.f_104203_ = armR * DEG;
        armUpperR.f_104204_ = yawR * DEG;
        armUpperR.f_104205_ = rollR * DEG;
        armUpperL.f_104203_ = armL * DEG;
        armUpperL.f_104204_ = yawL * DEG;
        armUpperL.f_104205_ = rollL * DEG;
        forearmR.f_104203_ = foreR * DEG;
        forearmL.f_104203_ = foreL * DEG;

        // Only the positive half of the sine counts, so the shoulders lift by up to 0.6 units for
        // half of each ≈209-tick cycle and stay level for the other half.
        float shrug = Math.max(0f, Mth.m_14031_(ageInTicks * 0.03f)) * 0.6f;
        // Pauldrons follow 15% of arm pitch, so the slam's -165° tips them by about -25°.
        pauldronR.f_104203_ = armR * 0.15f * DEG;
        pauldronR.f_104205_ = -(PAULDRON_TILT + bob * 3f) * DEG;
        pauldronR.f_104201_ = -11f - shrug + breathe * 0.2f;
        pauldronL.f_104203_ = armL * 0.15f * DEG;
        pauldronL.f_104205_ = (PAULDRON_TILT + bob * 3f) * DEG;
        pauldronL.f_104201_ = -11f - shrug + breathe * 0.2f;
        // Both lames knock together at twice the stride frequency, up to 5° at full gate. Their
        // roll follows bob in mirror.
        float lameKnock = Mth.m_14031_(phase * 2f + 1.2f) * 5f * gate * DEG;
        lameR.f_104203_ = lameKnock;
        lameR.f_104205_ = -bob * 3f * DEG;
        lameL.f_104203_ = lameKnock;
        lameL.f_104205_ = bob * 3f * DEG;

        // --- visor and neck guard flap with the gait.
        visor.f_104203_ = (VISOR_REST + Mth.m_14031_(ageInTicks * 0.1f) * 1.5f
                + Mth.m_14031_(phase * 2f) * 6f * gate - leanExtra * 0.3f) * DEG;
        neckGuard.f_104203_ = (NECK_REST + Mth.m_14031_(phase * 2f + 0.6f) * 4f
                * gate) * DEG;

        // --- legs.
        for (int i = 0; i < 2; i++) {
            // side is +1 for the right leg and -1 for the left. It mirrors thigh swing, splay and
            // which leg lifts.
            float side = i == 0 ? 1f : -1f;
            float hip, splay, shinBend;
            if (f_102609_) {
                // Riding: legs folded forward and spread.
                hip = -80f;
                splay = side * 20f;
                shinBend = 70f;
            } else {
                // Thighs swing ±28° around THIGH_REST, in antiphase between the sides.
                hip = THIGH_REST + side * c * 28f * gate;
                splay = side * THIGH_SPLAY;
                // Only the leg where side × s > 0 bends further. For example, s = 1 at full gate
                // bends the right shin to 54° while the left stays at 14°.
                shinBend = SHIN_REST + Math.max(0f, side * s) * 40f * gate; // swing leg lifts
            }
            thigh[i].f_104203_ = hip * DEG;
            thigh[i].f_104205_ = splay * DEG;
            shin[i].f_104203_ = shinBend * DEG;
            // Cancelling hip plus shin bend keeps the boot level, and 35% of the extra knee bend
            // tips the toe. At rest, −(−8 + 14) = −6°, which matches the baked boot pitch.
            float foot = -(hip + shinBend) + (shinBend - SHIN_REST) * 0.35f; // keeps the boot roughly level
            boot[i].f_104203_ = foot * DEG;
            // Undoes the thigh splay. At rest the right boot gets −3°, matching its baked roll.
            boot[i].f_104205_ = -splay * DEG;
            // The plate moves opposite to the thigh's swing away from rest, by 40% of it, plus a
            // ±3° flap. At rest the first term is zero.
            thighPlate[i].f_104203_ = (-(hip - THIGH_REST) * 0.4f
                    + Mth.m_14031_(phase * 2f) * 3f * gate) * DEG;
        }
    }
}
