/*
 * Builds the client-side geometry for growths layered over a humanoid "overlord": two inflated
 * humanoid shells, plus fungus, glowing pustule, eye and claw layers. The fungus, pustule, eye and
 * claw layers each start from the shared skeleton of empty humanoid bones and hang named child
 * parts off those bones. The public Piece lists pair each fungus and pustule child with its bone,
 * an equipment slot and a stage number, and CLAW_PARTS names the children built on both arms.
 * These strings must stay identical to the names used in the builder methods, or the listed parts
 * will not match the built ones. The ModelLayerLocation constants give each layer its own name
 * under one shared model location.
 */
package com.welvatra.outbreakprotocol.client;

import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

public final class OverlordGrowthModels {

    /**
     * A child is identified by bone and name together, because several names such as
     * shoulder_shroom or knee_nubs exist under both the right and the left limb.
     */
    public record Piece(String bone, String name, EquipmentSlot slot, int stage) {}

    /**
     * All six constants use the same "overlord" location and differ only in the layer string
     * passed to layer().
     */
    public static final ModelLayerLocation OUTER =
            layer("growth_outer");
    public static final ModelLayerLocation INNER =
            layer("growth_inner");
    public static final ModelLayerLocation FUNGI =
            layer("growth_fungi");
    public static final ModelLayerLocation GLOW =
            layer("growth_glow");
    public static final ModelLayerLocation CLAWS =
            layer("claws");
    public static final ModelLayerLocation EYES =
            layer("eyes");

    /**
     * Stages here run from 2 to 5. Each entry mirrors a child that fungi() creates under the same
     * bone; for example, ("left_arm", "tendril_b") is the tendril_b built in the arm loop when s
     * is 1.
     */
    public static final List<Piece> FUNGI_PIECES = List.of(
            new Piece("head", "crown_nub_a", EquipmentSlot.HEAD, 2),
            new Piece("head", "crown_nub_b", EquipmentSlot.HEAD, 2),
            new Piece("head", "crown_shroom_a", EquipmentSlot.HEAD, 3),
            new Piece("head", "crown_shroom_b", EquipmentSlot.HEAD, 3),
            new Piece("head", "crown_shroom_c", EquipmentSlot.HEAD, 4),
            new Piece("head", "crown_tall", EquipmentSlot.HEAD, 5),
            new Piece("head", "crown_shroom_d", EquipmentSlot.HEAD, 5),
            new Piece("body", "back_nubs", EquipmentSlot.CHEST, 3),
            new Piece("body", "back_shrooms", EquipmentSlot.CHEST, 5),
            new Piece("right_arm", "shoulder_shroom", EquipmentSlot.CHEST, 3),
            new Piece("left_arm", "shoulder_shroom", EquipmentSlot.CHEST, 3),
            new Piece("right_arm", "tendril_a", EquipmentSlot.CHEST, 4),
            new Piece("left_arm", "tendril_a", EquipmentSlot.CHEST, 4),
            new Piece("right_arm", "tendril_b", EquipmentSlot.CHEST, 5),
            new Piece("left_arm", "tendril_b", EquipmentSlot.CHEST, 5),
            new Piece("right_leg", "knee_nubs", EquipmentSlot.LEGS, 4),
            new Piece("left_leg", "knee_nubs", EquipmentSlot.LEGS, 4),
            new Piece("right_leg", "boot_shrooms", EquipmentSlot.FEET, 5),
            new Piece("left_leg", "boot_shrooms", EquipmentSlot.FEET, 5));
    /**
     * knee_pustule appears only for right_leg, which matches glow(), where it is added to that leg
     * alone.
     */
    public static final List<Piece> GLOW_PIECES = List.of(
            new Piece("right_arm", "shoulder_pustule", EquipmentSlot.CHEST, 3),
            new Piece("left_arm", "shoulder_pustule", EquipmentSlot.CHEST, 3),
            new Piece("body", "chest_pustule", EquipmentSlot.CHEST, 4),
            new Piece("body", "back_pustule", EquipmentSlot.CHEST, 5),
            new Piece("head", "brow_pustule", EquipmentSlot.HEAD, 5),
            new Piece("right_leg", "knee_pustule", EquipmentSlot.LEGS, 5));
    /**
     * These four names are created under both right_arm and left_arm by claws().
     */
    public static final List<String> CLAW_PARTS = List.of("talon_a", "talon_b", "talon_c", "sleeve");

