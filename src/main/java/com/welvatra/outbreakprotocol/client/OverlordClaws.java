/*
 * Client-only Forge hooks that change how players listed in ClientOverlordRoster look, keyed by
 * each player's m_20148_ value. Players passing the m_20145_ check are hidden except for an eye
 * model, and the first-person arm gets claw pieces from a second model. Each client tick, glow
 * particles are spawned at a rate set by the chest stage from OverlordGrowthLayer.stages. Both
 * models sit in static fields that setModel and setEyes fill; until then the drawing hooks return
 * early. The nested Setup class, on the mod bus, registers the layer meshes and adds the growth
 * layers to every player skin renderer.
 */
package com.welvatra.outbreakprotocol.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side Overlord effects: the grown claws on the first-person arm, the
 * glowing eyes of an invisible Overlord, and the glow particles of a grown chest.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE,
        modid = "fok_outbreak_protocol")
public final class OverlordClaws {

    /** The claw model from the growth layer. Null until the layer is built. */
    @Nullable
    private static HumanoidModel<AbstractClientPlayer> model;

    /** The eye glow model, drawn alone while the Overlord is invisible. */
    @Nullable
    private static HumanoidModel<AbstractClientPlayer> eyes;

    private OverlordClaws() {
    }

    /**
     * Stores the model whose left and right arm parts supply the first-person claws; onRenderArm
     * does nothing while this is still null.
     */
    static void setModel(HumanoidModel<AbstractClientPlayer> claws) {
        model = claws;
    }

    /**
     * Stores the model whose f_102808_ part onRenderPlayer draws by itself.
     */
    static void setEyes(HumanoidModel<AbstractClientPlayer> glow) {
        eyes = glow;
    }

