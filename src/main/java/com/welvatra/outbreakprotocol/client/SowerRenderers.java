package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.PatientZeroSower;
import com.welvatra.outbreakprotocol.entity.SacCrawler;
import com.welvatra.outbreakprotocol.entity.SowerSac;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renderers for the Patient Zero Sower, its egg sacs, and the crawlers that
 * hatch from them.
 */
public final class SowerRenderers
{
	private static ResourceLocation texture(String name)
	{
		// Resolves a name under fok_outbreak_protocol, so "sower_sac" becomes
		// textures/entity/sower_sac.png.
		return new ResourceLocation("fok_outbreak_protocol", "textures/entity/" + name + ".png");
	}

	private SowerRenderers() {}

	// ---------------------------------------------------------------------
	// Patient Zero Sower
	// ---------------------------------------------------------------------

	public static class SowerRenderer extends MobRenderer<PatientZeroSower, SowerModel>
	{
		private static final ResourceLocation TEXTURE =
			SowerRenderers.texture("patient_zero_sower");

		public SowerRenderer(EntityRendererProvider.Context context)
		{
			// 0.6F is the shadow radius.
			super(context, new SowerModel(context.m_174023_(SowerModel.LAYER)), 0.6F);
			// the body glow at the model's glow brightness, then the throat
			// on its own texture at the model's throat brightness
			this.m_115326_(new SowerGlowLayer(this,
				RenderType.m_110488_(SowerRenderers.texture("patient_zero_sower_glow")), false));
			this.m_115326_(new SowerGlowLayer(this,
				RenderType.m_110488_(SowerRenderers.texture("patient_zero_sower_throat")), true));
		}

		@Override
		public ResourceLocation m_5478_(PatientZeroSower entity)
		{
			return TEXTURE;
		}
	}

	/**
	 * Emissive layer. Its brightness is {@link SowerModel#glow()} for the body
	 * layer and {@link SowerModel#throat()} for the throat layer; nothing is
	 * drawn at zero. Scene lighting is ignored (packed light pinned to
	 * 0xF00000) so the requested brightness is what you see.
	 */
	private static class SowerGlowLayer extends RenderLayer<PatientZeroSower, SowerModel>
	{
		private final RenderType type;
		private final boolean throat;

		SowerGlowLayer(RenderLayerParent<PatientZeroSower, SowerModel> parent,
			RenderType type, boolean throat)
		{
			super(parent);
			this.type = type;
			this.throat = throat;
		}

		@Override
		public void m_6494_(PoseStack ps, MultiBufferSource buffers, int packedLight,
			PatientZeroSower entity, float limbSwing, float limbSwingAmount,
			float partialTick, float ageInTicks, float netHeadYaw, float headPitch)
		{
			// The throat flag set at construction picks which model brightness this layer reads.
			float glow = throat ? this.m_117386_().throat() : this.m_117386_().glow();
			// Zero or negative brightness draws nothing at all.
			if (glow <= 0.0F)
				return;
			// 15728640 is 0xF00000, the fixed light from the class comment; the brightness goes in
			// as an equal grey tint with alpha 1.
			this.m_117386_().m_7695_(ps, buffers.m_6299_(this.type),
				15728640, OverlayTexture.f_118083_, glow, glow, glow, 1.0F);
		}
	}

	// ---------------------------------------------------------------------
	// Sower Sac
	// ---------------------------------------------------------------------

	public static class SowerSacRenderer extends EntityRenderer<SowerSac>
	{
		private static final ResourceLocation TEXTURE = SowerRenderers.texture("sower_sac");
		/**
		 * Body and glow share one texture: the body takes scene light, the glow pass draws over it
		 * at fixed light.
		 */
		private static final RenderType BODY = RenderType.m_110458_(TEXTURE);
		private static final RenderType GLOW = RenderType.m_110488_(TEXTURE);

		/** Pivot height of the in-flight tumble, 3 px above the origin. */
		private static final float CENTRE = 3.0F / 16.0F;

		private final ModelPart model;

		public SowerSacRenderer(EntityRendererProvider.Context context)
		{
			super(context);
			this.f_114477_ = 0.2F;
			this.model = SowerRenderers.SowerSacRenderer.createSacLayer().m_171564_();
		}

		/** One 5x6x5 cube of membrane; the model floats above its origin,
			the renderer lowers the PoseStack by 1.5 to compensate. */
		public static LayerDefinition createSacLayer()
		{
			MeshDefinition mesh = new MeshDefinition();
			PartDefinition root = mesh.m_171576_();
			root.m_171599_("sac",
				CubeListBuilder.m_171558_()
					.m_171514_(0, 0)
					.m_171481_(-2.5F, -6.0F, -2.5F, 5.0F, 6.0F, 5.0F),
				PartPose.m_171419_(0.0F, 24.0F, 0.0F));
			return LayerDefinition.m_171565_(mesh, 32, 32);
		}

