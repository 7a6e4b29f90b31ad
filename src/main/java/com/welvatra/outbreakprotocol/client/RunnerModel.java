package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.RunnerZombie;

import net.minecraft.client.model.HierarchicalModel;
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

/**
 * RUNNER RIG — a hooded runner with its own {@code runner.png} UV space and a
 * sprinting gait: full-stride leg cycle with knees that kick up, arms pumping
 * opposite the legs, the torso leaning forward and twisting with the stride,
 * and the body dropping as the legs swing out. While idle the head twitches
 * around; the bag swings with the stride, the hood flap streams back at speed
 * and the helmet dangles from its clip.
 */
public class RunnerModel extends HierarchicalModel<RunnerZombie> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("fok_outbreak_protocol", "runner"), "main");
    /**
     * Degrees to radians (π/180). For example, 40 * DEG ≈ 0.698 rad.
     */
    private static final float DEG = 0.017453292F;

    /** Limb swing at which the sprint reads at full commitment. */
    private static final float FULL_SPRINT_SWING = 0.75F;

    private final ModelPart root;
    private final ModelPart torso;
    private final ModelPart head;
    private final ModelPart hoodFlap;
    private final ModelPart bag;
    private final ModelPart helmetClip;
    private final ModelPart helmet;
    private final ModelPart armUpperRight;
    private final ModelPart armLowerRight;
    private final ModelPart armUpperLeft;
    private final ModelPart armLowerLeft;
    private final ModelPart thighRight;
    private final ModelPart shinRight;
    private final ModelPart shoeRight;
    private final ModelPart thighLeft;
    private final ModelPart shinLeft;
    private final ModelPart shoeLeft;

    public RunnerModel(ModelPart root) {
        this.root = root;
        // These names and parents must match createBodyLayer exactly, or the lookup fails when the
        // model is built.
        this.torso = root.m_171324_("torso");
        this.head = torso.m_171324_("head");
        this.hoodFlap = head.m_171324_("hood_flap");
        this.bag = torso.m_171324_("bag");
        this.helmetClip = bag.m_171324_("helmet_clip");
        this.helmet = helmetClip.m_171324_("helmet");
        this.armUpperRight = torso.m_171324_("arm_upper_r");
        this.armLowerRight = armUpperRight.m_171324_("arm_lower_r");
        this.armUpperLeft = torso.m_171324_("arm_upper_l");
        this.armLowerLeft = armUpperLeft.m_171324_("arm_lower_l");
        this.thighRight = root.m_171324_("thigh_r");
        this.shinRight = thighRight.m_171324_("shin_r");
        this.shoeRight = shinRight.m_171324_("shoe_r");
        this.thighLeft = root.m_171324_("thigh_l");
        this.shinLeft = thighLeft.m_171324_("shin_l");
        this.shoeLeft = shinLeft.m_171324_("shoe_l");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The torso pivots at y = 8, the same height as the thighs, so lean rotates the upper body
        // about the hips.
        PartDefinition torso = root.m_171599_("torso", CubeListBuilder.m_171558_()
                        .m_171514_(36, 12).m_171481_(-3.5F, -8.0F, -2.0F, 7.0F, 9.0F, 4.0F),
                PartPose.m_171419_(0.0F, 8.0F, 0.0F));
        // chest strap, slightly inflated and angled across the torso
        torso.m_171599_("strap", CubeListBuilder.m_171558_()
                        .m_171514_(0, 17).m_171488_(-0.5F, -5.5F, -2.0F, 1.0F, 11.0F, 4.0F, new CubeDeformation(0.3F)),
                PartPose.m_171423_(0.0F, -4.0F, 0.0F, 0.0F, 0.0F, 40.0F * DEG));

        PartDefinition head = torso.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(36, 0).m_171481_(-3.5F, -6.0F, -3.0F, 7.0F, 6.0F, 6.0F),
                PartPose.m_171419_(0.0F, -8.0F, -0.5F));
        head.m_171599_("hood", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-4.5F, -7.0F, -5.0F, 9.0F, 8.0F, 9.0F),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        head.m_171599_("hood_peak", CubeListBuilder.m_171558_()
                        .m_171514_(11, 41).m_171488_(-4.5F, -0.5F, -1.5F, 9.0F, 2.0F, 2.0F, new CubeDeformation(0.2F)),
                PartPose.m_171423_(0.0F, -7.0F, -5.0F, 15.0F * DEG, 0.0F, 0.0F));
        // hood flap hangs off the back of the hood; the animation streams it back with speed
        head.m_171599_("hood_flap", CubeListBuilder.m_171558_()
                        .m_171514_(42, 43).m_171481_(-3.5F, 0.0F, -1.0F, 7.0F, 3.0F, 1.0F),
                PartPose.m_171419_(0.0F, 0.5F, 3.5F));

        PartDefinition bag = torso.m_171599_("bag", CubeListBuilder.m_171558_()
                        .m_171514_(10, 17).m_171481_(-3.5F, 0.0F, -1.0F, 6.0F, 5.0F, 3.0F),
                PartPose.m_171419_(-4.5F, -2.0F, 2.5F));
        bag.m_171599_("bag_flap", CubeListBuilder.m_171558_()
                        .m_171514_(10, 25).m_171481_(-4.0F, -0.5F, -1.5F, 7.0F, 2.0F, 4.0F),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // helmet clips to the bag; pivots at the clip so it bobs and swings
        PartDefinition helmetClip = bag.m_171599_("helmet_clip", CubeListBuilder.m_171558_()
                        .m_171514_(36, 0).m_171481_(-0.5F, 0.0F, -0.5F, 1.0F, 2.0F, 1.0F),
                PartPose.m_171419_(-2.0F, 5.0F, 1.0F));
        helmetClip.m_171599_("helmet", CubeListBuilder.m_171558_()
                        .m_171514_(31, 36).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 3.0F, 4.0F),
                PartPose.m_171419_(0.0F, 2.0F, 0.0F));

        // arms: upper and lower boxes pivoting at shoulder and elbow, hands on the lower arm
        PartDefinition armUpperRight = torso.m_171599_("arm_upper_r", CubeListBuilder.m_171558_()
                        .m_171514_(7, 31).m_171481_(-1.5F, -1.0F, -1.5F, 3.0F, 7.0F, 3.0F),
                PartPose.m_171419_(-5.0F, -7.0F, 0.0F));
        PartDefinition armLowerRight = armUpperRight.m_171599_("arm_lower_r", CubeListBuilder.m_171558_()
                        .m_171514_(28, 17).m_171481_(-1.0F, -0.5F, -1.0F, 2.0F, 6.0F, 2.0F),
                PartPose.m_171419_(0.0F, 6.0F, 0.0F));
        armLowerRight.m_171599_("hand_r", CubeListBuilder.m_171558_()
                        .m_171514_(27, 0).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 3.0F, 3.0F),
                PartPose.m_171419_(0.0F, 5.5F, 0.0F));
        PartDefinition armUpperLeft = torso.m_171599_("arm_upper_l", CubeListBuilder.m_171558_()
                        .m_171514_(19, 31).m_171481_(-1.5F, -1.0F, -1.5F, 3.0F, 7.0F, 3.0F),
                PartPose.m_171419_(5.0F, -7.0F, 0.0F));
        PartDefinition armLowerLeft = armUpperLeft.m_171599_("arm_lower_l", CubeListBuilder.m_171558_()
                        .m_171514_(16, 45).m_171481_(-1.0F, -0.5F, -1.0F, 2.0F, 6.0F, 2.0F),
                PartPose.m_171419_(0.0F, 6.0F, 0.0F));
        armLowerLeft.m_171599_("hand_l", CubeListBuilder.m_171558_()
                        .m_171514_(30, 43).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 3.0F, 3.0F),
                PartPose.m_171419_(0.0F, 5.5F, 0.0F));

        // legs: thigh, shin and a slightly inflated shoe
        PartDefinition thighRight = root.m_171599_("thigh_r", CubeListBuilder.m_171558_()
                        .m_171514_(32, 25).m_171481_(-1.5F, -1.0F, -1.5F, 3.0F, 8.0F, 3.0F),
                PartPose.m_171419_(-1.75F, 8.0F, 0.0F));
        PartDefinition shinRight = thighRight.m_171599_("shin_r", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 7.0F, 2.0F),
                PartPose.m_171419_(0.0F, 7.0F, 0.0F));
        shinRight.m_171599_("shoe_r", CubeListBuilder.m_171558_()
                        .m_171514_(47, 36).m_171488_(-1.5F, -0.25F, -3.0F, 3.0F, 2.0F, 5.0F, new CubeDeformation(0.25F)),
                PartPose.m_171419_(0.0F, 7.0F, 0.0F));
        PartDefinition thighLeft = root.m_171599_("thigh_l", CubeListBuilder.m_171558_()
                        .m_171514_(44, 25).m_171481_(-1.5F, -1.0F, -1.5F, 3.0F, 8.0F, 3.0F),
                PartPose.m_171419_(1.75F, 8.0F, 0.0F));
        PartDefinition shinLeft = thighLeft.m_171599_("shin_l", CubeListBuilder.m_171558_()
                        .m_171514_(56, 23).m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 7.0F, 2.0F),
                PartPose.m_171419_(0.0F, 7.0F, 0.0F));
        shinLeft.m_171599_("shoe_l", CubeListBuilder.m_171558_()
                        .m_171514_(0, 41).m_171488_(-1.5F, -0.25F, -3.0F, 3.0F, 2.0F, 5.0F, new CubeDeformation(0.25F)),
                PartPose.m_171419_(0.0F, 7.0F, 0.0F));

        // The UV offsets above address a 64×64 texture sheet.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(RunnerZombie runner, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Every part is reset to its default pose each frame. The += and -= offsets below would
        // otherwise build up from frame to frame.
        root.m_171331_().forEach(ModelPart::m_233569_);

        // --- gait state -------------------------------------------------------
        // a limb swing of FULL_SPRINT_SWING or more counts as a full sprint
        float speed = Mth.m_14036_(limbSwingAmount / FULL_SPRINT_SWING, 0.0F, 1.0F);
        // Example: limbSwingAmount 0.375 gives speed 0.5 and still 0.5. At 0.75 or more, speed is
        // 1 and still is 0.
        float still = 1.0F - speed; // idle blend weight
        // attack swing, eased in and out over the attack
        float hit = f_102608_ > 0.0F ? Mth.m_14031_(f_102608_ * 3.1415927F) : 0.0F;
        // per-entity phase offset so runners don't animate in lockstep
        float seed = runner.m_19879_() % 64 * 1.7F;

        // Stride phase in radians. One full stride takes 2π / 0.6662 ≈ 9.43 units of limbSwing.
        float phase = limbSwing * 0.6662F;
        // Swing is at most ±0.7 rad at full speed. The legs mirror each other, so footL is always
        // -footR.
        float swing = Mth.m_14089_(phase) * 0.7F * speed; // leading-leg signed amplitude
        float footR = swing;                         // right = leading foot
        float footL = -swing;
        // the body drops as the legs swing away from vertical
        float hipDrop = 16.0F * (1.0F - Mth.m_14089_(swing)) * 0.7F;

        // --- torso: forward lean + per-step twist + weight transfer -----------
        float bob = Mth.m_14031_(ageInTicks * 0.1F + seed);
        // Lean is in degrees. Idle sits near 10 ± 1.5, a full sprint near 22 ± 2, and the strike
        // adds up to 22 more.
        float lean = 10.0F + 12.0F * speed + 2.0F * Mth.m_14031_(phase * 2.0F) * speed
                + 1.5F * bob * still + 22.0F * hit;
        float twist = Mth.m_14031_(phase) * 8.0F * speed; // yaw toward the lead arm
        torso.f_104203_ = lean * DEG;
        torso.f_104204_ = twist * DEG;
        // Positive y points down in model space, so this lowers the torso. At swing 0.7, the drop
        // is 16 * (1 - cos 0.7) * 0.7 ≈ 2.6 px. At swing 0 there is no drop.
        torso.f_104201_ += hipDrop;
        torso.f_104202_ -= 2.0F * hit; // torso shifts with the attack swing

        // --- legs: sprint cycle ------------------------------------------------
        float shinR = (0.15F + Math.max(0.0F, Mth.m_14031_(phase)) * 1.5F) * speed;
        // max() drops the negative half of the sine, so each knee folds for only half a stride.
        // The π offset puts the left knee half a stride after the right. The fold peaks at 1.65
        // rad at full speed.
        float shinL = (0.15F + Math.max(0.0F, Mth.m_14031_(phase + 3.1415927F)) * 1.5F) * speed;
        thighRight.f_104203_ = footR;
        thighLeft.f_104203_ = footL;
        shinRight.f_104203_ = shinR;
        shinLeft.f_104203_ = shinL;
        shoeRight.f_104203_ = -(footR + shinR) * 0.7F; // toe tracks the ground
        shoeLeft.f_104203_ = -(footL + shinL) * 0.7F;
        // The thighs take the same drop as the torso so the hips stay joined.
        thighRight.f_104201_ += hipDrop;
        thighLeft.f_104201_ += hipDrop;

        // --- arms: opposite-leg pump, elbow fold, lunge -------------------------
        float armBias = 4.0F * Mth.m_14031_(ageInTicks * 0.067F + seed); // idle loose-limb dangle
        float pump = 35.0F * Mth.m_14089_(phase) * speed; // right pumps WITH the left leg
        // Blends from the idle angle (-8 ± armBias) at speed 0 to the sprint angle (-18 ∓ pump) at
        // speed 1. Pump has opposite signs on the two arms.
        float armR = Mth.m_14179_(speed, -8.0F + armBias, -18.0F - pump);
        float armL = Mth.m_14179_(speed, -8.0F - armBias, -18.0F + pump);
        // elbows bend further at speed, flexing with the stride
        float elbowR = -(12.0F + speed * (70.0F + 25.0F * Mth.m_14089_(phase)));
        // Idle bend is -12°. At full speed each elbow swings between -57° and -107°, with the two
        // elbows out of step.
        float elbowL = -(12.0F + speed * (70.0F - 25.0F * Mth.m_14089_(phase)));
        // The raised pose is weighted by still, so it fades out as the runner speeds up.
        if (runner.m_5912_()) { // arms raised while aggressive and standing still
            armR = Mth.m_14179_(still, armR, -80.0F + armBias);
            armL = Mth.m_14179_(still, armL, -80.0F - armBias);
        }
        // hit is sin(attack progress · π), so the swing takes over most at mid-attack. At progress
        // 0.5, hit is 1 and the target is -90°. The target runs from -165° to -15° across the
        // attack.
        armR = Mth.m_14179_(hit, armR, -165.0F + 150.0F * f_102608_); // big lunge windup
        armL = Mth.m_14179_(hit, armL, -165.0F + 150.0F * f_102608_);
        elbowR = Mth.m_14179_(hit, elbowR, -15.0F); // arm straightens through the strike
        elbowL = Mth.m_14179_(hit, elbowL, -15.0F);
        // The arms are children of the torso, so subtracting lean keeps the swing measured from
        // world vertical.
        armUpperRight.f_104203_ = (armR - lean) * DEG; // world swing minus the body lean
        armUpperLeft.f_104203_ = (armL - lean) * DEG;
        // Counter-yaws the torso twist so the arms keep facing the direction of travel.
        armUpperRight.f_104204_ = -twist * DEG;
        armUpperLeft.f_104204_ = -twist * DEG;
        // arms angle slightly outward, more at speed
        armUpperRight.f_104205_ = (6.0F + 3.0F * speed) * DEG;
        armUpperLeft.f_104205_ = -(6.0F + 3.0F * speed) * DEG;
        armLowerRight.f_104203_ = elbowR * DEG;
        armLowerLeft.f_104203_ = elbowL * DEG;

        // --- head: track, plus an idle twitch ---------------------------------
        float t = ageInTicks * 0.13F + seed;
        // two incommensurate sines → reads as scanning; only while not in a hurry
        float prowl = Mth.m_14036_(Mth.m_14031_(t) * Mth.m_14031_(t * 2.3F + 1.0F) * 3.0F, -1.0F, 1.0F) * 24.0F * still;
        head.f_104203_ = (headPitch - lean * 0.9F) * DEG; // counter-tilt to stay level-ish
        // The head is a torso child, so twist is taken off again. Prowl adds at most ±24°, and
        // only while still.
        head.f_104204_ = (netHeadYaw + prowl - twist) * DEG;
        // hood flap streaming back in the slipstream
        hoodFlap.f_104203_ = (8.0F + speed * (45.0F + 15.0F * Mth.m_14031_(ageInTicks * 0.7F + seed))) * DEG;

        // --- bag: swings with the cycle, riding higher at sprint ---------------
        float bagPhase = phase * 2.0F;
        // -lean cancels the torso lean. The doubled phase gives two bag swings per stride, one per
        // footfall.
        bag.f_104203_ = (-lean + speed * (22.0F + 8.0F * Mth.m_14031_(bagPhase))) * DEG;
        bag.f_104205_ = ((-6.0F + 15.0F * Mth.m_14031_(phase)) * speed + 2.0F * Mth.m_14031_(ageInTicks * 0.08F) + 8.0F * hit) * DEG;
        // Negative y points up, so the bag rides up to 1.2 px higher at full speed.
        bag.f_104201_ -= 1.2F * Math.abs(Mth.m_14031_(phase)) * speed;

        // --- helmet: bobs with each footfall, swings on its clip ----------------
        helmetClip.f_104203_ = speed * (20.0F + 15.0F * Mth.m_14031_(phase * 2.0F - 0.6F)) * DEG;
        // The -0.9 offset makes the helmet's sideways swing lag behind the stride.
        helmetClip.f_104205_ = (Mth.m_14031_(phase - 0.9F) * 25.0F * speed + Mth.m_14031_(ageInTicks * 0.1F) * 4.0F) * DEG;
        helmet.f_104204_ = 10.0F * Mth.m_14031_(ageInTicks * 0.05F + seed) * DEG; // tiny idle fidget
    }
}
