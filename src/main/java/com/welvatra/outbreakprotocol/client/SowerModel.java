/*
 * Builds the mesh for a hunched, two-legged husk with an IV pole, hanging bags, a chest bandolier
 * and hip tails, and poses it each frame from the entity's walk, volley phase, stoop and death
 * state. createBodyLayer defines the part tree, and the constructor looks up those same parts by
 * the names given there. m_6973_ first computes a base idle and walk pose, then lets the active
 * volley phase override or blend it. It then adds the stoop and death adjustments and writes every
 * angle, offset and scale at the end. It also records glow and throat values, which callers read
 * through glow() and throat() after posing.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.PatientZeroSower;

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
 * Patient Zero Sower — a hunched husk carrying four IV bags on a pole, bandolier sacs and
 * bandage tails, which folds into a brace and opens its jaw in stages during a volley.
 */
public class SowerModel extends HierarchicalModel<PatientZeroSower> {

    /**
     * Layer key for this model; the namespace and path must match what the renderer registers and
     * bakes for this layer.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("fok_outbreak_protocol", "patient_zero_sower"), "main");

    /**
     * Multiplier from degrees to radians. Pose values such as body, jaw and neck are worked in
     * degrees and are converted only when they are applied.
     */
    private static final float DEG = (float) Math.PI / 180f;

    private static final float STRIDE_RATE = 0.42f;   // leg swing per unit of limb swing
    private static final float HUNCH_DEG = 8f;        // rest-pose body stoop
    private static final float FOLD_DEG = 40f;        // forward brace the curl folds into
    /**
     * Each jaw stage takes 2 ticks to open and then holds for the remaining 4, so the third stage
     * is reached at age 14.
     */
    private static final float STAGE_TICKS = 6f;      // ticks per jaw stage during the curl
    /**
     * Jaw angles in degrees for the three curl stages; index 2 is also the fully open jaw used
     * while firing and at the start of recovery.
     */
    private static final float[] JAW_STAGES = {20f, 50f, 80f};

    /**
     * At stoop 1 each thigh swings back 1 radian, each knee bends 2 radians, the hips drop 11.5
     * units and the body folds a further 56 degrees.
     */
    private static final float STOOP_THIGH = -1f, STOOP_KNEE = 2f, STOOP_DROP = 11.5f,
            STOOP_FOLD_DEG = 56f;                     // full resting stoop

    /**
     * Cached parts that the pose method writes each frame; the pole, crossbar and bandolier are
     * only walked through to reach their children.
     */
    private final ModelPart root, sway, pelvis, thighL, thighR, shinL, shinR, footL, footR,
            ribcage, neck, head, jaw, armUpperL, armUpperR, armForeL, armForeR, handL, handR,
            sacL1, sacL2, sacR1, sacR2, tails;
    /**
     * The three bandolier sacs, which are scaled together with the upper IV bags.
     */
    private final ModelPart[] beltSacs;

    /**
     * Written on every pose call and read by glow(); it stays at 1 until the first pose call.
     */
    private float glow = 1f;
    /**
     * Throat amount from the most recent pose call, from 0 at idle to 1 while firing, and faded by
     * death.
     */
    private float throat;

