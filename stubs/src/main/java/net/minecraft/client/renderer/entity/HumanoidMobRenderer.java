// Stand-in for Minecraft's net.minecraft.client.renderer.entity.HumanoidMobRenderer (1.20.1), written for this
// project: a mob renderer for humanoid models (crouch pose follows the mob).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Mob;

public abstract class HumanoidMobRenderer<T extends Mob, M extends HumanoidModel<T>> extends MobRenderer<T, M> {
    public HumanoidMobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int packedLight) {
        f_115290_.f_102817_ = entity.m_6047_();
        super.m_7392_(entity, entityYaw, partialTick, pose, buffers, packedLight);
    }
}
