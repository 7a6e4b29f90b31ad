// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.Node (1.20.1), written for this project: one block
// cell of a path.
package net.minecraft.world.level.pathfinder;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Node {
    /** x */
    public final int f_77271_;
    /** y */
    public final int f_77272_;
    /** z */
    public final int f_77273_;
    /** heapIdx */
    public int f_77274_ = -1;
    /** g */
    public float f_77275_;
    /** h */
    public float f_77276_;
    /** f */
    public float f_77277_;
    /** cameFrom */
    @Nullable
    public Node f_77278_;
    /** closed */
    public boolean f_77279_;
    /** walkedDistance */
    public float f_77280_;
    /** costMalus */
    public float f_77281_;
    /** type */
    public BlockPathTypes f_77282_ = BlockPathTypes.BLOCKED;

    public Node(int x, int y, int z) {
        this.f_77271_ = x;
        this.f_77272_ = y;
        this.f_77273_ = z;
    }

    /** createHash */
    public static int m_77295_(int x, int y, int z) {
        return y & 255 | (x & 32767) << 8 | (z & 32767) << 24 | (x < 0 ? Integer.MIN_VALUE : 0) | (z < 0 ? 32768 : 0);
    }

    /** cloneAndMove */
    public Node m_77289_(int x, int y, int z) {
        Node n = new Node(x, y, z);
        n.f_77274_ = f_77274_;
        n.f_77275_ = f_77275_;
        n.f_77276_ = f_77276_;
        n.f_77277_ = f_77277_;
        n.f_77278_ = f_77278_;
        n.f_77279_ = f_77279_;
        n.f_77280_ = f_77280_;
        n.f_77281_ = f_77281_;
        n.f_77282_ = f_77282_;
        return n;
    }

    /** distanceTo(Node) */
    public float m_77293_(Node o) {
        return (float) Math.sqrt(m_77299_(o));
    }

    /** distanceToXZ(Node) */
    public float m_230613_(Node o) {
        float dx = o.f_77271_ - f_77271_;
        float dz = o.f_77273_ - f_77273_;
        return (float) Math.sqrt(dx * dx + dz * dz);
    }

    /** distanceToSqr(Node) */
    public float m_77299_(Node o) {
        float dx = o.f_77271_ - f_77271_;
        float dy = o.f_77272_ - f_77272_;
        float dz = o.f_77273_ - f_77273_;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceManhattan(Node) */
    public float m_77304_(Node o) {
        return Math.abs(o.f_77271_ - f_77271_) + Math.abs(o.f_77272_ - f_77272_) + Math.abs(o.f_77273_ - f_77273_);
    }

    /** asBlockPos */
    public BlockPos m_77288_() {
        return new BlockPos(f_77271_, f_77272_, f_77273_);
    }

    /** asVec3 (the cell's lower corner) */
    public Vec3 m_77287_() {
        return new Vec3(f_77271_, f_77272_, f_77273_);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Node n && n.f_77271_ == f_77271_ && n.f_77272_ == f_77272_ && n.f_77273_ == f_77273_;
    }

    @Override
    public int hashCode() {
        return m_77295_(f_77271_, f_77272_, f_77273_);
    }

    @Override
    public String toString() {
        return "Node{x=" + f_77271_ + ", y=" + f_77272_ + ", z=" + f_77273_ + "}";
    }
}
