/*
 * Draws a TranceHusk disguise as a player model whose texture and arm width are chosen from the
 * disguise's owner UUID. On each render call, m_7392_ picks the slim or wide TranceModel and then
 * lets the superclass draw. The model's m_6973_ hook discards walk and look input and hands the
 * rig to TrancePose. m_7523_ adds TrancePose's whole-body bob and sway. Both owner lookups use the
 * same path: the owner if they are loaded in the client world, otherwise DefaultPlayerSkin keyed
 * by UUID.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.TranceHusk;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Renders {@link TranceHusk} with its owner's skin, swapping the
 * wide and slim {@link TranceModel} variants per the owner's skin
 * model ("wide" or "slim").
 */
public class TranceHuskRenderer extends HumanoidMobRenderer<TranceHusk, PlayerModel<TranceHusk>> {
    private final PlayerModel<TranceHusk> wide;
    private final PlayerModel<TranceHusk> slim;

    public TranceHuskRenderer(EntityRendererProvider.Context context) {
        super(context, new TranceModel(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        // Keeps the model given to super so m_7392_ can restore it after a frame that switched the
        // shared field to slim.
        this.wide = this.f_115290_;
        this.slim = new TranceModel(context.m_174023_(ModelLayers.f_171166_), true);
        this.m_115326_((RenderLayer) new HumanoidArmorLayer(this,
                new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
    }

    /**
     * Whether the disguise wears slim arms. The owner is looked up
     * in the client world if they are loaded there; otherwise the
     * default skin model for the owner's UUID is used.
     */
    private static boolean slimSkin(TranceHusk disguise) {
        UUID owner = disguise.owner();
        // Null when there is no owner, no client world, or the owner is not in that world, so the
        // code falls through to the UUID-based default.
        Player ownerEntity = owner != null && Minecraft.m_91087_().f_91073_ != null
                ? Minecraft.m_91087_().f_91073_.m_46003_(owner) : null;
        if (ownerEntity instanceof AbstractClientPlayer player) {
            return "slim".equals(player.m_108564_());
        }
        // A null owner short-circuits to false, so an ownerless disguise always gets wide arms.
        return owner != null && "slim".equals(DefaultPlayerSkin.m_118629_(owner));
    }

    @Override
    public ResourceLocation m_5478_(TranceHusk disguise) {
        UUID owner = disguise.owner();
        Player ownerEntity = owner != null && Minecraft.m_91087_().f_91073_ != null
                ? Minecraft.m_91087_().f_91073_.m_46003_(owner) : null;
        if (ownerEntity instanceof AbstractClientPlayer player) {
            return player.m_108560_();
        }
        // With no owner the no-argument default is returned, since there is no UUID to key on.
        return owner == null ? DefaultPlayerSkin.m_118626_() : DefaultPlayerSkin.m_118627_(owner);
    }

    @Override
    public void m_7392_(TranceHusk disguise, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // One renderer serves every disguise, so the model field is reset on each call before
        // super draws with it; otherwise the previous disguise's arm width would carry over.
        this.f_115290_ = slimSkin(disguise) ? this.slim : this.wide;
        super.m_7392_(disguise, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    protected void m_7523_(TranceHusk disguise, PoseStack poseStack, float bob,
                           float yRot, float partialTick) {
        // Adding partialTick to the integer tick age keeps bob and sway smooth between ticks.
        float age = disguise.f_19797_ + partialTick;
        poseStack.m_252880_(0.0F, TrancePose.bob(age), 0.0F);
        // The sway in degrees is added to the usual 180 - yRot turn; at age 0 TrancePose.sway
        // returns 0, so the body faces plain 180 - yRot.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - yRot + TrancePose.sway(age)));
    }

    private static final class TranceModel extends PlayerModel<TranceHusk> {
        /** @param slim true for slim arms, false for wide arms. */
        TranceModel(ModelPart root, boolean slim) {
            super(root, slim);
        }

        @Override
        public void m_6973_(TranceHusk disguise, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            // Passes zero limb swing, head yaw and head pitch so walking and looking add nothing
            // before TrancePose overwrites the pose.
            super.m_6973_(disguise, 0.0F, 0.0F, ageInTicks, 0.0F, 0.0F);
            // flare fades linearly over 30 ticks after a hit: 0 ticks gives 1, 15 gives 0.5, and
            // 30 or more gives 0 because of the max.
            float flare = Math.max(0.0F, 1.0F - disguise.ticksSinceHit() / 30.0F);
            // spread 1 makes TrancePose replace the base pose entirely rather than blend with it.
            TrancePose.apply(this, 1.0F, ageInTicks, flare);
        }
    }
}
