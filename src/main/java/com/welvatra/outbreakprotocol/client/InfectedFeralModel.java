package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.InfectedFeral;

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
 * Infected Feral: hunched biped model animated from the entity's walk
 * cycle and attack swing.
 */
public class InfectedFeralModel extends HierarchicalModel<InfectedFeral> {

    /**
     * Layer key shared by the renderer, which bakes the parts defined in createBodyLayer under it.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("fok_outbreak_protocol", "infected_feral"), "main");

    // --- Rest pose (crouched stance), radians.
    private static final float ABDOMEN = 0.25F;       // forward tilt of the lower spine
    private static final float CHEST = 0.40F;         // cage tilt; abdomen+chest ~0.65 steady
    private static final float THIGH = -0.55F;        // rest hip flexion
    private static final float KNEE = 0.55F;          // rest knee bend
    private static final float ARM_FWD = -0.05F;      // rest arm angle, forward of the chest line
    private static final float ELBOW = -0.35F;        // rest forearm bend
    private static final float CLAW = 0.40F;          // rest claw curl
    private static final float SPLAY = 0.14F;         // symmetric arm splay, magnitude
    private static final float HEAD_DOWN = 0.12F;     // rest head lowering
    private static final float HEAD_TILT = 0.10F;     // rest sideways tilt
    private static final float JAW = 0.45F;           // rest jaw drop

    // --- Leg geometry in model units (16 per block) ---------------------
    private static final float GROUND = 24.0F;        // Y where the feet touch the ground (1.5 blocks)
    private static final float HIP_DROP = 1.0F;       // thigh pivot below the hips
    /**
     * Must equal the shin pivot offset (y 6) in createBodyLayer, or legHeight misplaces the feet.
     */
    private static final float THIGH_LEN = 6F;        // thigh length to the knee pivot
    /**
     * Bottom of the shin box below the knee pivot: -0.5 + 9 = 8.5.
     */
    private static final float SHIN_LEN = 8.5F;
    /**
     * Half of the shin box's depth of 4. It adds the front or back corner that drops as the shin
     * tilts.
     */
    private static final float SHIN_HALF = 2F;        // shin box half-depth
    /**
     * Must match the hips pose Z in createBodyLayer. The shove in m_6973_ (HIPS_Z - 4F * shove)
     * moves the hips forward from here.
     */
    private static final float HIPS_Z = 3.5F;         // hip pivot Z at rest

    // --- Animation rates --
    private static final float DEG = (float) (Math.PI / 180F);
    /**
     * One swell cycle every 30 ticks: 2π / 30 ≈ 0.2094.
     */
    private static final float PULSE = 0.20943952F;   // idle bloom swell, rad/tick

    private final ModelPart root;
    private final ModelPart hips;
    private final ModelPart abdomen;
    private final ModelPart chest;
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart rightUpperArm, rightForearm, rightClaws;
    private final ModelPart leftUpperArm, leftForearm, leftClaws;
    private final ModelPart rightThigh, rightShin;
    private final ModelPart leftThigh, leftShin;
    private final ModelPart[] pustules;

    /** 0..1 emissive intensity, recomputed each animation frame for the glow layer. */
    private float glow = 1.0F;

    /**
     * Every name here must match a part created in createBodyLayer under the same parent.
     */
    public InfectedFeralModel(ModelPart root) {
        this.root = root;
        this.hips = root.m_171324_("hips");
        this.abdomen = hips.m_171324_("abdomen");
        this.chest = abdomen.m_171324_("chest");
        this.head = chest.m_171324_("head");
        this.jaw = head.m_171324_("jaw");
        this.rightUpperArm = chest.m_171324_("right_upper_arm");
        this.rightForearm = rightUpperArm.m_171324_("right_forearm");
        this.rightClaws = rightForearm.m_171324_("right_claws");
        this.leftUpperArm = chest.m_171324_("left_upper_arm");
        this.leftForearm = leftUpperArm.m_171324_("left_forearm");
        this.leftClaws = leftForearm.m_171324_("left_claws");
        this.rightThigh = hips.m_171324_("right_thigh");
        this.rightShin = rightThigh.m_171324_("right_shin");
        this.leftThigh = hips.m_171324_("left_thigh");
        this.leftShin = leftThigh.m_171324_("left_shin");
        // The array index sets each pustule's bob and swell phase (i * 1.3, i * 0.9). Reordering
        // or inserting entries shifts the timing of every later pustule.
        this.pustules = new ModelPart[]{
                chest.m_171324_("collar_bloom"),   // 0
                chest.m_171324_("collar_l"),       // 1
                chest.m_171324_("shoulder_r1"),    // 2
                chest.m_171324_("shoulder_r2"),    // 3
                chest.m_171324_("shoulder_r3"),    // 4
                rightUpperArm.m_171324_("arm_bloom_r"), // 5
                chest.m_171324_("shoulder_l1"),    // 6
                chest.m_171324_("spine_0"),        // 7
                chest.m_171324_("spine_1"),        // 8
                chest.m_171324_("spine_2"),        // 9
                abdomen.m_171324_("spine_3"),      // 10
                leftForearm.m_171324_("forearm_bloom"), // 11
                rightShin.m_171324_("shin_bloom"), // 12
        };
    }

