// Stand-in for Minecraft's net.minecraft.world.entity.npc.AbstractVillager (1.20.1), written for this project: the base
// of villagers and traders.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob {
    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6785_(double distanceSqr) {
        return false;
    }
}
