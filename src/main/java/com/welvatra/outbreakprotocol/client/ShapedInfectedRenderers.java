/*
 * Client renderers for seven custom mobs and an acid spit projectile, each pairing a model baked
 * from its own layer with one fixed texture built by texture(). Spitter, Brute, Screamer and Death
 * Bat add a layer that redraws the body model with a second texture, using a fixed light value and
 * an RGB tint taken from the model's glow() value (and swell() for the bat). Stalker instead adds
 * an EyesLayer with its own render type. Bloater and Death Bat override m_7523_ so that while
 * entity.f_20919_ is positive only a yaw turn is applied, and the bat otherwise bobs vertically.
 * AcidSpitRenderer extends LlamaSpitRenderer but draws its own LlamaSpitModel with the acid
 * texture.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.Bloater;
import com.welvatra.outbreakprotocol.entity.Brute;
import com.welvatra.outbreakprotocol.entity.DeathBat;
import com.welvatra.outbreakprotocol.entity.Lasher;
import com.welvatra.outbreakprotocol.entity.Screamer;
import com.welvatra.outbreakprotocol.entity.Spitter;
import com.welvatra.outbreakprotocol.entity.Stalker;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.LlamaSpitModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LlamaSpitRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.LlamaSpit;

/**
 * Renderers for the shaped special infected, with full-bright glow overlay layers.
 */
public final class ShapedInfectedRenderers {

    private ShapedInfectedRenderers() {}

    /**
     * Every texture in this file lives under the fok_outbreak_protocol namespace; for example
     * texture("bloater") yields fok_outbreak_protocol:textures/entity/bloater.png, so the name
     * passed in must match a PNG file name exactly.
     */
    private static ResourceLocation texture(String name) {
        return new ResourceLocation(
                "fok_outbreak_protocol", "textures/entity/" + name + ".png");
    }

    // ---- Bloater ------------------------------------------------------

    public static class BloaterRenderer extends MobRenderer<Bloater, BloaterModel> {
        /**
         * Built once per class and returned for every entity, so all Bloaters share one texture
         * regardless of state.
         */
        private static final ResourceLocation TEXTURE = texture("bloater");

        public BloaterRenderer(EntityRendererProvider.Context context) {
            // The model is baked from BloaterModel.LAYER, so that layer must be registered before
            // this renderer is constructed; 0.65F is the shadow radius handed to MobRenderer.
            super(context, new BloaterModel(context.m_174023_(BloaterModel.LAYER)), 0.65F);
        }

        @Override
        public ResourceLocation m_5478_(Bloater entity) {
            return TEXTURE;
        }

        /**
         * While f_20919_ is positive, this replaces the inherited setup with just a rotation of
         * 180 minus bodyYaw and returns early, so none of the superclass transforms run in that
         * state.
         */
        @Override
        protected void m_7523_(Bloater entity, PoseStack pose, float bob,
                                      float bodyYaw, float partialTick) {
            if (entity.f_20919_ > 0) {
                pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
                return;
            }
            super.m_7523_(entity, pose, bob, bodyYaw, partialTick);
        }
    }

    // ---- Spitter ------------------------------------------------------

    public static class SpitterRenderer extends MobRenderer<Spitter, SpitterModel> {
        private static final ResourceLocation TEXTURE = texture("spitter");

        public SpitterRenderer(EntityRendererProvider.Context context) {
            super(context, new SpitterModel(context.m_174023_(SpitterModel.LAYER)), 0.4F);
            // The glow layer reads from this renderer's model, which is why it is given this
            // renderer as its parent.
            this.m_115326_(new SpitterGlowLayer(this));
        }

        @Override
        public ResourceLocation m_5478_(Spitter entity) {
            return TEXTURE;
        }
    }

    private static class SpitterGlowLayer
            extends RenderLayer<Spitter, SpitterModel> {
        /**
         * Static, so one render type is shared by every Spitter glow layer instance.
         */
        private static final RenderType GLOW = RenderType.m_110488_(texture("spitter_glow"));

        SpitterGlowLayer(RenderLayerParent<Spitter, SpitterModel> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffer, int light,
                           Spitter entity, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float headYaw, float headPitch) {
            // The model's glow() value is used as all three colour channels, so it both tints and
            // dims the overlay evenly; a glow of 0.5 draws the glow texture at half brightness.
            float glow = this.m_117386_().glow();
            VertexConsumer vc = buffer.m_6299_(GLOW);
            // The fixed light value 15728640 is passed in place of the incoming light argument, so
            // the overlay's brightness does not follow the light level at the entity's position;
            // alpha stays at 1.0.
            this.m_117386_().m_7695_(pose, vc,
                    15728640, OverlayTexture.f_118083_, glow, glow, glow, 1.0F);
        }
    }

    // ---- Brute --------------------------------------------------------

    public static class BruteRenderer extends MobRenderer<Brute, BruteModel> {
        private static final ResourceLocation TEXTURE = texture("brute");

