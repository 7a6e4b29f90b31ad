// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.Path (1.20.1), written for this project: the list of
// cells a mob walks through, a cursor on the next one, and whether the list ends at the target.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<Node> nodes;
    private int nextNodeIndex;
    private final BlockPos target;
    private final float distToTarget;
    private final boolean reached;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = new ArrayList<>(nodes);
        this.target = target;
        this.reached = reached;
        Node end = nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
        // This is the straight-line distance from the end cell to the target; the game uses
        // Manhattan distance here.
        this.distToTarget = end == null ? Float.MAX_VALUE
                : (float) Math.sqrt(sq(end.f_77271_ - target.m_123341_()) + sq(end.f_77272_ - target.m_123342_()) + sq(end.f_77273_ - target.m_123343_()));
    }

    private static double sq(double d) {
        return d * d;
    }

    /** advance */
    public void m_77374_() {
        ++nextNodeIndex;
    }

    /** notStarted */
    public boolean m_77387_() {
        return nextNodeIndex <= 0;
    }

    /** isDone */
    public boolean m_77392_() {
        return nextNodeIndex >= nodes.size();
    }

    /** getEndNode */
    @Nullable
    public Node m_77395_() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    /** getNode(index) */
    public Node m_77375_(int index) {
        return nodes.get(index);
    }

    /** truncateNodes(length) */
    public void m_77388_(int length) {
        while (nodes.size() > length) nodes.remove(nodes.size() - 1);
    }

    /** replaceNode(index, node) */
    public void m_77376_(int index, Node node) {
        nodes.set(index, node);
    }

    /** getNodeCount */
    public int m_77398_() {
        return nodes.size();
    }

    /** getNextNodeIndex */
    public int m_77399_() {
        return nextNodeIndex;
    }

    /** setNextNodeIndex */
    public void m_77393_(int index) {
        this.nextNodeIndex = index;
    }

    /** getEntityPosAtNode: where the entity stands centred on that cell */
    public Vec3 m_77380_(Entity entity, int index) {
        Node n = nodes.get(index);
        double offset = (int) (entity.m_20205_() + 1.0F) * 0.5D;
        return new Vec3(n.f_77271_ + offset, n.f_77272_, n.f_77273_ + offset);
    }

    /** getNodePos(index) */
    public BlockPos m_77396_(int index) {
        return nodes.get(index).m_77288_();
    }

    /** getNextEntityPos */
    public Vec3 m_77382_(Entity entity) {
        return m_77380_(entity, nextNodeIndex);
    }

    /** getNextNodePos */
    public BlockPos m_77400_() {
        return nodes.get(nextNodeIndex).m_77288_();
    }

    /** getNextNode */
    public Node m_77401_() {
        return nodes.get(nextNodeIndex);
    }

    /** getPreviousNode */
    @Nullable
    public Node m_264557_() {
        return nextNodeIndex > 0 ? nodes.get(nextNodeIndex - 1) : null;
    }

    /** canReach: the last cell is at the target (within the asked accuracy) */
    public boolean m_77403_() {
        return reached;
    }

    /** getTarget */
    public BlockPos m_77406_() {
        return target;
    }

    /** getDistToTarget */
    public float m_77407_() {
        return distToTarget;
    }

    /** sameAs */
    public boolean m_77385_(@Nullable Path other) {
        if (other == null || other.nodes.size() != nodes.size()) return false;
        for (int i = 0; i < nodes.size(); i++) {
            if (!nodes.get(i).equals(other.nodes.get(i))) return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Path(length=" + nodes.size() + ", next=" + nextNodeIndex + ", target=" + target + ", reached=" + reached + ")";
    }
}
