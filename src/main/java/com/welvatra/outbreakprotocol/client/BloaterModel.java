package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.Bloater;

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
 * The bloater's model, built in code: a pair of short legs, a three-layer
 * belly, a chest carrying the head, jaw and coverall back, and long
 * two-part arms.
 */
public class BloaterModel extends HierarchicalModel<Bloater> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("fok_outbreak_protocol", "bloater"), "main");

    private static final float DEG = 0.017453292F;
    /**
     * The floorMod in the animation takes this value as an int, so it must stay a whole number
     * for the offset to cover exactly one period.
     */
    private static final float BREATH_PERIOD = 60.0F;

    // Length of the spew phase after the windup, and of the death swell,
    // in ticks.
    private static final float SPEW_TICKS = 12.0F;
    private static final float BURST_SWELL_TICKS = 15.0F;

    private final ModelPart root;
    private final ModelPart legLeft;
    private final ModelPart legRight;
    private final ModelPart bellyLow;
    private final ModelPart bellyMid;
    private final ModelPart bellyHigh;
    private final ModelPart chest;
    private final ModelPart coverallBack;
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart armUpperLeft;
    private final ModelPart armLowerLeft;
    private final ModelPart armUpperRight;
    private final ModelPart armLowerRight;
    private final ModelPart blisterA;
    private final ModelPart blisterB;
    private final ModelPart drip;

    /**
     * These names must match the ones given in createBodyLayer, including the nesting, since each
     * child is looked up on its parent.
     */
    public BloaterModel(ModelPart root) {
        this.root = root;
        this.legLeft = root.m_171324_("leg_left");
        this.legRight = root.m_171324_("leg_right");
        this.bellyLow = root.m_171324_("belly_low");
        this.bellyMid = this.bellyLow.m_171324_("belly_mid");
        this.bellyHigh = this.bellyMid.m_171324_("belly_high");
        this.chest = root.m_171324_("chest");
        this.coverallBack = this.chest.m_171324_("coverall_back");
        this.head = this.chest.m_171324_("head");
        this.jaw = this.head.m_171324_("jaw");
        this.armUpperLeft = this.chest.m_171324_("arm_upper_left");
        this.armLowerLeft = this.armUpperLeft.m_171324_("arm_lower_left");
        this.armUpperRight = this.chest.m_171324_("arm_upper_right");
        this.armLowerRight = this.armUpperRight.m_171324_("arm_lower_right");
        this.blisterA = this.bellyMid.m_171324_("blister_a");
        this.blisterB = this.bellyHigh.m_171324_("blister_b");
        this.drip = this.bellyLow.m_171324_("drip");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();

        // Legs: short, hanging below the belly.
        parts.m_171599_("leg_left", CubeListBuilder.m_171558_()
                        .m_171514_(68, 22).m_171481_(-1.5F, 0.0F, -1.5F, 3F, 4F, 3F),
                PartPose.m_171419_(3.5F, 20.0F, 1.0F));
        parts.m_171599_("leg_right", CubeListBuilder.m_171558_()
                        .m_171514_(80, 22).m_171481_(-1.5F, 0.0F, -1.5F, 3F, 4F, 3F),
                PartPose.m_171419_(-3.5F, 20.0F, 1.0F));

        // Belly: three nested layers, each stacked on top of the one below.
        PartDefinition bellyLow = parts.m_171599_("belly_low", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-10.0F, -6.0F, -7.0F, 20F, 6F, 14F),
                PartPose.m_171419_(0.0F, 22.0F, -2.0F));
        PartDefinition bellyMid = bellyLow.m_171599_("belly_mid", CubeListBuilder.m_171558_()
                        .m_171514_(0, 20).m_171481_(-9.0F, -5.0F, -6.5F, 18F, 5F, 13F),
                PartPose.m_171419_(0.0F, -6.0F, 0.5F));
        PartDefinition bellyHigh = bellyMid.m_171599_("belly_high", CubeListBuilder.m_171558_()
                        .m_171514_(0, 38).m_171481_(-7.5F, -4.0F, -5.5F, 15F, 4F, 11F),
                PartPose.m_171419_(0.5F, -5.0F, 1.0F));

        // Wobbling blisters set into the front surfaces, pulsing out of
        // phase with each other.
        bellyMid.m_171599_("blister_a", CubeListBuilder.m_171558_()
                        .m_171514_(92, 22).m_171481_(-1.5F, -1.5F, -1.0F, 3F, 3F, 2F),
                PartPose.m_171419_(-4.5F, -2.5F, -6.5F));
        bellyHigh.m_171599_("blister_b", CubeListBuilder.m_171558_()
                        .m_171514_(104, 22).m_171481_(-1.0F, -1.0F, -1.0F, 2F, 2F, 2F),
                PartPose.m_171419_(-3.0F, -2.0F, -5.5F));

        // Drip: a strand hanging off the lowest belly seam, its length
        // scaled every frame to stretch and snap back.
        bellyLow.m_171599_("drip", CubeListBuilder.m_171558_()
                        .m_171514_(114, 0).m_171481_(-1.0F, 0.0F, -0.5F, 2F, 4F, 1F),
                PartPose.m_171419_(1.5F, -5.5F, -7.5F));

        // Chest: narrower and smaller than the lowest belly.
        PartDefinition chest = parts.m_171599_("chest", CubeListBuilder.m_171558_()
                        .m_171514_(0, 53).m_171481_(-6.0F, -5.0F, -4.0F, 12F, 5F, 8F),
                PartPose.m_171419_(0.0F, 10.0F, 2.0F));
        // "Coverall back": a cloth panel over the upper back, tilted
        // slightly outward.
        chest.m_171599_("coverall_back", CubeListBuilder.m_171558_()
                        .m_171514_(0, 66).m_171481_(-8.0F, 0.0F, 0.0F, 16F, 10F, 2F),
                PartPose.m_171423_(0.0F, -5.0F, 4.0F, 8.0F * DEG, 0.0F, 0.0F));
        PartDefinition head = chest.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(68, 0).m_171481_(-3.0F, -6.0F, -3.0F, 6F, 6F, 6F),
                PartPose.m_171419_(0.0F, -5.0F, -4.0F));
        // Slack, slightly open jaw.
        head.m_171599_("jaw", CubeListBuilder.m_171558_()
                        .m_171514_(92, 0).m_171481_(-3.0F, 0.0F, -5.0F, 6F, 2F, 5F),
                PartPose.m_171423_(0.0F, 0.0F, 1.0F, 5.0F * DEG, 0.0F, 0.0F));

        // Arms: long, dangling low, with bent elbows.
        PartDefinition upperLeft = chest.m_171599_("arm_upper_left", CubeListBuilder.m_171558_()
                        .m_171514_(68, 12).m_171481_(-1.5F, -1.0F, -1.5F, 3F, 7F, 3F),
                PartPose.m_171423_(7.5F, -3.5F, -3.0F, -28.0F * DEG, 0.0F, -32.0F * DEG));
        upperLeft.m_171599_("arm_lower_left", CubeListBuilder.m_171558_()
                        .m_171514_(92, 12).m_171481_(-1.5F, 0.0F, -1.5F, 3F, 6F, 3F),
                PartPose.m_171423_(0.0F, 5.5F, 0.0F, -20.0F * DEG, 0.0F, 30.0F * DEG));
        PartDefinition upperRight = chest.m_171599_("arm_upper_right", CubeListBuilder.m_171558_()
                        .m_171514_(80, 12).m_171481_(-1.5F, -1.0F, -1.5F, 3F, 7F, 3F),
                PartPose.m_171423_(-7.5F, -3.5F, -3.0F, -28.0F * DEG, 0.0F, 32.0F * DEG));
        upperRight.m_171599_("arm_lower_right", CubeListBuilder.m_171558_()
                        .m_171514_(104, 12).m_171481_(-1.5F, 0.0F, -1.5F, 3F, 6F, 3F),
                PartPose.m_171423_(0.0F, 5.5F, 0.0F, -20.0F * DEG, 0.0F, -30.0F * DEG));

        // Every texture offset above has to fit inside this 128 x 128 sheet.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    @Override
    public ModelPart m_142109_() {
        return this.root;
    }

    @Override
    public void m_6973_(Bloater bloater, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Every pose change below adds to the current value, so all parts first go back to their
        // defaults, with scale 1 and visible. Without this, offsets would pile up frame after
        // frame and a belly hidden at death would stay hidden.
        this.root.m_171331_().forEach(BloaterModel::reset);

        float partialTick = ageInTicks - bloater.f_19797_;
        // floorMod keeps the offset in 0..59 even for a negative m_19879_(). This shifts each
        // bloater's breath within the 60-tick period, so bloaters with different values don't
        // breathe in step.
        float t = ageInTicks + Math.floorMod(bloater.m_19879_(), (int) BREATH_PERIOD);

        // Breathing inflation, staggered across the belly layers (low
        // leads, high lags) via negative phase offsets.
        float breathLow = 1.0F + 0.06F * breath(t);
        float breathMid = 1.0F + 0.06F * breath(t - 2.0F);
        float breathHigh = 1.0F + 0.06F * breath(t - 4.0F);

        // Gait: swing strength follows limbSwingAmount, capped at 1.
        float walk = Math.min(limbSwingAmount, 1.0F);
        float stride = limbSwing * 0.6662F;
        this.legLeft.f_104203_ += Mth.m_14089_(stride) * 15.0F * DEG * walk;
        // Adding pi puts the right leg half a cycle behind the left one, so the legs alternate.
        this.legRight.f_104203_ += Mth.m_14089_(stride + (float) Math.PI) * 15.0F * DEG * walk;
        // Slight sideways sway of the belly with each stride.
        this.bellyLow.f_104205_ += Mth.m_14031_(stride) * 3.0F * DEG * walk;
        // Forearms re-grip with each stride: a one-sided |sin| term rather
        // than a symmetric swing.
        float armWeight = Math.abs(Mth.m_14031_(stride)) * 0.12F * walk;
        this.armLowerLeft.f_104203_ -= armWeight;
        // The right forearm gets what is left of the left one's share, so the two always add up to
        // 0.12 * walk. At |sin| = 1 the left one bends the full 0.12 and the right one bends
        // 0.
        this.armLowerRight.f_104203_ -= (0.12F * walk - armWeight);

        // Chest sways with the stride; the coverall back has a slow idle
        // sway plus a billow from each step.
        this.chest.f_104205_ += Mth.m_14031_(stride) * 2.0F * DEG * walk;
        this.coverallBack.f_104203_ += 0.04F * Mth.m_14031_(t * 0.07F)
                + 0.1F * walk * Math.abs(Mth.m_14089_(stride));

        // Head follows the look direction, yaw clamped to +-35 degrees;
        // the jaw moves with the breath.
        this.head.f_104204_ += Mth.m_14036_(netHeadYaw, -35.0F, 35.0F) * DEG;
        this.head.f_104203_ += headPitch * DEG;
        this.jaw.f_104203_ += 0.06F * breath(t - 2.0F);

        // Blister wobble: two oscillations in opposite phase so the surface
        // looks lumpy rather than uniformly inflating.
        float blisterA = 1.0F + 0.14F * (0.5F + 0.5F * Mth.m_14031_(t * 0.21F));
        // blisterA ranges over 1.0 to 1.14 and blisterB over 1.0 to 1.16. Both are also scaled by
        // the belly layer they sit on.
        float blisterB = 1.0F + 0.16F * (0.5F + 0.5F * Mth.m_14031_(t * 0.21F + (float) Math.PI));
        // Drip is longest when the breath is fully out.
        float dripStretch = 1.0F + 0.3F * (1.0F - breath(t));

        // Death time includes the partial tick so the swell runs smoothly.
        float death = bloater.f_20919_ > 0 ? bloater.f_20919_ + partialTick : 0.0F;
        float retchTicks = bloater.retchAnimTicks(partialTick);
        int windup = bloater.retchWindupTicks();
        // The retch is skipped while dying, for a negative retchTicks, after windup + SPEW_TICKS,
        // and when windup is 0, which also keeps the division below safe. With a windup of 20, it
        // plays from tick 0 to tick 32.
        if (retchTicks >= 0.0F && windup > 0 && death <= 0.0F
                && retchTicks <= windup + SPEW_TICKS) {
            if (retchTicks < windup) {
                // Windup: one eased ramp over the whole windup. Belly
                // swells, staggered across the layers.
                float w = smooth(retchTicks / windup);
                float swell = 0.12F * w;
                // Taking the max means the windup only ever adds to the breathing swell and never
                // shrinks it.
                breathLow = Math.max(breathLow, 1.0F + swell);
                breathMid = Math.max(breathMid, 1.0F + swell * 0.95F);
                breathHigh = Math.max(breathHigh, 1.0F + swell * 0.9F);

                // Chest and head pitch with the charge.
                this.chest.f_104203_ -= 15.0F * DEG * w;
                this.head.f_104203_ -= 12.0F * DEG * w;

                this.jaw.f_104203_ += (0.12F + 0.05F * Mth.m_14031_(ageInTicks * 2.7F)) * w;
                this.armLowerLeft.f_104203_ -= 0.15F * w;
                this.armLowerRight.f_104203_ -= 0.15F * w;
            } else {
                // Spew/lunge: eases in quickly, holds, then eases out.
                float f = Math.min((retchTicks - windup) / SPEW_TICKS, 1.0F);
                // Between f = 0.2 and f = 0.65, the argument to smooth is negative and clamps to
                // 0, so lungeAnim holds at 1. At f = 0.8 it is about 0.61, and at f = 1 it reaches
                // 0.
                float lungeAnim = f < 0.2F
                        ? smooth(f / 0.2F)
                        : 1.0F - smooth((f - 0.65F) / 0.35F);

                // The windup lean fades out as the lunge takes over.
                float rattle = 1.0F - smooth(f);
                // At f = 0 this gives -15 degrees, the same as the end of the windup, so the chest
                // does not jump when the spew starts.
                this.chest.f_104203_ += -15.0F * DEG * (1.0F - lungeAnim) * rattle
                        + 25.0F * DEG * lungeAnim;
                this.head.f_104203_ -= 12.0F * DEG * lungeAnim;
                this.head.f_104201_ -= 1.5F * lungeAnim;
                this.head.f_104202_ -= 3.0F * lungeAnim;
                this.jaw.f_104203_ += 40.0F * DEG * lungeAnim;

                // Belly deflates back from the windup swell over the first
                // half of the spew, never below the breathing value.
                float deflate = 1.0F + 0.12F * (1.0F - smooth(f / 0.5F));
                breathLow = Math.max(breathLow, deflate);
                breathMid = Math.max(breathMid, deflate);
                breathHigh = Math.max(breathHigh, deflate);
            }
        }

        if (death > 0.0F) {
            // s eases from 0 to 1 over 15 ticks and then stays at 1, because smooth clamps its
            // input.
            float s = smooth(death / BURST_SWELL_TICKS);
            // Death: the body swells and shakes and the arms splay before
            // the belly bursts.
            breathLow = 1.0F + 0.35F * s;
            breathMid = 1.0F + 0.27F * s;
            breathHigh = 1.0F + 0.2F * s;
            blisterA = 1.0F + 0.4F * s;
            blisterB = 1.0F + 0.5F * s;

            float bounce = 0.5F * s;
            jitter(this.bellyLow, bounce, ageInTicks, 0);
            jitter(this.bellyMid, bounce, ageInTicks, 1);
            jitter(this.bellyHigh, bounce, ageInTicks, 2);

            this.armUpperLeft.f_104205_ -= 55.0F * DEG * s;
            this.armUpperRight.f_104205_ += 55.0F * DEG * s;
            this.armLowerLeft.f_104203_ += 25.0F * DEG * s;
            this.armLowerRight.f_104203_ += 25.0F * DEG * s;
            this.armLowerLeft.f_104205_ -= 30.0F * DEG * s;
            this.armLowerRight.f_104205_ += 30.0F * DEG * s;
            this.jaw.f_104203_ += 30.0F * DEG * s;
            this.head.f_104203_ -= 15.0F * DEG * s;

            // Once the swell completes, the belly and everything attached
            // to it is hidden.
            if (death >= BURST_SWELL_TICKS) {
                // Hiding belly_low also hides the other belly layers, the blisters and the drip,
                // since they are all its children. The reset shows them again whenever death goes
                // back to 0.
                this.bellyLow.f_104207_ = false;
            }
        }

        // Counter the chest's pitch on the back panel fully and on the
        // upper arms mostly, so they keep hanging.
        float follow = this.chest.f_104203_;
        this.coverallBack.f_104203_ -= follow;
        this.armUpperLeft.f_104203_ -= follow * 0.8F;
        this.armUpperRight.f_104203_ -= follow * 0.8F;

        // Children inherit their parent's scale, so each belly layer's
        // scale is divided by the one below it.
        scale(this.bellyLow, breathLow, breathLow, breathLow);
        scale(this.bellyMid, breathMid / breathLow, breathMid / breathLow, breathMid / breathLow);
        scale(this.bellyHigh, breathHigh / breathMid, breathHigh / breathMid, breathHigh / breathMid);

        scale(this.blisterA, blisterA, blisterA, blisterA);
        scale(this.blisterB, blisterB, blisterB, blisterB);
        // Stretch the drip downward only.
        scale(this.drip, 1.0F, dripStretch, 1.0F);
    }

    private static void reset(ModelPart part) {
        part.m_233569_();
        part.f_233553_ = 1.0F;
        part.f_233554_ = 1.0F;
        part.f_233555_ = 1.0F;
        part.f_104207_ = true;
    }

    /**
     * This sets the scale rather than multiplying it, so each part should get one call per frame,
     * after the reset.
     */
    private static void scale(ModelPart part, float x, float y, float z) {
        part.f_233553_ = x;
        part.f_233554_ = y;
        part.f_233555_ = z;
    }

    /**
     * x and z use different frequencies, and each layer gets its own phase, so the stacked layers
     * shake out of step.
     */
    private static void jitter(ModelPart part, float amount, float ageInTicks, int phase) {
        part.f_104200_ += amount * Mth.m_14031_(ageInTicks * 9.1F + phase * 2.3F);
        part.f_104202_ += amount * Mth.m_14089_(ageInTicks * 7.7F + phase * 1.7F);
    }

    // Asymmetric breath shape returning 0..1: an eased inhale over the
    // first 2/3 of the period, then a quadratic fall-off for the exhale.
    private static float breath(float t) {
        // Java's % keeps the sign of t, so the add-and-mod-again step keeps p in [0, 1) even when
        // t - 4 is negative.
        float p = ((t % BREATH_PERIOD) + BREATH_PERIOD) % BREATH_PERIOD / BREATH_PERIOD;
        float inhaleFraction = 2.0F / 3.0F;
        if (p < inhaleFraction) {
            // The inhale rises from 0 to 1 over 40 ticks, and the exhale falls from 1 back to 0
            // over the last 20. For example, p = 0.8 gives q = 0.4 and returns 0.36. Both ends
            // meet, so the curve has no jumps.
            return smooth(p / inhaleFraction);
        } else {
            float q = (p - inhaleFraction) / (1.0F - inhaleFraction);
            return (1.0F - q) * (1.0F - q);
        }
    }

    /**
     * This smoothstep clamps its input to 0..1. The lunge, deflate and death curves rely on that
     * for arguments outside the range.
     */
    private static float smooth(float x) {
        float c = Mth.m_14036_(x, 0.0F, 1.0F);
        return c * c * (3.0F - 2.0F * c);
    }
}
