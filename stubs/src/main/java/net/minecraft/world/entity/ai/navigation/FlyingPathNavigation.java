// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.FlyingPathNavigation (1.20.1), written for this
// project: navigation for flying mobs; the path runs straight in all three axes.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.FlyNodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected PathFinder m_5532_(int maxVisitedNodes) {
        this.f_26508_ = new FlyNodeEvaluator();
        this.f_26508_.m_77351_(true);
        return new PathFinder(this.f_26508_, maxVisitedNodes);
    }

    @Override
    protected boolean m_7367_() {
        return m_26576_() && m_26578_() || !f_26494_.m_20159_();
    }

    @Override
    protected Vec3 m_7475_() {
        return f_26494_.m_20182_();
    }

    @Override
    @Nullable
    public Path m_6570_(Entity entity, int accuracy) {
        return m_7864_(entity.m_20183_(), accuracy);
    }

    /** setCanOpenDoors */
    public void m_26440_(boolean b) {
        f_26508_.m_77355_(b);
    }

    /** setCanPassDoors */
    public void m_26443_(boolean b) {
        f_26508_.m_77351_(b);
    }

    @Override
    public boolean m_6342_(BlockPos pos) {
        // Unlike Minecraft, which asks whether the block at pos itself can be stood on, any air
        // block counts as stable here.
        return f_26495_.m_8055_(pos).m_60795_() || super.m_6342_(pos);
    }
}
