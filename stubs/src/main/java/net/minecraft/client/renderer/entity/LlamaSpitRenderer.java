// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LlamaSpitRenderer (1.20.1), written for this project:
// draws the spit model turned to the projectile's flight direction, with the vanilla spit texture.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.LlamaSpitModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.LlamaSpit;

public class LlamaSpitRenderer extends EntityRenderer<LlamaSpit> {
    private static final ResourceLocation LLAMA_SPIT_LOCATION =
            new ResourceLocation("minecraft", "textures/entity/llama/spit.png");
    private final LlamaSpitModel<LlamaSpit> model;

    public LlamaSpitRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new LlamaSpitModel<>(context.m_174023_(ModelLayers.f_171198_));
    }

    @Override
    public void m_7392_(LlamaSpit entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int packedLight) {
        pose.m_85836_();
        pose.m_252880_(0.0F, 0.15F, 0.0F);
        pose.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_())
                - 90.0F));
        pose.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_())));
        model.m_6973_(entity, partialTick, 0.0F, -0.1F, 0.0F, 0.0F);
        model.m_7695_(pose, buffers.m_6299_(model.m_103119_(LLAMA_SPIT_LOCATION)), packedLight,
                OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(LlamaSpit entity) {
        return LLAMA_SPIT_LOCATION;
    }
}
