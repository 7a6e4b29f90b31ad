/*
 * Renders the carrion mite from the model baked out of CarrionMiteModel.LAYER, with a 0.25 shadow
 * radius and a single fixed texture. An eyes layer then draws a second texture on top through the
 * library's eyes render layer.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.CarrionMite;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;

public class CarrionMiteRenderer extends MobRenderer<CarrionMite, CarrionMiteModel> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("fok_outbreak_protocol", "textures/entity/carrion_mite.png");

    public CarrionMiteRenderer(EntityRendererProvider.Context context) {
        super(context, new CarrionMiteModel(context.m_174023_(CarrionMiteModel.LAYER)), 0.25f);
        m_115326_(new MiteEyesLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(CarrionMite entity) {
        return TEXTURE;
    }

    // on death the mite flips all the way onto its back
    @Override
    protected float m_6441_(CarrionMite entity) {
        return 180f;
    }

    /** Glowing eyes layer. */
    private static class MiteEyesLayer extends EyesLayer<CarrionMite, CarrionMiteModel> {
        /**
         * The eyes render type is built once and shared by every instance of the layer.
         */
        private static final RenderType EYES = RenderType.m_110488_(
                new ResourceLocation("fok_outbreak_protocol",
                        "textures/entity/carrion_mite_eyes.png"));

        MiteEyesLayer(RenderLayerParent<CarrionMite, CarrionMiteModel> parent) {
            super(parent);
        }

        @Override
        public RenderType m_5708_() {
            return EYES;
        }
    }
}
