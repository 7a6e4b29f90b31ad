/*
 * Builds the Brute's part tree and poses it every frame from code alone. createBodyLayer defines
 * the mesh, and the constructor looks up the animated parts by the same names. Each frame, m_6973_
 * fills a set of scratch pose fields with an idle and walk pose. applyStage, applyDoorSmash and
 * applyHaymaker then bend those shared fields toward their own targets, and only after that does
 * the composition block write them onto the parts. The same pass leaves a glow level that glow()
 * hands back to callers.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.Brute;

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
 * The Brute, animated procedurally from angles, no keyframes. Layout:
 *   hips
 *    |- leg_l, leg_r
 *    \-  torso
 *         |- head (jaw child)
 *         |- shoulder_mass_r > club_upper_r > club_lower_r (the club arm)
 *         \-  arm_upper_l > arm_lower_l (the free left arm)
 */
public class BruteModel extends HierarchicalModel<Brute> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("fok_outbreak_protocol", "brute"), "main");

    /**
     * Degrees-to-radians factor. Every scratch angle except legR and legL is kept in degrees and
     * multiplied by this only at composition.
     */
    private static final float DEG = 0.017453292f;
    /**
     * Ticks over which a previous charge stage's pose is blended out after the stage changes.
     */
    private static final float STAGE_FADE_TICKS = 5f;
    /**
     * Stage age fed to applyStage when fading out. 12 is past every ramp there (windup reaches
     * full at 8 ticks, rush and recover at 3), so each fade starts from the fully reached pose:
     * smooth(12/8) and smooth(12/3) both clamp to 1.
     */
    private static final float PREV_STAGE_AGE = 12f;
    /**
     * Length in ticks of one door-smash cycle. applyDoorSmash takes the smash age modulo this, so
     * the swing repeats every 10 ticks.
     */
    private static final float DOOR_SLAM_PERIOD = 10f;
    private static final float DOOR_HIGH = -160f; // club overhead
    private static final float DOOR_LOW = -45f;  // club at impact
    private static final float GLOW_STUNNED = 0.3f;

    /**
     * Only parts the animation writes to are kept. shoulder_mass_r, club_fist, hand_l and the
     * debris pieces move only with their parents.
     */
    private final ModelPart root, hips, legLeft, legRight, torso, head, jaw, clubUpper, clubLower, armUpperLeft, armLowerLeft;

    private float glow = 1.0f; // glow level, lerps down to GLOW_STUNNED when stunned
    /**
     * Scratch pose for one frame. All of it is rewritten at the start of m_6973_ and read only by
     * its composition block. legR and legL are radians, and torsoDrop, headDrop and headShift are
     * position offsets added onto parts.
     */
    private float hipsRoll, torsoRoll, torsoPitch, torsoYaw, torsoDrop,
            legR, legL,
            clubPitch, clubRoll, clubYaw,
            elbow,
            armPitch, armRoll, forearm,
            headPitchDeg, headYawDeg, headRoll, headDrop, headShift,
            jawDeg;

    public BruteModel(ModelPart root) {
        this.root = root;
        // Each name must match a part created in createBodyLayer along the same parent chain. That
        // is why club_upper_r is reached through shoulder_mass_r.
        hips = root.m_171324_("hips");
        legLeft = hips.m_171324_("leg_l");
        legRight = hips.m_171324_("leg_r");
        torso = hips.m_171324_("torso");
        head = torso.m_171324_("head");
        jaw = head.m_171324_("jaw");
        clubUpper = torso.m_171324_("shoulder_mass_r").m_171324_("club_upper_r");
        clubLower = clubUpper.m_171324_("club_lower_r");
        armUpperLeft = torso.m_171324_("arm_upper_l");
        armLowerLeft = armUpperLeft.m_171324_("arm_lower_l");
    }

    /**
     * Cube offsets and poses are relative to the parent part, so moving a parent here moves its
     * whole subtree. The rest rotations on hips, torso and arm_upper_l are replaced by plain
     * assignment every frame in m_6973_.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition hips = root.m_171599_("hips",
                CubeListBuilder.m_171558_().m_171514_(50, 40).m_171481_(-5f, -2f, -3f, 10, 4, 6),
                PartPose.m_171423_(1.0f, 12.0f, 0.0f, 0f, 0f, -2 * DEG));
        hips.m_171599_("leg_l", CubeListBuilder.m_171558_().m_171514_(106, 40)
                        .m_171481_(-2.5f, 0f, -2.5f, 5, 12, 5),
                PartPose.m_171423_(3.0f, 0.0f, 0.5f, 0f, 0f, 2 * DEG));
        hips.m_171599_("leg_r", CubeListBuilder.m_171558_().m_171514_(82, 40)
                        .m_171481_(-3f, 0f, -3f, 6, 12, 6),
                PartPose.m_171423_(-2.5f, 0.0f, 0.0f, 0f, 0f, 2 * DEG));
        PartDefinition torso = hips.m_171599_("torso",
                CubeListBuilder.m_171558_().m_171514_(38, 20).m_171481_(-6f, -12f, -3.5f, 12, 13, 7),
                PartPose.m_171423_(0.0f, -1.0f, 0.0f, 6 * DEG, 0f, -8 * DEG));
        PartDefinition shoulderMassR = torso.m_171599_("shoulder_mass_r",
                CubeListBuilder.m_171558_().m_171514_(0, 20).m_171481_(-6f, -5f, -4.5f, 10, 9, 9),
                PartPose.m_171419_(-5.5f, -12.0f, 0.0f));
        PartDefinition head = torso.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 40).m_171481_(-3.5f, -7f, -4.5f, 7, 7, 7),
                PartPose.m_171419_(2.0f, -12.0f, -1.5f));
        head.m_171599_("jaw", CubeListBuilder.m_171558_().m_171514_(28, 40)
                        .m_171481_(-3f, -1.5f, -5.5f, 6, 2, 5),
                PartPose.m_171419_(0.0f, 0.0f, 0.5f));
        PartDefinition clubUpperR = shoulderMassR.m_171599_("club_upper_r",
                CubeListBuilder.m_171558_().m_171514_(90, 0).m_171481_(-4.5f, -3f, -4.5f, 9, 11, 9),
                PartPose.m_171419_(-1.0f, 4.0f, 0.0f));
        PartDefinition clubLowerR = clubUpperR.m_171599_("club_lower_r",
                CubeListBuilder.m_171558_().m_171514_(48, 0).m_171481_(-5.5f, -1f, -5f, 11, 10, 10),
                PartPose.m_171419_(-2.5f, 8.0f, -0.5f));
        // Kept as a local only because steel_plate is attached to it below.
        PartDefinition clubFist = clubLowerR.m_171599_("club_fist",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-6.5f, -3.75f, -5.5f, 13, 9, 11),
                PartPose.m_171419_(-1.5f, 5.0f, -1.5f));
        // decorative debris on the club arm
        clubLowerR.m_171599_("chunk_a",
                CubeListBuilder.m_171558_().m_171514_(96, 20).m_171481_(-2.5f, -2.5f, -2.5f, 5, 5, 5),
                PartPose.m_171423_(-5.0f, 2.0f, -3.5f, 20 * DEG, 20 * DEG, 0f));
        clubUpperR.m_171599_("chunk_b",
                CubeListBuilder.m_171558_().m_171514_(96, 30).m_171481_(-2.0f, -3f, -2.0f, 4, 6, 4),
                PartPose.m_171423_(-4.5f, 3.0f, 2.5f, 0f, 0f, -10 * DEG));
        clubFist.m_171599_("steel_plate",
                CubeListBuilder.m_171558_().m_171514_(76, 20).m_171481_(-0.5f, -4.5f, -4.5f, 1, 9, 9),
                PartPose.m_171419_(-7.0f, 0.75f, 0.0f));
        clubLowerR.m_171599_("rebar_a",
                CubeListBuilder.m_171558_().m_171514_(116, 20).m_171481_(-0.5f, -6f, -0.5f, 1, 6, 1),
                PartPose.m_171423_(-4.0f, 0.0f, 3.0f, -30 * DEG, 0f, -35 * DEG));
        shoulderMassR.m_171599_("rebar_b",
                CubeListBuilder.m_171558_().m_171514_(120, 20).m_171481_(-0.5f, -5f, -0.5f, 1, 5, 1),
                PartPose.m_171423_(-2.0f, -4.5f, 1.0f, 15 * DEG, 0f, -25 * DEG));
        PartDefinition armUpperL = torso.m_171599_("arm_upper_l",
                CubeListBuilder.m_171558_().m_171514_(28, 47).m_171481_(-1.5f, -1f, -1.5f, 3, 8, 3),
                PartPose.m_171423_(7.5f, -10.5f, -0.5f, -5 * DEG, 0f, 7 * DEG));
        PartDefinition armLowerL = armUpperL.m_171599_("arm_lower_l",
                CubeListBuilder.m_171558_().m_171514_(50, 50).m_171481_(-1.5f, 0f, -1.5f, 3, 7, 3),
                PartPose.m_171423_(0.0f, 6.5f, 0.0f, -15 * DEG, 0f, 0f));
        armLowerL.m_171599_("hand_l",
                CubeListBuilder.m_171558_().m_171514_(62, 50).m_171481_(-1.5f, 0f, -1.5f, 3, 3, 3),
                PartPose.m_171419_(0.0f, 6.5f, 0.0f));
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /**
     * Glow level computed by the last animation setup, clamped to 0..1.
     */
    public float glow() {
        return glow;
    }

    @Override
    public void m_6973_(Brute brute, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Must stay first. The += on torso and head offsets further down build on whatever values
        // the parts hold once this loop has run.
        root.m_171331_().forEach(ModelPart::m_233569_);
        float t = ageInTicks + (brute.m_19879_() % 40); // de-phased per entity so Brutes don't move in lockstep
        // Capped at 1 so a fast walk cannot push the swing amplitudes past their set sizes. At 0
        // every gait term drops out and only the t-driven sway remains.
        float walk = Math.min(limbSwingAmount, 1.0f);
        // gait is the stride phase shared by the legs, hips, torso, club and left arm, so they all
        // stay in step with one another.
        float gait = limbSwing * 0.6662f * 0.8f;
        float heft = 0.5f + 0.5f * Mth.m_14031_(t * 0.05f);  // slow breathing sag
        float beat = 0.5f + 0.5f * Mth.m_14031_(t * 0.12f);  // faster pulse driving the glow
        // base pose: leaning, rolling with the gait
        hipsRoll = -2.0f - heft + Mth.m_14031_(gait) * 3.0f * walk;
        torsoRoll = -6.0f - 4.0f * heft + Mth.m_14031_(gait) * 2.0f * walk;
        torsoPitch = 6.0f + 3.0f * walk;
        torsoYaw = 0.0f;
        torsoDrop = Math.abs(Mth.m_14031_(gait)) * 0.8f * walk;
        // right leg swings fully, left leg swings less and out of phase (limp)
        legR = Mth.m_14089_(gait) * 0.75f * walk;
        legL = Mth.m_14089_(gait + 3.1415927f + 0.6f * Mth.m_14031_(gait)) * 0.42f * walk;
        // club swings against the stride, with a slow sway when standing
        clubPitch = -Mth.m_14089_(gait) * 10.0f * walk + Mth.m_14031_(t * 0.08f) * 3.0f;
        clubRoll = 2.0f;
        clubYaw = 0.0f;
        elbow = 0.0f;
        // the free left arm swings with the gait and trembles
        armPitch = -5.0f + Mth.m_14089_(gait) * 14.0f * walk + Mth.m_14031_(t * 1.9f) * 1.5f;
        armRoll = -3.0f + Mth.m_14031_(t * 2.3f);
        forearm = -15.0f + Mth.m_14031_(t * 3.1f) * 1.2f;
        headPitchDeg = headPitch + Mth.m_14031_(gait * 2.0f - 0.8f) * 4.0f * walk;
        headYawDeg = Mth.m_14036_(netHeadYaw, -40.0f, 40.0f);
        headRoll = 0.0f;
        headDrop = 0.0f;
        headShift = 0.0f;
        jawDeg = 4.0f + 2.0f * Mth.m_14031_(t * 0.1f); // breathing
        glow = 0.6f + 0.2f * beat;
        // Order matters: previous-stage fade, then the current stage, then door smash or haymaker.
        // Each step blends from what the earlier ones left, so a later step wins wherever fields
        // overlap.
        byte stage = brute.getChargeStage();
        byte previous = brute.getPreviousChargeStage();
        float stageAge = brute.getChargeStageAge(ageInTicks);
        // Example: stageAge 2.5 gives weight 1 - smooth(0.5) = 0.5. At age 0 the weight is 1, and
        // from 5 ticks on the fade is skipped. It is also skipped when there was no previous
        // stage.
        if (previous != Brute.CHARGE_NONE && stageAge < STAGE_FADE_TICKS) {
            // fade the previous stage's pose out over the first ticks of the new stage
            applyStage(previous, PREV_STAGE_AGE, 1.0f - smooth(stageAge / STAGE_FADE_TICKS), ageInTicks);
        }
        if (stage != Brute.CHARGE_NONE) applyStage(stage, stageAge, 1.0f, ageInTicks);
        if (brute.isDoorSmashing()) {
            applyDoorSmash(brute.getDoorSmashAge(ageInTicks));
        } else if (this.f_102608_ > 0.0f && stage == Brute.CHARGE_NONE) {
            applyHaymaker(this.f_102608_);
        }

        // composition
        float lean = hipsRoll + torsoRoll;
        hips.f_104205_ = hipsRoll * DEG;
        legRight.f_104203_ = legR;
        legLeft.f_104203_ = legL;
        legRight.f_104205_ = -hipsRoll * DEG;
        legLeft.f_104205_ = -hipsRoll * DEG;
        torso.f_104203_ = torsoPitch * DEG;
        torso.f_104204_ = torsoYaw * DEG;
        torso.f_104205_ = torsoRoll * DEG;
        // Added rather than set, so the drop stacks on the offset the part holds after the reset
        // loop.
        torso.f_104201_ += torsoDrop;
        // The head cancels only 60% of the torso pitch, so it still follows a forward lean partly.
        head.f_104203_ = (headPitchDeg - torsoPitch * 0.6f) * DEG;
        head.f_104204_ = headYawDeg * DEG;
        head.f_104205_ = (-lean * 0.6f + headRoll) * DEG;  // counter-lean keeps the head closer to upright
        head.f_104200_ += headShift;
        head.f_104201_ += headDrop;
        jaw.f_104203_ = jawDeg * DEG;
        // Subtracting the full torsoPitch means clubPitch and armPitch act as if the torso were
        // upright, since both hang from the torso.
        clubUpper.f_104203_ = (clubPitch - torsoPitch) * DEG;
        clubUpper.f_104204_ = clubYaw * DEG;
        clubUpper.f_104205_ = (-lean + clubRoll) * DEG;
        clubLower.f_104203_ = elbow * DEG;
        armUpperLeft.f_104203_ = (armPitch - torsoPitch) * DEG;
        armUpperLeft.f_104205_ = (-lean + armRoll) * DEG;
        armLowerLeft.f_104203_ = forearm * DEG;
        // Overlays can push glow outside 0..1, for example the max taken in applyHaymaker, so it
        // is clamped only after every step has run.
        glow = Mth.m_14036_(glow, 0.0f, 1.0f);
    }

    /**
     * Per-stage reshapes, parametric on stage age s (ticks), blended in with weight w.
     * The fade-out replays the same formulas at s = PREV_STAGE_AGE.
     */
    private void applyStage(byte stage, float s, float w, float age) {
        if (stage == Brute.CHARGE_WINDUP) {
            // roar: rears back, head up, jaw wide open
            float r = smooth(s / 8.0f) * w;
            torsoPitch = Mth.m_14179_(r, torsoPitch, -8.0f);
            torsoRoll = Mth.m_14179_(r, torsoRoll, -4.0f);
            headPitchDeg = Mth.m_14179_(r, headPitchDeg, -30.0f);
            jawDeg = Mth.m_14179_(r, jawDeg, 38.0f + 5.0f * Mth.m_14031_(age * 2.5f));
            clubPitch = Mth.m_14179_(r, clubPitch, -25.0f);
            clubRoll = Mth.m_14179_(r, clubRoll, 18.0f);
            armPitch = Mth.m_14179_(r, armPitch, -35.0f);
            armRoll = Mth.m_14179_(r, armRoll, -25.0f - 0f);
            glow = Mth.m_14179_(r, glow, 0.85f + 0.15f * Mth.m_14031_(age * 1.7f));
        } else if (stage == Brute.CHARGE_RUSH) {
            // charge: leans forward into a run, club cocked back
            float r = smooth(s / 3.0f) * w;
            // Driven by ageInTicks rather than limbSwing, so during the rush the legs cycle at a
            // fixed rate whatever the ground speed.
            float run = age * 0.9f;
            torsoYaw = Mth.m_14179_(r, torsoYaw, -30.0f);
            torsoPitch = Mth.m_14179_(r, torsoPitch, 25.0f);
            torsoRoll = Mth.m_14179_(r, torsoRoll, -4.0f);
            torsoDrop = Mth.m_14179_(r, torsoDrop, 1.0f + Math.abs(Mth.m_14031_(run)));
            legR = Mth.m_14179_(r, legR, Mth.m_14089_(run) * 1.1f);
            legL = Mth.m_14179_(r, legL, Mth.m_14089_(run + 3.1415927f) * 1.0f);
            clubPitch = Mth.m_14179_(r, clubPitch, -70.0f + 3.0f * Mth.m_14031_(age * 1.3f));
            clubRoll = Mth.m_14179_(r, clubRoll, -6.0f);
            elbow = Mth.m_14179_(r, elbow, -20.0f);
            armPitch = Mth.m_14179_(r, armPitch, 30.0f);
            headPitchDeg = Mth.m_14179_(r, headPitchDeg, 0.0f);
            headYawDeg = Mth.m_14179_(r, headYawDeg, 25.0f);
            headDrop = Mth.m_14179_(r, headDrop, 2.0f);
            headShift = Mth.m_14179_(r, headShift, 1.0f);
            jawDeg = Mth.m_14179_(r, jawDeg, 20.0f);
            glow = Mth.m_14179_(r, glow, 0.95f + 0.05f * Mth.m_14031_(age * 2.1f));
        } else if (stage == Brute.CHARGE_RECOVER) {
            // stunned: slumped, head lolling, glow dimmed
            float r = smooth(s / 3.0f) * w;
            torsoPitch = Mth.m_14179_(r, torsoPitch, 18.0f);
            torsoRoll = Mth.m_14179_(r, torsoRoll, -14.0f);
            clubPitch = Mth.m_14179_(r, clubPitch, 8.0f);
            clubRoll = Mth.m_14179_(r, clubRoll, 6.0f);
            headRoll = Mth.m_14179_(r, headRoll, Mth.m_14031_(age * 0.35f) * 14.0f);
            headYawDeg = Mth.m_14179_(r, headYawDeg, Mth.m_14031_(age * 0.23f) * 20.0f);
            jawDeg = Mth.m_14179_(r, jawDeg, 22.0f);
            armPitch = Mth.m_14179_(r, armPitch, 5.0f + Mth.m_14031_(age * 0.5f) * 6.0f);
            // Glow target while stunned. The final clamp in m_6973_ keeps the value inside 0..1.
            glow = Mth.m_14179_(r, glow, GLOW_STUNNED);
        }
    }

    /**
     * Repeating overhead hammer swing for smashing doors: the club rises to DOOR_HIGH,
     * falls to DOOR_LOW, then settles with a short impact jolt. Blends in over 4 ticks.
     */
    private void applyDoorSmash(float d) {
        // Blend-in weight over the first 4 ticks of the smash: d = 2 gives smooth(0.5) = 0.5.
        float b = smooth(d / 4.0f);
        // Position in the current cycle, from 0 up to just under 1. Example: d = 12 gives 2/10 =
        // 0.2, which falls in the raise phase.
        float cyc = (d % DOOR_SLAM_PERIOD) / DOOR_SLAM_PERIOD;
        float pitch;
        float impact = 0.0f;
        // Phase split: 55% of the cycle raising, 20% falling, 25% impact and settle.
        if (cyc < 0.55f) { // raise
            float r = smooth(cyc / 0.55f);
            pitch = Mth.m_14179_(r, DOOR_LOW, DOOR_HIGH);
        } else if (cyc < 0.75f) { // accelerating fall
            float r = (cyc - 0.55f) / 0.20f;
            // Squaring makes the fall speed up. At r = 0.5 only a quarter of the drop is covered,
            // and the rest comes in the second half.
            r *= r;
            pitch = Mth.m_14179_(r, DOOR_HIGH, DOOR_LOW);
        } else { // impact and settle
            float r = (cyc - 0.75f) / 0.25f;
            pitch = DOOR_LOW + 4.0f * Mth.m_14031_(r * 3.1415927f);
            // impact runs from 1 at the moment of the hit down to 0 at the end of the cycle, and
            // feeds the torso, jaw and glow below.
            impact = 1.0f - smooth(r);
        }
        // 0 at impact height, 1 fully overhead
        float raised = (DOOR_LOW - pitch) / (DOOR_LOW - DOOR_HIGH);
        // Target torso pitch is 10 with the club fully overhead and 24 at the moment of impact
        // (raised 0, impact 1).
        torsoPitch = Mth.m_14179_(b, torsoPitch, 20.0f - 10.0f * raised + 4.0f * impact);
        torsoDrop += impact * b; // body drops into the blow
        clubPitch = Mth.m_14179_(b, clubPitch, pitch);
        clubYaw = Mth.m_14179_(b, clubYaw, -15.0f);
        clubRoll = Mth.m_14179_(b, clubRoll, -25.0f);
        armPitch = Mth.m_14179_(b, armPitch, -25.0f);
        jawDeg = Mth.m_14179_(b, jawDeg, 15.0f + 15.0f * impact);
        // Taking the max means the smash can only brighten the glow, never dim a brighter value
        // set earlier.
        glow = Math.max(glow, b * (0.7f + 0.3f * impact));
    }

    /**
     * The club swing, driven by the attack progress: wind-up around the body,
     * a sweep across the front while the torso unwinds, then recovery to the held angle.
     */
    private void applyHaymaker(float a) {
        // base holds clubPitch from before the swing, so the wind-up starts from it and the
        // recovery returns to it.
        float yaw, roll, pitch, twist, base = clubPitch;
        if (a < 0.30f) { // wind-up
            float r = smooth(a / 0.30f);
            yaw = Mth.m_14179_(r, 0f, 60f);
            roll = Mth.m_14179_(r, 0f, 30f);
            pitch = Mth.m_14179_(r, base, -75f);
            twist = Mth.m_14179_(r, 0f, 20f);
        } else if (a < 0.65f) { // strike, ease-out
            // Ease-out example: a = 0.475 gives r = 0.5, reshaped to 1 - 0.25 = 0.75. Most of the
            // sweep happens early in the strike.
            float r = (a - 0.30f) / 0.35f;
            r = 1f - (1f - r) * (1f - r);
            yaw = Mth.m_14179_(r, 60f, -40f);   // across the front of the body
            roll = Mth.m_14179_(r, 30f, 0f);
            pitch = Mth.m_14179_(r, -75f, -80f);
            twist = Mth.m_14179_(r, 20f, -30f); // torso unwinds
        } else { // recovery
            float r = smooth((a - 0.65f) / 0.35f);
            yaw = Mth.m_14179_(r, -40f, 0f);
            roll = 0f;
            pitch = Mth.m_14179_(r, -80f, base); // back to the held angle
            twist = Mth.m_14179_(r, -30f, 0f);
        }
        // Yaw, roll and twist are added onto the current pose, while pitch is replaced outright
        // with the swing's own curve.
        clubYaw += yaw;
        clubRoll += roll;
        clubPitch = pitch;
        torsoYaw += twist;
        // Taking the max means the swing can open the jaw and brighten the glow but never close or
        // dim what the earlier pose set.
        jawDeg = Math.max(jawDeg, 20f * Mth.m_14031_(a * 3.1415927f));
        glow = Math.max(glow, 0.6f + 0.4f * Mth.m_14031_(a * 3.1415927f));
    }

    /**
     * Smoothstep on the input clamped to 0..1: 3c² − 2c³. Examples: 0.5 maps to 0.5 and 0.25 to
     * 0.15625. Outputs flatten at both ends, and anything past 1 stays at 1.
     */
    private static float smooth(float x) {
        float c = Mth.m_14036_(x, 0.0f, 1.0f);
        return c * c * (3.0f - 2.0f * c);
    }
}
