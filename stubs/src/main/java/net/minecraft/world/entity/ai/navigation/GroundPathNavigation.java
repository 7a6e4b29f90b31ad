// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.GroundPathNavigation (1.20.1), written for this
// project: navigation for walking mobs (targets in the air are moved down to the ground first).
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.Vec3;

public class GroundPathNavigation extends PathNavigation {
    private boolean avoidSun;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected PathFinder m_5532_(int maxVisitedNodes) {
        this.f_26508_ = new WalkNodeEvaluator();
        this.f_26508_.m_77351_(true);
        return new PathFinder(this.f_26508_, maxVisitedNodes);
    }

    @Override
    protected boolean m_7367_() {
        return f_26494_.m_20096_() || m_26578_() || f_26494_.m_20159_();
    }

    @Override
    protected Vec3 m_7475_() {
        return f_26494_.m_20182_();
    }

    @Override
    @Nullable
    public Path m_7864_(BlockPos pos, int accuracy) {
        // Blocks are read through the level even in unloaded chunks, unlike Minecraft, which gives
        // no path when the target's chunk is not loaded.
        int min = f_26495_.m_141937_();
        int max = f_26495_.m_151558_();
        if (f_26495_.m_8055_(pos).m_60795_()) {
            BlockPos b = pos.m_7495_();
            while (b.m_123342_() > min && f_26495_.m_8055_(b).m_60795_()) b = b.m_7495_();
            if (b.m_123342_() > min) return super.m_7864_(b.m_7494_(), accuracy);
            b = pos;
            while (b.m_123342_() < max && f_26495_.m_8055_(b).m_60795_()) b = b.m_7494_();
            pos = b;
        }
        // Any collision shape marks the block as occupied here, unlike Minecraft, which tests
        // BlockState.isSolid.
        if (f_26495_.m_8055_(pos).m_60812_(f_26495_, pos).m_83281_()) return super.m_7864_(pos, accuracy);
        BlockPos b = pos.m_7494_();
        while (b.m_123342_() < max && !f_26495_.m_8055_(b).m_60812_(f_26495_, b).m_83281_()) b = b.m_7494_();
        return super.m_7864_(b, accuracy);
    }

    @Override
    @Nullable
    public Path m_6570_(Entity entity, int accuracy) {
        return m_7864_(entity.m_20183_(), accuracy);
    }

    /** setCanOpenDoors */
    public void m_26477_(boolean b) {
        f_26508_.m_77355_(b);
    }

    /** setCanPassDoors */
    public void m_148214_(boolean b) {
        f_26508_.m_77351_(b);
    }

    /** canPassDoors */
    public boolean m_148216_() {
        return f_26508_.m_77357_();
    }

    /** canOpenDoors */
    public boolean m_26492_() {
        return f_26508_.m_77360_();
    }

    /** setAvoidSun */
    public void m_26490_(boolean b) {
        this.avoidSun = b;
    }

    /** setCanWalkOverFences */
    public void m_255224_(boolean b) {
        f_26508_.m_255100_(b);
    }

    /** whether setAvoidSun was asked (the stand-in plans no sun avoidance) */
    public boolean avoidsSun() {
        return avoidSun;
    }
}
