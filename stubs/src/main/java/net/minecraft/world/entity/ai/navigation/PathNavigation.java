// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation (1.20.1), written for this
// project: holds the mob's current path (planned straight at the target, no real pathfinding), walks it cell by
// cell through the mob's move control, and notices when the mob is stuck.
package net.minecraft.world.entity.ai.navigation;

import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    private static final int MAX_TIME_RECOMPUTE = 20;
    private static final int STUCK_CHECK_INTERVAL = 100;
    private static final int DEFAULT_MAX_VISITED_NODES = 16 * 16;

    /** mob */
    protected final Mob f_26494_;
    /** level */
    protected final Level f_26495_;
    /** path */
    @Nullable
    protected Path f_26496_;
    /** speedModifier */
    protected double f_26497_;
    /** tick */
    protected int f_26498_;
    /** lastStuckCheck */
    protected int f_26499_;
    /** lastStuckCheckPos */
    protected Vec3 f_26500_ = Vec3.f_82478_;
    /** maxDistanceToWaypoint */
    protected float f_26505_ = 0.5F;
    /** nodeEvaluator */
    protected NodeEvaluator f_26508_;
    private final PathFinder pathFinder;
    private float maxVisitedNodesMultiplier = 1.0F;
    private boolean isStuck;
    @Nullable
    private BlockPos targetPos;
    private int reachRange;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
        this.pathFinder = this.m_5532_(DEFAULT_MAX_VISITED_NODES);
    }

    /** createPathFinder: sets up the node evaluator */
    protected abstract PathFinder m_5532_(int maxVisitedNodes);

    /** canUpdatePath */
    protected abstract boolean m_7367_();

    /** getTempMobPos */
    protected abstract Vec3 m_7475_();

    /** resetMaxVisitedNodesMultiplier */
    public void m_26529_() {
        this.maxVisitedNodesMultiplier = 1.0F;
    }

    /** setMaxVisitedNodesMultiplier */
    public void m_26526_(float multiplier) {
        this.maxVisitedNodesMultiplier = multiplier;
    }

    /** getTargetPos */
    @Nullable
    public BlockPos m_26567_() {
        return targetPos;
    }

    /** setSpeedModifier */
    public void m_26517_(double speed) {
        this.f_26497_ = speed;
    }

    /** createPath(x, y, z, accuracy) */
    @Nullable
    public final Path m_26524_(double x, double y, double z, int accuracy) {
        return m_7864_(BlockPos.m_274561_(x, y, z), accuracy);
    }

    /** createPath(pos, accuracy) */
    @Nullable
    public Path m_7864_(BlockPos pos, int accuracy) {
        return m_148222_(Set.of(pos), 8, false, accuracy);
    }

    /** createPath(entity, accuracy) */
    @Nullable
    public Path m_6570_(Entity entity, int accuracy) {
        return m_148222_(Set.of(entity.m_20183_()), 16, true, accuracy);
    }

    /** createPath(targets, regionOffset, offsetUpward, accuracy) */
    @Nullable
    protected Path m_148222_(Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy) {
        return m_148225_(targets, regionOffset, offsetUpward, accuracy, (float) f_26494_.m_21133_(Attributes.f_22277_));
    }

    /** createPath(targets, regionOffset, offsetUpward, accuracy, followRange) */
    @Nullable
    protected Path m_148225_(Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy, float followRange) {
        if (targets.isEmpty()) return null;
        if (f_26494_.m_20186_() < f_26495_.m_141937_()) return null;
        if (f_26496_ != null && !f_26496_.m_77392_() && targetPos != null && targets.contains(targetPos)) return f_26496_;
        BlockPos at = f_26494_.m_20183_();
        int reach = (int) (followRange + regionOffset);
        PathNavigationRegion region = new PathNavigationRegion(f_26495_, at.m_7918_(-reach, -reach, -reach), at.m_7918_(reach, reach, reach));
        Path path = pathFinder.m_77427_(region, f_26494_, targets, followRange, accuracy, maxVisitedNodesMultiplier);
        if (path != null) {
            this.targetPos = path.m_77406_();
            this.reachRange = accuracy;
        }
        return path;
    }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        return m_26536_(m_26524_(x, y, z, 1), speed);
    }

    /** moveTo(entity, speed) */
    public boolean m_5624_(Entity entity, double speed) {
        Path path = m_6570_(entity, 1);
        return path != null && m_26536_(path, speed);
    }

    /** moveTo(path, speed): follows the path; false (and no path) when there is nothing to walk */
    public boolean m_26536_(@Nullable Path path, double speed) {
        if (path == null) {
            this.f_26496_ = null;
            return false;
        }
        if (!path.m_77385_(this.f_26496_)) this.f_26496_ = path;
        if (m_26571_()) return false;
        if (f_26496_.m_77398_() <= 0) return false;
        this.f_26497_ = speed;
        this.f_26499_ = this.f_26498_;
        this.f_26500_ = m_7475_();
        return true;
    }

    /** getPath */
    @Nullable
    public Path m_26570_() {
        return f_26496_;
    }

    /** tick: advances along the path and hands the next cell to the move control */
    public void m_7638_() {
        ++f_26498_;
        if (m_26571_()) return;
        m_7636_();
        if (!m_26571_()) {
            Vec3 next = f_26496_.m_77382_(f_26494_);
            f_26494_.m_21566_().m_6849_(next.f_82479_, next.f_82480_, next.f_82481_, f_26497_);
        }
    }

    /** followThePath: a cell counts as reached once the mob stands near its centre */
    protected void m_7636_() {
        Vec3 pos = m_7475_();
        float width = f_26494_.m_20205_();
        this.f_26505_ = width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
        BlockPos next = f_26496_.m_77400_();
        double dx = Math.abs(f_26494_.m_20185_() - (next.m_123341_() + 0.5D));
        double dy = Math.abs(f_26494_.m_20186_() - next.m_123342_());
        double dz = Math.abs(f_26494_.m_20189_() - (next.m_123343_() + 0.5D));
        if (dx < f_26505_ && dz < f_26505_ && dy < 1.0D) f_26496_.m_77374_();
        m_6481_(pos);
    }

    /** doStuckDetection: a mob that has not moved far enough in 100 ticks is stuck and drops its path */
    protected void m_6481_(Vec3 pos) {
        if (f_26498_ - f_26499_ > STUCK_CHECK_INTERVAL) {
            float speed = (float) (f_26497_ * f_26494_.m_21133_(Attributes.f_22279_));
            float f = speed >= 1.0F ? speed : speed * speed;
            float minMove = f * STUCK_CHECK_INTERVAL * 0.25F;
            if (pos.m_82557_(f_26500_) < (double) (minMove * minMove)) {
                this.isStuck = true;
                m_26573_();
            } else {
                this.isStuck = false;
            }
            this.f_26499_ = f_26498_;
            this.f_26500_ = pos;
        }
    }

    /** isDone */
    public boolean m_26571_() {
        return f_26496_ == null || f_26496_.m_77392_();
    }

    /** isInProgress */
    public boolean m_26572_() {
        return !m_26571_();
    }

    /** stop */
    public void m_26573_() {
        this.f_26496_ = null;
    }

    /** isStuck */
    public boolean m_26577_() {
        return isStuck;
    }

    /** getNodeEvaluator */
    public NodeEvaluator m_26575_() {
        return f_26508_;
    }

    /** setCanFloat */
    public void m_7008_(boolean canFloat) {
        f_26508_.m_77358_(canFloat);
    }

    /** canFloat */
    public boolean m_26576_() {
        return f_26508_.m_77361_();
    }

    /** isStableDestination: solid ground below */
    public boolean m_6342_(BlockPos pos) {
        BlockPos below = pos.m_7495_();
        return !f_26495_.m_8055_(below).m_60812_(f_26495_, below).m_83281_();
    }

    /** isInLiquid */
    protected boolean m_26578_() {
        return f_26494_.m_20069_() || f_26494_.m_20077_();
    }

    /** the accuracy the current target was asked with */
    protected int reachRange() {
        return reachRange;
    }
}
