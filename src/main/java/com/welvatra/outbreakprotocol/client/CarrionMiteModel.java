/*
 * Defines and animates the carrion mite's model on the client. createBodyLayer builds a mesh on a
 * 64 by 32 texture: a body holding the abdomen and head, plus four femur-and-shin legs per side
 * that hang from the root rather than the body. The constructor looks up the animated parts by
 * those same names. Each frame, setupAnim resets every part and then derives leg gait, body bob,
 * abdomen breathing, sac pulse and head, palp and rostrum motion from limb swing, age and look
 * angles. An invisible mite keeps its gait, bob and head turning but drops twitches, breathing,
 * pulse and palp motion.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.CarrionMite;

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
 * The mite's rig: a body carrying the abdomen (with its sac) and the head
 * (rostrum and palps), plus four two-segment legs on each side.
 */
public class CarrionMiteModel extends HierarchicalModel<CarrionMite> {

    /**
     * The renderer bakes this model's parts from this layer location.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("fok_outbreak_protocol", "carrion_mite"), "main");

    /**
     * Degrees-to-radians factor. Angle tables and clamps are written in degrees and multiplied by
     * it.
     */
    private static final float DEG = 0.017453292f;
    /**
     * Scales limbSwing into gait phase, shared by sweep, lift and body bob.
     */
    private static final float WALK_RATE = 1.3324f;

    /** Leg fan angle, front to back. */
    private static final float[] FAN_DEG = {-55f, -20f, 22f, 60f};
    /** Femur lift above the side/level plane. */
    private static final float[] LIFT_DEG = {45.7f, 37.6f, 37.9f, 47.2f};
    /** Shin bend. */
    private static final float KNEE_DEG = 100.0f;
    /** Gait phase offset per leg pair, front to back. */
    private static final float[] GAIT = {4.712389f, 1.5707964f, 3.1415927f, 0f};

    /**
     * Legs are children of this root, not of the body, so the body bob moves the abdomen and head
     * but never the legs.
     */
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart abdomen;
    private final ModelPart sac;
    private final ModelPart head;
    private final ModelPart rostrum;
    private final ModelPart palpLeft;
    private final ModelPart palpRight;
    private final ModelPart[] legsRight = new ModelPart[4];
    private final ModelPart[] shinsRight = new ModelPart[4];
    private final ModelPart[] legsLeft = new ModelPart[4];
    private final ModelPart[] shinsLeft = new ModelPart[4];

    public CarrionMiteModel(ModelPart root) {
        this.root = root;
        // Names must match those in createBodyLayer. The eyes, abdomen cap and nubs are not looked
        // up because nothing animates them.
        body = root.m_171324_("body");
        abdomen = body.m_171324_("abdomen");
        sac = abdomen.m_171324_("sac");
        head = body.m_171324_("head");
        rostrum = head.m_171324_("rostrum");
        palpLeft = head.m_171324_("palp_l");
        palpRight = head.m_171324_("palp_r");
        // Leg index 0 is the front pair and 3 the back pair, each with its right and left femur
        // and shin.
        for (int i = 0; i < 4; i++) {
            legsRight[i] = root.m_171324_("leg_r" + i);
            shinsRight[i] = legsRight[i].m_171324_("shin_r" + i);
            legsLeft[i] = root.m_171324_("leg_l" + i);
            shinsLeft[i] = legsLeft[i].m_171324_("shin_l" + i);
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The abdomen and head hang from the body, so they follow its bob. Their offsets are
        // relative to the body's pivot at (0, 21, -1).
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(28, 0)
                        .m_171481_(-2.5f, -1.0f, -2f, 5, 2, 4),
                PartPose.m_171419_(0, 21, -1));

        PartDefinition abdomen = body.m_171599_("abdomen",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-4f, -3f, 0f, 8, 3, 6),
                PartPose.m_171419_(0, 1, 1));
        // The cap carries the two nubs. It is not stored, so it only follows the abdomen's
        // swelling.
        PartDefinition abdomenCap = abdomen.m_171599_("abdomen_cap",
                CubeListBuilder.m_171558_().m_171514_(28, 6)
                        .m_171481_(-3f, -1f, 1f, 6, 1, 4),
                PartPose.m_171419_(0, -3, 0));
        // The sac is a child of the abdomen, so its own pulse stacks on top of the abdomen's
        // breathing.
        abdomen.m_171599_("sac",
                CubeListBuilder.m_171558_().m_171514_(48, 4)
                        .m_171481_(-1.5f, -1.0f, -1.5f, 3, 2, 3),
                PartPose.m_171419_(-2, -3.5f, 4.5f));
        abdomenCap.m_171599_("nub_a",
                CubeListBuilder.m_171558_().m_171514_(60, 4)
                        .m_171481_(-0.5f, -2f, -0.5f, 1, 2, 1),
                PartPose.m_171419_(1.5f, -0.5f, 2));
        abdomenCap.m_171599_("nub_b",
                CubeListBuilder.m_171558_().m_171514_(60, 2)
                        .m_171481_(-0.5f, -1f, -0.5f, 1, 1, 1),
                PartPose.m_171419_(0.5f, -0.5f, 4));

