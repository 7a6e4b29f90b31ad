/*
 * Builds and animates the crawler's mesh. createBodyLayer lays out seven rings along z and parents
 * the glands and mandibles to rings. The constructor fetches those parts by the same names. The
 * per-frame setup then drives a travelling ripple, gland swelling and a glow value from the
 * entity's fuse progress. glow() only returns what the latest setup call stored, so it must be
 * read after setup has run for the frame.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.SacCrawler;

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

/** Flat crawler: 7 body rings and 2 glands that swell as the fuse progresses. */
public class SacCrawlerModel extends HierarchicalModel<SacCrawler> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("fok_outbreak_protocol", "sac_crawler"), "main");

    /**
     * Both the constructor loop and the ripple loop rely on this count matching the names
     * segment_0 to segment_6 created in createBodyLayer.
     */
    private static final int SEGMENTS = 7;
    private final ModelPart root;
    private final ModelPart[] segments = new ModelPart[SEGMENTS];
    private final ModelPart glandA;
    private final ModelPart glandB;
    private final ModelPart mandibles;
    /**
     * Holds 0.5 only until the first setup call overwrites it.
     */
    private float glow = 0.5f;

    public SacCrawlerModel(ModelPart root) {
        this.root = root;
        for (int i = 0; i < SEGMENTS; i++) segments[i] = root.m_171324_("segment_" + i);
        // The glands and mandibles are fetched from the rings they are attached to in
        // createBodyLayer, so they inherit that ring's ripple rotation.
        glandA = segments[2].m_171324_("gland_a");
        glandB = segments[4].m_171324_("gland_b");
        mandibles = segments[0].m_171324_("mandibles");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // 7 rings laid head(front, -z) to tail(+z).
        PartDefinition r0 = root.m_171599_("segment_0", CubeListBuilder.m_171558_()
                .m_171514_(36, 0).m_171481_(-2f, 0f, -1.5f, 4f, 3f, 3f),
                PartPose.m_171419_(0f, 21f, -6f));
        root.m_171599_("segment_1", CubeListBuilder.m_171558_()
                .m_171514_(15, 8).m_171481_(-2.5f, 0f, -1f, 5f, 3f, 2f),
                PartPose.m_171419_(0f, 21f, -3.5f));
        PartDefinition r2 = root.m_171599_("segment_2", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-3f, 0f, -1.5f, 6f, 4f, 3f),
                PartPose.m_171419_(0f, 20f, -1f));
        root.m_171599_("segment_3", CubeListBuilder.m_171558_()
                .m_171514_(19, 0).m_171481_(-2.5f, 0f, -1.5f, 5f, 4f, 3f),
                PartPose.m_171419_(0f, 20f, 2f));
        PartDefinition r4 = root.m_171599_("segment_4", CubeListBuilder.m_171558_()
                .m_171514_(0, 8).m_171481_(-2f, 0f, -1.5f, 4f, 3f, 3f),
                PartPose.m_171419_(0f, 21f, 5f));
        root.m_171599_("segment_5", CubeListBuilder.m_171558_()
                .m_171514_(30, 8).m_171481_(-1.5f, 0f, -1f, 3f, 2f, 2f),
                PartPose.m_171419_(0f, 22f, 7.5f));
        root.m_171599_("segment_6", CubeListBuilder.m_171558_()
                .m_171514_(41, 8).m_171481_(-1f, 0f, -1f, 2f, 1f, 2f),
                PartPose.m_171419_(0f, 23f, 9.5f));

        // Both gland cubes grow upward from their ring's pivot (y from -2 to 0), so scaling them
        // around that pivot makes them bulge above the ring.
        r2.m_171599_("gland_a", CubeListBuilder.m_171558_()
                .m_171514_(50, 8).m_171481_(-2f, -2f, -1f, 4f, 2f, 2f),
                PartPose.m_171419_(0f, 0f, 0f));
        r4.m_171599_("gland_b", CubeListBuilder.m_171558_()
                .m_171514_(0, 15).m_171481_(-1.5f, -2f, -1f, 3f, 2f, 2f),
                PartPose.m_171419_(0f, 0f, 0f));
        r0.m_171599_("mandibles", CubeListBuilder.m_171558_()
                .m_171514_(11, 15).m_171481_(-2f, 0f, -1f, 4f, 1f, 1f),
                PartPose.m_171419_(0f, 2f, -1.5f));

        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /** Glow intensity (0..1) computed by the last animation setup. */
    public float glow() {
        return glow;
    }

    @Override
    public void m_6973_(SacCrawler entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Reapplies m_233569_ to every part before new angles are written, so each frame starts
        // from the same pose.
        root.m_171331_().forEach(ModelPart::m_233569_);
        // The value passed is ageInTicks minus the entity's f_19797_ field. The maths below treats
        // fuse 0 as rest and 1 as full swelling.
        float fuse = entity.getFuseProgress(ageInTicks - entity.f_19797_);

        // Traveling ripple down the body (yaw + roll).
        for (int i = 0; i < SEGMENTS; i++) {
            float phase = ageInTicks * 0.9f + i * 0.15f * (float) Math.PI;
            // Amplitude grows with distance from ring 2. Ring 2 yaws by up to 0.05π and never
            // rolls, while ring 6 yaws by up to 0.25π and rolls by up to 0.8π. The 0.15π phase
            // step per ring makes the wave travel along the body.
            segments[i].f_104204_ = Mth.m_14089_(phase) * (float) Math.PI * 0.05f * (1 + Math.abs(i - 2));
            segments[i].f_104205_ = Mth.m_14031_(phase) * (float) Math.PI * 0.20f * Math.abs(i - 2);
        }

        // Gland pulse speeds up as the fuse progresses.
        float rate = 0.4f + 2.2f * fuse * fuse;
        // The pulse rate goes from 0.4 at fuse 0 to 2.6 at fuse 1, because it grows with the
        // square of fuse. pulse stays in 0..1.
        float pulse = 0.5f + 0.5f * Mth.m_14031_(ageInTicks * rate);
        // At fuse 0 the glands never scale. At fuse 1 they reach 1.25 on every axis when pulse
        // peaks.
        float s = 1f + 0.25f * fuse * pulse;
        for (ModelPart gland : new ModelPart[]{glandA, glandB}) {
            gland.f_233553_ = s;
            gland.f_233554_ = s;
            gland.f_233555_ = s;
        }
        mandibles.f_104203_ = 0.35f * (0.5f + 0.5f * Mth.m_14031_(ageInTicks * 1.3f));
        // At fuse 0, glow moves between 0.45 and 0.65. At fuse 1 it is 0.8 + 0.5·pulse, which hits
        // the clamp of 1 once pulse passes 0.4.
        glow = Mth.m_14036_(0.45f + 0.35f * fuse + (0.20f + 0.30f * fuse) * pulse, 0f, 1f);
    }
}