    /**
     * UV offsets must fit the 128x64 texture declared at the end.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Hips: pivot of the whole body; spine and legs hang from it.
        PartDefinition hips = root.m_171599_("hips",
                CubeListBuilder.m_171558_()
                        .m_171514_(60, 0).m_171481_(-4F, -1.5F, -2.5F, 8, 3, 5),
                PartPose.m_171419_(0F, 9F, HIPS_Z));

        // Abdomen: narrow waist rising to the chest.
        PartDefinition abdomen = hips.m_171599_("abdomen",
                CubeListBuilder.m_171558_()
                        .m_171514_(76, 13).m_171481_(-3.5F, -5F, -2F, 7, 5, 4),
                PartPose.m_171419_(0F, -1.5F, 0.5F));

        // Chest: the widest box, carrying head, arms and most pustules.
        PartDefinition chest = abdomen.m_171599_("chest",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-5F, -7F, -3F, 10, 7, 6),
                PartPose.m_171419_(0F, -4.5F, 0F));

        // Head with a hinged jaw.
        PartDefinition head = chest.m_171599_("head",
                CubeListBuilder.m_171558_()
                        .m_171514_(32, 0).m_171481_(-3.5F, -6F, -5.5F, 7, 7, 7),
                PartPose.m_171419_(0F, -7.5F, -2F));
        head.m_171599_("jaw",
                CubeListBuilder.m_171558_()
                        .m_171514_(98, 13).m_171481_(-3F, 0F, -5F, 6, 3, 5),
                PartPose.m_171419_(0F, 1.5F, -1F));

        // Pustules on the chest and lower spine; animated as a group each frame.
        chest.m_171599_("collar_bloom",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 26).m_171481_(-2F, -1F, -1F, 4, 2, 2),
                PartPose.m_171419_(-0.5F, -6.5F, -2F));
        chest.m_171599_("shoulder_r1",
                CubeListBuilder.m_171558_()
                        .m_171514_(114, 21).m_171481_(-1.5F, -1.5F, -1.5F, 3, 3, 3),
                PartPose.m_171419_(-5F, -6F, 0.5F));
        chest.m_171599_("shoulder_r2",
                CubeListBuilder.m_171558_()
                        .m_171514_(120, 15).m_171481_(-1F, -1.5F, -1F, 2, 2, 2),
                PartPose.m_171419_(-3F, -7F, 1.5F));
        chest.m_171599_("shoulder_r3",
                CubeListBuilder.m_171558_()
                        .m_171514_(28, 25).m_171481_(-1.5F, -1F, -1.5F, 3, 2, 3),
                PartPose.m_171419_(-6F, -4.5F, 2.5F));
        chest.m_171599_("collar_l",
                CubeListBuilder.m_171558_()
                        .m_171514_(88, 22).m_171481_(-1F, -1F, -1F, 2, 2, 2),
                PartPose.m_171419_(2.5F, -7F, -1F));
        chest.m_171599_("spine_0",
                CubeListBuilder.m_171558_()
                        .m_171514_(52, 25).m_171481_(-1F, -1.5F, -1F, 2, 2, 2),
                PartPose.m_171419_(-1F, -6.5F, 2.5F));
        chest.m_171599_("shoulder_l1",
                CubeListBuilder.m_171558_()
                        .m_171514_(40, 25).m_171481_(-1.5F, -1F, -1.5F, 3, 2, 3),
                PartPose.m_171419_(4.5F, -6F, 1F));
        chest.m_171599_("spine_1",
                CubeListBuilder.m_171558_()
                        .m_171514_(16, 24).m_171481_(-1.5F, -1.5F, -1F, 3, 3, 3),
                PartPose.m_171419_(0.5F, -4F, 3F));
        chest.m_171599_("spine_2",
                CubeListBuilder.m_171558_()
                        .m_171514_(118, 5).m_171481_(-1F, -1.5F, -0.5F, 2, 3, 2),
                PartPose.m_171419_(-0.5F, -1.5F, 3F));
        // Hangs from the abdomen, so it follows only the abdomen tilt, not the chest's.
        abdomen.m_171599_("spine_3",
                CubeListBuilder.m_171558_()
                        .m_171514_(88, 26).m_171481_(-1F, -1F, -0.5F, 2, 2, 2),
                PartPose.m_171419_(0.5F, -3F, 2F));

        // Right arm: upper arm, forearm and claws, with one bloom on the upper arm.
        PartDefinition rightUpperArm = chest.m_171599_("right_upper_arm",
                CubeListBuilder.m_171558_()
                        .m_171514_(48, 14).m_171481_(-2F, -1F, -1.5F, 3, 8, 3),
                PartPose.m_171419_(-5.5F, -5.5F, 0F));
        rightUpperArm.m_171599_("arm_bloom_r",
                CubeListBuilder.m_171558_()
                        .m_171514_(118, 0).m_171481_(-1.5F, -1.5F, -1F, 3, 3, 2),
                PartPose.m_171419_(-1.5F, 1.5F, 0F));
        // Pivot 6.5 down the upper arm, whose box spans y -1 to 7, so the elbow bends near its
        // lower end.
        PartDefinition rightForearm = rightUpperArm.m_171599_("right_forearm",
                CubeListBuilder.m_171558_()
                        .m_171514_(86, 0).m_171481_(-2F, -0.5F, -2F, 4, 9, 4),
                PartPose.m_171419_(-0.5F, 6.5F, 0F));
        // Pivot at 8.5, the bottom of the forearm box (-0.5 + 9).
        rightForearm.m_171599_("right_claws",
                CubeListBuilder.m_171558_()
                        .m_171514_(98, 21).m_171481_(-2F, 0F, -2F, 4, 3, 4),
                PartPose.m_171419_(0F, 8.5F, 0F));

        // Left arm, with one bloom on the forearm.
        PartDefinition leftUpperArm = chest.m_171599_("left_upper_arm",
                CubeListBuilder.m_171558_()
                        .m_171514_(60, 21).m_171481_(-1F, -1F, -1.5F, 3, 8, 3),
                PartPose.m_171419_(5.5F, -5.5F, 0F));
        PartDefinition leftForearm = leftUpperArm.m_171599_("left_forearm",
                CubeListBuilder.m_171558_()
                        .m_171514_(102, 0).m_171481_(-2F, -0.5F, -2F, 4, 9, 4),
                PartPose.m_171419_(0.5F, 6.5F, 0F));
        leftForearm.m_171599_("forearm_bloom",
                CubeListBuilder.m_171558_()
                        .m_171514_(76, 8).m_171481_(-1F, -1.5F, -1F, 2, 3, 2),
                PartPose.m_171419_(2F, 4F, -0.5F));
        leftForearm.m_171599_("left_claws",
                CubeListBuilder.m_171558_()
                        .m_171514_(72, 22).m_171481_(-2F, 0F, -2F, 4, 3, 4),
                PartPose.m_171419_(0F, 8.5F, 0F));

        // Legs: thigh and shin per side; the shin angle is relative to the thigh.
        PartDefinition rightThigh = hips.m_171599_("right_thigh",
                CubeListBuilder.m_171558_()
                        .m_171514_(16, 13).m_171481_(-2F, -0.5F, -2F, 4, 7, 4),
                PartPose.m_171419_(-2.2F, HIP_DROP, 0F));
        // The Y offset of 6 must stay equal to THIGH_LEN, because legHeight assumes it.
        PartDefinition rightShin = rightThigh.m_171599_("right_shin",
                CubeListBuilder.m_171558_()
                        .m_171514_(60, 8).m_171481_(-2F, -0.5F, -2F, 4, 9, 4),
                PartPose.m_171419_(0F, 6F, 0F));
        // Bloom on the front of the right shin.
        rightShin.m_171599_("shin_bloom",
                CubeListBuilder.m_171558_()
                        .m_171514_(120, 10).m_171481_(-1F, -1.5F, -1F, 2, 3, 2),
                PartPose.m_171419_(-1F, 3.5F, -2F));

        PartDefinition leftThigh = hips.m_171599_("left_thigh",
                CubeListBuilder.m_171558_()
                        .m_171514_(32, 14).m_171481_(-2F, -0.5F, -2F, 4, 7, 4),
                PartPose.m_171419_(2.2F, HIP_DROP, 0F));
        leftThigh.m_171599_("left_shin",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 13).m_171481_(-2F, -0.5F, -2F, 4, 9, 4),
                PartPose.m_171419_(0F, 6F, 0F));

        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /**
     * Holds the value from the most recent m_6973_ call, in the range 0.7 to 1 and reaching 1 at a
     * full shove. The model instance is shared by every feral this renderer draws, so read it only
     * after that entity's animation has run.
     */
    public float glow() {
        return glow;
    }

