/*
 * Builds and animates a hooded humanoid whose neck, head and fins hang off the body, so body pitch
 * and roll carry them along. Each frame the setup resets the pose and derives a howl blend from
 * the entity's howl stage and stage age. The blend rises while a stage is active and settles back
 * from the previous stage otherwise. Walk, idle, howl and attack targets are gathered as local
 * degrees and offsets, and only the final block writes them to the parts. The glow left behind is
 * what glow() returns until the next setup call.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.Screamer;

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

/** Hunched, hooded humanoid with a two-part neck and three fins per side.
 *  Howl stages 1-3 raise the neck, slump the hood and open the fins. */
public class ScreamerModel extends HierarchicalModel<Screamer> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("fok_outbreak_protocol", "screamer"), "main");

    /**
     * Multiplies degrees into the radians that the part rotations are written in.
     */
    private static final float DEG = (float) (Math.PI / 180.0);
    private static final float HUNCH_DEG = 15f;
    private static final float SKIRT_COUNTER_DEG = -12f; // tilts the skirt back against the hunch
    private static final float HOOD_COUNTER_DEG = -8f;
    private static final float NECK_UPRIGHT_DEG = -13f;  // neck pitch at full howl
    private static final float HOOD_SLUMP_SCALE = 0.55f;
    private static final float NECK_1_RISE = 4f;
    private static final float NECK_2_RISE = 2.5f;
    /**
     * FIN_OPEN_DEG, FIN_ROLL_DEG and STAGE_GLOW are indexed by howl stage 0..3. Setup clamps the
     * stage to that range before indexing.
     */
    private static final float[] FIN_OPEN_DEG = {0f, 30f, 70f, 90f};
    private static final float[] FIN_ROLL_DEG = {0f, 40f, 40f, 55f};
    private static final float[] STAGE_GLOW = {0.30f, 0.30f, 0.65f, 1.0f};
    /**
     * HOWL_RISE_TICKS also sets howl2's delay to half its value, which is 3 ticks.
     */
    private static final float HOWL_RISE_TICKS = 6f;
    private static final float HOWL_SETTLE_TICKS = 8f;
    /**
     * This is the head yaw range when not howling. A howl widens it towards ±75°.
     */
    private static final float TUCKED_YAW_LIMIT_DEG = 12f;

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart skirt;
    private final ModelPart hood;
    private final ModelPart neck1;
    private final ModelPart neck2;
    private final ModelPart head;
    private final ModelPart[] finsLeft;
    private final ModelPart[] finsRight;
    private final ModelPart armLeft;
    private final ModelPart armRight;
    private final ModelPart legLeft;
    private final ModelPart legRight;
    private float glow = 1f;

    public ScreamerModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.skirt = body.m_171324_("poncho_skirt");
        this.hood = body.m_171324_("hood");
        this.neck1 = body.m_171324_("neck_1");
        this.neck2 = neck1.m_171324_("neck_2");
        this.head = neck2.m_171324_("head");
        // Index 0 is the top fin (y -3.5) and index 2 the bottom one (y 0.5). The fin roll in
        // setup depends on this order.
        this.finsLeft = new ModelPart[]{
                head.m_171324_("fin_L1"), head.m_171324_("fin_L2"), head.m_171324_("fin_L3")};
        this.finsRight = new ModelPart[]{
                head.m_171324_("fin_R1"), head.m_171324_("fin_R2"), head.m_171324_("fin_R3")};
        this.armLeft = body.m_171324_("arm_L");
        this.armRight = body.m_171324_("arm_R");
        this.legLeft = root.m_171324_("leg_L");
        this.legRight = root.m_171324_("leg_R");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 13).m_171481_(-3.5f, -6f, -2.5f, 7f, 6f, 5f),
                PartPose.m_171419_(0f, 19f, 0f));
        body.m_171599_("poncho_skirt", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-5f, 0f, -4f, 10f, 5f, 8f),
                PartPose.m_171419_(0f, -4f, 0f));
        // The 0.1 deformation inflates the hood cube slightly beyond its 7x6x7 size.
        body.m_171599_("hood", CubeListBuilder.m_171558_()
                .m_171514_(36, 0).m_171488_(-3.5f, -4f, -3.5f, 7f, 6f, 7f, new CubeDeformation(0.1f)),
                PartPose.m_171419_(0f, -6f, 0f));
        body.m_171599_("arm_R", CubeListBuilder.m_171558_()
                .m_171514_(24, 24).m_171481_(-1f, -0.5f, -1f, 2f, 6f, 2f),
                PartPose.m_171419_(-2.4f, -4.5f, 0f));
        body.m_171599_("arm_L", CubeListBuilder.m_171558_()
                .m_171514_(32, 24).m_171481_(-1f, -0.5f, -1f, 2f, 6f, 2f),
                PartPose.m_171419_(2.4f, -4.5f, 0f));
        // The neck starts just below the body's top face, and neck_2 shares its pivot. Only the y
        // offsets applied in setup separate them.
        PartDefinition neck1 = body.m_171599_("neck_1", CubeListBuilder.m_171558_()
                .m_171514_(42, 13).m_171481_(-1.5f, -4f, -1.5f, 3f, 4f, 3f),
                PartPose.m_171419_(0f, -0.5f, 0f));
        PartDefinition neck2 = neck1.m_171599_("neck_2", CubeListBuilder.m_171558_()
                .m_171514_(54, 13).m_171481_(-1f, -4f, -1f, 2f, 4f, 2f),
                PartPose.m_171419_(0f, 0f, 0f));
        PartDefinition head = neck2.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(24, 13).m_171481_(-2.5f, -5f, -2f, 5f, 5f, 4f),
                PartPose.m_171419_(0f, -3f, -1.5f));
        head.m_171599_("fin_L1", CubeListBuilder.m_171558_()
                .m_171514_(40, 24).m_171481_(-0.5f, -1f, 0f, 1f, 2f, 4f),
                PartPose.m_171419_(2.6f, -3.5f, -1.5f));
        head.m_171599_("fin_L2", CubeListBuilder.m_171558_()
                .m_171514_(50, 24).m_171481_(-0.5f, -1f, 0f, 1f, 2f, 4f),
                PartPose.m_171419_(2.6f, -1.5f, -1.5f));
        head.m_171599_("fin_L3", CubeListBuilder.m_171558_()
                .m_171514_(0, 32).m_171481_(-0.5f, -1f, 0f, 1f, 2f, 4f),
                PartPose.m_171419_(2.6f, 0.5f, -1.5f));
        head.m_171599_("fin_R1", CubeListBuilder.m_171558_()
                .m_171514_(10, 32).m_171481_(-0.5f, -1f, 0f, 1f, 2f, 4f),
                PartPose.m_171419_(-2.6f, -3.5f, -1.5f));
        head.m_171599_("fin_R2", CubeListBuilder.m_171558_()
                .m_171514_(20, 32).m_171481_(-0.5f, -1f, 0f, 1f, 2f, 4f),
                PartPose.m_171419_(-2.6f, -1.5f, -1.5f));
        head.m_171599_("fin_R3", CubeListBuilder.m_171558_()
                .m_171514_(30, 32).m_171481_(-0.5f, -1f, 0f, 1f, 2f, 4f),
                PartPose.m_171419_(-2.6f, 0.5f, -1.5f));

        root.m_171599_("leg_R", CubeListBuilder.m_171558_()
                .m_171514_(0, 24).m_171481_(-1.5f, 0f, -1.5f, 3f, 5f, 3f),
                PartPose.m_171419_(-2f, 19f, 0f));
        root.m_171599_("leg_L", CubeListBuilder.m_171558_()
                .m_171514_(12, 24).m_171481_(-1.5f, 0f, -1.5f, 3f, 5f, 3f),
                PartPose.m_171419_(2f, 19f, 0f));
        // The texture is 64 tall because four fin cubes take their texture from v 32.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /** Glow intensity computed by the last animation setup. */
    public float glow() {
        return glow;
    }

    @Override
    public void m_6973_(Screamer entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Resetting first matters because body and neck y are later changed with += and -=.
        // Without it those offsets would pile up frame after frame.
        root.m_171331_().forEach(ModelPart::m_233569_);

        // Capped at 1 so every walk-scaled amplitude below stays at its stated maximum.
        float walk = Math.min(limbSwingAmount, 1f);
        // Shifts the idle clock by (entity.m_19879_() % 97)·7 ticks, so different entities don't
        // sway, peek or blink in step. Raw ageInTicks is still used for the stage-3 flicker.
        float age = ageInTicks + (entity.m_19879_() % 97) * 7f;
        int stage;
        float howl;
        float howl2;
        int howlStage = entity.getHowlStage();
        float howlStageAge = entity.getHowlStageAge(ageInTicks);
        // While a stage is active, howl rises; otherwise the previous stage fades out.
        if (howlStage > 0) {
            stage = howlStage;
            // howl reaches 1 after 6 ticks. howl2 starts 3 ticks later and reaches 1 at 9 ticks.
            // At howlStageAge = 3, howl is 0.5 and howl2 is 0.
            howl = smooth(howlStageAge / HOWL_RISE_TICKS);
            howl2 = smooth((howlStageAge - HOWL_RISE_TICKS / 2f) / HOWL_RISE_TICKS);
        } else {
            // Settling back from the previous howl stage.
            stage = entity.getPreviousHowlStage();
            // This fades from 1 to 0 over 8 ticks, for example 0.5 at stage age 4. Without a
            // previous stage there is nothing to fade, so howl is 0.
            howl = stage > 0 ? 1f - smooth(howlStageAge / HOWL_SETTLE_TICKS) : 0f;
            howl2 = howl;
        }
        // Keeps the stage a valid index into the three per-stage arrays.
        stage = Mth.m_14045_(stage, 0, 3);

        // ── Gait ──────────────────────────────────────────────────────────────
        float ph = limbSwing;
        legRight.f_104203_ = Mth.m_14089_(ph) * 1.3f * walk;
        legLeft.f_104203_ = Mth.m_14089_(ph + (float) Math.PI) * 1.3f * walk;
        armRight.f_104203_ = Mth.m_14089_(ph + (float) Math.PI) * 0.35f * walk;
        armLeft.f_104203_ = Mth.m_14089_(ph) * 0.35f * walk;
        armRight.f_104205_ = 0.05f;
        armLeft.f_104205_ = -0.05f;
        // The absolute sine peaks twice per stride at 0.6 units and is added to body y.
        float bob = Math.abs(Mth.m_14031_(ph)) * 0.6f * walk;

        // ── Idle: hunch, skirt sway, occasional neck peek, fin flicks ────────
        float bodyPitchDeg = HUNCH_DEG + 4f * walk;
        // Walking pitches the skirt 4° further back and swings it ±12° at twice the leg frequency.
        float skirtPitchDeg = SKIRT_COUNTER_DEG - 4f * walk
                + Mth.m_14031_(ph * 2f) * 12f * walk;
        float skirtRollDeg = Mth.m_14031_(age * 0.08f) * 1.5f * (1f - walk);
        float bodyRollDeg = 0f;
        // Non-zero only when the sine exceeds 0.75, which is about a quarter of its roughly
        // 126-tick cycle. It reaches 1 at the sine's peak and is suppressed while walking.
        float peek = (1f - walk) * Mth.m_14036_(Mth.m_14031_(age * 0.05f) * 4f - 3f, 0f, 1f);
        float neck1Drop = peek;
        float neck2Drop = 0f;
        float neckPitchDeg = -8f;
        float hoodSlump = 1f;
        float headExtraPitch = 0f;
        // Fins flick up to 4° only when the sine exceeds 2/3, giving short twitches rather than a
        // constant wave.
        float finLiftDeg = 4f * Math.max(0f, Mth.m_14031_(age * 0.6f) * 3f - 2f);
        float finSpreadDeg = 0f;
        float headYawDeg = netHeadYaw;
        float yawLimitDeg = TUCKED_YAW_LIMIT_DEG;
        // Brief blink-out once every 90 ticks.
        glow = age % 90f < 3f ? 0.05f : STAGE_GLOW[0];

        // Checking howl as well skips this block once a settling howl has reached 0, even though
        // the stage is kept.
        if (stage > 0 && howl > 0f) {   // ── howl: neck rises, hood slumps, fins open ────
            // The neck rises from its idle peek value to 4 units as howl goes from 0 to 1.
            neck1Drop = Mth.m_14179_(howl, neck1Drop, NECK_1_RISE);
            // Only stages 2 and 3 extend the second neck part, and it follows the delayed howl2.
            if (stage >= 2) neck2Drop = NECK_2_RISE * howl2;
            neckPitchDeg = Mth.m_14179_(howl, -8f, NECK_UPRIGHT_DEG);
            hoodSlump = Mth.m_14179_(howl, 1f, HOOD_SLUMP_SCALE);
            headExtraPitch = -8f * howl;
            finLiftDeg = Mth.m_14179_(howl, finLiftDeg, FIN_OPEN_DEG[stage]);
            finSpreadDeg = FIN_ROLL_DEG[stage] * howl;
            // The yaw limit widens from ±12° to ±75° so stage head motion isn't clipped.
            yawLimitDeg = Mth.m_14179_(howl, TUCKED_YAW_LIMIT_DEG, 75f);
            float stageGlow = STAGE_GLOW[stage];
            if (stage == 1) {
                // At stage 1 the head blends from the player-driven yaw into a slow ±20° sweep.
                headYawDeg = Mth.m_14179_(howl, netHeadYaw, Mth.m_14031_(age * 0.15f) * 20f);
            } else if (stage == 3) {
                // Full howl: head shakes, glow flickers, body trembles.
                headYawDeg = netHeadYaw + Mth.m_14031_(age * 0.9f) * 6f * howl;
                // The glow alternates between 1 and 0.8 every two ticks, following the parity of
                // ageInTicks/2.
                stageGlow = ((int) (ageInTicks / 2f) & 1) == 0 ? 1f : 0.8f;
                skirtRollDeg += Mth.m_14031_(age * 2.6f) * 3f * howl;
                bodyRollDeg = Mth.m_14031_(age * 3.3f) * 1.5f * howl;
            }
            glow = Mth.m_14179_(howl, glow, stageGlow);
        }
        // Attack animation progress. Any positive value overlays the attack pose on top of walk,
        // idle and howl.
        float swing = f_102608_;
        if (swing > 0f) { // attack: neck pecks forward, arms reach out
            // This sine is 0 at both ends of the swing and 1 at its midpoint, so the peck goes out
            // and returns.
            float t = Mth.m_14031_(swing * (float) Math.PI);
            neck1Drop += 2f * t;
            headExtraPitch += 20f * t;
            armRight.f_104203_ = Mth.m_14179_(t, armRight.f_104203_, -1.2f);
            armLeft.f_104203_ = Mth.m_14179_(t, armLeft.f_104203_, -1.2f);
            // During an attack the glow never falls below 0.65·t, but it keeps any brighter howl
            // glow.
            glow = Math.max(glow, 0.65f * t);
        }

        // ── Apply ─────────────────────────────────────────────────────────────
        body.f_104201_ += bob;
        // Rotations are assigned outright, while y offsets are added to the reset pivot.
        body.f_104203_ = bodyPitchDeg * DEG;
        body.f_104205_ = bodyRollDeg * DEG;
        skirt.f_104203_ = skirtPitchDeg * DEG;
        skirt.f_104205_ = skirtRollDeg * DEG;
        hood.f_104203_ = HOOD_COUNTER_DEG * DEG;
        hood.f_233554_ = hoodSlump;
        // Smaller y is higher in this mesh (legs end near y 24), so subtracting a drop lifts the
        // neck.
        neck1.f_104201_ -= neck1Drop;
        neck1.f_104203_ = neckPitchDeg * DEG;
        neck2.f_104201_ -= neck2Drop;
        // For example, netHeadYaw 40° is clamped to 12° while tucked, but passes unchanged at full
        // howl, where the limit is 75°.
        float finalYaw = Mth.m_14036_(headYawDeg, -yawLimitDeg, yawLimitDeg);
        head.f_104204_ = finalYaw * DEG;
        // Player head pitch is scaled to 40% and fades out as howl rises, while the howl and
        // attack offsets are added on top.
        head.f_104203_ = (headPitch * 0.4f * (1f - howl) + headExtraPitch) * DEG;
        for (int i = 0; i < 3; i++) {
            // The middle fin (i = 1) never rolls. At stage 3 full howl the top fin gets -55° and
            // the bottom fin +55°, and the right side mirrors both signs.
            float rollDeg = (i - 1) * finSpreadDeg; // upper and lower fins roll apart
            finsLeft[i].f_104204_ = finLiftDeg * DEG;
            finsLeft[i].f_104205_ = rollDeg * DEG;
            finsRight[i].f_104204_ = -finLiftDeg * DEG;
            finsRight[i].f_104205_ = -rollDeg * DEG;
        }
    }

    /**
     * Smoothstep with clamped input: 0 and below gives 0, 1 and above gives 1, and 0.5 gives 0.5,
     * with easing at both ends.
     */
    private static float smooth(float x) {
        float t = Mth.m_14036_(x, 0f, 1f);
        return t * t * (3f - 2f * t);
    }
}
