package com.welvatra.outbreakprotocol.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * Model layer definitions for the implants grown on the overlord body.
 *
 * Both models share the zombie skeleton, so every part hangs on the same bones as the
 * vanilla model:
 *   - PARTS: visible outgrowths, textured on the 128×128 overlord atlas (chitin, bone,
 *     flesh, sinew, eye clusters). Only the grown parts carry cubes; the rest stay empty
 *     placeholders so the bone hierarchy stays whole.
 *   - GLOW:  glowing marks (the heart sac, the eye lenses) on the same bones.
 */
public final class ImplantGrowthModels {
    /**
     * Both layers share one model id and are told apart only by the layer name, so each name must
     * stay unique under that id.
     */
    public static final ModelLayerLocation PARTS = layer("implant_parts");
    public static final ModelLayerLocation GLOW = layer("implant_glow");

    // UV home blocks in the overlord atlas.
    private static final int CHITIN_U = 0, BONE_U = 32, SINEW_U = 64, FLESH_U = 96, EYE_V = 16;
    /**
     * PUSTULE_U is 32 like BONE_U, so at V 0 the rib spurs and the scythe blades read the same
     * atlas block.
     */
    private static final int PUSTULE_U = 32, MEMBRANE_V = 32, COCOON_V = 64;

    private ImplantGrowthModels() {}

    private static ModelLayerLocation layer(String name) {
        return new ModelLayerLocation(new ResourceLocation("fok_outbreak_protocol", "overlord"), name);
    }

    /** The shared zombie skeleton — empty bones positioned like the vanilla zombie's, so
     *  parts hang where the real ones do. */
    private static MeshDefinition skeleton() {
        // Each layer builds a fresh mesh from here, so names reused in parts() and glow()
        // (eye_cluster, heart_sac) do not clash. Arms pivot at (±5, 2, 0), legs at (±1.9, 12, 0),
        // and head and body at the origin.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(5, 2, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.9f, 12, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.9f, 12, 0));
        return mesh;
    }

