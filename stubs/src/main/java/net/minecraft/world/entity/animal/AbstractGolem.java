// Stand-in for Minecraft's net.minecraft.world.entity.animal.AbstractGolem (1.20.1), written for this project: a golem
// that never despawns.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class AbstractGolem extends PathfinderMob {
    protected AbstractGolem(EntityType<? extends AbstractGolem> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6785_(double distanceSqr) {
        return false;
    }
}
