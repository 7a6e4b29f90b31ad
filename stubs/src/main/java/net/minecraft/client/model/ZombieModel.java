// Stand-in for Minecraft's net.minecraft.client.model.ZombieModel (1.20.1), written for this project: the zombie
// humanoid, aggressive when its mob says so.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Zombie;

public class ZombieModel<T extends Zombie> extends AbstractZombieModel<T> {
    public ZombieModel(ModelPart root) {
        super(root);
    }

    @Override
    public boolean m_7134_(T entity) {
        return entity.m_5912_();
    }
}
