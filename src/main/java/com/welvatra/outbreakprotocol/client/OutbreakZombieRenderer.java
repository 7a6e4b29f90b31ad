package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.OutbreakZombie;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the outbreak zombie with {@link OutbreakZombieModel}, picking one of
 * three body textures per entity.
 */
public class OutbreakZombieRenderer extends MobRenderer<OutbreakZombie, OutbreakZombieModel> {

    /**
     * The array length sets the variant count. Adding, removing or reordering entries changes the
     * texture of existing entities.
     */
    private static final ResourceLocation[] TEXTURES = {
            texture("outbreak_zombie_1"),
            texture("outbreak_zombie_2"),
            texture("outbreak_zombie_3"),
    };

    public OutbreakZombieRenderer(EntityRendererProvider.Context context) {
        // 0.7 is the shadow radius.
        super(context, new OutbreakZombieModel(context.m_174023_(OutbreakZombieModel.LAYER)), 0.7f);
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("fok_outbreak_protocol",
                "textures/entity/" + path + ".png");
    }

    /**
     * Which texture variant a zombie wears — derived from its UUID, so it stays
     * the same for the entity's lifetime.
     */
    public static int variantOf(OutbreakZombie zombie) {
        // floorMod rather than %, because hashCode can be negative: -7 gives 2 instead of -1, so
        // the index always stays in 0..length-1.
        return Math.floorMod(zombie.m_20148_().hashCode(), TEXTURES.length);
    }

    @Override
    public ResourceLocation m_5478_(OutbreakZombie zombie) {
        return TEXTURES[variantOf(zombie)];
    }
}
