// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.WallClimberNavigation (1.20.1), written for this
// project: ground navigation that, when it has no path to walk, heads straight for the asked position (climbing
// is up to the mob).
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public class WallClimberNavigation extends GroundPathNavigation {
    @Nullable
    private BlockPos pathToPosition;

    public WallClimberNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    @Nullable
    public Path m_7864_(BlockPos pos, int accuracy) {
        this.pathToPosition = pos;
        return super.m_7864_(pos, accuracy);
    }

    @Override
    @Nullable
    public Path m_6570_(Entity entity, int accuracy) {
        this.pathToPosition = entity.m_20183_();
        return super.m_6570_(entity, accuracy);
    }

    @Override
    public boolean m_5624_(Entity entity, double speed) {
        Path path = m_6570_(entity, 0);
        if (path != null) return m_26536_(path, speed);
        this.pathToPosition = entity.m_20183_();
        this.f_26497_ = speed;
        return true;
    }

    @Override
    public void m_26573_() {
        super.m_26573_();
        this.pathToPosition = null;
    }

    @Override
    public void m_7638_() {
        if (!m_26571_()) {
            super.m_7638_();
            return;
        }
        if (pathToPosition == null) return;
        double width = Math.max(f_26494_.m_20205_(), 1.0F);
        double dx = pathToPosition.m_123341_() + 0.5D - f_26494_.m_20185_();
        double dz = pathToPosition.m_123343_() + 0.5D - f_26494_.m_20189_();
        // Closeness is horizontal, with a width of at least 1, unlike Minecraft's 3D distance to
        // the block centre against the bare width.
        boolean close = dx * dx + dz * dz < width * width;
        if (close && (f_26494_.m_20186_() >= pathToPosition.m_123342_() || Math.abs(f_26494_.m_20186_() - pathToPosition.m_123342_()) < 1.0D)) {
            this.pathToPosition = null;
        } else {
            // Aims at the block centre, unlike Minecraft, which hands the move control the block's
            // corner coordinates.
            f_26494_.m_21566_().m_6849_(pathToPosition.m_123341_() + 0.5D, pathToPosition.m_123342_(),
                    pathToPosition.m_123343_() + 0.5D, f_26497_);
        }
    }
}