    /**
     * Every name looked up here must exist in the tree built by createBodyLayer, with the same
     * parent.
     */
    public SowerModel(ModelPart root) {
        this.root = root;
        this.sway = root.m_171324_("sway");
        this.pelvis = sway.m_171324_("pelvis");
        this.thighL = pelvis.m_171324_("thigh_L");
        this.thighR = pelvis.m_171324_("thigh_R");
        this.shinL = thighL.m_171324_("shin_L");
        this.shinR = thighR.m_171324_("shin_R");
        this.footL = shinL.m_171324_("foot_L");
        this.footR = shinR.m_171324_("foot_R");
        this.ribcage = pelvis.m_171324_("ribcage");
        this.neck = ribcage.m_171324_("neck");
        this.head = neck.m_171324_("head");
        this.jaw = head.m_171324_("jaw");
        this.armUpperL = ribcage.m_171324_("arm_upper_L");
        this.armUpperR = ribcage.m_171324_("arm_upper_R");
        this.armForeL = armUpperL.m_171324_("arm_fore_L");
        this.armForeR = armUpperR.m_171324_("arm_fore_R");
        this.handL = armForeL.m_171324_("hand_L");
        this.handR = armForeR.m_171324_("hand_R");
        ModelPart pole = ribcage.m_171324_("iv_pole");
        ModelPart crossbar = pole.m_171324_("iv_crossbar");
        this.sacL1 = crossbar.m_171324_("sac_L1");
        this.sacL2 = sacL1.m_171324_("sac_L2");
        this.sacR1 = crossbar.m_171324_("sac_R1");
        this.sacR2 = sacR1.m_171324_("sac_R2");
        ModelPart belt = ribcage.m_171324_("bandolier");
        this.beltSacs = new ModelPart[]{belt.m_171324_("belt_sac_1"), belt.m_171324_("belt_sac_2"), belt.m_171324_("belt_sac_3")};
        this.tails = pelvis.m_171324_("bandage_tails");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Entity feet sit at y=24.
        PartDefinition sway = root.m_171599_("sway", CubeListBuilder.m_171558_(), PartPose.m_171419_(0F, 24F, 0F));
        // The pelvis sits 26 above the feet, at y = -2. The thigh (13), shin offset (12) and the
        // bottom of the foot cube (+1) add up to y = 24, so the soles touch the floor at rest.
        PartDefinition pelvis = sway.m_171599_("pelvis", CubeListBuilder.m_171558_()
                .m_171514_(0, 39).m_171481_(-4F, -1.5F, -3F, 8, 3, 6), PartPose.m_171419_(0F, -26F, 0F));

        PartDefinition thighL = pelvis.m_171599_("thigh_L",
                CubeListBuilder.m_171558_().m_171514_(42, 0).m_171481_(-1.5F, 0F, -1.5F, 3, 13, 3), PartPose.m_171419_(3F, 0F, 0F));
        PartDefinition shinL = thighL.m_171599_("shin_L",
                CubeListBuilder.m_171558_().m_171514_(68, 0).m_171481_(-1.5F, 0F, -1.5F, 3, 12, 3), PartPose.m_171419_(0F, 13F, 0F));
        shinL.m_171599_("foot_L",
                CubeListBuilder.m_171558_().m_171514_(97, 39).m_171481_(-2F, -1F, -4F, 4, 2, 6), PartPose.m_171419_(0F, 12F, 0F));

        PartDefinition thighR = pelvis.m_171599_("thigh_R",
                CubeListBuilder.m_171558_().m_171514_(55, 0).m_171481_(-1.5F, 0F, -1.5F, 3, 13, 3), PartPose.m_171419_(-3F, 0F, 0F));
        PartDefinition shinR = thighR.m_171599_("shin_R",
                CubeListBuilder.m_171558_().m_171514_(81, 0).m_171481_(-1.5F, 0F, -1.5F, 3, 12, 3), PartPose.m_171419_(0F, 13F, 0F));
        shinR.m_171599_("foot_R",
                CubeListBuilder.m_171558_().m_171514_(0, 49).m_171481_(-2F, -1F, -4F, 4, 2, 6), PartPose.m_171419_(0F, 12F, 0F));

        PartDefinition ribcage = pelvis.m_171599_("ribcage",
                CubeListBuilder.m_171558_().m_171514_(9, 0).m_171481_(-5F, -11F, -3F, 10, 11, 6), PartPose.m_171419_(0F, -1F, 0F));
        PartDefinition neck = ribcage.m_171599_("neck",
                CubeListBuilder.m_171558_().m_171514_(47, 49).m_171481_(-1.5F, -3F, -1.5F, 3, 3, 3), PartPose.m_171419_(0F, -11F, -2F));
        PartDefinition head = neck.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(26, 23).m_171481_(-3.5F, -6F, -3.5F, 7, 6, 7), PartPose.m_171419_(0F, -3F, -2F));
        // The jaw hinges 2.5 behind the head pivot and its cube extends 6 units forward from
        // there, so pitching it swings the front edge down.
        head.m_171599_("jaw",
                CubeListBuilder.m_171558_().m_171514_(55, 23).m_171481_(-3.5F, 0F, -6F, 7, 7, 6), PartPose.m_171419_(0F, 0F, 2.5F));

