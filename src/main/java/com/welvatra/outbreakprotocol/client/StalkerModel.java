package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.Stalker;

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
 * The Stalker: a small hunched body on two long jointed legs, with two long arms ending
 * in claws.
 *
 * <p>Animation is fully procedural off the entity's synced pounce phase (see
 * {@code Stalker}); nothing here samples a random. The hips carry a single offset
 * ({@code jitterX}/{@code jitterY}) that the windup uses as its shiver. After the phase
 * poses are built, the hips are dropped so that the deeper of the two legs keeps its foot
 * on the floor.
 */
public class StalkerModel extends HierarchicalModel<Stalker> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("fok_outbreak_protocol", "stalker"), "main");

    /**
     * π/180. Pose values stay in degrees and are converted only when written onto the parts.
     */
    private static final float DEG = 0.017453292f;

    // Resting hip height, and the floor height the feet must reach: each leg is an
    // 8-tall thigh plus an 8-tall shin, with a 1-tall foot below.
    private static final float REST_HIPS_Y = 7f;
    /**
     * With both legs straight, hip to floor is 8 + 8 + 1 = 17, and 24 - 17 = 7 equals REST_HIPS_Y.
     * The plant drop in apply starts from that identity.
     */
    private static final float GROUND_Y = 24f;
    private static final float LEG = 8f;
    private static final float FOOT = 1f;

    // Per-target blend-in durations (ticks).
    private static final float BLEND_NONE = 6f;
    private static final float BLEND_WINDUP = 8f;
    private static final float BLEND_LEAP = 2f;
    private static final float BLEND_PINNING = 3f;
    private static final float BLEND_RECOVER = 2f;

    /**
     * The flinch curve sin(π·t/4) peaks at t = 2 and is back to 0 at t = 4, so stopping at this
     * age causes no jump.
     */
    private static final float FLINCH_TICKS = 4f;

    private final ModelPart root;
    private final ModelPart hips;
    private final ModelPart legUpperLeft, legLowerLeft, footLeft;
    private final ModelPart legUpperRight, legLowerRight, footRight;
    private final ModelPart torso, suitFlap, head;
    private final ModelPart armUpperLeft, armLowerLeft, clawLeft;
    private final ModelPart armUpperRight, armLowerRight, clawRight;

    public StalkerModel(ModelPart root) {
        this.root = root;
        // Child names must match the ones given in createBodyLayer. The hump and suit scraps are
        // never looked up; they only ride along with their parents.
        this.hips = root.m_171324_("hips");
        this.legUpperLeft = hips.m_171324_("leg_upper_l");
        this.legLowerLeft = legUpperLeft.m_171324_("leg_lower_l");
        this.footLeft = legLowerLeft.m_171324_("foot_l");
        this.legUpperRight = hips.m_171324_("leg_upper_r");
        this.legLowerRight = legUpperRight.m_171324_("leg_lower_r");
        this.footRight = legLowerRight.m_171324_("foot_r");
        this.torso = hips.m_171324_("torso");
        this.suitFlap = torso.m_171324_("suit_flap");
        this.head = torso.m_171324_("head");
        this.armUpperLeft = torso.m_171324_("arm_upper_l");
        this.armLowerLeft = armUpperLeft.m_171324_("arm_lower_l");
        this.clawLeft = armLowerLeft.m_171324_("claw_l");
        this.armUpperRight = torso.m_171324_("arm_upper_r");
        this.armLowerRight = armUpperRight.m_171324_("arm_lower_r");
        this.clawRight = armLowerRight.m_171324_("claw_r");
    }

    /**
     * The Stalker geometry: a hump over the shoulders, suit scraps on each upper arm and
     * a suit flap hanging off the torso, on a 64x64 texture sheet.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Hips: the pivot for both legs and the torso.
        PartDefinition hips = root.m_171599_("hips",
                CubeListBuilder.m_171558_().m_171514_(0, 12)
                        .m_171481_(-4f, -2f, -2f, 8f, 3f, 4f), PartPose.m_171419_(0f, REST_HIPS_Y, 0f));

        PartDefinition legUpperL = hips.m_171599_("leg_upper_l",
                CubeListBuilder.m_171558_().m_171514_(0, 24)
                        .m_171481_(-1.5f, 0f, -1.5f, 3f, LEG, 3f), PartPose.m_171419_(2f, 0f, 0f));
        // Each segment's pivot sits LEG below its parent's, at the far end of the 8-tall box, so
        // knee and ankle bend at the joints.
        PartDefinition legLowerL = legUpperL.m_171599_("leg_lower_l",
                CubeListBuilder.m_171558_().m_171514_(0, 35)
                        .m_171481_(-1.5f, 0f, -1.5f, 3f, LEG, 3f), PartPose.m_171419_(0f, LEG, 0f));
        legLowerL.m_171599_("foot_l",
                CubeListBuilder.m_171558_().m_171514_(24, 35)
                        .m_171481_(-1.5f, 0f, -3.5f, 3f, FOOT, 5f), PartPose.m_171419_(0f, LEG, 0f));

        PartDefinition legUpperR = hips.m_171599_("leg_upper_r",
                CubeListBuilder.m_171558_().m_171514_(12, 24)
                        .m_171481_(-1.5f, 0f, -1.5f, 3f, LEG, 3f), PartPose.m_171419_(-2f, 0f, 0f));
        PartDefinition legLowerR = legUpperR.m_171599_("leg_lower_r",
                CubeListBuilder.m_171558_().m_171514_(12, 35)
                        .m_171481_(-1.5f, 0f, -1.5f, 3f, LEG, 3f), PartPose.m_171419_(0f, LEG, 0f));
        legLowerR.m_171599_("foot_r",
                CubeListBuilder.m_171558_().m_171514_(40, 35)
                        .m_171481_(-1.5f, 0f, -3.5f, 3f, FOOT, 5f), PartPose.m_171419_(0f, LEG, 0f));

        // Torso: pivots on the hips, so the arms and head inherit its pitch.
        PartDefinition torso = hips.m_171599_("torso",
                CubeListBuilder.m_171558_().m_171514_(24, 0)
                        .m_171481_(-4f, -10f, -2f, 8f, 10f, 4f), PartPose.m_171419_(0f, -2f, 0f));
        // Hump along the top of the back.
        torso.m_171599_("ash_hump",
                CubeListBuilder.m_171558_().m_171514_(24, 14)
                        .m_171481_(-3f, -1.5f, -1f, 6f, 3f, 4f), PartPose.m_171419_(0f, -9f, 1f));
        // Suit flap hanging off the torso.
        torso.m_171599_("suit_flap",
                CubeListBuilder.m_171558_().m_171514_(0, 19)
                        .m_171481_(-4f, 0f, -0.5f, 8f, 4f, 1f), PartPose.m_171419_(0f, -1f, -2.25f));
        torso.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-3f, -5f, -4f, 6f, 6f, 6f), PartPose.m_171419_(0f, -9f, -3f));

        // Arms: upper arm, forearm and claw, hung from the top corners of the torso.
        PartDefinition armUpperL = torso.m_171599_("arm_upper_l",
                CubeListBuilder.m_171558_().m_171514_(48, 0)
                        .m_171481_(-1f, -1f, -1f, 2f, 13f, 2f), PartPose.m_171419_(5f, -9f, 0f));
        // The upper arm box runs from -1 to 12, so a pivot at 11.5 overlaps the joint slightly.
        // The claw does the same on the 12-tall forearm.
        PartDefinition armLowerL = armUpperL.m_171599_("arm_lower_l",
                CubeListBuilder.m_171558_().m_171514_(48, 15)
                        .m_171481_(-1f, 0f, -1f, 2f, 12f, 2f), PartPose.m_171419_(0f, 11.5f, 0f));
        armLowerL.m_171599_("claw_l",
                CubeListBuilder.m_171558_().m_171514_(24, 21)
                        .m_171481_(-1.5f, 0f, -1f, 3f, 4f, 2f), PartPose.m_171419_(0f, 11.5f, 0f));

        PartDefinition armUpperR = torso.m_171599_("arm_upper_r",
                CubeListBuilder.m_171558_().m_171514_(56, 0)
                        .m_171481_(-1f, -1f, -1f, 2f, 13f, 2f), PartPose.m_171419_(-5f, -9f, 0f));
        PartDefinition armLowerR = armUpperR.m_171599_("arm_lower_r",
                CubeListBuilder.m_171558_().m_171514_(56, 15)
                        .m_171481_(-1f, 0f, -1f, 2f, 12f, 2f), PartPose.m_171419_(0f, 11.5f, 0f));
        armLowerR.m_171599_("claw_r",
                CubeListBuilder.m_171558_().m_171514_(34, 21)
                        .m_171481_(-1.5f, 0f, -1f, 3f, 4f, 2f), PartPose.m_171419_(0f, 11.5f, 0f));

        // Suit scraps on each upper arm. Children of the upper arms, so they swing with the limb.
        armUpperL.m_171599_("suit_scrap_l",
                CubeListBuilder.m_171558_().m_171514_(24, 27)
                        .m_171481_(-1.5f, -1f, -0.5f, 3f, 3f, 1f),
                PartPose.m_171423_(1.25f, 2.5f, 0f, 0f, DEG * 90f, DEG * -8f));
        armUpperR.m_171599_("suit_scrap_r",
                CubeListBuilder.m_171558_().m_171514_(32, 27)
                        .m_171481_(-1.5f, -1f, -0.5f, 3f, 3f, 1f),
                PartPose.m_171423_(-1.25f, 2.5f, 0f, 0f, DEG * -90f, DEG * 8f));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /**
     * Resets every part, builds the idle and phase poses, eases out of the previous
     * phase's pose on a phase change, then adds the attack swipe and the flinch on top
     * before writing the result onto the parts.
     *
     * Poses are driven by the synced {@link Stalker#getPouncePhase}: after a phase change
     * the current pose lerps out of the previous phase's final pose over the new phase's
     * blend ticks, so phase changes don't snap.
     */
    @Override
    public void m_6973_(Stalker entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        root.m_171331_().forEach(ModelPart::m_233569_);

        // Clamped so the lean, tuck and knee lift top out at their walk = 1 values (torso 38, tuck
        // 25).
        float walk = Math.min(limbSwingAmount, 1f);
        float stride = limbSwing * 0.5f;
        // Only the value modulo 64 feeds the seed, so entities whose values differ by 64 share
        // twitch and sway timing.
        float seed = (entity.m_19879_() % 64) * 0.37f; // de-syncs the idle twitches
        Pose idle = idlePose(walk, stride, ageInTicks, seed);

        byte phase = entity.getPouncePhase();
        float t = entity.getPouncePhaseAge(ageInTicks);
        Pose cur = phasePose(phase, t, ageInTicks, idle);

        byte prev = entity.getPreviousPouncePhase();
        float blend = blendTicks(phase);
        // Blend length comes from the phase being entered. If prev equals phase, or the age has
        // reached the blend, the new pose is used as is; smooth(1) = 1 keeps that hand-off
        // continuous.
        if (prev != phase && t < blend) {
            // The previous phase is frozen at holdTicks, so the ease-out starts from its held pose
            // rather than from its age-zero start.
            cur = phasePose(prev, holdTicks(prev), ageInTicks, idle)
                    .blend(cur, smooth(t / blend));
        }

        // sin(x·π) is 0 at 0 and at 1 and peaks at 0.5, so the arm goes out and comes back to its
        // pose.
        if (f_102608_ > 0f) { // attack swipe with the right arm
            float swipe = Mth.m_14031_(f_102608_ * (float) Math.PI);
            // At the peak the arm reaches -110 and the claw -20 regardless of phase. Halfway up
            // (swipe 0.5) each sits midway.
            cur.armRight = Mth.m_14179_(swipe, cur.armRight, -110f);
            cur.clawRight = Mth.m_14179_(swipe, cur.clawRight, -20f);
            cur.torso += 8f * swipe;
        }

        float flinchT = entity.getFlinchAge(ageInTicks);
        if (flinchT < FLINCH_TICKS) { // flinch: quick recoil, additive, gone within a few ticks
            // Added after the blend, so a flinch shows through any phase and any transition.
            float flinch = Mth.m_14031_((float) Math.PI * flinchT / FLINCH_TICKS);
            cur.torso -= 20f * flinch;
            cur.head -= 40f * flinch;
            cur.armLeft -= 15f * flinch;
            cur.armRight -= 15f * flinch;
            cur.splayLeft += 20f * flinch;
            cur.splayRight += 20f * flinch;
        }

        apply(cur, netHeadYaw, headPitch);
    }

    /** Writes the pose onto the parts, dropping the hips so the deeper foot stays on the floor. */
    private void apply(Pose p, float netHeadYaw, float headPitch) {
        // Plant height from whichever leg reaches lower.
        float planted = GROUND_Y - Math.max(legHeight(p.thighLeft, p.kneeLeft),
                legHeight(p.thighRight, p.kneeRight));

        hips.f_104200_ = p.jitterX;
        // A plant of 0 (the leap) keeps the hips at rest height. Jitter is added after the lerp,
        // so the shiver is not scaled by plant. Idle at rest: legs reach 16.91, hips at 7.09.
        // Windup: 14.11, hips at 9.89, a drop of about 2.9.
        hips.f_104201_ = Mth.m_14179_(p.plant, REST_HIPS_Y, planted) + p.jitterY;

        legUpperLeft.f_104203_ = p.thighLeft * DEG;
        legUpperRight.f_104203_ = p.thighRight * DEG;
        legLowerLeft.f_104203_ = p.kneeLeft * DEG;
        legLowerRight.f_104203_ = p.kneeRight * DEG;
        // Net foot pitch is thigh + knee + foot = 0, e.g. windup -35 + 70 - 35.
        footLeft.f_104203_ = -(p.thighLeft + p.kneeLeft) * DEG; // keep the feet flat
        footRight.f_104203_ = -(p.thighRight + p.kneeRight) * DEG;

        torso.f_104203_ = p.torso * DEG;
        suitFlap.f_104203_ = (p.flap - p.torso) * DEG; // flap angle independent of the torso pitch

        // Head and arms are children of the torso and inherit its pitch. Subtracting p.torso makes
        // pose values relative to the hips, and headPitch is measured the same way.
        head.f_104203_ = (p.head + headPitch - p.torso) * DEG;
        head.f_104204_ = (netHeadYaw + p.headYaw) * DEG;
        head.f_104205_ = p.headRoll * DEG;

        // Windup arm -10 under torso 55 is written as -65, so the arm hangs at -10 in the hip
        // frame.
        armUpperLeft.f_104203_ = (p.armLeft - p.torso) * DEG;
        // Left is negated because the arms mirror each other; both splay outward.
        armUpperLeft.f_104205_ = -p.splayLeft * DEG;
        armUpperRight.f_104203_ = (p.armRight - p.torso) * DEG;
        armUpperRight.f_104205_ = p.splayRight * DEG;
        armLowerLeft.f_104203_ = p.elbowLeft * DEG;
        armLowerRight.f_104203_ = p.elbowRight * DEG;
        clawLeft.f_104203_ = p.clawLeft * DEG;
        clawRight.f_104203_ = p.clawRight * DEG;
    }

    /** Vertical reach of the leg below the hip, given the thigh and knee pitches in degrees. */
    private static float legHeight(float thigh, float knee) {
        // The knee angle is relative to the thigh, so the shin uses thigh + knee. Windup (-35,
        // 70): 6.55 + 6.55 + 1 = 14.11.
        return LEG * Mth.m_14089_(thigh * DEG) + LEG * Mth.m_14089_((thigh + knee) * DEG) + FOOT;
    }

    /**
     * Phases 1 to 4 map to windup, leap, pinned and recover. Any other value, 0 included, falls
     * back to idle.
     */
    private static Pose phasePose(byte phase, float t, float ageInTicks, Pose idle) {
        switch (phase) {
            case Stalker.POUNCE_PHASE_WINDUP:
                return windupPose(t, ageInTicks);
            case Stalker.POUNCE_PHASE_LEAP:
                return leapPose();
            case Stalker.POUNCE_PHASE_PINNING:
                return pinnedPose(t);
            case Stalker.POUNCE_PHASE_RECOVER:
                return recoverPose(t, idle);
            default:
                return idle;
        }
    }

    private static float blendTicks(byte target) {
        switch (target) {
            case Stalker.POUNCE_PHASE_WINDUP: return BLEND_WINDUP;
            case Stalker.POUNCE_PHASE_LEAP: return BLEND_LEAP;
            case Stalker.POUNCE_PHASE_PINNING: return BLEND_PINNING;
            case Stalker.POUNCE_PHASE_RECOVER: return BLEND_RECOVER;
            default: return BLEND_NONE;
        }
    }

    /** Phase age at which the previous phase's pose is sampled when easing out of it. */
    private static float holdTicks(byte prevPhase) {
        // Windup at 40 has the shiver fully in, since smooth((40 - 3) / 4) = 1. Recover at 30 has
        // fully eased into idle, since smooth((30 - 18) / 12) = 1. Leap ignores t. Pinned at
        // 0 has the arms mid-pulse (s = 0.5) and the head at -10.
        if (prevPhase == Stalker.POUNCE_PHASE_WINDUP) return 40f;
        if (prevPhase == Stalker.POUNCE_PHASE_RECOVER) return 30f;
        return 0f;
    }

    /** Locomotion: torso leans further forward as speed rises; limbs swing, claws twitch, head sways. */
    private static Pose idlePose(float walk, float stride, float ageInTicks, float seed) {
        Pose p = new Pose();
        p.torso = 30f + 8f * walk;
        float swing = Mth.m_14031_(stride) * 20f * walk;
        float tuck = 12f + 13f * walk;
        // The thigh takes back half the tuck, so thigh and thigh + knee are ±tuck/2 and both leg
        // segments reach the same height.
        float thigh = -tuck * 0.5f;
        p.thighRight = thigh + swing;
        p.thighLeft = thigh - swing;
        // Right lifts on the negative half of cos, left on the positive, so only one knee lifts at
        // a time. Standing still (walk 0), neither lifts.
        p.kneeRight = tuck + 25f * walk * Math.max(0f, -Mth.m_14089_(stride)); // knee lift on one half of the stride
        p.kneeLeft = tuck + 25f * walk * Math.max(0f, Mth.m_14089_(stride));
        float reach = -3f - 8f * walk;
        p.armRight = reach - swing * 0.9f; // counter-swing against the same-side leg
        p.armLeft = reach + swing * 0.9f;
        p.elbowRight = -27f - 8f * walk;
        p.elbowLeft = p.elbowRight;
        p.clawRight = 15f + twitch(ageInTicks, seed);
        p.clawLeft = 15f + twitch(ageInTicks, seed + 1.7f);
        p.splayRight = 5f;   // upper arms splay away from the sides
        p.splayLeft = 5f;
        float still = 1f - walk;                       // head-sway envelope (idle only)
        float h = ageInTicks * 0.10471976f + seed;     // ~once every 60 ticks
        p.headYaw = 15f * Mth.m_14031_(h) * still;
        p.headRoll = 6f * Mth.m_14031_(h + 1.3f) * still;
        p.flap = 6f + 3f * Mth.m_14031_(ageInTicks * 0.09f + seed) + 8f * walk * Math.abs(Mth.m_14031_(stride));
        // Without this the hips would stay at rest height while the knees bend, and the feet would
        // float.
        p.plant = 1f;
        return p;
    }

    /** The coil: crouched low, torso pitched forward, arms braced, with a shiver building in. */
    private static Pose windupPose(float t, float ageInTicks) {
        Pose p = new Pose();
        p.thighLeft = -35f;
        p.thighRight = -35f;
        p.kneeLeft = 70f;
        p.kneeRight = 70f;
        p.torso = 55f;
        p.head = -30f;
        p.armLeft = -10f;
        p.armRight = -10f;
        p.elbowLeft = -45f;
        p.elbowRight = -45f;
        p.clawLeft = -20f;
        p.clawRight = -20f;
        p.splayLeft = 14f;
        p.splayRight = 14f;
        p.flap = 15f;
        p.plant = 1f;
        // Shiver is 0 up to t = 3, 0.5 at t = 5 and full from t = 7.
        float shiver = smooth((t - 3f) / 4f); // fades in after the first few ticks
        // Driven by ageInTicks, not t, so the shiver keeps moving while the held windup pose is
        // eased out.
        p.jitterX = 0.5f * Mth.m_14031_(ageInTicks * 5.1f) * shiver;
        p.jitterY = 0.5f * Mth.m_14031_(ageInTicks * 6.7f + 1f) * shiver;
        return p;
    }

    private static Pose leapPose() {
        // Plant stays 0, so the hips hold rest height and the legs hang free in flight.
        Pose p = new Pose();
        p.thighLeft = 40f;
        p.thighRight = 40f;
        p.kneeLeft = 8f;
        p.kneeRight = 8f;
        p.torso = 85f;
        p.head = -10f;
        p.armLeft = -75f;
        p.armRight = -75f;
        p.clawLeft = -30f;
        p.clawRight = -30f;
        p.splayLeft = 8f;
        p.splayRight = 8f;
        p.flap = 55f; // flap whips back in the flight
        return p;
    }

    /** Pinned: crouched, arms alternately pulling back and striking. */
    private static Pose pinnedPose(float t) {
        Pose p = new Pose();
        p.thighLeft = -40f;
        p.thighRight = -40f;
        p.kneeLeft = 85f;
        p.kneeRight = 85f;
        p.torso = 60f;
        // Period 6 ticks. The left arm follows s and the right follows 1 - s, so one strikes
        // (-120) as the other pulls back (10).
        float s = 0.5f + 0.5f * Mth.m_14031_(t * (float) Math.PI / 3f); // alternating arm pulse
        p.armLeft = Mth.m_14179_(s, 10f, -120f);
        p.armRight = Mth.m_14179_(1f - s, 10f, -120f);
        p.elbowLeft = Mth.m_14179_(s, -70f, -15f);
        p.elbowRight = Mth.m_14179_(1f - s, -70f, -15f);
        p.clawLeft = -10f;
        p.clawRight = -10f;
        p.splayLeft = 16f;
        p.splayRight = 16f;
        // Only the positive half of the sine counts, so the head rests at -10 between bobs and
        // reaches 20 at the top.
        p.head = -10f + 30f * Math.max(0f, Mth.m_14031_(t * 1.6f)); // head bob
        p.flap = 10f;
        p.plant = 1f;
        return p;
    }

    /** Recovery: exhaustion curl, blending back out into the idle pose. */
    private static Pose recoverPose(float t, Pose idle) {
        Pose p = new Pose();
        p.thighLeft = -50f;
        p.thighRight = -50f;
        p.kneeLeft = 100f;
        p.kneeRight = 100f;
        p.torso = 72f;
        p.head = 40f;
        p.armLeft = -40f;
        p.armRight = -40f;
        p.elbowLeft = -45f;
        p.elbowRight = -45f;
        p.clawLeft = 20f;
        p.clawRight = 20f;
        p.splayLeft = 30f;
        p.splayRight = 30f;
        p.flap = 20f;
        p.plant = 1f;
        // The curl holds until t = 18, then eases into idle, complete at t = 30.
        return p.blend(idle, smooth((t - 18f) / 12f));
    }

    /** Idle claw twitch: brief snaps, de-synced per limb. */
    private static float twitch(float ageInTicks, float seed) {
        // The 12th power keeps the gate near 0 most of the cycle. sin 0.5 gives 0.0002, 0.9 gives
        // 0.28, and only near 1 does the twitch show.
        float gate = (float) Math.pow(Math.max(0f, Mth.m_14031_(ageInTicks * 0.21f + seed * 3.1f)), 12);
        return 8f * Mth.m_14031_(ageInTicks * 1.9f + seed) * gate;
    }

    /** Smoothstep (3x^2 - 2x^3) of x clamped to [0, 1]. */
    private static float smooth(float x) {
        float c = Mth.m_14036_(x, 0f, 1f);
        return c * c * (3f - 2f * c);
    }

    /** Every animated contributor for one frame, degrees. Plain mutable DTO, not thread-safe. */
    private static final class Pose {
        float thighLeft, thighRight, kneeLeft, kneeRight;
        float plant; // how fully the body rides the planted foot (1 = full plant drop)
        float torso, head, headYaw, headRoll;
        float armLeft, armRight, elbowLeft, elbowRight;
        float splayLeft, splayRight;
        float clawLeft, clawRight;
        float flap;
        float jitterX, jitterY; // hip offset — only the windup uses it

        /**
         * Returns a new Pose and modifies neither input. t = 0 gives this and t = 1 gives to. t is
         * not clamped here; callers pass smooth() values.
         */
        Pose blend(Pose to, float t) {
            Pose p = new Pose();
            p.thighLeft = Mth.m_14179_(t, thighLeft, to.thighLeft);
            p.thighRight = Mth.m_14179_(t, thighRight, to.thighRight);
            p.kneeLeft = Mth.m_14179_(t, kneeLeft, to.kneeLeft);
            p.kneeRight = Mth.m_14179_(t, kneeRight, to.kneeRight);
            p.plant = Mth.m_14179_(t, plant, to.plant);
            p.torso = Mth.m_14179_(t, torso, to.torso);
            p.head = Mth.m_14179_(t, head, to.head);
            p.headYaw = Mth.m_14179_(t, headYaw, to.headYaw);
            p.headRoll = Mth.m_14179_(t, headRoll, to.headRoll);
            p.armLeft = Mth.m_14179_(t, armLeft, to.armLeft);
            p.armRight = Mth.m_14179_(t, armRight, to.armRight);
            p.elbowLeft = Mth.m_14179_(t, elbowLeft, to.elbowLeft);
            p.elbowRight = Mth.m_14179_(t, elbowRight, to.elbowRight);
            p.splayLeft = Mth.m_14179_(t, splayLeft, to.splayLeft);
            p.splayRight = Mth.m_14179_(t, splayRight, to.splayRight);
            p.clawLeft = Mth.m_14179_(t, clawLeft, to.clawLeft);
            p.clawRight = Mth.m_14179_(t, clawRight, to.clawRight);
            p.flap = Mth.m_14179_(t, flap, to.flap);
            p.jitterX = Mth.m_14179_(t, jitterX, to.jitterX);
            p.jitterY = Mth.m_14179_(t, jitterY, to.jitterY);
            return p;
        }
    }
}
