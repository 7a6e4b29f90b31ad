// Stand-in for Minecraft's net.minecraft.world.entity.PathfinderMob (1.20.1), written for this project: a mob that
// walks to targets and rates positions for wandering.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /** getWalkTargetValue(pos) */
    public float m_21692_(BlockPos pos) {
        return m_5610_(pos, m_9236_());
    }

    /** getWalkTargetValue(pos, level) */
    public float m_5610_(BlockPos pos, LevelReader level) {
        return 0.0F;
    }

    @Override
    public boolean m_5545_(LevelAccessor level, MobSpawnType reason) {
        return m_5610_(m_20183_(), level) >= 0.0F;
    }

    /** isPathFinding() */
    public boolean m_21691_() {
        return !m_21573_().m_26571_();
    }
}