        PartDefinition armUpperL = ribcage.m_171599_("arm_upper_L",
                CubeListBuilder.m_171558_().m_171514_(94, 0).m_171481_(-1.5F, -1F, -1.5F, 3, 12, 3), PartPose.m_171419_(7F, -10F, 0F));
        PartDefinition armForeL = armUpperL.m_171599_("arm_fore_L",
                CubeListBuilder.m_171558_().m_171514_(0, 23).m_171481_(-1.5F, 0F, -1.5F, 3, 12, 3), PartPose.m_171419_(0F, 11F, 0F));
        armForeL.m_171599_("hand_L",
                CubeListBuilder.m_171558_().m_171514_(21, 49).m_171481_(-2F, 0F, -1F, 4, 6, 2), PartPose.m_171419_(0F, 12F, 0F));

        PartDefinition armUpperR = ribcage.m_171599_("arm_upper_R",
                CubeListBuilder.m_171558_().m_171514_(107, 0).m_171481_(-1.5F, -1F, -1.5F, 3, 12, 3), PartPose.m_171419_(-7F, -10F, 0F));
        PartDefinition armForeR = armUpperR.m_171599_("arm_fore_R",
                CubeListBuilder.m_171558_().m_171514_(13, 23).m_171481_(-1.5F, 0F, -1.5F, 3, 12, 3), PartPose.m_171419_(0F, 11F, 0F));
        armForeR.m_171599_("hand_R",
                CubeListBuilder.m_171558_().m_171514_(34, 49).m_171481_(-2F, 0F, -1F, 4, 6, 2), PartPose.m_171419_(0F, 12F, 0F));

