/*
 * Draws the orderly mob with its model and base texture, then a second emissive pass of the same
 * model. The constructor bakes the model from its layer and attaches the glow layer. Each frame
 * the layer reads the glow value from the parent's model and skips the extra pass when it is zero
 * or below. While the mob is dying, rotation setup applies only the body yaw.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.PatientZeroOrderly;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class OrderlyRenderer extends MobRenderer<PatientZeroOrderly, OrderlyModel> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("fok_outbreak_protocol",
            "textures/entity/patient_zero_orderly.png");
    private static final ResourceLocation GLOW_TEXTURE = new ResourceLocation("fok_outbreak_protocol",
            "textures/entity/patient_zero_orderly_glow.png");

    public OrderlyRenderer(EntityRendererProvider.Context context) {
        // The final argument is the shadow radius passed to the mob renderer.
        super(context, new OrderlyModel(context.m_174023_(OrderlyModel.LAYER)), 1.0F);
        // Registered layers draw after the base model, so the glow pass lands over the normal
        // texture.
        m_115326_(new GlowLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(PatientZeroOrderly entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7523_(PatientZeroOrderly entity, PoseStack poseStack, float bob, float yBodyRot,
            float partialTick) {
        // While dying, apply only the body yaw and skip the default death tilt.
        if (entity.f_20919_ > 0) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180 - yBodyRot));
            // Returning before the superclass call means none of its rotation handling runs while
            // the death timer is positive.
            return;
        }
        super.m_7523_(entity, poseStack, bob, yBodyRot, partialTick);
    }

    /**
     * Emissive overlay: renders the model again with the glow texture at full
     * brightness, tinted by the model's current glow value.
     */
    private static class GlowLayer extends RenderLayer<PatientZeroOrderly, OrderlyModel> {
        /** Emissive render type bound to the glow texture. */
        private static final RenderType GLOW = RenderType.m_110488_(GLOW_TEXTURE);

        GlowLayer(RenderLayerParent<PatientZeroOrderly, OrderlyModel> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                PatientZeroOrderly entity, float limbSwing, float limbSwingAmount,
                float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // g also sets each colour channel of the tint, so 0.5 draws the glow texture at half
            // intensity while alpha stays 1.
            float g = m_117386_().glow();
            // Zero or negative glow skips the draw entirely rather than rendering a black overlay.
            if (g <= 0.0F) {
                return;
            }
            VertexConsumer consumer = buffer.m_6299_(GLOW);
            // 15728640 is full-bright packed light.
            m_117386_().m_7695_(poseStack, consumer, 15728640,
                    OverlayTexture.f_118083_, g, g, g, 1.0F);
        }
    }
}
