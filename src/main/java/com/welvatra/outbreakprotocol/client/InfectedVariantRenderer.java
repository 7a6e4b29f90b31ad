/*
 * Reuses the stock zombie renderer and model, but swaps in a texture fixed at construction and
 * scales the body by a fixed factor. One class can then serve several variants that differ only in
 * skin and size.
 */
package com.welvatra.outbreakprotocol.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Vanilla zombie model with its own texture and body scale.
 */
public class InfectedVariantRenderer extends ZombieRenderer {

    private final ResourceLocation texture;
    private final float bodyScale;

    public InfectedVariantRenderer(EntityRendererProvider.Context context, String textureName, float bodyScale) {
        super(context);
        // The path is built once here, so m_5478_ returns the same location on every frame.
        this.texture = new ResourceLocation("fok_outbreak_protocol", "textures/entity/" + textureName + ".png");
        this.bodyScale = bodyScale;
    }

    @Override
    public ResourceLocation m_5478_(Zombie entity) {
        return texture;
    }

    protected void scale(Zombie entity, PoseStack poseStack, float partialTick) {
        // A factor of 1 keeps normal size, and using one factor on all three axes keeps the
        // zombie's proportions.
        poseStack.m_85841_(bodyScale, bodyScale, bodyScale);
    }

    @Override
    protected void m_7546_(Zombie entity, PoseStack poseStack, float partialTick) {
        scale(entity, poseStack, partialTick);
    }
}
