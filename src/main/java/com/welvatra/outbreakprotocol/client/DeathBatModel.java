package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.DeathBat;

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
 * The death bat. All poses are computed analytically from {@code ageInTicks}:
 * the wing beat and breathing loops, the dive tuck, the bite snap and the
 * death swell.
 */
public class DeathBatModel extends HierarchicalModel<DeathBat> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("fok_outbreak_protocol", "death_bat"), "main");

    /**
     * Degrees-to-radians factor (pi / 180). Every pose angle below is authored in degrees.
     */
    private static final float DEG = 0.017453292f;

    /** Wing-beat phase advance per tick, in radians. */
    public static final float FLAP_SPEED = 1.0f;
    /** Inner-wing flap amplitude, in degrees. */
    private static final float FLAP_DEG = 60.0f;
    /** Rest pose: inner wings raised this far above the spread line. */
    private static final float WING_REST_UP_DEG = 12.0f;
    /** Outer-wing flap amplitude and its phase lag (radians) behind the inner wing. */
    private static final float WRIST_DEG = 35.0f;
    private static final float WRIST_LAG = 1.0f;
    /** Surface camber: the inner wings tilt by this much in normal flight, so the
     *  membrane stops reading as a single flat plane. */
    private static final float CAMBER_DEG = 22.0f;

    /**
     * Ticks for the dive tuck to blend fully in, and back out. Leaving a dive is the slower of the
     * two.
     */
    private static final float DIVE_IN_TICKS = 4.0f;
    private static final float DIVE_OUT_TICKS = 6.0f;

    /** Head scale reached at the end of the death swell. */
    private static final float SWELL_SCALE = 1.30f;

    // ── Parts ─────────────────────────────────────────────────────────────

    private final ModelPart root;
    private final ModelPart cranium;
    private final ModelPart jaw;
    private final ModelPart neckStump;
    private final ModelPart spine1;
    private final ModelPart spine2;
    private final ModelPart wingRootLeft;
    private final ModelPart wingInnerLeft;
    private final ModelPart wingOuterLeft;
    private final ModelPart wingRootRight;
    private final ModelPart wingInnerRight;
    private final ModelPart wingOuterRight;

    // ── Per-frame motion outputs ──────────────────────────────────────────

    private float glow = 1.0f;
    private float swell;

    /**
     * These names must match the parts built in createBodyLayer, and each part is looked up under
     * its own parent.
     */
    public DeathBatModel(ModelPart root) {
        this.root = root;
        this.cranium = root.m_171324_("cranium");
        this.jaw = cranium.m_171324_("jaw");
        this.neckStump = cranium.m_171324_("neck_stump");
        this.spine1 = neckStump.m_171324_("spine_1");
        this.spine2 = spine1.m_171324_("spine_2");
        this.wingRootLeft = cranium.m_171324_("wing_root_left");
        this.wingInnerLeft = wingRootLeft.m_171324_("wing_inner_left");
        this.wingOuterLeft = wingInnerLeft.m_171324_("wing_outer_left");
        this.wingRootRight = cranium.m_171324_("wing_root_right");
        this.wingInnerRight = wingRootRight.m_171324_("wing_inner_right");
        this.wingOuterRight = wingInnerRight.m_171324_("wing_outer_right");
    }

    // ── Geometry ──────────────────────────────────────────────────────────

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Every other part hangs off the cranium, so its offsets, scale and visibility carry the
        // whole bat.
        PartDefinition cranium = root.m_171599_("cranium",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-4.0f, -3.0f, -4.0f, 8f, 6f, 8f),
                PartPose.m_171419_(0.0f, 17.0f, 0.0f));

        // Jaw hinges near the back of the skull's underside.
        cranium.m_171599_("jaw",
                CubeListBuilder.m_171558_()
                        .m_171514_(32, 0).m_171481_(-4.0f, 0.0f, -7.0f, 8f, 3f, 7f),
                PartPose.m_171419_(0.0f, 3.0f, 3.0f));

        PartDefinition neckStump = cranium.m_171599_("neck_stump",
                CubeListBuilder.m_171558_()
                        .m_171514_(32, 10).m_171481_(-2.0f, 0.0f, -2.0f, 4f, 2f, 4f),
                PartPose.m_171419_(0.0f, 6.0f, 2.0f));

        // Two spine segments hang below the neck stump.
        PartDefinition spine1 = neckStump.m_171599_("spine_1",
                CubeListBuilder.m_171558_()
                        .m_171514_(48, 10).m_171481_(-1.0f, 0.0f, -1.0f, 2f, 3f, 2f),
                PartPose.m_171419_(0.0f, 2.0f, 1.0f));

        spine1.m_171599_("spine_2",
                CubeListBuilder.m_171558_()
                        .m_171514_(56, 10).m_171481_(-0.5f, 0.0f, -0.5f, 1f, 3f, 1f),
                PartPose.m_171419_(0.0f, 3.0f, 0.0f));

        // ── Wings ──
        // Each wing is a shoulder root carrying an inner and an outer membrane
        // plane of zero depth; the left wing sits at +X, the right at -X.
        PartDefinition wingRootLeft = cranium.m_171599_("wing_root_left",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 14).m_171481_(0.0f, -1.0f, -1.0f, 1f, 2f, 2f),
                PartPose.m_171419_(4.0f, -2.0f, 0.0f));

        // Zero-height box: a flat membrane hinged at its inner edge, so rotations swing the far
        // edge.
        PartDefinition wingInnerLeft = wingRootLeft.m_171599_("wing_inner_left",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 20).m_171481_(0.0f, 0.0f, -2.0f, 3f, 0f, 6f),
                PartPose.m_171419_(1.0f, 0.0f, 0.0f));

        wingInnerLeft.m_171599_("wing_outer_left",
                CubeListBuilder.m_171558_()
                        .m_171514_(12, 20).m_171481_(0.0f, 0.0f, -2.0f, 3f, 0f, 6f),
                PartPose.m_171419_(3.0f, 0.0f, 0.0f));

        PartDefinition wingRootRight = cranium.m_171599_("wing_root_right",
                CubeListBuilder.m_171558_()
                        .m_171514_(8, 14).m_171481_(-1.0f, -1.0f, -1.0f, 1f, 2f, 2f),
                PartPose.m_171419_(-4.0f, -2.0f, 0.0f));

        // Mirrors the left wing, with the box extending toward -X from the hinge.
        PartDefinition wingInnerRight = wingRootRight.m_171599_("wing_inner_right",
                CubeListBuilder.m_171558_()
                        .m_171514_(24, 20).m_171481_(-3.0f, 0.0f, -2.0f, 3f, 0f, 6f),
                PartPose.m_171419_(-1.0f, 0.0f, 0.0f));

        wingInnerRight.m_171599_("wing_outer_right",
                CubeListBuilder.m_171558_()
                        .m_171514_(36, 20).m_171481_(-3.0f, 0.0f, -2.0f, 3f, 0f, 6f),
                PartPose.m_171419_(-3.0f, 0.0f, 0.0f));

        // The texture sheet is 64x64, and every UV offset above must fit inside it.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /** Emissive-layer scalar for this frame. */
    public float glow() {
        return glow;
    }

    /** Death swell progress 0→1. */
    public float swell() {
        return swell;
    }

    // ── Animation ─────────────────────────────────────────────────────────

    @Override
    public void m_6973_(DeathBat bat, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Runs on every part before anything is written this frame. The relative writes below
        // (lunge, jitter) rely on it.
        root.m_171331_().forEach(ModelPart::m_233569_);
        cranium.f_104207_ = true; // the model is shared, so a hidden cranium must not carry over

        // The fraction of ageInTicks beyond bat.f_19797_. It is added to the death timer so the
        // swell advances between ticks.
        float partial = ageInTicks - bat.f_19797_;
        // Per-bat phase scrambled out of the network id so a group of bats never
        // beats wing-synchronized.
        float seed = (bat.m_19879_() * 0.7548f) % 6.2831855f;

        // ── Default: the flap loop ──
        float phase = ageInTicks * FLAP_SPEED + seed;
        // beat runs from -1 to 1, so the inner wing swings from 12-60 = -48 up to 12+60 = 72
        // degrees.
        float beat = Mth.m_14031_(phase);
        float innerUp = WING_REST_UP_DEG + FLAP_DEG * beat;
        // The outer wing trails the inner by 1 radian, about a sixth of a cycle at FLAP_SPEED 1.
        float outerUp = WRIST_DEG * Mth.m_14031_(phase - WRIST_LAG);
        float innerSweep = 0.0f;
        float outerSweep = 0.0f;
        float camber = CAMBER_DEG;
        float headPitchAdd = 5.0f * Mth.m_14089_(phase); // counter-nod on the wingbeat
        float lunge = 0.0f;
        // The idle jaw breathes between 0 and 10 degrees.
        float jawRest = 5.0f + 5.0f * Mth.m_14031_(ageInTicks * 0.45f + seed);
        float spineRx = Mth.m_14031_(ageInTicks * 0.15f + seed) * 0.25f;
        float spineRz = Mth.m_14031_(ageInTicks * 0.11f + seed * 2f) * 0.18f;
        float spineTipRx = Mth.m_14031_(ageInTicks * 0.15f + seed - 0.9f) * 0.35f; // follow-through

        // Glow: a flickering breath built from two sine waves.
        glow = 0.78f + 0.12f * Mth.m_14031_(ageInTicks * 0.9f + seed)
                + 0.10f * Mth.m_14031_(ageInTicks * 2.3f + seed * 3f);
        swell = 0.0f;

        // ── Dive: wings tuck, head pitches down ──
        float age = bat.getDiveChangeAge(ageInTicks);
        // A blend from 0 to 1. Two ticks into a dive gives smooth(0.5) = 0.5, and three ticks
        // after leaving gives 1 - 0.5 = 0.5.
        float diving = bat.isDiving() ? smooth(age / DIVE_IN_TICKS)
                : 1.0f - smooth(age / DIVE_OUT_TICKS);
        // Each target takes over from the flap value in proportion to diving, so entering or
        // leaving a dive never jumps.
        if (diving > 0.0f) {
            innerUp = Mth.m_14179_(diving, innerUp, 50.0f + 4.0f * Mth.m_14031_(ageInTicks * 2.1f));
            outerUp = Mth.m_14179_(diving, outerUp, 20.0f);
            camber = Mth.m_14179_(diving, camber, 0.0f);
            // Wings sweep back; the outer wings fold in to match.
            innerSweep = 45.0f * diving;
            outerSweep = 40.0f * diving;
            headPitchAdd = Mth.m_14179_(diving, headPitchAdd, 30.0f); // "locked on"
            jawRest = Mth.m_14179_(diving, jawRest, 20.0f);
            spineRx = Mth.m_14179_(diving, spineRx, 1.0f);
            spineTipRx = Mth.m_14179_(diving, spineTipRx, 0.3f);
            glow = Mth.m_14179_(diving, glow, 1.0f);
        }

        // ── Bite: jaw snaps open and shut while the head lunges ──
        float bite = bat.getBiteAge(ageInTicks);
        // The bite lasts 4 ticks. The snap peaks at 1 after 2 ticks, opening the jaw to 60 degrees
        // and lunging 2 units.
        if (bite < DeathBat.BITE_TICKS) {
            float snap = Mth.m_14031_(3.1415927f * bite / DeathBat.BITE_TICKS);
            // The max keeps a dive jaw that is already open wider than the snap.
            jawRest = Math.max(jawRest, 60.0f * snap);
            lunge = 2.0f * snap;
            glow = 1.0f;
        }

        // ── Death: the swell ──
        float headScale = 1.0f;
        float jitterX = 0f, jitterY = 0f, jitterZ = 0f;
        // A positive f_20919_ starts the swell. Adding partial makes it advance smoothly within a
        // tick.
        if (bat.f_20919_ > 0) {
            float ticks = bat.f_20919_ + partial;
            // The early return skips every pose write. Hiding the cranium hides every part, since
            // they all hang from it.
            if (ticks >= DeathBat.SWELL_TICKS) {
                // Past the end of the swell the model is no longer drawn.
                cranium.f_104207_ = false;
                return;
            }
            // Five ticks in gives smooth(0.5) = 0.5, so the head scale is 1.15.
            float grow = smooth(ticks / DeathBat.SWELL_TICKS);
            swell = grow;
            headScale = Mth.m_14179_(grow, 1.0f, SWELL_SCALE);
            // Micro-jitter (±0.5px) hashed per id and tick, growing with the swell.
            int t = bat.f_19797_;
            jitterX = jitter(bat.m_19879_(), t, 1) * grow;
            jitterY = jitter(bat.m_19879_(), t, 2) * grow;
            jitterZ = jitter(bat.m_19879_(), t, 3) * grow;
            // Jaw drops open and the wings droop.
            jawRest = Mth.m_14179_(grow, jawRest, 60.0f);
            innerUp = Mth.m_14179_(grow, innerUp, -40.0f);
            outerUp = Mth.m_14179_(grow, outerUp, -30.0f);
            // The sweeps fade out, so a bat dying mid-dive unfolds as it droops.
            innerSweep *= (1f - grow);
            outerSweep *= (1f - grow);
            headPitchAdd *= (1f - grow);
            glow = 1.0f;
        }

        // ── Write pose ──
        cranium.f_104204_ = netHeadYaw * DEG;
        cranium.f_104203_ = (headPitch * 0.5f + headPitchAdd) * DEG;
        // Pulls the head toward -Z. Because this write is relative, it depends on the pass at the
        // top of the method.
        cranium.f_104202_ -= lunge;
        cranium.f_104200_ += jitterX;
        cranium.f_104201_ += jitterY;
        cranium.f_104202_ += jitterZ;
        // A uniform scale on the cranium scales every child along with it.
        cranium.f_233553_ = cranium.f_233554_ = cranium.f_233555_ = headScale;
        // Counter the head scale on the wing roots and the neck stump so they keep
        // their size while the head swells.
        float hold = 1f / headScale;
        wingRootLeft.f_233553_ = wingRootLeft.f_233554_ = wingRootLeft.f_233555_ = hold;
        wingRootRight.f_233553_ = wingRootRight.f_233554_ = wingRootRight.f_233555_ = hold;
        neckStump.f_233553_ = neckStump.f_233554_ = neckStump.f_233555_ = hold;

        jaw.f_104203_ = jawRest * DEG;

        // Camber uses the same sign on both sides. Only the Z flap and the Y sweep are mirrored
        // below.
        wingInnerLeft.f_104203_ = -camber * DEG;
        wingInnerRight.f_104203_ = -camber * DEG;
        wingInnerLeft.f_104205_ = -innerUp * DEG;    // negative = up on the left wing
        wingInnerLeft.f_104204_ = -innerSweep * DEG;
        wingOuterLeft.f_104205_ = -outerUp * DEG;
        wingOuterLeft.f_104204_ = -outerSweep * DEG;
        wingInnerRight.f_104205_ = innerUp * DEG;    // positive = up on the right wing
        wingInnerRight.f_104204_ = innerSweep * DEG;
        wingOuterRight.f_104205_ = outerUp * DEG;
        wingOuterRight.f_104204_ = outerSweep * DEG;

        // The spine angles are already in radians, so no DEG factor is applied.
        spine1.f_104203_ = spineRx;
        spine1.f_104205_ = spineRz;
        spine2.f_104203_ = spineTipRx;
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    /** Deterministic hash jitter in [-0.5, 0.5]: no random source, so every frame of a tick agrees. */
    private static float jitter(int id, int tick, int axis) {
        // The multiplies wrap on int overflow, and that wrap is part of the mixing.
        int h = id * 73856093 ^ tick * 19349663 ^ axis * 83492791;
        h ^= h >>> 13;
        h *= 1540483477;
        h ^= h >>> 15;
        // The low 16 bits are scaled to 0..1 and then centred, so 0 gives -0.5 and 65535 gives
        // 0.5.
        return ((h & 0xFFFF) / 65535.0f) - 0.5f;
    }

    /** Cubic smoothstep: eases dive tucks and death swells in without stepping. */
    private static float smooth(float x) {
        // Clamped first, so out-of-range ages give a flat 0 or 1. For example, smooth(0.25) =
        // 0.15625.
        float c = Mth.m_14036_(x, 0.0f, 1.0f);
        return c * c * (3.0f - 2.0f * c);
    }
}
