// Stand-in for Minecraft's net.minecraft.world.level.ServerLevelAccessor (1.20.1), written for this project:
// a level accessor that can hand out the server level behind it.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();

    /** Adds the entity and all its passengers. */
    default void m_47205_(Entity entity) {
        m_7967_(entity);
        for (Entity passenger : entity.m_20197_()) {
            m_47205_(passenger);
        }
    }
}
