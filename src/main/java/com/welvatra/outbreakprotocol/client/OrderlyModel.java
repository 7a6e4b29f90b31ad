package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.PatientZeroOrderly;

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
 * Hierarchical model for the Patient Zero Orderly: a hunched torso with a maw
 * behind two door flaps, a dorsal growth with spurs, long arms with heavy
 * hands, and a quarantine tag hanging from the right wristband.
 */
public class OrderlyModel extends HierarchicalModel<PatientZeroOrderly>
{
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
        new ResourceLocation("fok_outbreak_protocol", "patient_zero_orderly"), "main");

    /** Precomputed PI/180 for degree-to-radian conversions */
    private static final float DEG = (float) Math.PI / 180F;

    /** Ticks over which the previous stage's pose fades out after a stage change. */
    private static final float STAGE_FADE_TICKS = 5F;
    /** Fixed age at which the previous hoist or stomp stage is posed during the fade */
    private static final float PREV_STAGE_AGE = 12F;

    // The hoist's held pose (degrees).

    /** Maw door opening in the held pose. */
    private static final float MAW_OPEN = 70F;
    /** Left arm pitch in the held pose. */
    private static final float HOLD_ARM = -16F;
    /** Left arm roll in the held pose. */
    private static final float HOLD_ROLL = 24F;
    /** Left arm yaw in the held pose. */
    private static final float HOLD_YAW = 0F;
    /** Left elbow bend in the held pose. */
    private static final float HOLD_ELBOW = -80F;
    /** Left wrist bend in the held pose. */
    private static final float HOLD_WRIST = -20F;
    /** Torso pitch in the held pose. */
    private static final float HOLD_TORSO = 6F;

    private final ModelPart root;
    /** Body bones */
    private final ModelPart hips, torso, head, jaw;
    /** Leg chains */
    private final ModelPart thighL, shinL, footL, thighR, shinR, footR;
    /** Maw assembly */
    private final ModelPart doorL, doorR;
    /** Arm chains */
    private final ModelPart upperArmL, forearmL, handL, upperArmR, forearmR, handR;
    /** Quarantine tag hanging from the right wristband. */
    private final ModelPart tag;

    /** Emissive brightness of the maw (0-1), recomputed every frame. */
    private float glow = 1F;

    public OrderlyModel(ModelPart root)
    {
        this.root = root;

        // The names must match those given in createBodyLayer. maw_glow, maw_teeth and back_growth
        // get no field and just follow the torso.
        this.hips = root.m_171324_("hips");
        this.thighL = hips.m_171324_("thigh_l");
        this.shinL = thighL.m_171324_("shin_l");
        this.footL = shinL.m_171324_("foot_l");
        this.thighR = hips.m_171324_("thigh_r");
        this.shinR = thighR.m_171324_("shin_r");
        this.footR = shinR.m_171324_("foot_r");
        this.torso = hips.m_171324_("torso");
        this.doorL = torso.m_171324_("maw_door_l");
        this.doorR = torso.m_171324_("maw_door_r");
        this.head = torso.m_171324_("head");
        this.jaw = head.m_171324_("jaw");
        this.upperArmL = torso.m_171324_("upper_arm_l");
        this.forearmL = upperArmL.m_171324_("forearm_l");
        this.handL = forearmL.m_171324_("hand_l");
        this.upperArmR = torso.m_171324_("upper_arm_r");
        this.forearmR = upperArmR.m_171324_("forearm_r");
        this.handR = forearmR.m_171324_("hand_r");
        // The wristband is reached only on the way to the tag and is never posed itself.
        this.tag = forearmR.m_171324_("wristband").m_171324_("quarantine_tag");
    }

    /**
     * Declares every cube at its rest pose, in model units
     * (1/16 block). Texture is 128x128.
     */
    public static LayerDefinition createBodyLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // // Hips // //
        PartDefinition hips = root.m_171599_("hips",
            CubeListBuilder.m_171558_().m_171514_(0, 45)
                .m_171481_(-7F, -5F, -4.5F, 14F, 6F, 9F),
            PartPose.m_171419_(0F, 3F, 0F));

        // Left leg, shin, foot
        PartDefinition thigh_L = hips.m_171599_("thigh_l",
            CubeListBuilder.m_171558_().m_171514_(0, 82)
                .m_171481_(-3F, 0F, -3F, 6F, 10F, 6F),
            PartPose.m_171419_(4F, 0F, 0F));
        // Offset 10 equals the thigh height so the joints meet; the foot at 8 likewise sits at the
        // shin's end.
        PartDefinition shin_L = thigh_L.m_171599_("shin_l",
            CubeListBuilder.m_171558_().m_171514_(48, 82)
                .m_171481_(-3F, 0F, -3F, 6F, 8F, 6F),
            PartPose.m_171419_(0F, 10F, 0F));
        shin_L.m_171599_("foot_l",
            CubeListBuilder.m_171558_().m_171514_(0, 98)
                .m_171481_(-3.5F, 0F, -6F, 7F, 3F, 9F),
            PartPose.m_171419_(0F, 8F, 0F));

        // Right leg, shin, foot
        PartDefinition thigh_R = hips.m_171599_("thigh_r",
            CubeListBuilder.m_171558_().m_171514_(24, 82)
                .m_171481_(-3F, 0F, -3F, 6F, 10F, 6F),
            PartPose.m_171419_(-4F, 0F, 0F));
        PartDefinition shin_R = thigh_R.m_171599_("shin_r",
            CubeListBuilder.m_171558_().m_171514_(72, 82)
                .m_171481_(-3F, 0F, -3F, 6F, 8F, 6F),
            PartPose.m_171419_(0F, 10F, 0F));
        shin_R.m_171599_("foot_r",
            CubeListBuilder.m_171558_().m_171514_(32, 98)
                .m_171481_(-3.5F, 0F, -6F, 7F, 3F, 9F),
            PartPose.m_171419_(0F, 8F, 0F));

        // // Torso (hunched, slight forward lean) // //
        PartDefinition torso = hips.m_171599_("torso",
            CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-12F, -15F, -6F, 24F, 15F, 12F),
            PartPose.m_171423_(0F, -2F, 1.5F, 15F * DEG, 0F, 0F));

        // Maw "doors" swing open sideways on their outer edges
        torso.m_171599_("maw_door_l",
            CubeListBuilder.m_171558_().m_171514_(114, 0)
                .m_171481_(-6F, -6.5F, -1F, 6F, 13F, 1F),
            PartPose.m_171419_(7F, -7F, -6F));
        // The pivot at x = -7 sits on the cube's outer edge (x from 0 to 6 relative), mirroring
        // the left door, so each door yaws about its outer edge.
        torso.m_171599_("maw_door_r",
            CubeListBuilder.m_171558_().m_171514_(106, 27)
                .m_171481_(0F, -6.5F, -1F, 6F, 13F, 1F),
            PartPose.m_171419_(-7F, -7F, -6F));

        // Inside of the maw, between the doors
        torso.m_171599_("maw_glow",
            CubeListBuilder.m_171558_().m_171514_(114, 14)
                .m_171481_(-2F, -5.5F, -0.3F, 4F, 11F, 1F),
            PartPose.m_171419_(0F, -7F, -6F));

        // Teeth along the top of the torso front
        torso.m_171599_("maw_teeth",
            CubeListBuilder.m_171558_().m_171514_(72, 18)
                .m_171481_(-3F, -0.5F, -2F, 6F, 1F, 2F),
            PartPose.m_171419_(0F, -14.5F, -6F));

        // Dorsal growth (rear slab + three spurs)
        PartDefinition backGrowth = torso.m_171599_("back_growth",
            CubeListBuilder.m_171558_().m_171514_(0, 27)
                .m_171481_(-11F, -4F, -5F, 22F, 7F, 10F),
            PartPose.m_171419_(0F, -15F, 1F));
        // Right spur
        backGrowth.m_171599_("spur_a",
            CubeListBuilder.m_171558_().m_171514_(120, 32)
                .m_171481_(-1F, -5F, -1F, 2F, 5F, 2F),
            PartPose.m_171423_(-6F, -2.5F, 1F, -55F * DEG, 0F, -15F * DEG));
        // Center spur, tallest
        backGrowth.m_171599_("spur_b",
            CubeListBuilder.m_171558_().m_171514_(120, 39)
                .m_171481_(-1F, -6F, -1F, 2F, 6F, 2F),
            PartPose.m_171423_(1F, -2F, 3F, -65F * DEG, 0F, 5F * DEG));
        // Left spur, shorter
        backGrowth.m_171599_("spur_c",
            CubeListBuilder.m_171558_().m_171514_(72, 21)
                .m_171481_(-1F, -4F, -1F, 2F, 4F, 2F),
            PartPose.m_171423_(7F, -2.5F, 1.5F, -50F * DEG, 0F, 20F * DEG));

        // // Head // //
        PartDefinition head = torso.m_171599_("head",
            CubeListBuilder.m_171558_().m_171514_(46, 45)
                .m_171481_(-3F, -4F, -5F, 6F, 6F, 6F),
            PartPose.m_171419_(0F, -13F, -6F));
        // Jaw, hinged at the back of the head
        head.m_171599_("jaw",
            CubeListBuilder.m_171558_().m_171514_(88, 18)
                .m_171481_(-3F, -0.5F, -4.5F, 6F, 2F, 5F),
            PartPose.m_171419_(0F, 2F, -0.5F));

        // // Arms (thin upper, heavier hands) // //
        PartDefinition upperArmL = torso.m_171599_("upper_arm_l",
            CubeListBuilder.m_171558_().m_171514_(64, 60)
                .m_171481_(-3.5F, -1.5F, -3.5F, 7F, 13F, 7F),
            PartPose.m_171423_(14F, -12F, 0F, -15F * DEG, 0F, 0F));
        // The upper arm cube spans y from -1.5 to 11.5, so the forearm hangs from its bottom face.
        PartDefinition forearmL = upperArmL.m_171599_("forearm_l",
            CubeListBuilder.m_171558_().m_171514_(0, 60)
                .m_171481_(-4F, 0F, -4F, 8F, 14F, 8F),
            PartPose.m_171419_(0F, 11.5F, 0F));
        // The forearm is 14 long, so the hand overlaps it by 0.5.
        forearmL.m_171599_("hand_l",
            CubeListBuilder.m_171558_().m_171514_(72, 0)
                .m_171481_(-5.5F, 0F, -5F, 11F, 8F, 10F),
            PartPose.m_171419_(0F, 13.5F, -0.5F));

        PartDefinition upperArmR = torso.m_171599_("upper_arm_r",
            CubeListBuilder.m_171558_().m_171514_(92, 60)
                .m_171481_(-3.5F, -1.5F, -3.5F, 7F, 13F, 7F),
            PartPose.m_171423_(-14F, -12F, 0F, -15F * DEG, 0F, 0F));
        PartDefinition forearmR = upperArmR.m_171599_("forearm_r",
            CubeListBuilder.m_171558_().m_171514_(32, 60)
                .m_171481_(-4F, 0F, -4F, 8F, 14F, 8F),
            PartPose.m_171419_(0F, 11.5F, 0F));
        forearmR.m_171599_("hand_r",
            CubeListBuilder.m_171558_().m_171514_(64, 27)
                .m_171481_(-5.5F, 0F, -5F, 11F, 8F, 10F),
            PartPose.m_171419_(0F, 13.5F, -0.5F));

        // // Wristband on the right forearm, with the quarantine tag // //
        PartDefinition wristband = forearmR.m_171599_("wristband",
            CubeListBuilder.m_171558_().m_171514_(70, 45)
                .m_171481_(-5F, -1.5F, -5F, 10F, 3F, 10F),
            PartPose.m_171419_(0F, 11F, 0F));
        // Zero depth makes the tag a flat plane.
        wristband.m_171599_("quarantine_tag",
            CubeListBuilder.m_171558_().m_171514_(120, 27)
                .m_171481_(-2F, 0F, 0F, 4F, 5F, 0F),
            PartPose.m_171419_(-3F, 1.5F, -6F));

        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    @Override
    public ModelPart m_142109_()
    {
        return root;
    }

    /** Emissive brightness of the maw */
    public float glow()
    {
        // Written only in the pose pass, so it reflects the last entity posed with this model.
        return glow;
    }

    // // Layout/Animations // //

    @Override
    public void m_6973_(PatientZeroOrderly entity, float limbSwing,
        float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch)
    {
        // Start every frame from the rest pose
        root.m_171331_().forEach(ModelPart::m_233569_);

        // // Locomotion: // //

        // Per-entity time offset so orderlies don't move in sync
        float t = ageInTicks + (entity.m_19879_() % 40);
        // Clamped so the walk amplitudes never exceed their listed maxima, for example legs at
        // plus or minus 30 degrees.
        float speed = Math.min(limbSwingAmount, 1f);
        float phase = limbSwing * 0.6662F * 0.6F;  // slow shamble, 0.6x normal cycle

        // Slow breathing cycle
        float breathe = Mth.m_14031_(t * 0.08F);

        // Base walking pose
        hipsDrop = 0F; hipsPitch = 0F;
        legL = Mth.m_14089_(phase) * 30F * speed;
        legR = -Mth.m_14089_(phase) * 30F * speed;
        // Each knee bends only on its own half of the cycle and never hyperextends.
        kneeL = Math.max(0F, -Mth.m_14031_(phase)) * 35F * speed;
        kneeR = Math.max(0F, Mth.m_14031_(phase)) * 35F * speed;
        torsoPitch = 15F + breathe + 4F * speed;
        torsoYaw = Mth.m_14031_(phase) * 5F * speed;
        torsoRoll = Mth.m_14031_(phase) * 3F * speed;
        // The breath part ranges from -1 to 0. The stride bob adds 0 to 1.2 at full speed.
        torsoDrop = -0.5F * (1F + breathe) + Math.abs(Mth.m_14089_(phase)) * 1.2F * speed;
        armL = -6F - Mth.m_14089_(phase) * 22F * speed;
        armR = -6F + Mth.m_14089_(phase) * 22F * speed;
        rollL = -4F;
        rollR = 4F;
        yawL = 0F;
        yawR = 0F;
        elbowL = -4F;
        elbowR = -4F;
        elbowRollR = 0F;
        wristL = Mth.m_14031_(t * 0.9F) * 2F;
        // The 1.7 offset keeps the two wrists out of step.
        wristR = Mth.m_14031_(t * 0.9F + 1.7F) * 2F;
        headPitchDeg = headPitch + Mth.m_14031_(phase * 2F - 1.2F) * 4F * speed;
        // Limits the head turn to plus or minus 35 degrees.
        headYawDeg = Mth.m_14036_(netHeadYaw, -35F, 35F);
        jawDeg = 6F + 3F * Mth.m_14031_(t * 0.08F);
        // 1 to 2 degrees, so the doors never fully close at rest.
        door = 1F + (0.5F + 0.5F * breathe);
        // Ranges from 0.55 to 0.70.
        glow = 0.55F + 0.15F * (0.5F + 0.5F * Mth.m_14031_(t * 0.1F));
        tagSway = Mth.m_14031_(t * 0.07F) * 6F + Mth.m_14031_(phase) * 12F * speed;

        // // Overlay: // //
        // Hunch, then the hoist and stomp stages.

        applyHunch(entity.getHunchAmount(ageInTicks));

        byte hoist = entity.getHoistPhase();
        byte previousHoist = entity.getPreviousHoistPhase();
        float age = entity.getHoistPhaseAge(ageInTicks);

        // The previous stage fades out over STAGE_FADE_TICKS, posed at the
        // fixed age PREV_STAGE_AGE.
        if (previousHoist != PatientZeroOrderly.HOIST_NONE && age < STAGE_FADE_TICKS)
        {
            // Example: at age 2.5, u = 0.5 and smooth(0.5) = 0.5, so the previous stage still has
            // half weight. It must run before the current stage, whose own ramp starts near 0 and
            // lerps away from the previous stage's result.
            float u = age / STAGE_FADE_TICKS;
            // At age 12 the ramps of hoist stages 1 to 3 are complete (stage 2 hold = smooth(12/8)
            // = 1). Stage 4's drop is already back to 0 (1 - smooth(7/5) = 0), so a fading stage 4
            // adds nothing; the same holds for stomp stage 2.
            applyHoist(previousHoist, PREV_STAGE_AGE, 1F - smooth(u), ageInTicks);
        }

        // The current stage runs at full weight; its own ramp does the blending in.
        if (hoist != PatientZeroOrderly.HOIST_NONE)
            applyHoist(hoist, age, 1F, ageInTicks);

        // Stomp runs after hoist, so on channels both set, stomp lerps from whatever hoist left.
        byte stomp = entity.getStompPhase();
        byte prevStomp = entity.getPreviousStompPhase();
        float stompAge = entity.getStompPhaseAge(ageInTicks);

        if (prevStomp != PatientZeroOrderly.STOMP_NONE && stompAge < STAGE_FADE_TICKS)
        {
            float u = stompAge / STAGE_FADE_TICKS;
            applyStomp(prevStomp, PREV_STAGE_AGE, 1F - smooth(u), ageInTicks);
        }

        if (stomp != PatientZeroOrderly.STOMP_NONE)
            applyStomp(stomp, stompAge, 1F, ageInTicks);

        if (entity.f_20919_ > 0)
        {
            // Death time including the partial tick
            float deathAge = entity.f_20919_ + (ageInTicks - entity.f_19797_);
            // Runs after the stages so the collapse overrides them; swing is skipped while dying.
            applyDeath(deathAge, ageInTicks);
        }
        else if (f_102608_ > 0F && hoist == PatientZeroOrderly.HOIST_NONE
            && stomp == PatientZeroOrderly.STOMP_NONE)
        {
            // Needs both current stages at 0. A previous stage that is still fading does not block
            // the swing.
            applySwing(f_102608_);
        }

        // // Model resolution // //
        // Apply the pose to the bones, converting degrees to radians

        // Feet counter leg, knee and hip pitch to stay flat
        hips.f_104201_ += hipsDrop;
        hips.f_104203_ = hipsPitch * DEG;

        thighL.f_104203_ = legL * DEG;
        shinL.f_104203_ = kneeL * DEG;
        // Example: fully hunched and standing still, legL = -55 and kneeL = 100, so the foot gets
        // -45 and the three pitches sum to 0.
        footL.f_104203_ = -(legL + kneeL + hipsPitch) * DEG;
        thighR.f_104203_ = legR * DEG;
        shinR.f_104203_ = kneeR * DEG;
        footR.f_104203_ = -(legR + kneeR + hipsPitch) * DEG;

        // Replaces the 15 degree rest pitch set in createBodyLayer, so torsoPitch has to carry
        // that base itself, as the walk pose does with 15 + breathe.
        torso.f_104203_ = torsoPitch * DEG;
        torso.f_104204_ = torsoYaw * DEG;
        torso.f_104205_ = torsoRoll * DEG;
        // Adds to the rest height rather than replacing it, which only works because every part
        // was reset to its rest pose at the start of the frame; without that reset the drop would
        // pile up frame after frame.
        torso.f_104201_ += torsoDrop;

        // Head cancels torso pitch and roll so it looks around independently
        head.f_104203_ = (headPitchDeg - torsoPitch - hipsPitch) * DEG;
        // Only pitch and roll are cancelled; torso yaw still turns the head.
        head.f_104204_ = headYawDeg * DEG;
        head.f_104205_ = -torsoRoll * DEG;
        jaw.f_104203_ = jawDeg * DEG;

        // Shoulders cancel torso bend and roll; forearms and hands inherit
        float bend = torsoPitch + hipsPitch;
        // Example at rest: armL -6 and bend 15 give -21 locally, so the arm hangs at -6 degrees
        // from upright.
        upperArmL.f_104203_ = (armL - bend) * DEG;
        upperArmL.f_104204_ = yawL * DEG;
        upperArmL.f_104205_ = (rollL - torsoRoll) * DEG;
        forearmL.f_104203_ = elbowL * DEG;
        handL.f_104203_ = wristL * DEG;
        upperArmR.f_104203_ = (armR - bend) * DEG;
        upperArmR.f_104204_ = yawR * DEG;
        upperArmR.f_104205_ = (rollR - torsoRoll) * DEG;
        forearmR.f_104203_ = elbowR * DEG;
        forearmR.f_104205_ = elbowRollR * DEG;
        handR.f_104203_ = wristR * DEG;

        // Opposite signs make the doors swing apart.
        doorL.f_104204_ = -door * DEG;
        doorR.f_104204_ = door * DEG;
        tag.f_104205_ = tagSway * DEG;

        // Keeps glow() within 0 to 1. With go = 1 the death glow falls to 0.4 * 0.15 = 0.06.
        this.glow = Mth.m_14036_(glow, 0F, 1F);
    }

    /**
     * Adds the hunched pose scaled by h: 0 means completely upright,
     * 1 means completely hunched.
     */
    private void applyHunch(float h)
    {
        // Additive, before the stages, so the stages blend from the hunched pose. At h = 1
        // standing still the torso reaches 15 + 57 = 72 degrees.
        hipsDrop += 6.5F * h;
        legL -= 55F * h;
        legR -= 55F * h;
        kneeL += 100F * h;
        kneeR += 100F * h;
        torsoPitch += 57F * h;
        armL -= 10F * h;
        armR -= 10F * h;
        elbowL -= 55F * h;
        elbowR -= 55F * h;
        headPitchDeg -= 10F * h;
    }

    /** Poses a hoist stage at the given stage age, blended in by weight w. */
    private void applyHoist(byte stage, float age, float w, float ageT)
    {
        // Stages 1 reach, 2 lift, 3 hold, 4 throw; any other value poses nothing.
        if (stage == PatientZeroOrderly.HOIST_WINDUP)
        {
            // Reach out with the left arm, maw opening
            float b = smooth(age / 6F) * w;
            torsoPitch = Mth.m_14179_(b, torsoPitch, 4F);
            torsoYaw = Mth.m_14179_(b, torsoYaw, -14F);
            hipsDrop = Mth.m_14179_(b, hipsDrop, 1.5F);
            armL = Mth.m_14179_(b, armL, 35F);
            rollL = Mth.m_14179_(b, rollL, -28F);
            elbowL = Mth.m_14179_(b, elbowL, -35F);
            wristL = Mth.m_14179_(b, wristL, -25F);
            headPitchDeg = Mth.m_14179_(b, headPitchDeg, -22F);
            jawDeg = Mth.m_14179_(b, jawDeg, 30F + 4F * Mth.m_14031_(ageT * 2.2F));
            door = Mth.m_14179_(b, door, 18F + 6F * Mth.m_14031_(ageT * 1.4F));
            glow = Mth.m_14179_(b, glow, 0.85F + 0.15F * Mth.m_14031_(ageT * 1.6F));
        }
        else if (stage == PatientZeroOrderly.HOIST_LIFT)
        {
            // Snap in quickly, then settle from the lift into the held pose
            float ascend = smooth(age / 2F) * w;
            // Not scaled by w; only ascend carries the fade weight.
            float hold = smooth(age / 8F);

            // At hold = 1 these targets equal the stage 3 targets, which use the same HOLD_
            // constants and MAW_OPEN, so the arm does not jump at the stage 2 to 3 handover.
            torsoPitch = Mth.m_14179_(ascend, torsoPitch, Mth.m_14179_(hold, 30F, HOLD_TORSO));
            torsoYaw = Mth.m_14179_(ascend, torsoYaw, Mth.m_14179_(hold, 6F, 0F));
            armL = Mth.m_14179_(ascend, armL, Mth.m_14179_(hold, -55F, HOLD_ARM));
            rollL = Mth.m_14179_(ascend, rollL, Mth.m_14179_(hold, 4F, HOLD_ROLL));
            yawL = Mth.m_14179_(ascend, yawL, HOLD_YAW * hold);
            elbowL = Mth.m_14179_(ascend, elbowL, Mth.m_14179_(hold, -5F, HOLD_ELBOW));
            wristL = Mth.m_14179_(ascend, wristL, Mth.m_14179_(hold, -10F, HOLD_WRIST));
            door = Mth.m_14179_(ascend, door, Mth.m_14179_(hold, 25F, MAW_OPEN));
            jawDeg = Mth.m_14179_(ascend, jawDeg, 30F);
            glow = Mth.m_14179_(ascend, glow, Mth.m_14179_(hold, 0.85F, 1F));
        }
        else if (stage == PatientZeroOrderly.HOIST_HOLD)
        {
            // Held pose with a throbbing maw; shakes briefly every 20 ticks
            float up = smooth(age / 3F) * w;

            float s = age % 20F;
            // Strength of the shake: 0 for the first 20 ticks, then 1 at each multiple of 20,
            // dying out over 5 ticks. Example: age 22 gives s = 2 and 1 - smooth(0.4) = 0.648.
            float fade = age >= 20F ? 1F - smooth(s / 5F) : 0F;

            float spasm = 0.5F + 0.5F * Mth.m_14031_(ageT * 0.6F);

            torsoPitch = Mth.m_14179_(up, torsoPitch, HOLD_TORSO + 2F * fade);
            torsoYaw = Mth.m_14179_(up, torsoYaw, 0F);
            torsoRoll = Mth.m_14179_(up, torsoRoll, Mth.m_14031_(ageT * 3.1F) * 3F * fade);
            armL = Mth.m_14179_(up, armL, HOLD_ARM + Mth.m_14031_(ageT * 2.7F) * 4F * fade);
            rollL = Mth.m_14179_(up, rollL, HOLD_ROLL);
            yawL = Mth.m_14179_(up, yawL, HOLD_YAW);
            elbowL = Mth.m_14179_(up, elbowL, HOLD_ELBOW);
            wristL = Mth.m_14179_(up, wristL, HOLD_WRIST);
            armR = Mth.m_14179_(up, armR, -14F);
            elbowR = Mth.m_14179_(up, elbowR, -12F);
            door = Mth.m_14179_(up, door, MAW_OPEN + 6F * spasm);
            jawDeg = Mth.m_14179_(up, jawDeg, 35F + 5F * fade);
            headPitchDeg = Mth.m_14179_(up, headPitchDeg, -12F);
            // Math.max pushes the glow to full at the start of each shake.
            glow = Mth.m_14179_(up, glow, Math.max(0.85F + 0.15F * spasm, fade));
        }
        else if (stage == PatientZeroOrderly.HOIST_RELEASE)
        {
            // Throw the left arm forward, then return
            float drop = smooth(age / 3F) * (1F - smooth((age - 5F) / 5F)) * w;

            // Weight rises over ticks 0 to 3, holds to 5 and is back to 0 by tick 10.
            torsoPitch = Mth.m_14179_(drop, torsoPitch, 18F);
            armL = Mth.m_14179_(drop, armL, -110F);
            rollL = Mth.m_14179_(drop, rollL, -20F);
            elbowL = Mth.m_14179_(drop, elbowL, -5F);
            wristL = Mth.m_14179_(drop, wristL, 10F);
            door = Mth.m_14179_(drop, door, 8F);
            glow = Mth.m_14179_(drop, glow, 0.6F);
        }
    }

    /** Poses a stomp stage at the given stage age, blended in by weight w. */
    private void applyStomp(byte stage, float age, float w, float ageT)
    {
        if (stage == PatientZeroOrderly.STOMP_WINDUP)
        {
            // Wind-up: arms overhead, right leg raised
            float b = smooth(age / 8F) * w;
            // The trembling starts at age 8 and reaches full strength at 16.
            float hands = Mth.m_14031_(ageT * 2.3F) * 3F * smooth((age - 8F) / 8F);
            torsoPitch = Mth.m_14179_(b, torsoPitch, 0F);
            torsoYaw = Mth.m_14179_(b, torsoYaw, 0F);
            armL = Mth.m_14179_(b, armL, -150F + hands);
            armR = Mth.m_14179_(b, armR, -150F - hands);
            rollL = Mth.m_14179_(b, rollL, -15F);
            rollR = Mth.m_14179_(b, rollR, 15F);
            elbowL = Mth.m_14179_(b, elbowL, -30F);
            elbowR = Mth.m_14179_(b, elbowR, -30F);
            legR = Mth.m_14179_(b, legR, -55F);
            kneeR = Mth.m_14179_(b, kneeR, 70F);
            legL = Mth.m_14179_(b, legL, 0F);
            kneeL = Mth.m_14179_(b, kneeL, 0F);
            headPitchDeg = Mth.m_14179_(b, headPitchDeg, -25F);
            jawDeg = Mth.m_14179_(b, jawDeg, 35F + 4F * Mth.m_14031_(ageT * 2.5F));
            door = Mth.m_14179_(b, door, 20F);
            glow = Mth.m_14179_(b, glow, 0.9F);
        }
        else if (stage == PatientZeroOrderly.STOMP_SLAM)
        {
            // Impact: torso slams forward and the body drops, then recovers
            float s = smooth(age / 2F) * (1F - smooth((age - 4F) / 8F)) * w;
            // Weight peaks at age 2, holds until 4 and decays to 0 by 12.
            torsoPitch = Mth.m_14179_(s, torsoPitch, 45F);
            hipsDrop = Mth.m_14179_(s, hipsDrop, 3F);
            armL = Mth.m_14179_(s, armL, -35F);
            armR = Mth.m_14179_(s, armR, -35F);
            rollL = Mth.m_14179_(s, rollL, -8F);
            rollR = Mth.m_14179_(s, rollR, 8F);
            elbowL = Mth.m_14179_(s, elbowL, 0F);
            elbowR = Mth.m_14179_(s, elbowR, 0F);
            legR = Mth.m_14179_(s, legR, -10F);
            kneeR = Mth.m_14179_(s, kneeR, 20F);
            legL = Mth.m_14179_(s, legL, -10F);
            kneeL = Mth.m_14179_(s, kneeL, 20F);
            jawDeg = Mth.m_14179_(s, jawDeg, 30F);
            door = Mth.m_14179_(s, door, 30F);
            glow = Mth.m_14179_(s, glow, 1F);
        }
    }

    /** Right-arm swing attack over the swing progress (0-1). */
    private void applySwing(float swing)
    {
        float aimP, aimY, elbow, torque;

        if (swing < 0.3F)
        {
            // Wind-up
            float u = smooth(swing / 0.3F);
            // Starts from the current armR so the wind-up begins from the walk pose. The segments
            // meet at each boundary: -70, -50, -90, -18 at 0.3 and -70, 45, 20, 22 at 0.6.
            aimP = Mth.m_14179_(u, armR, -70F);
            aimY = Mth.m_14179_(u, 0F, -50F);
            elbow = Mth.m_14179_(u, 0F, -90F);
            torque = Mth.m_14179_(u, 0F, -18F);
        }
        else if (swing < 0.6F)
        {
            // Strike
            float u = (swing - 0.3F) / 0.3F;
            u = 1F - (1F - u) * (1F - u);  // ease-out: fast start, slowing at the end
            aimP = -70F;
            aimY = Mth.m_14179_(u, -50F, 45F);
            elbow = Mth.m_14179_(u, -90F, 20F);
            torque = Mth.m_14179_(u, -18F, 22F);
        }
        else
        {
            // Back to rest
            float u = smooth((swing - 0.6F) / 0.4F);
            aimP = Mth.m_14179_(u, -70F, armR);
            aimY = Mth.m_14179_(u, 45F, 0F);
            elbow = Mth.m_14179_(u, 20F, 0F);
            torque = Mth.m_14179_(u, 22F, 0F);
        }

        armR = aimP;
        // Adds to the yaw and torso yaw already set, rather than replacing them.
        yawR += aimY;
        // Straightens the elbow pitch as the swing bend grows. At elbow -90 the weight is 1 and
        // elbowR becomes 0; at elbow 20 it is 20/90 = 0.22. The bend itself is carried as forearm
        // roll on the next line.
        elbowR = Mth.m_14179_(Math.min(1F, Math.abs(elbow) / 90F), elbowR, 0F);
        elbowRollR = elbow;
        torsoYaw += torque;

        // Peaks at 22 degrees at swing 0.5. The max keeps a wider jaw already set.
        jawDeg = Math.max(jawDeg, 22F * Mth.m_14031_(swing * (float) Math.PI));
    }

    /**
     * Death collapse: the knees buckle first, then the torso folds forward
     * and the maw glow fades out.
     */
    private void applyDeath(float deathAge, float ageInTicks)
    {
        // Lose-control phase:
        float lose = smooth((deathAge) / 7F);
        // Ground-seek phase:
        float go = smooth((deathAge - 6F) / 10F);

        // Knees buckle first
        hipsDrop = Mth.m_14179_(lose, hipsDrop, 7.5F);
        // lose covers ticks 0 to 7 and go covers ticks 6 to 16, so the two overlap for one tick.
        // The arms are lerped by both: toward -35, then toward -70.
        legL = Mth.m_14179_(lose, legL, -8F);
        legR = Mth.m_14179_(lose, legR, -8F);
        kneeL = Mth.m_14179_(lose, kneeL, 85F);
        kneeR = Mth.m_14179_(lose, kneeR, 85F);

        door = Mth.m_14179_(lose, door, 28F);
        jawDeg = Mth.m_14179_(lose, jawDeg, 28F);
        armL = Mth.m_14179_(lose, armL, -35F);
        armR = Mth.m_14179_(lose, armR, -35F);
        elbowL = Mth.m_14179_(lose, elbowL, 0F);
        elbowR = Mth.m_14179_(lose, elbowR, 0F);

        // Then the torso folds forward and the hips tip
        torsoPitch = Mth.m_14179_(go, torsoPitch, 82F);
        hipsPitch = Mth.m_14179_(go, hipsPitch, 6F);
        armL = Mth.m_14179_(go, armL, -70F);
        armR = Mth.m_14179_(go, armR, -70F);
        headPitchDeg = Mth.m_14179_(go, headPitchDeg, 15F);

        // Glow dims as the body falls; the tag swings
        glow = Mth.m_14179_(lose, glow, 0.4F) * (1F - 0.85F * go);
        // Overwrites the walk sway instead of adding to it, and fades in over the first 4 ticks.
        tagSway = Mth.m_14031_(ageInTicks * 1.3F) * 25F * smooth(deathAge / 4F);
    }

    /** Cubic smoothstep of x clamped to 0-1. */
    private static float smooth(float x)
    {
        float c = Mth.m_14036_(x, 0F, 1F);
        // smooth(0.5) = 0.5, smooth(0.25) = 0.15625. Because of the clamp, negative inputs such as
        // (age - 5) / 5 before age 5 give 0.
        return c * c * (3F - 2F * c);
    }

    // === pose state (degrees/model units, converted once at the end of setupAnim()) ===

    /** downward drop (model units) of the hips */
    private float hipsDrop;
    private float hipsPitch;
    private float legL, legR;
    /** knee flex */
    private float kneeL, kneeR;
    private float torsoPitch, torsoYaw, torsoRoll;
    /** downward drop (model units) of the torso */
    private float torsoDrop;
    private float armL, armR;
    private float rollL, rollR;
    /** arm yaw */
    private float yawL, yawR;
    private float elbowL, elbowR;
    /** right forearm roll, used by the swing */
    private float elbowRollR;
    private float wristL, wristR;
    private float headPitchDeg, headYawDeg, jawDeg;
    /** maw door opening: 0 closed, ~70 wide open */
    private float door;
    /** tag roll in degrees */
    private float tagSway;
}
