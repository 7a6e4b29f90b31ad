// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ZombieRenderer (1.20.1), written for this project: the
// vanilla zombie renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Lacks vanilla's second constructor, the one that takes the three model layers.
 */
public class ZombieRenderer extends AbstractZombieRenderer<Zombie, ZombieModel<Zombie>> {
    public ZombieRenderer(EntityRendererProvider.Context context) {
        super(context, new ZombieModel<>(context.m_174023_(ModelLayers.f_171223_)),
                new ZombieModel<>(context.m_174023_(ModelLayers.f_171226_)),
                new ZombieModel<>(context.m_174023_(ModelLayers.f_171227_)));
    }
}