    /** Visible outgrowths on the shared skeleton. */
    public static LayerDefinition parts() {
        MeshDefinition mesh = skeleton();
        PartDefinition root = mesh.m_171576_();
        PartDefinition head = root.m_171597_("head");
        PartDefinition body = root.m_171597_("body");

        // ── secondary eye cluster on the forehead ──
        head.m_171599_("eye_cluster", CubeListBuilder.m_171558_()
                .m_171514_(FLESH_U, 0).m_171481_(-3.5f, -10f, -4.8f, 2, 2, 1)
                .m_171481_(1.5f, -10.5f, -4.8f, 2, 2, 1)
                .m_171481_(-0.5f, -11f, -4.4f, 2, 2, 1)
                .m_171481_(-4.8f, -8.5f, -3f, 1, 2, 2),
                PartPose.f_171404_);

        // ── rib spurs hung like a second rib cage, one pair per height ──
        float[] spurHeights = {2.5f, 5f, 7.5f};
        // Three heights times two sides gives six spurs. Side -1 is the right one (suffix r) and
        // mirrors both the x offset and the yaw: i=1, side=-1 gives rib_spur_1r at (-2.2, 5, -2)
        // with yaw -0.45.
        for (int i = 0; i < spurHeights.length; i++) {
            for (int side = -1; side <= 1; side += 2) {
                body.m_171599_("rib_spur_" + i + (side < 0 ? "r" : "l"),
                        CubeListBuilder.m_171558_().m_171514_(PUSTULE_U, 0)
                                .m_171481_(-0.5f, -0.5f, -4f, 1, 1, 4),
                        PartPose.m_171423_(side * 2.2f, spurHeights[i], -2f, 0.35f, side * 0.45f, 0f));
            }
        }

        // ── chitin plates over the shoulders and chest ──
        root.m_171597_("right_arm").m_171599_("chitin", CubeListBuilder.m_171558_()
                .m_171514_(CHITIN_U, 0).m_171481_(-4.6f, -3.2f, -3f, 5, 2, 6)
                .m_171481_(-4.4f, -1.4f, -2.6f, 1, 3, 5), PartPose.f_171404_);
        // This mirrors the right plate. The right box runs x -4.6..0.4 and the left -0.4..4.6, and
        // the side flaps sit at -4.4..-3.4 and 3.4..4.4.
        root.m_171597_("left_arm").m_171599_("chitin", CubeListBuilder.m_171558_()
                .m_171514_(CHITIN_U, 0).m_171481_(-0.4f, -3.2f, -3f, 5, 2, 6)
                .m_171481_(3.4f, -1.4f, -2.6f, 1, 3, 5), PartPose.f_171404_);
        body.m_171599_("chitin", CubeListBuilder.m_171558_()
                .m_171514_(CHITIN_U, 0).m_171481_(-3f, 1f, -3.6f, 6, 5, 1)   // sternum plate
                .m_171481_(-2f, 6.2f, -3.4f, 4, 3, 1),                      // gut armor
                PartPose.f_171404_);

        // ── heart sac on the back ──
        body.m_171599_("heart_sac", CubeListBuilder.m_171558_()
                .m_171514_(FLESH_U, 0).m_171481_(-2.5f, -2.5f, -1.5f, 5, 5, 3),
                PartPose.m_171419_(0, 5f, 4.2f));

        // ── sinew bands around the shins ──
        for (int side = 0; side < 2; side++) {
            // Both legs get the same three bands, at y 5, 7.5 and 10 below the hip pivot, each 5
            // wide and 1 tall.
            root.m_171597_(side == 0 ? "right_leg" : "left_leg")
                    .m_171599_("sinew", CubeListBuilder.m_171558_()
                            .m_171514_(SINEW_U, 0).m_171481_(-2.7f, 5f, -2.7f, 5, 1, 5)
                            .m_171481_(-2.6f, 7.5f, -2.6f, 5, 1, 5)
                            .m_171481_(-2.7f, 10f, -2.7f, 5, 1, 5),
                            PartPose.f_171404_);
        }

        // The sail spans x -11..11 and is pitched back 1.1 rad from a pivot 3 behind the body
        // origin.
        body.m_171599_("sail", CubeListBuilder.m_171558_()      // membrane
                .m_171514_(0, MEMBRANE_V).m_171481_(-11f, -0.5f, 0f, 22, 1, 12),
                PartPose.m_171423_(0, 2f, 3f, -1.1f, 0f, 0f));
        root.m_171597_("right_arm").m_171599_("scythe", CubeListBuilder.m_171558_()
                .m_171514_(BONE_U, 0).m_171481_(-0.5f, 0f, -1f, 1, 11, 2)     // bone blade
                .m_171481_(-0.5f, 9f, -4f, 1, 2, 4),                        // curved tip
                PartPose.m_171423_(-1f, 9f, -1f, -0.9f, 0f, 0f));
        root.m_171597_("left_arm").m_171599_("scythe", CubeListBuilder.m_171558_()
                .m_171514_(BONE_U, 0).m_171481_(-0.5f, 0f, -1f, 1, 11, 2)
                .m_171481_(-0.5f, 9f, -4f, 1, 2, 4),
                PartPose.m_171423_(1f, 9f, -1f, -0.9f, 0f, 0f));
        // The cocoon spans y -9.5..24.5 from the body bone. An 11×34×9 box unwraps to 40×43
        // pixels, so from V 64 it fills rows 64–106 of the 128-row atlas.
        body.m_171599_("cocoon", CubeListBuilder.m_171558_()    // encloses the whole body
                .m_171514_(0, COCOON_V).m_171481_(-5.5f, -9.5f, -4.5f, 11, 34, 9),
                PartPose.f_171404_);
        // The texture size must match the atlas, because all UV offsets above are in its pixels.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    /** Glowing marks on the same bones. */
    public static LayerDefinition glow() {
        MeshDefinition mesh = skeleton();
        PartDefinition root = mesh.m_171576_();
        PartDefinition head = root.m_171597_("head");
        PartDefinition body = root.m_171597_("body");

        // The lenses are 0.2 deep and centred on the eye cubes just in front of them. The first
        // lens spans x -3..-2 on the 2-wide eye at -3.5..-1.5, and z -4.9..-4.7 over its face at
        // -4.8.
        head.m_171599_("eye_cluster", CubeListBuilder.m_171558_()
                .m_171514_(0, EYE_V).m_171481_(-3f, -9.6f, -4.9f, 1, 1, 0.2f)
                .m_171481_(2f, -10.1f, -4.9f, 1, 1, 0.2f)
                .m_171481_(0f, -10.6f, -4.5f, 1, 1, 0.2f)
                .m_171481_(-4.9f, -8f, -2.5f, 0.2f, 1, 1),
                PartPose.f_171404_);
        // This uses the same name and pivot as the sac in parts(), so it lands on the same spot.
        // The light spans z 1.4..1.8 against the sac's back face at 1.5.
        body.m_171599_("heart_sac", CubeListBuilder.m_171558_()     // heart light on the sac's back face
                .m_171514_(PUSTULE_U, EYE_V).m_171481_(-1.5f, -1.5f, 1.4f, 3, 3, 0.4f),
                PartPose.m_171419_(0, 5f, 4.2f));
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }
}
