// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.PathFinder (1.20.1), written for this project: no
// real search — the path runs straight from the mob toward the nearest target, cell by cell, as far as the node
// evaluator lets the mob go; it "reaches" only when it ends at the target.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.PathNavigationRegion;

public class PathFinder {
    private final NodeEvaluator nodeEvaluator;
    private final int maxVisitedNodes;

    public PathFinder(NodeEvaluator nodeEvaluator, int maxVisitedNodes) {
        this.nodeEvaluator = nodeEvaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }

    /** findPath(region, mob, targets, maxRange, accuracy, searchDepthMultiplier) */
    @Nullable
    public Path m_77427_(PathNavigationRegion region, Mob mob, Set<BlockPos> targets, float maxRange, int accuracy,
                         float searchDepthMultiplier) {
        if (targets.isEmpty()) return null;
        nodeEvaluator.m_6028_(region, mob);
        try {
            Node start = nodeEvaluator.m_7171_();
            if (start == null) return null;
            BlockPos target = null;
            double best = Double.MAX_VALUE;
            // Only the nearest target is walked toward; the game searches toward all targets and
            // keeps the best path.
            for (BlockPos t : targets) {
                double d = sq(t.m_123341_() - start.f_77271_) + sq(t.m_123342_() - start.f_77272_) + sq(t.m_123343_() - start.f_77273_);
                if (d < best) {
                    best = d;
                    target = t;
                }
            }
            // This budget caps the cells in the path here; in the game it caps how many nodes the
            // search visits.
            return walk(mob.m_9236_(), start, target, maxRange, accuracy,
                    Math.max(1, (int) (maxVisitedNodes * searchDepthMultiplier)));
        } finally {
            nodeEvaluator.m_6802_();
        }
    }

    private Path walk(BlockGetter level, Node start, BlockPos target, float maxRange, int accuracy, int maxNodes) {
        double sx = start.f_77271_ + 0.5D, sy = start.f_77272_, sz = start.f_77273_ + 0.5D;
        double tx = target.m_123341_() + 0.5D, ty = target.m_123342_(), tz = target.m_123343_() + 0.5D;
        double length = Math.sqrt(sq(tx - sx) + sq(ty - sy) + sq(tz - sz));
        int samples = (int) Math.ceil(length * 4.0D);
        List<Node> nodes = new ArrayList<>();
        Node cur = start;
        boolean blocked = false;
        for (int i = 1; i <= samples && nodes.size() < maxNodes; i++) {
            double t = (double) i / samples;
            int x = (int) Math.floor(sx + (tx - sx) * t);
            int y = (int) Math.floor(sy + (ty - sy) * t + 1.0E-4D);
            int z = (int) Math.floor(sz + (tz - sz) * t);
            if (x == cur.f_77271_ && z == cur.f_77273_ && y == cur.f_77272_) continue;
            if (x != cur.f_77271_ && z != cur.f_77273_) {
                // a diagonal step cuts no corner: with one side cell shut it goes round through the open one
                Node sideX = nodeEvaluator.nextNode(level, cur, x, y, cur.f_77273_);
                Node sideZ = nodeEvaluator.nextNode(level, cur, cur.f_77271_, y, z);
                if (sideX == null && sideZ == null) {
                    blocked = true;
                    break;
                }
                if (sideX == null || sideZ == null) {
                    Node side = sideX != null ? sideX : sideZ;
                    nodes.add(side);
                    cur = side;
                }
            }
            Node next = nodeEvaluator.nextNode(level, cur, x, y, z);
            if (next == null) {
                blocked = true;
                break;
            }
            if (!next.equals(cur)) {
                nodes.add(next);
                cur = next;
            }
            if (Math.sqrt(sq(cur.f_77271_ + 0.5D - sx) + sq(cur.f_77273_ + 0.5D - sz)) > maxRange) break;
        }
        if (nodes.isEmpty()) nodes.add(start);
        int reach = Math.max(accuracy, 0);
        // Reached allows accuracy on x and z and one more on y; the game compares the Manhattan
        // distance with accuracy.
        boolean reached = !blocked
                && Math.abs(cur.f_77271_ - target.m_123341_()) <= reach
                && Math.abs(cur.f_77273_ - target.m_123343_()) <= reach
                && Math.abs(cur.f_77272_ - target.m_123342_()) <= reach + 1;
        return new Path(nodes, target, reached);
    }

    private static double sq(double d) {
        return d * d;
    }
}
