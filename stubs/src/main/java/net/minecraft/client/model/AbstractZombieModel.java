// Stand-in for Minecraft's net.minecraft.client.model.AbstractZombieModel (1.20.1), written for this project: a
// humanoid with zombie arms raised while aggressive.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Monster;

public abstract class AbstractZombieModel<T extends Monster> extends HumanoidModel<T> {
    protected AbstractZombieModel(ModelPart root) {
        super(root);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        AnimationUtils.m_102102_(f_102812_, f_102811_, m_7134_(entity), f_102608_, ageInTicks);
    }

    public abstract boolean m_7134_(T entity);
}