		@Override
		public void m_7392_(SowerSac entity, float entityYaw, float partialTick,
			PoseStack ps, MultiBufferSource buffers, int packedLight)
		{
			ps.m_85836_();

			// Tick count plus the partial tick, so the tumble turns smoothly between ticks.
			float t = entity.f_19797_ + partialTick;
			float age = entity.getLandedAge(partialTick);
			float glow;

			// A negative landed age means the sac is still in flight.
			if (age < 0.0F)
			{
				// Still in flight: tumbling about the pivot.
				ps.m_252880_(0.0F, CENTRE, 0.0F);
				ps.m_252781_(Axis.f_252436_.m_252977_(t * 25.0F));
				ps.m_252781_(Axis.f_252529_.m_252977_(t * 17.0F));
				ps.m_252880_(0.0F, -CENTRE, 0.0F);
				glow = 1.0F;
			}
			else
			{
				// Landed: a heartbeat. Beats get faster as the hatching
				// nears, the membrane puffs out with each one (squash-and-stretch
				// preserving volume) and glows with each beat.
				float progress = Mth.m_14036_(age / Math.max(1, entity.getHatchTicks()), 0.0F, 1.0F);
				// The beat rate climbs from 0.25 to 1.45 rad per tick, so a period of about 25
				// ticks shortens to about 4.3.
				float pulse = 0.5F + 0.5F * Mth.m_14031_(age * (0.25F + 1.2F * progress * progress));
				float stretch = 1.0F + 0.10F * pulse * (0.5F + progress);
				// Scaling x and z by 1/sqrt(stretch) keeps the volume constant. At the peak,
				// stretch is 1 + 0.10 * 1 * 1.5 = 1.15 and squeeze is about 0.933.
				float squeeze = 1.0F / Mth.m_14116_(stretch);
				// Only a landed sac is turned to 180 minus m_146908_(); an in-flight sac has no
				// yaw turn.
				ps.m_252781_(Axis.f_252436_.m_252977_(180.0F - entity.m_146908_()));
				ps.m_85841_(squeeze, stretch, squeeze);
				glow = 0.55F + 0.45F * pulse;
			}

			// flip to the upright model convention and seat it on the ground
			ps.m_85841_(-1.0F, -1.0F, 1.0F);
			// The translate runs in flipped space, so it lifts the model. The cube spans 18..24 px
			// (1.125..1.5 blocks); after the flip and the 1.501 shift it spans 0.001..0.376, just
			// above the ground.
			ps.m_252880_(0.0F, -1.501F, 0.0F);

			this.model.m_104301_(ps, buffers.m_6299_(BODY), packedLight,
				OverlayTexture.f_118083_);
			this.model.m_104306_(ps, buffers.m_6299_(GLOW), 15728640,
				OverlayTexture.f_118083_, glow, glow, glow, 1.0F);

			// Popped before the superclass call, so that call gets the pose as it was passed in,
			// without the tumble, squash or flip.
			ps.m_85849_();
			super.m_7392_(entity, entityYaw, partialTick, ps, buffers, packedLight);
		}

		@Override
		public ResourceLocation m_5478_(SowerSac entity)
		{
			return TEXTURE;
		}
	}

	// ---------------------------------------------------------------------
	// Sac Crawler
	// ---------------------------------------------------------------------

	public static class SacCrawlerRenderer extends MobRenderer<SacCrawler, SacCrawlerModel>
	{
		private static final ResourceLocation TEXTURE =
			SowerRenderers.texture("sac_crawler");

		public SacCrawlerRenderer(EntityRendererProvider.Context context)
		{
			// 0.25F is the shadow radius.
			super(context, new SacCrawlerModel(context.m_174023_(SacCrawlerModel.LAYER)), 0.25F);
			this.m_115326_(new CrawlerGlowLayer(this));
		}

		@Override
		public ResourceLocation m_5478_(SacCrawler entity)
		{
			return TEXTURE;
		}

		@Override
		protected float m_6441_(SacCrawler entity)
		{
			// dies rolled fully onto its back
			return 180.0F;
		}
	}

	/** Emissive layer for the crawler, at the model's glow brightness. */
	private static class CrawlerGlowLayer extends RenderLayer<SacCrawler, SacCrawlerModel>
	{
		private static final RenderType GLOW = RenderType.m_110488_(
			SowerRenderers.texture("sac_crawler_glow"));

		CrawlerGlowLayer(RenderLayerParent<SacCrawler, SacCrawlerModel> parent)
		{
			super(parent);
		}

		@Override
		public void m_6494_(PoseStack ps, MultiBufferSource buffers, int packedLight,
			SacCrawler entity, float limbSwing, float limbSwingAmount,
			float partialTick, float ageInTicks, float netHeadYaw, float headPitch)
		{
			// There is no zero check here, unlike the Sower layer, so this layer draws every
			// frame.
			float glow = this.m_117386_().glow();
			this.m_117386_().m_7695_(ps, buffers.m_6299_(GLOW),
				15728640, OverlayTexture.f_118083_, glow, glow, glow, 1.0F);
		}
	}
}