        PartDefinition head = body.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(46, 0)
                        .m_171481_(-1.5f, -1.0f, -2f, 3, 2, 2),
                PartPose.m_171419_(0, 0, -2));
        head.m_171599_("eye_l",
                CubeListBuilder.m_171558_().m_171514_(56, 0)
                        .m_171481_(-0.5f, -0.5f, -0.5f, 1, 1, 1),
                PartPose.m_171419_(1.5f, -1.0f, -2));
        head.m_171599_("eye_r",
                CubeListBuilder.m_171558_().m_171514_(60, 0)
                        .m_171481_(-0.5f, -0.5f, -0.5f, 1, 1, 1),
                PartPose.m_171419_(-1.5f, -1.0f, -2));
        head.m_171599_("rostrum",
                CubeListBuilder.m_171558_().m_171514_(56, 2)
                        .m_171481_(-0.5f, 0f, -1f, 1, 1, 1),
                PartPose.m_171419_(0, 0, -2));
        head.m_171599_("palp_l",
                CubeListBuilder.m_171558_().m_171514_(48, 9)
                        .m_171481_(-0.5f, -0.5f, -2f, 1, 1, 2),
                PartPose.m_171419_(1, 0.5f, -1.5f));
        head.m_171599_("palp_r",
                CubeListBuilder.m_171558_().m_171514_(54, 9)
                        .m_171481_(-0.5f, -0.5f, -2f, 1, 1, 2),
                PartPose.m_171419_(-1, 0.5f, -1.5f));

        // Leg pairs are spaced 1.5 units apart: z = -2.5 + 1.5 * i gives -2.5, -1, 0.5 and 2.
        for (int i = 0; i < 4; i++) {
            float z = -2.5f + 1.5f * i;
            // Right femurs reach toward -x from x -2.5, with shins hinged 3 units further out.
            // Femur textures step by 8 (u 0 to 24 on row 12) and shin textures by 12 (u 0 to 36 on
            // row 14).
            PartDefinition legR = root.m_171599_("leg_r" + i,
                    CubeListBuilder.m_171558_().m_171514_(8 * i, 12)
                            .m_171481_(-3f, -0.5f, -0.5f, 3, 1, 1),
                    PartPose.m_171419_(-2.5f, 21, z));
            legR.m_171599_("shin_r" + i,
                    CubeListBuilder.m_171558_().m_171514_(12 * i, 14)
                            .m_171481_(-5f, -0.5f, -0.5f, 5, 1, 1),
                    PartPose.m_171419_(-3, 0, 0));
            // Left femurs mirror the right ones on +x, their textures continuing at u 32 to 56 on
            // row 12.
            PartDefinition legL = root.m_171599_("leg_l" + i,
                    CubeListBuilder.m_171558_().m_171514_(32 + 8 * i, 12)
                            .m_171481_(0f, -0.5f, -0.5f, 3, 1, 1),
                    PartPose.m_171419_(2.5f, 21, z));
            // the first left shin sits at the end of row 14, the rest wrap to row 16
            legL.m_171599_("shin_l" + i,
                    CubeListBuilder.m_171558_().m_171514_(i == 0 ? 48 : 12 * (i - 1), i == 0 ? 14 : 16)
                            .m_171481_(0f, -0.5f, -0.5f, 5, 1, 1),
                    PartPose.m_171419_(3, 0, 0));
        }

        // The 64 by 32 texture size that the UV offsets above are laid out for.
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(CarrionMite mite, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Every part returns to its initial pose first. The body bob below subtracts from the
        // current value, so without this reset it would build up frame after frame.
        root.m_171331_().forEach(ModelPart::m_233569_);

        // walking blends out the idle twitches; an invisible mite holds still
        float walk = Math.min(limbSwingAmount, 1f);
        boolean concealed = mite.m_20145_();
        // For example, limbSwingAmount 0.3 gives walk 0.3 and idle 0.7, so twitches fade as the
        // gait strengthens.
        float idle = concealed ? 0f : 1f - walk;
        float alive = concealed ? 0f : 1f;
        float t = ageInTicks;

        for (int i = 0; i < 4; i++) {
            // Sweep is a cosine of the gait phase, up to 0.4 rad either way. The GAIT offsets are
            // quarter turns (270°, 90°, 180° and 0°), so no two pairs share a phase.
            float sweep = -Mth.m_14089_(limbSwing * WALK_RATE + GAIT[i]) * 0.4f * walk;
            // The sine at half rate under abs repeats once per sweep cycle and is never negative,
            // so lift only adds to the femur angle.
            float lift = Math.abs(Mth.m_14031_(limbSwing * WALK_RATE * 0.5f + GAIT[i]) * 0.4f) * walk;
            // Twitches are in degrees and reach at most about 4.8° here. The 0.7 phase shift keeps
            // the left side out of step with the right.
            float twitchR = twitch(t, i * 1.3f) * 0.6f * idle;
            float twitchL = twitch(t, i * 1.3f + 0.7f) * 0.6f * idle;

            // A right femur fans by FAN_DEG plus sweep and rises by LIFT_DEG plus lift and twitch.
            // Its shin bends the opposite way by 100° plus 0.6 of the lift.
            legsRight[i].f_104204_ = FAN_DEG[i] * DEG + sweep;
            legsRight[i].f_104205_ = LIFT_DEG[i] * DEG + lift + twitchR * DEG;
            shinsRight[i].f_104205_ = -(KNEE_DEG * DEG + lift * 0.6f);

            // The left side negates each right-side angle, so the legs mirror across the body.
            legsLeft[i].f_104204_ = -(FAN_DEG[i] * DEG + sweep);
            legsLeft[i].f_104205_ = -(LIFT_DEG[i] * DEG + lift + twitchL * DEG);
            shinsLeft[i].f_104205_ = KNEE_DEG * DEG + lift * 0.6f;
        }

        // a slight bob of the body on each step
        body.f_104201_ -= 0.35f * walk * Math.abs(Mth.m_14031_(limbSwing * WALK_RATE));

        // a slow breathing swell of the abdomen
        float breath = Mth.m_14031_(t * 0.08f) * alive;
        // Breathing repeats every 2π / 0.08, about 79 ticks. The second scale axis swells by up to
        // 5% and the other two by up to 2%.
        abdomen.f_233553_ = 1f + 0.02f * breath;
        abdomen.f_233554_ = 1f + 0.05f * breath;
        abdomen.f_233555_ = 1f + 0.02f * breath;
        // the sac visibly throbs
        float pulse = 1f + 0.07f * Mth.m_14031_(t * 0.13f + 1f) * alive;
        // The sac scales uniformly by up to ±7%, repeating about every 48 ticks. When alive is 0
        // it stays at 1.
        sac.f_233553_ = pulse;
        sac.f_233554_ = pulse;
        sac.f_233555_ = pulse;

        // Look angles are clamped to ±40° yaw and ±35° pitch before conversion.
        head.f_104204_ = Mth.m_14036_(netHeadYaw, -40f, 40f) * DEG;
        head.f_104203_ = Mth.m_14036_(headPitch, -35f, 35f) * DEG;
        // Each palp has a 15° base with a ±6° tremor plus a twitch. The right palp uses the same
        // formula shifted 2.1 rad so the palps move out of step, and its sideways angle is
        // negated.
        float tremor = Mth.m_14031_(t * 0.17f) * 6f + twitch(t, 5f);
        palpLeft.f_104203_ = (15f + tremor * alive) * DEG;
        palpLeft.f_104204_ = (10f + 6f * Mth.m_14031_(t * 0.11f) * alive) * DEG;
        palpRight.f_104203_ = (15f + (Mth.m_14031_(t * 0.17f + 2.1f) * 6f + twitch(t, 7.1f)) * alive) * DEG;
        palpRight.f_104204_ = -(10f + 6f * Mth.m_14031_(t * 0.11f + 2.1f) * alive) * DEG;
        // The rostrum rests at 10°. Only the positive half of the sine adds up to 8° more, so it
        // stays still for half of each cycle.
        rostrum.f_104203_ = (10f + 8f * Math.max(0f, Mth.m_14031_(t * 0.3f)) * alive) * DEG;
    }

    /**
     * Intermittent twitch in degrees: a fast oscillation gated by a sharp,
     * slow pulse, so it is near zero most of the time.
     */
    private static float twitch(float t, float phase) {
        // Raising the clipped sine to the 12th power keeps the gate tiny except near its peak: 0.9
        // gives about 0.28 and 0.5 about 0.00024, while negative values clip to 0.
        float gate = (float) Math.pow(Math.max(0f, Mth.m_14031_(t * 0.21f + phase * 3.1f)), 12.0);
        // The fast sine repeats about every 3.3 ticks and is scaled to ±8° times the gate.
        return Mth.m_14031_(t * 1.9f + phase) * 8f * gate;
    }
}