        public BruteRenderer(EntityRendererProvider.Context context) {
            super(context, new BruteModel(context.m_174023_(BruteModel.LAYER)), 0.75F);
            this.m_115326_(new BruteGlowLayer(this));
        }

        @Override
        public ResourceLocation m_5478_(Brute entity) {
            return TEXTURE;
        }
    }

    private static class BruteGlowLayer
            extends RenderLayer<Brute, BruteModel> {
        private static final RenderType GLOW = RenderType.m_110488_(texture("brute_glow"));

        BruteGlowLayer(RenderLayerParent<Brute, BruteModel> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffer, int light,
                           Brute entity, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float headYaw, float headPitch) {
            float glow = this.m_117386_().glow();
            // Skips acquiring a buffer and drawing at all when the model reports no glow, so a
            // dark Brute costs no extra draw.
            if (glow <= 0.0F) return;
            VertexConsumer vc = buffer.m_6299_(GLOW);
            this.m_117386_().m_7695_(pose, vc,
                    15728640, OverlayTexture.f_118083_, glow, glow, glow, 1.0F);
        }
    }

    // ---- Screamer -----------------------------------------------------

    public static class ScreamerRenderer extends MobRenderer<Screamer, ScreamerModel> {
        private static final ResourceLocation TEXTURE = texture("screamer");

        public ScreamerRenderer(EntityRendererProvider.Context context) {
            super(context, new ScreamerModel(context.m_174023_(ScreamerModel.LAYER)), 0.4F);
            this.m_115326_(new ScreamerGlowLayer(this));
        }

        @Override
        public ResourceLocation m_5478_(Screamer entity) {
            return TEXTURE;
        }
    }

    private static class ScreamerGlowLayer
            extends RenderLayer<Screamer, ScreamerModel> {
        private static final RenderType GLOW = RenderType.m_110488_(texture("screamer_glow"));

        ScreamerGlowLayer(RenderLayerParent<Screamer, ScreamerModel> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffer, int light,
                           Screamer entity, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float headYaw, float headPitch) {
            float glow = this.m_117386_().glow();
            if (glow <= 0.0F) return;
            VertexConsumer vc = buffer.m_6299_(GLOW);
            this.m_117386_().m_7695_(pose, vc,
                    15728640, OverlayTexture.f_118083_, glow, glow, glow, 1.0F);
        }
    }

    // ---- Lasher -------------------------------------------------------

    public static class LasherRenderer extends MobRenderer<Lasher, LasherModel> {
        private static final ResourceLocation TEXTURE = texture("lasher");

        public LasherRenderer(EntityRendererProvider.Context context) {
            super(context, new LasherModel(context.m_174023_(LasherModel.LAYER)), 0.4F);
        }

        @Override
        public ResourceLocation m_5478_(Lasher entity) {
            return TEXTURE;
        }
    }

    // ---- Stalker ------------------------------------------------------

    public static class StalkerRenderer extends MobRenderer<Stalker, StalkerModel> {
        private static final ResourceLocation TEXTURE = texture("stalker");

        public StalkerRenderer(EntityRendererProvider.Context context) {
            super(context, new StalkerModel(context.m_174023_(StalkerModel.LAYER)), 0.4F);
            // Unlike the other glow layers, this one extends EyesLayer and only supplies a render
            // type, leaving the drawing to the inherited code.
            this.m_115326_(new StalkerEyesLayer(this));
        }

        @Override
        public ResourceLocation m_5478_(Stalker entity) {
            return TEXTURE;
        }
    }

    private static class StalkerEyesLayer
            extends EyesLayer<Stalker, StalkerModel> {
        private static final RenderType EYES = RenderType.m_110488_(texture("stalker_eyes"));

        StalkerEyesLayer(RenderLayerParent<Stalker, StalkerModel> parent) {
            super(parent);
        }

        /**
         * Returns the same static render type on every call.
         */
        @Override
        public RenderType m_5708_() {
            return EYES;
        }
    }

    // ---- Death Bat ----------------------------------------------------

    public static class DeathBatRenderer extends MobRenderer<DeathBat, DeathBatModel> {
        private static final ResourceLocation TEXTURE = texture("death_bat");

        public DeathBatRenderer(EntityRendererProvider.Context context) {
            super(context, new DeathBatModel(context.m_174023_(DeathBatModel.LAYER)), 0.3F);
            this.m_115326_(new DeathBatGlowLayer(this));
        }

        @Override
        public ResourceLocation m_5478_(DeathBat entity) {
            return TEXTURE;
        }

