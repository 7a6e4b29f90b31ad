/*
 * Draws the feral with one of three body textures picked from its UUID, then draws the same posed
 * model again through GlowLayer with an emissive texture. The glow pass reads the intensity the
 * model stored while animating, so it pulses and flares in step with the pose shown that frame.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.InfectedFeral;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class InfectedFeralRenderer extends MobRenderer<InfectedFeral, InfectedFeralModel> {

    private static final ResourceLocation[] VARIANTS = {
            texture("infected_feral_1"),
            texture("infected_feral_2"),
            texture("infected_feral_3"),
    };
    private static final ResourceLocation GLOW_TEXTURE = texture("infected_feral_glow");

    public InfectedFeralRenderer(EntityRendererProvider.Context context) {
        // The model is built from the baked InfectedFeralModel.LAYER geometry, and 0.5F is the
        // shadow radius.
        super(context, new InfectedFeralModel(context.m_174023_(InfectedFeralModel.LAYER)), 0.5F);
        this.m_115326_(new GlowLayer(this));
    }

    @Override
    protected void m_7546_(InfectedFeral entity, PoseStack poseStack, float partialTick) {
        // Baby ferals render at half size.
        if (entity.m_6162_()) {
            poseStack.m_85841_(0.5F, 0.5F, 0.5F);
        }
    }

    @Override
    public ResourceLocation m_5478_(InfectedFeral entity) {
        // The index is bounded by the array's own length, so adding a texture to VARIANTS needs no
        // other change.
        return VARIANTS[variant(entity.m_20148_(), VARIANTS.length)];
    }

    /** Stable per-entity hash bucket. */
    static int variant(UUID uuid, int count) {
        // XOR folds both UUID halves into one long, so every bit of the id feeds the bucket.
        long bits = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        // The multiply mixes the bits, Long.hashCode folds them to an int, and floorMod keeps the
        // result in 0..count-1 even when that int is negative. The same UUID always gives the same
        // texture, and count must be positive.
        return Math.floorMod(Long.hashCode(bits * 0x9E3779B97F4A7C15L), count);
    }

    private static ResourceLocation texture(String name) {
        return new ResourceLocation("fok_outbreak_protocol", "textures/entity/" + name + ".png");
    }

    /** Same model drawn again with the emissive texture. */
    private static class GlowLayer extends RenderLayer<InfectedFeral, InfectedFeralModel> {

        private static final RenderType GLOW = RenderType.m_110488_(GLOW_TEXTURE);

        GlowLayer(RenderLayerParent<InfectedFeral, InfectedFeralModel> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                            InfectedFeral entity, float limbSwing, float limbSwingAmount,
                            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            if (entity.m_20145_()) {
                return;
            }
            // The model's glow is max(lerp(pulse, 0.7, 1), shove), so it runs from 0.7 to 1.
            float g = this.m_117386_().glow();
            VertexConsumer buffer = buffers.m_6299_(GLOW);
            // The glow scales red, green and blue equally with alpha fixed at 1, which darkens the
            // emissive texture rather than fading it.
            this.m_117386_().m_7695_(poseStack, buffer, 15728640,
                    OverlayTexture.f_118083_, g, g, g, 1.0F);
        }
    }
}