    private OverlordGrowthModels() {}

    private static ModelLayerLocation layer(String part) {
        return new ModelLayerLocation(
                new ResourceLocation("fok_outbreak_protocol", "overlord"), part);
    }

    /**
     * Uses the humanoid mesh with every cube inflated by 1.08. The 64 by 32 sheet differs from the
     * 64 by 64 that the custom layers use.
     */
    public static LayerDefinition outer() {
        return LayerDefinition.m_171565_(
                HumanoidModel.m_170681_(new CubeDeformation(1.08F), 0.0F), 64, 32);
    }

    /**
     * The inflation here is 0.58, below the 1.08 in outer(), so this shell sits inside that one.
     */
    public static LayerDefinition inner() {
        return LayerDefinition.m_171565_(
                HumanoidModel.m_170681_(new CubeDeformation(0.58F), 0.0F), 64, 32);
    }

    /**
     * Creates all seven humanoid bones with no cubes of their own, including hat, so every layer
     * built on it has the same bone tree. Arm pivots sit at x ±5, y 2 and leg pivots at x ±1.9, y
     * 12, so children are placed relative to those points.
     */
    private static MeshDefinition skeleton() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        return mesh;
    }

    /**
     * These are texture column and row offsets. The nubs in fungi() pass a literal 16, which
     * equals CAP_U, so they reuse the cap texels.
     */
    private static final int STEM_U = 0;
    private static final int CAP_U = 16;
    private static final int TENDRIL_U = 32;
    private static final int PUSTULE_V = 16;
    private static final int TALON_U = 16;
    private static final int SLEEVE_U = 32;

    /**
     * Builds a one-wide stem of height stem that rises up from base, then a one-thick cap of cap
     * by cap placed directly on top of it.
     */
    private static CubeListBuilder shroom(float x, float base, float z, int stem, int cap) {
        // This centres the cap over the stem. For example, shroom(-0.5, -9, -0.5, 4, 4) gives half
        // 1.5, a stem spanning x -0.5 to 0.5 from y -13, and a cap spanning x -2 to 2 at y -14,
        // both centred on x 0.
        float half = (cap - 1) / 2.0F;
        return CubeListBuilder.m_171558_()
                .m_171514_(STEM_U, 0).m_171481_(x, base - stem, z, 1.0F, stem, 1.0F)
                .m_171514_(CAP_U, 0).m_171481_(x - half, base - stem - 1.0F, z - half, cap, 1.0F, cap);
    }

    public static LayerDefinition fungi() {
        MeshDefinition mesh = skeleton();
        PartDefinition p = mesh.m_171576_();
        PartDefinition head = p.m_171597_("head");
        head.m_171599_("crown_nub_a", CubeListBuilder.m_171558_().m_171514_(16, 0)
                .m_171481_(-3.0F, -10.0F, -2.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
        head.m_171599_("crown_nub_b", CubeListBuilder.m_171558_().m_171514_(16, 0)
                .m_171481_(2.0F, -10.0F, 2.0F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
        head.m_171599_("crown_shroom_a", shroom(1.0F, -9.0F, 1.0F, 2, 3), PartPose.f_171404_);
        head.m_171599_("crown_shroom_b", shroom(-2.0F, -9.0F, -3.0F, 2, 3), PartPose.f_171404_);
        head.m_171599_("crown_shroom_c", shroom(3.0F, -9.0F, -3.0F, 1, 2), PartPose.f_171404_);
        head.m_171599_("crown_tall", shroom(-0.5F, -9.0F, -0.5F, 4, 4), PartPose.f_171404_);
        head.m_171599_("crown_shroom_d", shroom(-3.5F, -9.0F, 2.0F, 3, 3), PartPose.f_171404_);
        PartDefinition body = p.m_171597_("body");
        body.m_171599_("back_nubs", CubeListBuilder.m_171558_().m_171514_(16, 0)
                .m_171481_(-3.0F, 2.0F, 3.0F, 1.0F, 1.0F, 1.0F)
                .m_171481_(1.0F, 4.0F, 3.0F, 2.0F, 1.0F, 1.0F)
                .m_171481_(-1.0F, 7.0F, 3.0F, 1.0F, 2.0F, 1.0F), PartPose.f_171404_);
        // Each mushroom here points backwards. A 1×1×2 stem reaches from z 3 to 5, and a 3×3×1 cap
        // stands upright at z 4, centred on that stem.
        body.m_171599_("back_shrooms", CubeListBuilder.m_171558_()
                .m_171514_(STEM_U, 0).m_171481_(2.0F, 1.0F, 3.0F, 1.0F, 1.0F, 2.0F)
                .m_171514_(CAP_U, 0).m_171481_(1.0F, 0.0F, 4.0F, 3.0F, 3.0F, 1.0F)
                .m_171514_(STEM_U, 0).m_171481_(-3.0F, 5.0F, 3.0F, 1.0F, 1.0F, 2.0F)
                .m_171514_(CAP_U, 0).m_171481_(-4.0F, 4.0F, 4.0F, 3.0F, 3.0F, 1.0F),
                PartPose.f_171404_);
        // s 0 builds the right side and s 1 the left, so every arm and leg child exists under both
        // bones, as the Piece lists expect.
        for (int s = 0; s < 2; s++) {
            PartDefinition arm = p.m_171597_(s == 0 ? "right_arm" : "left_arm");
            // A one-wide tendril at -4.6 spans -4.6 to -3.6, and its counterpart spans 3.6 to 4.6,
            // mirrored about x 0.
            float x = s == 0 ? -4.6F : 3.6F;
            float ox = s == 0 ? -2.0F : 0.0F;
            arm.m_171599_("shoulder_shroom", shroom(ox, -3.2F, 0.5F, 2, 3), PartPose.f_171404_);
            arm.m_171599_("tendril_a", CubeListBuilder.m_171558_().m_171514_(TENDRIL_U, 0)
                    .m_171481_(x, 6.0F, -1.0F, 1.0F, 7.0F, 1.0F), PartPose.f_171404_);
            // The second box is shifted one unit inward, to -3.6 on the right and 2.6 on the left,
            // so the pair of boxes also mirror each other.
            arm.m_171599_("tendril_b", CubeListBuilder.m_171558_().m_171514_(TENDRIL_U, 0)
                    .m_171481_(x, 8.0F, 1.0F, 1.0F, 9.0F, 1.0F)
                    .m_171481_(x + (s == 0 ? 1.0F : -1.0F), 10.5F, -2.6F, 1.0F, 6.0F, 1.0F),
                    PartPose.f_171404_);
            PartDefinition leg = p.m_171597_(s == 0 ? "right_leg" : "left_leg");
            // The nub boxes are the same for both legs, because nothing here depends on s.
            leg.m_171599_("knee_nubs", CubeListBuilder.m_171558_().m_171514_(16, 0)
                    .m_171481_(-1.0F, 4.0F, -3.2F, 1.0F, 1.0F, 1.0F)
                    .m_171481_(1.0F, 6.0F, -3.2F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
            // These are the boxes shroom(±3.4 or 2.4, 11, -0.5, 2, 3) would build: a stem from y 9
            // to 11 and a 3×1×3 cap at y 8, mirrored between the legs.
            leg.m_171599_("boot_shrooms", CubeListBuilder.m_171558_()
                    .m_171514_(STEM_U, 0).m_171481_(s == 0 ? -3.4F : 2.4F, 9.0F, -0.5F, 1.0F, 2.0F, 1.0F)
                    .m_171514_(CAP_U, 0).m_171481_(s == 0 ? -4.4F : 1.4F, 8.0F, -1.5F, 3.0F, 1.0F, 3.0F),
                    PartPose.f_171404_);
        }
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    public static LayerDefinition glow() {
        MeshDefinition mesh = skeleton();
        PartDefinition p = mesh.m_171576_();
        p.m_171597_("right_arm").m_171599_("shoulder_pustule", CubeListBuilder.m_171558_().m_171514_(0, PUSTULE_V)
                .m_171481_(-4.8F, -3.6F, -1.5F, 3.0F, 3.0F, 3.0F), PartPose.f_171404_);
        p.m_171597_("left_arm").m_171599_("shoulder_pustule", CubeListBuilder.m_171558_().m_171514_(0, PUSTULE_V)
                .m_171481_(1.8F, -3.6F, -1.5F, 3.0F, 3.0F, 3.0F), PartPose.f_171404_);
        p.m_171597_("body").m_171599_("chest_pustule", CubeListBuilder.m_171558_().m_171514_(0, PUSTULE_V)
                .m_171481_(-1.5F, 3.0F, -3.6F, 3.0F, 3.0F, 1.0F), PartPose.f_171404_);
        p.m_171597_("body").m_171599_("back_pustule", CubeListBuilder.m_171558_().m_171514_(0, PUSTULE_V)
                .m_171481_(-1.5F, 3.0F, 2.6F, 3.0F, 3.0F, 1.0F), PartPose.f_171404_);
        // Two 1×1×1 boxes at x 2 and x -3, placed symmetrically as a pair.
        p.m_171597_("head").m_171599_("brow_pustule", CubeListBuilder.m_171558_().m_171514_(0, PUSTULE_V)
                .m_171481_(2.0F, -9.6F, -4.6F, 1.0F, 1.0F, 1.0F)
                .m_171481_(-3.0F, -9.6F, -4.6F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
        p.m_171597_("right_leg").m_171599_("knee_pustule", CubeListBuilder.m_171558_().m_171514_(0, PUSTULE_V)
                .m_171481_(-0.5F, 3.0F, -3.4F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    public static LayerDefinition eyes() {
        MeshDefinition mesh = skeleton();
        PartDefinition p = mesh.m_171576_();
        // Each eye is 2 wide, 1 tall and only 0.1 deep, set at z -4.15, so it forms a thin plate
        // just forward of the z -4 plane.
        p.m_171597_("head").m_171599_("eyes", CubeListBuilder.m_171558_().m_171514_(0, 16)
                .m_171481_(-3.0F, -5.0F, -4.15F, 2.0F, 1.0F, 0.1F)
                .m_171481_(1.0F, -5.0F, -4.15F, 2.0F, 1.0F, 0.1F),
                PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    public static LayerDefinition claws() {
        MeshDefinition mesh = skeleton();
        PartDefinition p = mesh.m_171576_();
        for (int s = 0; s < 2; s++) {
            PartDefinition arm = p.m_171597_(s == 0 ? "right_arm" : "left_arm");
            // The claw cluster is centred at x -1 on the right arm and x 1 on the left arm. For
            // the right arm, the three talon x positions come out as -2.5, -1 and 0.5.
            float c = s == 0 ? -1.0F : 1.0F;
            float[] fx = {c - 1.5F, c, c + 1.5F};
            String[] fn = {"talon_a", "talon_b", "talon_c"};
            // Each talon box is centred on its own pivot, so the 9.6, -1.2 placement and the
            // shared -0.45 angle in the pose orient it. The middle talon (i == 1) is 4 long and
            // the outer two are 3 long.
            for (int i = 0; i < fx.length; i++) {
                arm.m_171599_(fn[i], CubeListBuilder.m_171558_().m_171514_(TALON_U, 16)
                        .m_171481_(-0.5F, 0.0F, -0.5F, 1.0F, i == 1 ? 4.0F : 3.0F, 1.0F),
                        PartPose.m_171423_(fx[i], 9.6F, -1.2F, -0.45F, 0.0F, 0.0F));
            }
            // The 5×5×5 sleeve is centred on the same c as the talons and spans y 5 to 10. The
            // talons therefore start at 9.6, just inside its lower edge.
            arm.m_171599_("sleeve", CubeListBuilder.m_171558_().m_171514_(SLEEVE_U, 16)
                    .m_171481_(c - 2.5F, 5.0F, -2.5F, 5.0F, 5.0F, 5.0F), PartPose.f_171404_);
        }
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