        /**
         * Shares the Bloater's early-return rotation while f_20919_ is positive, so the flutter
         * offset below only applies otherwise.
         */
        @Override
        protected void m_7523_(DeathBat entity, PoseStack pose, float bob,
                                      float bodyYaw, float partialTick) {
            if (entity.f_20919_ > 0) {
                pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
                return;
            }
            // Vertical flutter-bob while hovering; none while diving.
            float flutter = entity.isDiving() ? 0.0F : 1.0F;
            // The bob height is Mth.m_14089_ of (f_19797_ + partialTick) * 0.3, scaled by 0.1 and
            // by flutter; adding partialTick keeps the motion smooth between ticks. The
            // translation is applied before the superclass call, so it shifts everything that call
            // sets up afterwards.
            pose.m_252880_(0.0F,
                    Mth.m_14089_((entity.f_19797_ + partialTick) * 0.3F) * 0.1F * flutter,
                    0.0F);
            super.m_7523_(entity, pose, bob, bodyYaw, partialTick);
        }
    }

    private static class DeathBatGlowLayer
            extends RenderLayer<DeathBat, DeathBatModel> {
        private static final RenderType GLOW = RenderType.m_110488_(texture("death_bat_glow"));
        /**
         * A second glow texture that is blended in as the model's swell() value grows.
         */
        private static final RenderType GLOW_SWELL = RenderType.m_110488_(texture("death_bat_glow_swell"));

        DeathBatGlowLayer(RenderLayerParent<DeathBat, DeathBatModel> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffer, int light,
                           DeathBat entity, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float headYaw, float headPitch) {
            // glow() and swell() are read from the parent model each frame rather than from the
            // entity.
            float glow = this.m_117386_().glow();
            float swell = this.m_117386_().swell();
            // The glow is split between the two textures by swell: with glow 0.8 and swell 0.25
            // the plain glow is drawn at 0.6 and the swell glow at 0.2, so together they keep the
            // total of 0.8. At swell 0 only the plain texture draws, and at swell 1 only the swell
            // texture.
            this.draw(pose, buffer, GLOW, glow * (1.0F - swell));
            this.draw(pose, buffer, GLOW_SWELL, glow * swell);
        }

        private void draw(PoseStack pose, MultiBufferSource buffer,
                          RenderType type, float amount) {
            // Skipping non-positive amounts means that at swell 0 or 1 only one of the two passes
            // draws, and nothing is drawn when glow is zero.
            if (amount <= 0.0F) return;
            this.m_117386_().m_7695_(pose,
                    buffer.m_6299_(type),
                    15728640, OverlayTexture.f_118083_,
                    amount, amount, amount, 1.0F);
        }
    }

    // ---- Acid spit projectile ------------------------------------------

    /** Acid glob in flight — rendered via Llama Spit with an acid texture. */
    public static class AcidSpitRenderer extends LlamaSpitRenderer {
        private static final ResourceLocation TEXTURE = texture("acid_spit");
        /**
         * A separate model instance, since this renderer draws the glob itself instead of calling
         * the superclass render.
         */
        private final LlamaSpitModel<LlamaSpit> model;

        public AcidSpitRenderer(EntityRendererProvider.Context context) {
            super(context);
            // Baked from the standard llama spit model layer, so the acid glob keeps the vanilla
            // shape and only the texture changes.
            this.model = new LlamaSpitModel<>(context.m_174023_(ModelLayers.f_171198_));
        }

        /** LlamaSpitRenderer draws with its own spit texture, so the glob is drawn here with the acid one. */
        @Override
        public void m_7392_(LlamaSpit spit, float entityYaw, float partialTick, PoseStack pose,
                            MultiBufferSource buffers, int packedLight) {
            // The translation and both rotations are applied after this call and before the
            // matching m_85849_ at the end; the two calls must stay paired so these transforms do
            // not carry over to whatever is drawn next.
            pose.m_85836_();
            pose.m_252880_(0.0F, 0.15F, 0.0F);
            // Yaw is found by combining spit.f_19859_ and spit.m_146908_() with partialTick and is
            // then offset by -90 degrees; pitch on the next line is found the same way from
            // f_19860_ and m_146909_() with no offset.
            pose.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTick, spit.f_19859_, spit.m_146908_()) - 90.0F));
            pose.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14179_(partialTick, spit.f_19860_, spit.m_146909_())));
            // partialTick is passed in the position the other values follow, with fixed constants
            // for the rest, so the model's pose depends only on the spit and the frame fraction.
            model.m_6973_(spit, partialTick, 0.0F, -0.1F, 0.0F, 0.0F);
            // Drawn with the acid TEXTURE through the model's own render type, using the incoming
            // packedLight so the glob is lit like its surroundings, with white tint and full
            // alpha.
            model.m_7695_(pose, buffers.m_6299_(model.m_103119_(TEXTURE)), packedLight,
                    OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            pose.m_85849_();
        }

        /**
         * Returns the same acid texture that the custom draw above uses, so any code asking this
         * renderer for its texture gets the acid one rather than the vanilla spit.
         */
        @Override
        public ResourceLocation m_5478_(LlamaSpit spit) {
            return TEXTURE;
        }
    }
}
