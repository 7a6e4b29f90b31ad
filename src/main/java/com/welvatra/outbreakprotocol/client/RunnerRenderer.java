/*
 * Draws runner zombies with the RunnerModel baked from its layer, gives each entity one of three
 * textures by hashing its UUID, halves the scale for babies, and adds a second eyes pass whose
 * render type is one shared texture.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.RunnerZombie;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

/** RUNNER RENDERER — own model, three texture variants and a glowing eyes layer. */
public class RunnerRenderer extends MobRenderer<RunnerZombie, RunnerModel> {

    /**
     * The order of these entries fixes which UUID hash gets which texture, so reordering or adding
     * entries changes the look of existing runners.
     */
    private static final ResourceLocation[] VARIANTS = {
            texture("runner_1"), texture("runner_2"), texture("runner_3")
    };
    private static final RenderType GLOW = RenderType.m_110488_(texture("runner_glow"));

    public RunnerRenderer(EntityRendererProvider.Context context) {
        // The 0.4F is the shadow radius passed to MobRenderer.
        super(context, new RunnerModel(context.m_174023_(RunnerModel.LAYER)), 0.4F);
        m_115326_(new GlowLayer(this));
    }

    private static ResourceLocation texture(String name) {
        return new ResourceLocation("fok_outbreak_protocol", "textures/entity/" + name + ".png");
    }

    /** Per-entity variant — deterministic on the UUID, so it survives chunk reloads. */
    public static int variant(Zombie zombie) {
        // floorMod keeps the index in 0..2 even for a negative hash: -7 gives 2, where -7 % 3
        // would give -1 and fail.
        return Math.floorMod(zombie.m_20148_().hashCode(), VARIANTS.length);
    }

    @Override
    public ResourceLocation m_5478_(RunnerZombie runner) {
        return VARIANTS[variant(runner)];
    }

    @Override
    protected void m_7546_(RunnerZombie runner, PoseStack poseStack, float partialTick) {
        // baby runners render at half scale
        if (runner.m_6162_()) {
            poseStack.m_85841_(0.5F, 0.5F, 0.5F);
        }
    }

    private static class GlowLayer extends EyesLayer<RunnerZombie, RunnerModel> {
        GlowLayer(RenderLayerParent<RunnerZombie, RunnerModel> parent) {
            super(parent);
        }

        @Override
        public RenderType m_5708_() {
            // Every variant shares this one overlay texture.
            return GLOW;
        }
    }
}