    /**
     * An invisible Overlord is not drawn at all, except for its glowing eyes.
     */
    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        // Only a player passing m_20145_ whose m_20148_ key is in the roster is hidden; all other
        // players render normally.
        if (!(event.getEntity() instanceof AbstractClientPlayer player)
                || !player.m_20145_() || !ClientOverlordRoster.isOverlord(player.m_20148_())) {
            return;
        }
        // Hide the player and draw only the eyes, posed like the head.
        event.setCanceled(true);
        // The cancel comes before this check, so a matching player stays hidden even while no eye
        // model has been set, and is then simply not drawn.
        if (eyes == null) {
            return;
        }
        float partial = event.getPartialTick();
        float bodyYaw = Mth.m_14189_(partial, player.f_20884_, player.f_20883_);
        float headYaw = Mth.m_14189_(partial, player.f_20886_, player.f_20885_);
        // The two yaw values and the pitch each pair an earlier and a current player value with
        // the partial tick; the yaw difference becomes the head's turn below.
        float pitch = Mth.m_14179_(partial, player.f_19860_, player.m_146909_());
        PoseStack pose = event.getPoseStack();
        // Every transform until the matching pop at the end applies only to the eyes; an
        // unbalanced push would carry them into later drawing.
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        // Together with the next line the net scale is (-0.9375, -0.9375, 0.9375), flipping X and
        // Y before the model is shifted down by 1.501.
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_85841_(0.9375F, 0.9375F, 0.9375F);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        // Multiplying by 0.017453292 (π/180) turns degrees into radians: a head yaw of 120 over a
        // body yaw of 90 gives 30 × 0.017453292 ≈ 0.524.
        eyes.f_102808_.f_104204_ = (headYaw - bodyYaw) * 0.017453292F;
        eyes.f_102808_.f_104203_ = pitch * 0.017453292F;
        // Moves the head part by 4.2 while m_6047_ holds and puts it back to 0 otherwise, so the
        // offset never sticks once that ends.
        eyes.f_102808_.f_104201_ = player.m_6047_() ? 4.2F : 0.0F;
        eyes.f_102808_.m_104301_(pose, event.getMultiBufferSource().m_6299_(
                RenderType.m_110488_(OverlordGrowthLayer.PARTS)), event.getPackedLight(),
                OverlayTexture.f_118083_);
        pose.m_85849_();
    }

    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent event) {
        AbstractClientPlayer player = event.getPlayer();
        // The event is never cancelled here, so the usual arm rendering still goes ahead alongside
        // the claws.
        if (model == null || !ClientOverlordRoster.isOverlord(player.m_20148_())) {
            return;
        }
        EntityRenderer<? super AbstractClientPlayer> renderer = Minecraft.m_91087_()
                .m_91290_().m_114382_(player);
        // Any renderer that is not a PlayerRenderer has no player model to borrow the arm bone
        // from, so nothing is drawn.
        if (!(renderer instanceof PlayerRenderer playerRenderer)) {
            return;
        }
        // Reset the swing and pose state so the arm is placed at rest.
        PlayerModel<AbstractClientPlayer> body = playerRenderer.m_7200_();
        // The model belongs to the renderer, not to this player, so it holds whatever swing and
        // pose values the last draw left; these three are cleared first.
        body.f_102608_ = 0.0F;
        body.f_102817_ = false;
        body.f_102818_ = 0.0F;
        // Runs m_6973_ with all-zero motion inputs so the arm parts are worked out again from the
        // cleared state.
        body.m_6973_(player, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        boolean right = event.getArm() == HumanoidArm.RIGHT;
        ModelPart arm = right ? body.f_102811_ : body.f_102812_;
        // A still arm.
        arm.f_104203_ = 0.0F;
        // The claw part is picked from the same side as the arm bone, so a left-arm event draws
        // left claws on the left arm.
        ModelPart claws = right ? model.f_102811_ : model.f_102812_;
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // The claws take the arm bone's placement.
        arm.m_104299_(pose);
        // One buffer is fetched once and shared by every claw piece in the loop.
        VertexConsumer buffer = event.getMultiBufferSource().m_6299_(
                RenderType.m_110458_(OverlordGrowthLayer.PARTS));
        for (String name : OverlordGrowthModels.CLAW_PARTS) {
            ModelPart part = claws.m_171324_(name);
            // Draw every claw piece, whatever its visibility was left at.
            part.f_104207_ = true;
            part.m_104301_(pose, buffer, event.getPackedLight(), OverlayTexture.f_118083_);
        }
        // Pops the push made before the arm placement, leaving the pose stack as the event handed
        // it over.
        pose.m_85849_();
    }

    /** Overlords with a chest grown to stage four or five shed glow particles. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Working only in the END phase keeps this to one pass per tick; it also stops when no
        // level is loaded or m_91104_ holds.
        if (event.phase != TickEvent.Phase.END || minecraft.f_91073_ == null
                || minecraft.m_91104_()) {
            return;
        }
        for (AbstractClientPlayer player : minecraft.f_91073_.m_6907_()) {
            // Players passing m_20145_ are skipped, the same ones onRenderPlayer hides, so hidden
            // Overlords give off no particles.
            if (player.m_20145_() || !ClientOverlordRoster.isOverlord(player.m_20148_())) {
                continue;
            }
            // A player with no chest entry in the stage map counts as stage 0.
            int stage = OverlordGrowthLayer.stages(player)
                    .getOrDefault(EquipmentSlot.CHEST, 0);
            // Stage 5 or above gives a particle every 3 ticks, stage 4 every 9, and lower stages
            // none; at stage 4, a counter of 18 spawns one (18 % 9 == 0) but 19 does not.
            int every = stage >= 5 ? 3 : stage == 4 ? 9 : 0;
            // The every > 0 test comes first, so stages below 4 never reach the modulo and never
            // divide by zero.
            if (every > 0 && player.f_19797_ % every == 0) {
                // The height argument is 0.3 plus 0.7 times a random draw, and the particle starts
                // with a small upward speed of 0.01.
                minecraft.f_91073_.m_7106_(ParticleTypes.f_123784_,
                        player.m_20208_(0.8), player.m_20227_(0.3 + player.m_217043_().m_188500_() * 0.7),
                        player.m_20262_(0.8), 0.0, 0.01, 0.0);
            }
        }
    }

    /** The roster is forgotten when leaving a world. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientOverlordRoster.clear();
    }

    @Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD,
            modid = "fok_outbreak_protocol")
    public static final class Setup {

        private Setup() {
        }

        /**
         * Each layer location is paired with the method that builds its mesh, covering the
         * Overlord growth, eye and claw layers, the creature models and the implant layers.
         */
        @SubscribeEvent
        public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
            event.registerLayerDefinition(OverlordGrowthModels.OUTER, OverlordGrowthModels::outer);
            event.registerLayerDefinition(OverlordGrowthModels.INNER, OverlordGrowthModels::inner);
            event.registerLayerDefinition(OverlordGrowthModels.FUNGI, OverlordGrowthModels::fungi);
            event.registerLayerDefinition(OverlordGrowthModels.GLOW, OverlordGrowthModels::glow);
            event.registerLayerDefinition(OverlordGrowthModels.CLAWS, OverlordGrowthModels::claws);
            event.registerLayerDefinition(OverlordGrowthModels.EYES, OverlordGrowthModels::eyes);
            event.registerLayerDefinition(BruteModel.LAYER, BruteModel::createBodyLayer);
            event.registerLayerDefinition(RunnerModel.LAYER, RunnerModel::createBodyLayer);
            event.registerLayerDefinition(InfectedFeralModel.LAYER,
                    InfectedFeralModel::createBodyLayer);
            event.registerLayerDefinition(OutbreakZombieModel.LAYER,
                    OutbreakZombieModel::createBodyLayer);
            event.registerLayerDefinition(UndeadSurvivorModel.LAYER,
                    UndeadSurvivorModel::createBodyLayer);
            event.registerLayerDefinition(SpitterModel.LAYER, SpitterModel::createBodyLayer);
            event.registerLayerDefinition(LasherModel.LAYER, LasherModel::createBodyLayer);
            event.registerLayerDefinition(BloaterModel.LAYER, BloaterModel::createBodyLayer);
            event.registerLayerDefinition(ScreamerModel.LAYER, ScreamerModel::createBodyLayer);
            event.registerLayerDefinition(StalkerModel.LAYER, StalkerModel::createBodyLayer);
            event.registerLayerDefinition(DeathBatModel.LAYER, DeathBatModel::createBodyLayer);
            event.registerLayerDefinition(OrderlyModel.LAYER, OrderlyModel::createBodyLayer);
            event.registerLayerDefinition(SowerModel.LAYER, SowerModel::createBodyLayer);
            event.registerLayerDefinition(SacCrawlerModel.LAYER, SacCrawlerModel::createBodyLayer);
            event.registerLayerDefinition(CarrionMiteModel.LAYER, CarrionMiteModel::createBodyLayer);
            event.registerLayerDefinition(ImplantGrowthModels.PARTS, ImplantGrowthModels::parts);
            event.registerLayerDefinition(ImplantGrowthModels.GLOW, ImplantGrowthModels::glow);
        }

        /**
         * Attaches the growth layer to every player skin renderer.
         */
        @SubscribeEvent
        public static void addLayers(EntityRenderersEvent.AddLayers event) {
            // Every skin renderer that is a PlayerRenderer gets both growth layers, the Overlord
            // layer first, so that one draws before the implant layer.
            for (String skin : event.getSkins()) {
                if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                    renderer.m_115326_(new OverlordGrowthLayer(
                            renderer, event.getEntityModels()));
                    renderer.m_115326_(new ImplantGrowthLayer(renderer, event.getEntityModels()));
                }
            }
        }
    }
}
