// Stand-in for Minecraft's net.minecraft.client.renderer.entity.AbstractZombieRenderer (1.20.1), written for this
// project: zombie body with an armour layer and the vanilla zombie texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

public abstract class AbstractZombieRenderer<T extends Zombie, M extends ZombieModel<T>>
        extends HumanoidMobRenderer<T, M> {
    private static final ResourceLocation ZOMBIE_LOCATION =
            new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");

    protected AbstractZombieRenderer(EntityRendererProvider.Context context, M model, M innerArmor, M outerArmor) {
        super(context, model, 0.5F);
        m_115326_(new HumanoidArmorLayer<>(this, innerArmor, outerArmor, context.m_266367_()));
    }

    @Override
    public ResourceLocation m_5478_(Zombie entity) {
        return ZOMBIE_LOCATION;
    }

    @Override
    protected boolean m_5936_(T entity) {
        return super.m_5936_(entity) || entity.m_34329_();
    }
}