        // IV pole rising behind the back, with a crossbar carrying the hanging bags
        PartDefinition pole = ribcage.m_171599_("iv_pole",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-1F, -20F, -1F, 2, 20, 2), PartPose.m_171419_(0F, -3F, 4F));

        // The crossbar is 22 wide and carries one bag chain at each end, 10 units either side of
        // the pole.
        PartDefinition crossbar = pole.m_171599_("iv_crossbar",
                CubeListBuilder.m_171558_().m_171514_(0, 58).m_171481_(-11F, -1F, -1F, 22, 2, 2), PartPose.m_171419_(0F, -18F, 0F));

        // The second bag of each side hangs 6 below the first and is its child, so it inherits the
        // first bag's swing and scale on top of its own wobble.
        PartDefinition sacL1 = crossbar.m_171599_("sac_L1",
                CubeListBuilder.m_171558_().m_171514_(29, 39).m_171481_(-2F, 1F, -2F, 4, 5, 4), PartPose.m_171419_(10F, 1F, 0F));
        sacL1.m_171599_("sac_L2",
                CubeListBuilder.m_171558_().m_171514_(46, 39).m_171481_(-2F, 1F, -2F, 4, 5, 4), PartPose.m_171419_(0F, 6F, 0F));

        PartDefinition sacR1 = crossbar.m_171599_("sac_R1",
                CubeListBuilder.m_171558_().m_171514_(63, 39).m_171481_(-2F, 1F, -2F, 4, 5, 4), PartPose.m_171419_(-10F, 1F, 0F));
        sacR1.m_171599_("sac_R2",
                CubeListBuilder.m_171558_().m_171514_(80, 39).m_171481_(-2F, 1F, -2F, 4, 5, 4), PartPose.m_171419_(0F, 6F, 0F));

        // Bandolier across the chest with three belt sacs + bandage tails from the hips
        PartDefinition bandolier = ribcage.m_171599_("bandolier",
                CubeListBuilder.m_171558_().m_171514_(49, 58).m_171481_(-6F, -1F, -0.5F, 12, 2, 1), PartPose.m_171423_(0F, -4F, -3.5F, 0F, 0F, 0.61086524F));
        // The sacs are children of the tilted bandolier, so they follow its slant across the
        // chest.
        bandolier.m_171599_("belt_sac_1", CubeListBuilder.m_171558_().m_171514_(60, 49).m_171481_(-1.5F, -1.5F, -1.5F, 3, 3, 3), PartPose.m_171419_(-4F, 0F, -1.5F));
        bandolier.m_171599_("belt_sac_2", CubeListBuilder.m_171558_().m_171514_(73, 49).m_171481_(-1.5F, -1.5F, -1.5F, 3, 3, 3), PartPose.m_171419_(0F, 0F, -1.5F));
        bandolier.m_171599_("belt_sac_3", CubeListBuilder.m_171558_().m_171514_(86, 49).m_171481_(-1.5F, -1.5F, -1.5F, 3, 3, 3), PartPose.m_171419_(4F, 0F, -1.5F));

        // A flat panel with zero depth hung from the front of the pelvis; its pitch is driven by
        // the legs later in the pose method.
        pelvis.m_171599_("bandage_tails",
                CubeListBuilder.m_171558_().m_171514_(82, 23).m_171481_(-5F, 0F, 0F, 10, 10, 0), PartPose.m_171419_(0F, 1.5F, -3.1F));

        // Texture UVs above assume a 128 by 128 sheet.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    /**
     * Returns the part passed to the constructor, which the base class uses as the top of the
     * hierarchy.
     */
    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /** Bile-glow strength, faded out during death. */
    public float glow() {
        return glow;
    }

    /** Inflamed throat amount (0..1). */
    public float throat() {
        return throat;
    }

    @Override
    public void m_6973_(PatientZeroSower entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Runs the same call on every part under root before any value is set. The pelvis offset
        // below is added to rather than assigned, so it stacks on whatever value this step leaves.
        root.m_171331_().forEach(ModelPart::m_233569_);

        // Fraction of the current tick, taken from the gap between the smoothed age and the
        // entity's whole tick count; it feeds the stoop and death interpolation.
        float partial = ageInTicks - entity.f_19797_;
        float t = ageInTicks;
        float walk = Math.min(limbSwingAmount, 1f);
        float stride = limbSwing * STRIDE_RATE;
        // The entity supplies stoop already interpolated by the partial tick; 0 is upright and 1
        // gives the full STOOP_* offsets.
        float stoop = entity.getStoop(partial);

        // --- Pose state: base idle, then the active volley phase blends over it ---
        int phase = entity.getVolleyPhase();
        int prev = entity.getPreviousVolleyPhase();
        float age = entity.getVolleyPhaseAge(ageInTicks);

        // Slow, unsynchronised roll and pitch wobble of the whole body, in degrees: up to 3
        // degrees of roll and 1.5 degrees of pitch.
        float swayZ = Mth.m_14031_(t * 0.045f) * 3f;
        float swayX = Mth.m_14031_(t * 0.031f) * 1.5f;
        // pulse runs 0 to 1, so idle glow ranges from 0.72 to 1 and sac scale from 1 to 1.04.
        float pulse = 0.5f + 0.5f * Mth.m_14031_(t * 0.12f);
        glow = 0.72f + 0.28f * pulse;
        throat = 0f;
        float sacScale = 1f + 0.04f * pulse;
        float sacFling = 0f;

        // Walk cycle: thighs swing opposite each other, each knee bends during half the stride
        float thighL = Mth.m_14089_(stride) * 0.5f * walk;
        // The knees subtract 0.08 times walk, so a knee bends slightly backward during the half
        // stride in which it is not lifting.
        float thighR = -thighL;
        float kneeL = (Math.max(0f, Mth.m_14031_(stride)) * 0.8f - 0.08f) * walk;
        float kneeR = (Math.max(0f, -Mth.m_14031_(stride)) * 0.8f - 0.08f) * walk;
        // Hips drop as the legs swing out — keeps the walk glued to the floor
        float rootY = (1f - Mth.m_14089_(thighL)) * 25f;
        // Base forward fold in degrees, from 8 at rest to 12 at full walk; every phase below
        // starts from or blends toward this value.
        float body = HUNCH_DEG + 4f * walk;
        // The arm swing uses stride plus pi, so it runs opposite to the left thigh's cosine, with
        // a small idle breathing term added.
        float armPitch = 0.12f * walk + Mth.m_14089_(stride + (float) Math.PI) * 0.18f * walk + Mth.m_14031_(t * 0.06f) * 0.03f;
        float armRoll = 0.06f + 0.02f * Mth.m_14031_(t * 0.05f);
        float forearm = -0.15f - 0.1f * walk;
        float jaw = 8f + 3f * Mth.m_14031_(t * 0.08f);
        float neck = 0f;

        // choreography layered over the base idle — these moves win over the walk
        if (phase == PatientZeroSower.PHASE_WINDUP) { // curl — fold into the brace while the jaw opens in three stages
            // Curl progress clamped to 0..1 over WINDUP_TICKS. The smoothed value s drives the
            // fold, arm roll, glow and sac swelling, while the jaw follows its own staged timing.
            float p = Mth.m_14036_(age / PatientZeroSower.WINDUP_TICKS, 0f, 1f);
            float s = smooth(p);
            body = Mth.m_14179_(s, body, FOLD_DEG);
            // Stage index from age: at age 8, st = 1, so the jaw eases from 20 toward 50, and
            // smooth((8 - 6) / 2) = 1 gives 50. At age 7 it gives 35. Ages past 12 stay at stage
            // 2.
            int st = Math.min(2, Mth.m_14143_(age / STAGE_TICKS));
            float from = st == 0 ? jaw : JAW_STAGES[st - 1];
            // Stage 0 starts from the idle jaw angle, so the first opening blends smoothly out of
            // the breathing motion.
            jaw = Mth.m_14179_(smooth((age - st * STAGE_TICKS) / 2f), from, JAW_STAGES[st]);
            armRoll += 0.25f * s;
            throat = p;
            glow = Mth.m_14179_(s, glow, 0.85f + 0.15f * Mth.m_14031_(t * 0.9f));
            sacScale = Mth.m_14179_(s, sacScale, 1.12f + 0.05f * Mth.m_14031_(t * 0.9f));
        } else if (phase == PatientZeroSower.PHASE_FIRE) { // jet — jaw fully open, neck thrusts forward in 4-tick pulses
            float k = age % PatientZeroSower.SHOT_INTERVAL_TICKS;
            // Within each shot interval the neck thrust ramps 0 to 1 over the first tick, falls
            // back to 0 over the next two, then rests. For example, k = 2 gives thrust 0.5, which
            // means 12.5 degrees of neck thrust and a sac scale of 1.08.
            float thrust = k < 1f ? k : k < 3f ? 1f - (k - 1f) / 2f : 0f;
            body = FOLD_DEG;
            jaw = JAW_STAGES[2];
            neck = 25f * thrust;
            armRoll += 0.25f;
            throat = 1f;
            glow = 1f;
            sacScale = 1.12f - 0.08f * thrust;
        } else if (phase == PatientZeroSower.PHASE_RECOVER) { // release the brace back into the idle pose
            // Blends from the firing pose back to the base values computed above; smooth clamps,
            // so ages past RECOVER_TICKS simply hold the idle pose.
            float s = smooth(age / PatientZeroSower.RECOVER_TICKS);
            body = Mth.m_14179_(s, FOLD_DEG, body);
            jaw = Mth.m_14179_(s, JAW_STAGES[2], jaw);
            armRoll += 0.25f * (1f - s);
            throat = 1f - s;
            glow = Mth.m_14179_(s, 1f, glow);
            sacScale = Mth.m_14179_(s, 1.12f, sacScale);
        } else if (phase == PatientZeroSower.PHASE_RETREAT) { // legs scissor while the body dips and the arms reach
            float s = Mth.m_14036_(age / PatientZeroSower.RETREAT_TICKS, 0f, 1f);
            // roll rises and falls once over the retreat, while dip runs a full sine cycle, so the
            // legs scissor one way and then the other. At s = 0.25, roll is about 0.71 and dip is
            // 0.9, giving a right knee of 0.81 and a hip drop of (1 - cos 0.9) * 15, about 5.7.
            float roll = Mth.m_14031_(s * (float) Math.PI);
            float dip = Mth.m_14031_(s * (float) (Math.PI * 2.0)) * 0.9f;
            thighL = dip;
            thighR = -dip;
            kneeL = Math.max(0f, -dip) * 0.9f;
            kneeR = Math.max(0f, dip) * 0.9f;
            rootY = (1f - Mth.m_14089_(dip)) * 15f;
            body += 17f * roll;
            armRoll += 0.35f * roll;
            armPitch = Mth.m_14179_(roll, armPitch, -0.7f);
            sacFling = 0.35f * roll;
        } else if (phase == PatientZeroSower.PHASE_KICK) { // right leg kicks out while the body leans back
            // s rises over ticks 0 to 4 and falls over ticks 4 to 8; at age 2 it is 0.5, so the
            // right thigh sits halfway between its walk angle and -1.7.
            float s = age < 4f ? smooth(age / 4f) : 1f - smooth((age - 4f) / 4f);
            thighR = Mth.m_14179_(s, thighR, -1.7f);
            kneeR = Mth.m_14179_(s, kneeR, 0.1f);
            thighL = Mth.m_14179_(s, thighL, 0.15f);
            rootY = Mth.m_14179_(s, rootY, 0.5f);
            body -= 18f * s;
            armRoll += 0.5f * s;
            armPitch = Mth.m_14179_(s, armPitch, -0.4f);
            sacFling = 0.25f * s;
        } else if ((prev == PatientZeroSower.PHASE_WINDUP || prev == PatientZeroSower.PHASE_FIRE) && age < STAGE_TICKS) { // ease out of an interrupted curl or jet
            float s = smooth(age / STAGE_TICKS);
            body = Mth.m_14179_(s, FOLD_DEG, body);
            jaw = Mth.m_14179_(s, prev == PatientZeroSower.PHASE_FIRE ? JAW_STAGES[2] : JAW_STAGES[1], jaw);
            throat = 1f - s;
        }

        // Resting stoop bends the legs, drops the hips and folds the body forward
        thighL += STOOP_THIGH * stoop;
        thighR += STOOP_THIGH * stoop;
        kneeL += STOOP_KNEE * stoop;
        kneeR += STOOP_KNEE * stoop;
        rootY += STOOP_DROP * stoop;
        // At full stoop the body fold grows by 56 degrees, for example from 8 to 64 at rest.
        body += STOOP_FOLD_DEG * stoop;
        forearm -= 0.4f * stoop;
        armPitch -= 0.9f * stoop;

        // --- Death: the left knee buckles and the glow fades out ---
        int deathTicks = entity.f_20919_;
        // Death progress in ticks including the partial tick. The left knee reaches 1.57 radians
        // after 4 ticks, and glow and throat fade linearly to 0 at 20 ticks, being halved at 10.
        float death = deathTicks > 0 ? deathTicks + partial : 0f;
        if (death > 0f) {
            kneeL = Mth.m_14179_(Math.min(1f, death / 4f), kneeL, 1.57f);
            float fade = Math.max(0f, 1f - death / 20f);
            glow *= fade;
            throat *= fade;
        }

        // --- Apply ---
        sway.f_104205_ = swayZ * DEG;
        sway.f_104203_ = swayX * DEG;
        // Adds the hip drop so a swinging leg keeps its foot on the floor: both leg segments
        // together are 25 long, and the earlier (1 - cos θ) * 25 term is the height the foot rises
        // when the thigh turns by θ.
        pelvis.f_104201_ += rootY;
        this.thighL.f_104203_ = thighL;
        this.thighR.f_104203_ = thighR;
        shinL.f_104203_ = kneeL;
        shinR.f_104203_ = kneeR;
        // With thigh -1 and knee 2 at full stoop, the foot gets -1, cancelling the chain's net
        // rotation so the sole stays level.
        footL.f_104203_ = -(thighL + kneeL);     // soles stay parallel to the floor
        footR.f_104203_ = -(thighR + kneeR);

        ribcage.f_104203_ = body * DEG;
        this.neck.f_104203_ = neck * DEG;
        this.head.f_104204_ = Mth.m_14036_(netHeadYaw, -50f, 50f) * DEG;
        // Cancels most of the body fold and part of the jaw opening and neck thrust. At a 40
        // degree fold with a closed jaw and no neck thrust, the head pitches back 36 degrees.
        this.head.f_104203_ = (headPitch - body * 0.9f - jaw * 0.25f - neck) * DEG; // fold level + jaw unhinge
        this.jaw.f_104203_ = jaw * DEG;

        // Arms counter the body fold so they hang roughly plumb
        float hang = body * DEG * 0.85f;
        // hang is 85 percent of the fold, so at the 40 degree brace the arms turn back 34 degrees,
        // leaving them tilted 6 degrees with the body.
        armUpperL.f_104203_ = armPitch - hang;
        armUpperR.f_104203_ = armPitch - hang;
        armUpperL.f_104205_ = -armRoll;
        armUpperR.f_104205_ = armRoll;
        armForeL.f_104203_ = forearm;
        armForeR.f_104203_ = forearm;
        handL.f_104203_ = -0.25f;
        handR.f_104203_ = -0.25f;

        // IV bags counter the sway and fold so they hang down; belt sacs pulse; tails follow the legs
        float slosh = -(swayX + body) * DEG;
        // clank combines a double-rate stride rattle with the fling from retreat or kick; it is
        // added to one side and subtracted from the other, so the bags swing apart.
        float clank = Mth.m_14031_(stride * 2f) * 0.15f * walk + sacFling * Mth.m_14031_(t * 0.8f);
        sacL1.f_104203_ = slosh + Mth.m_14031_(t * 0.07f) * 4f * DEG + clank;
        sacL1.f_104205_ = -swayZ * DEG + Mth.m_14031_(t * 0.09f) * 6f * DEG;
        sacR1.f_104203_ = slosh + Mth.m_14031_(t * 0.07f + 1.7f) * 4f * DEG - clank;
        sacR1.f_104205_ = -swayZ * DEG + Mth.m_14031_(t * 0.09f + 2.1f) * 6f * DEG;
        sacL2.f_104203_ = Mth.m_14031_(t * 0.07f - 0.8f) * 4f * DEG + clank * 0.6f;
        sacL2.f_104205_ = Mth.m_14031_(t * 0.09f - 0.9f) * 5f * DEG;
        sacR2.f_104203_ = Mth.m_14031_(t * 0.07f + 0.9f) * 4f * DEG - clank * 0.6f;
        sacR2.f_104205_ = Mth.m_14031_(t * 0.09f + 1.2f) * 5f * DEG;
        // Only the upper bag of each side is scaled here; each lower bag is a child and inherits
        // that scale.
        for (ModelPart s : new ModelPart[]{sacL1, sacR1}) {
            s.f_233553_ = sacScale;
            s.f_233554_ = sacScale;
            s.f_233555_ = sacScale;
        }
        for (ModelPart s : beltSacs) {
            s.f_233553_ = sacScale;
            s.f_233554_ = sacScale;
            s.f_233555_ = sacScale;
        }
        // Uses whichever thigh has the more negative angle, and never a positive one, so the tails
        // lift only with the leg that swings to a negative angle.
        tails.f_104203_ = Math.min(Math.min(thighL, thighR), 0f) * 0.8f + Mth.m_14031_(t * 0.07f) * 0.03f;
    }

    /** Clamped smoothstep. */
    private static float smooth(float x) {
        // For example, x = 0.25 gives 0.0625 * 2.5 = 0.156, and x = 0.5 gives 0.5; inputs outside
        // 0..1 are clamped first.
        float c = Mth.m_14036_(x, 0f, 1f);
        return c * c * (3f - 2f * c);
    }
}