    @Override
    public void m_6973_(InfectedFeral entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Start from rest every frame.
        root.m_171331_().forEach(ModelPart::m_233569_);

        // Capped at 1 so that still (1 - walk) never goes negative and the swings never exceed
        // full amplitude.
        float walk = Math.min(limbSwingAmount, 1F);
        // One full stride cycle per 2π / 0.6662 ≈ 9.43 units of limbSwing.
        float stride = limbSwing * 0.6662F;
        // A half sine over 0..1: f_102608_ 0.5 gives 1, and 0.25 gives ≈ 0.71. Zero or less gives
        // 0, so every attack blend below has no effect.
        float shove = f_102608_ > 0F ? Mth.m_14031_(f_102608_ * (float) Math.PI) : 0F;

        float pulse = 0.5F + 0.5F * Mth.m_14031_(ageInTicks * PULSE);
        // Rest twitch: sharpened-sine bursts on each side, only when standing still.
        float still = 1F - walk;
        float twitchR = twitch(ageInTicks, 0F) * still;
        // The 2.1 phase offset keeps the left side from firing in step with the right.
        float twitchL = twitch(ageInTicks, 2.1F) * still;
        float breath = Mth.m_14031_(ageInTicks * 0.1F);

        // --- Legs: opposite thigh swing, knees lift on the recovery half of
        // the stride.
        float swingLeg = 0.8F * Mth.m_14089_(stride) * walk;
        float lThigh = THIGH + swingLeg;
        float rThigh = THIGH - swingLeg;
        // The max keeps the knee bending only on one half of the stride, between KNEE and KNEE +
        // 1.1. The opposite sign from the right knee puts the lifts on alternate halves.
        float lKnee = KNEE + Math.max(0F, -Mth.m_14031_(stride)) * 1.1F * walk;
        float rKnee = KNEE + Math.max(0F, Mth.m_14031_(stride)) * 1.1F * walk;
        // Attack pose: left leg lunges forward, right leg pushes off.
        lThigh = Mth.m_14179_(shove, lThigh, -1F);
        lKnee = Mth.m_14179_(shove, lKnee, 0.85F);
        rThigh = Mth.m_14179_(shove, rThigh, 0.45F);
        rKnee = Mth.m_14179_(shove, rKnee, 0.15F);

        leftThigh.f_104203_ = lThigh;
        leftShin.f_104203_ = lKnee;
        rightThigh.f_104203_ = rThigh;
        rightShin.f_104203_ = rKnee;

        // Hips sit at the height of the longer leg so its foot stays on the
        // ground; the shove pushes them forward.
        hips.f_104201_ = GROUND - Math.max(
                legHeight(lThigh, lKnee),
                legHeight(rThigh, rKnee));
        // Moves forward by up to 4 units: from 3.5 at rest to -0.5 at a full shove.
        hips.f_104202_ = HIPS_Z - 4F * shove;
        hips.f_104204_ = 0.10F * Mth.m_14089_(stride) * walk;    // twist with the stride
        hips.f_104205_ = 0.05F * Mth.m_14031_(stride) * walk;    // side-to-side rock

        // --- Spine: lean deepens with walk and attack; breathing shows only
        // at rest.
        abdomen.f_104203_ = ABDOMEN + 0.08F * walk + 0.05F * shove;
        chest.f_104203_ = CHEST + 0.06F * walk + 0.06F * Mth.m_14031_(stride * 2F) * walk
                + 0.05F * shove - 0.03F * breath * still;
        // Torso counter-swings against the hips.
        chest.f_104204_ = -0.12F * Mth.m_14089_(stride) * walk;
        chest.f_104205_ = 0.05F * (twitchL - twitchR);

        // --- Head: cancels the spine lean to stay level, follows the look
        // direction and ducks in on the attack.
        float pitch = abdomen.f_104203_ + chest.f_104203_;
        // The head hangs from the chest, which hangs from the abdomen, so their X rotations add
        // up. Subtracting pitch levels the head, which means both spine angles must be set before
        // this line.
        head.f_104203_ = -pitch + HEAD_DOWN + headPitch * DEG * 0.6F - 0.6F * shove;
        head.f_104204_ = netHeadYaw * DEG * 0.8F;
        head.f_104205_ = HEAD_TILT + 0.3F * (twitchR - twitchL);
        // Subtracts from the reset position, so it depends on the reset at the top.
        head.f_104202_ -= 1.5F * shove;

        // Jaw hangs open, chews slowly and gapes on the attack.
        jaw.f_104203_ = JAW + 0.06F * Mth.m_14031_(ageInTicks * 0.13F) + 0.55F * shove;

        // --- Arms: swing opposite each other with the stride and reach
        // forward on the attack.
        float swingArm = 0.7F * Mth.m_14089_(stride) * walk;
        // The arms also hang from the spine, so -pitch cancels its lean. At a full shove both arms
        // end 1.2 rad forward of that level.
        rightUpperArm.f_104203_ = Mth.m_14179_(shove, -pitch + ARM_FWD + swingArm, -pitch - 1.2F);
        leftUpperArm.f_104203_ = Mth.m_14179_(shove, -pitch + ARM_FWD - swingArm, -pitch - 1.2F);
        rightUpperArm.f_104205_ = Mth.m_14179_(shove, SPLAY + 0.25F * twitchR, 0.3F);
        leftUpperArm.f_104205_ = Mth.m_14179_(shove, -SPLAY - 0.25F * twitchL, -0.3F);
        // Twitches hitch the shoulders up.
        rightUpperArm.f_104201_ -= 0.8F * twitchR;
        leftUpperArm.f_104201_ -= 0.8F * twitchL;
        float elbow = ELBOW - 0.25F * walk;               // deeper bend while walking
        // Extra bend only while the arm swings back. The right and left sides test opposite signs
        // of swingArm to match the upper arms' swing above.
        rightForearm.f_104203_ = Mth.m_14179_(shove, elbow - 0.2F * Math.max(0F, swingArm), -0.15F);
        leftForearm.f_104203_ = Mth.m_14179_(shove, elbow - 0.2F * Math.max(0F, -swingArm), -0.15F);
        rightClaws.f_104203_ = Mth.m_14179_(shove, CLAW, -0.5F);   // claws open on the attack
        leftClaws.f_104203_ = Mth.m_14179_(shove, CLAW, -0.5F);

        // Pustules: bob with the stride and swell out of phase.
        for (int i = 0; i < pustules.length; i++) {
            ModelPart p = pustules[i];
            // Adds to the reset Y, with the phase spread by index. Twice the stride rate makes two
            // bobs per step.
            p.f_104201_ += 0.3F * Mth.m_14031_(stride * 2F + i * 1.3F) * walk;
            // The swell stays between 0.93 and 1.07, and a full shove adds 0.08, up to 1.15.
            float swell = 1F + 0.07F * Mth.m_14031_(ageInTicks * PULSE + i * 0.9F) + 0.08F * shove;
            p.f_233553_ = p.f_233554_ = p.f_233555_ = swell;
        }

        // Glow pulses at rest and flares on the attack.
        glow = Math.max(Mth.m_14179_(pulse, 0.7F, 1F), shove);
    }

