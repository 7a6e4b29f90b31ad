// Stand-in for Minecraft's net.minecraft.client.model.LlamaSpitModel (1.20.1), written for this project: the small
// cluster of boxes drawn for spit projectiles.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.Entity;

public class LlamaSpitModel<T extends Entity> extends HierarchicalModel<T> {
    private final ModelPart root;

    public LlamaSpitModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition m_170750_() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.m_171576_().m_171599_("main", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-4.0F, 0.0F, 0.0F, 2.0F, 2.0F, 2.0F).m_171481_(0.0F, -4.0F, 0.0F, 2.0F, 2.0F, 2.0F)
                .m_171481_(0.0F, 0.0F, -4.0F, 2.0F, 2.0F, 2.0F).m_171481_(0.0F, 0.0F, 0.0F, 2.0F, 2.0F, 2.0F)
                .m_171481_(2.0F, 0.0F, 0.0F, 2.0F, 2.0F, 2.0F).m_171481_(0.0F, 2.0F, 0.0F, 2.0F, 2.0F, 2.0F)
                .m_171481_(0.0F, 0.0F, 2.0F, 2.0F, 2.0F, 2.0F), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
