package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.TranceHusk;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Renders a humanoid entity that is in a trance with a player body in the shared
 * {@link TrancePose}, textured with the entity's own texture. The wide or slim arm variant is
 * chosen to match the entity's original model, and the pose spreads in over the first ticks
 * of the trance.
 */
public class TranceBodyRenderer extends LivingEntityRenderer<LivingEntity, PlayerModel<LivingEntity>> {

    /**
     * Stays null until layers are built, and the frame hook skips every entity while it is null.
     * One shared instance draws every entranced entity.
     */
    @Nullable
    private static TranceBodyRenderer instance;

    /**
     * The wide body is the model handed to the superclass. The slim body is kept aside and swapped
     * in per entity.
     */
    private final BodyModel wide;
    private final BodyModel slim;

    /**
     * Texture and spread are per-draw state that the hook sets just before each draw. These
     * defaults show only if a draw happens before the hook has set them.
     */
    private ResourceLocation texture = new ResourceLocation("textures/entity/player/wide/steve.png");
    private float spread = 1F;

    public TranceBodyRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new BodyModel(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        this.wide = (BodyModel) this.f_115290_;
        this.slim = new BodyModel(ctx.m_174023_(ModelLayers.f_171166_), true);
        this.m_115326_((RenderLayer) new HumanoidArmorLayer(this, new HumanoidModel(ctx.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel(ctx.m_174023_(ModelLayers.f_171165_)), ctx.m_266367_()));
    }

    @Override
    public ResourceLocation m_5478_(LivingEntity entity) {
        return this.texture;
    }

    @Override
    protected boolean m_6512_(LivingEntity entity) {
        // Name tag only for a custom name that is set to be visible.
        return entity.m_8077_() && entity.m_20151_() && super.m_6512_(entity);
    }

    @Override
    protected void m_7523_(LivingEntity entity, PoseStack pose, float ageInTicks, float netYaw, float partialTicks) {
        // Bob and sway with the trance, scaled by how far the pose has spread in.
        float time = entity.f_19797_ + partialTicks;
        // With spread 0 there is no bob or sway, and at 1 the full motion shows.
        pose.m_252880_(0F, TrancePose.bob(time) * this.spread, 0F);
        pose.m_252781_(Axis.f_252436_.m_252977_(180F - netYaw + TrancePose.sway(time) * this.spread));
    }

    /** Whether the model's right arm cube is narrower than the wide arm, i.e. a slim skin. */
    private static boolean slimArms(HumanoidModel<?> model) {
        if (!(model instanceof PlayerModel<?>)) {
            return false;
        }
        // A fixed seed makes the sampled cube the same on every call.
        ModelPart.Cube arm = model.f_102811_.m_233558_(RandomSource.m_216335_(0L));
        // 3.5 sits between the slim arm width of 3 and the wide width of 4.
        return arm.f_104338_ - arm.f_104335_ < 3.5F;
    }

    /** Model-bus wiring: builds the renderer once layers exist. */
    @Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Setup {
        private Setup() {
        }

        @SubscribeEvent
        public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
            instance = new TranceBodyRenderer(event.getContext());
        }
    }

    /** Forge-bus wiring: frame hooks plus the reset on leaving a world. */
    @Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class Hook {
        private Hook() {
        }

        @SubscribeEvent(priority = EventPriority.HIGH)
        public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
            LivingEntity entity = event.getEntity();
            // Skipping our own renderer is needed because the draw below fires this event again,
            // and without the check it would recurse forever.
            if (ClientTranceState.isEmpty() || instance == null
                    || event.getRenderer() == instance
                    || entity instanceof TranceHusk
                    || !(event.getRenderer().m_7200_() instanceof HumanoidModel<?> original)) {
                return;
            }
            Long started = ClientTranceState.started(entity.m_19879_());
            if (started == null || Minecraft.m_91087_().f_91073_ == null) {
                return;
            }
            // Cancelled so the entity's own renderer does not also draw it.
            event.setCanceled(true);
            TranceBodyRenderer body = instance;
            // The body wears whatever texture the entity's own renderer would have used.
            body.texture = ((LivingEntityRenderer) event.getRenderer()).m_5478_(entity);
            BodyModel model = slimArms(original) ? body.slim : body.wide;
            // Reassigned on every draw because the variant differs between entities sharing this
            // instance.
            body.f_115290_ = model;
            // The pose spreads in over 60 ticks from the moment the trance started.
            float age = Minecraft.m_91087_().f_91073_.m_46467_() - started + event.getPartialTick();
            // Example: 30 ticks in gives 0.5, and 90 ticks in gives 1. A start later than the
            // world time clamps to 0.
            body.spread = Mth.m_14036_(age / 60.0F, 0F, 1F);
            // The model gets the same spread, so the limb pose and the bob grow in together.
            model.spread = body.spread;
            float netYaw = Mth.m_14189_(event.getPartialTick(), entity.f_20884_, entity.f_20883_);
            body.m_7392_(entity, netYaw, event.getPartialTick(), event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
        }

        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clears trance entries so they do not carry into the next world joined.
            ClientTranceState.reset();
        }
    }

    /** The vanilla player parts with the shared trance stance posed on them. */
    private static final class BodyModel extends PlayerModel<LivingEntity> {
        float spread = 1F;

        BodyModel(ModelPart part, boolean slim) {
            super(part, slim);
        }

        @Override
        public void m_6973_(LivingEntity entity, float swing, float swingAmount, float ageInTicks, float netYaw, float headPitch) {
            // Swing and head angles are forced to zero so walking and head turning never show
            // through the stance.
            super.m_6973_(entity, 0F, 0F, ageInTicks, 0F, 0F);
            // Example: 5 of 10 hurt ticks gives 0.5. Math.max avoids dividing by zero, and the
            // value is 0 when not hurt.
            float hurt = entity.f_20916_ > 0 ? (float) entity.f_20916_ / Math.max(1, entity.f_20917_) : 0F;
            TrancePose.apply(this, this.spread, ageInTicks, hurt);
        }
    }
}