    /** Drop of this leg's lowest point below its hip. */
    private static float legHeight(float thigh, float knee) {
        // The shin angle is absolute: the thigh plus the knee, since the shin hangs from the
        // thigh. HIP_DROP is the thigh pivot's drop below the hips. At rest: 1 + 6·cos(-0.55) +
        // 8.5·cos 0 ≈ 14.6, so the hips sit at 24 - 14.6 ≈ 9.4. The hips' X rotation is never set,
        // so no hip pitch is included.
        float shin = thigh + knee;
        return HIP_DROP + THIGH_LEN * Mth.m_14089_(thigh) + SHIN_LEN * Mth.m_14089_(shin)
                + SHIN_HALF * Math.abs(Mth.m_14031_(shin));
    }

    /** Near-zero spans with sparse sharp spikes. */
    private static float twitch(float age, float seed) {
        // The two waves run at different rates (0.23 and 0.37) so their peaks rarely line up.
        float a = Mth.m_14031_(age * 0.23F + seed);
        float b = Mth.m_14031_(age * 0.37F + seed * 1.7F + 1.3F);
        a = a > 0F ? a : 0F;
        b = b > 0F ? b : 0F;
        // Sixteen squarings flatten all but the crests: 0.9 becomes ≈ 0.185 and 0.5 becomes ≈
        // 0.00002. Negatives were zeroed above, so signs cannot flip.
        a *= a; a *= a; a *= a; a *= a; // ^16: sharp fire, long rest
        b *= b; b *= b; b *= b; b *= b;
        // a + 0.6 * b can reach 1.6, so the result is capped at 1.
        return Math.min(1F, a + 0.6F * b);
    }
}
