// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal (1.20.1), written for this
// project: a mob outside its home restriction walks back toward the restriction centre.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class MoveTowardsRestrictionGoal extends Goal {
    private final PathfinderMob mob;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private final double speedModifier;

    public MoveTowardsRestrictionGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!mob.m_21536_() || mob.m_21444_()) return false;
        Vec3 centre = Vec3.m_82539_(mob.m_21534_());
        Vec3 pos = DefaultRandomPos.m_148412_(mob, 16, 7, centre, Math.PI / 2.0D);
        // Minecraft gives up, with canUse false, when no random position is found; this stub walks
        // to the restriction centre instead.
        if (pos == null) pos = centre;
        wantedX = pos.f_82479_;
        wantedY = pos.f_82480_;
        wantedZ = pos.f_82481_;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speedModifier);
    }
}
