/*
 * Draws the mob with UndeadSurvivorModel and a fixed texture, adds an armor layer built from two
 * ZombieModel meshes, and adds a second pass that redraws the same model with a glow texture,
 * fixed light and a pulsing tint. The glow pass takes the model from its parent through m_117386_,
 * so it reuses the pose the main model was given that frame.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.PlayerGearZombie;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class UndeadSurvivorRenderer extends HumanoidMobRenderer<PlayerGearZombie, UndeadSurvivorModel> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("fok_outbreak_protocol", "textures/entity/undead_survivor.png");
    private static final ResourceLocation GLOW_TEXTURE = new ResourceLocation("fok_outbreak_protocol", "textures/entity/undead_survivor_glow.png");

    public UndeadSurvivorRenderer(EntityRendererProvider.Context context) {
        // 0.5F is the shadow radius.
        super(context, new UndeadSurvivorModel(context.m_174023_(UndeadSurvivorModel.LAYER)), 0.5F);
        // reuse the humanoid armor layer so worn armor shows
        this.m_115326_((RenderLayer) new HumanoidArmorLayer(this,
                (HumanoidModel) new ZombieModel(context.m_174023_(ModelLayers.f_171226_)),
                (HumanoidModel) new ZombieModel(context.m_174023_(ModelLayers.f_171227_)),
                context.m_266367_()));
        // self-lit overlay so the mushrooms glow in the dark
        this.m_115326_(new GlowLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(PlayerGearZombie entity) {
        return TEXTURE;
    }

    @Override
    protected boolean m_5936_(PlayerGearZombie entity) {
        return super.m_5936_(entity) || entity.m_34329_();
    }

    private static class GlowLayer extends RenderLayer<PlayerGearZombie, UndeadSurvivorModel> {
        /**
         * Created once for the class and shared by every glow draw.
         */
        private static final RenderType GLOW = RenderType.m_110488_(GLOW_TEXTURE);

        GlowLayer(RenderLayerParent<PlayerGearZombie, UndeadSurvivorModel> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                PlayerGearZombie entity, float limbSwing, float limbSwingAmount,
                float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // Nothing glows while m_20145_ is true.
            if (entity.m_20145_()) return;
            // The tint goes from 0.64 to 1.0, with a period of 2π/0.09, about 70 ticks.
            float pulse = 0.82F + 0.18F * Mth.m_14031_(ageInTicks * 0.09F);
            VertexConsumer vc = buffer.m_6299_(GLOW);
            // A fixed light value replaces packedLight, so the glow does not follow the scene's
            // lighting.
            this.m_117386_().m_7695_(poseStack, vc, 0xF00000, OverlayTexture.f_118083_, pulse, pulse, pulse, 1.0F);
        }
    }
}
