// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.WalkNodeEvaluator (1.20.1), written for this
// project: cells for a walking mob: it keeps to the ground, steps up one block when it has headroom, and drops
// down at most three.
package net.minecraft.world.level.pathfinder;

import javax.annotation.Nullable;
import net.minecraft.world.level.BlockGetter;

public class WalkNodeEvaluator extends NodeEvaluator {
    private static final int MAX_FALL = 3;

    public WalkNodeEvaluator() {
    }

    @Override
    public BlockPathTypes m_8086_(BlockGetter level, int x, int y, int z) {
        return classify(level, x, y, z);
    }

    @Override
    @Nullable
    public Node nextNode(BlockGetter level, Node from, int x, int y, int z) {
        int at = from.f_77272_;
        if (bodyFits(level, x, at, z)) {
            int fall = 0;
            while (fall <= MAX_FALL && isAir(m_8086_(level, x, at - 1, z))) {
                at--;
                fall++;
            }
            if (fall > MAX_FALL) return null;
            return node(level, x, at, z);
        }
        // one block up, if the mob has room to jump where it stands and lands with its body free
        boolean headroom = m_8086_(level, from.f_77271_, from.f_77272_ + Math.max(1, f_77316_), from.f_77273_).m_77124_() >= 0.0F;
        if (headroom && bodyFits(level, x, at + 1, z)) return node(level, x, at + 1, z);
        return null;
    }

    private static boolean isAir(BlockPathTypes type) {
        return type == BlockPathTypes.OPEN || type == BlockPathTypes.WALKABLE;
    }

    private Node node(BlockGetter level, int x, int y, int z) {
        Node n = m_77349_(x, y, z);
        n.f_77282_ = m_8086_(level, x, y, z);
        n.f_77281_ = Math.max(0.0F, n.f_77282_.m_77124_());
        return n;
    }
}
