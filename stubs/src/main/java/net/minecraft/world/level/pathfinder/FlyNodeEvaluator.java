// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.FlyNodeEvaluator (1.20.1), written for this project:
// cells for a flying mob: it follows the straight line in all three axes while its body fits.
package net.minecraft.world.level.pathfinder;

import javax.annotation.Nullable;
import net.minecraft.world.level.BlockGetter;

public class FlyNodeEvaluator extends WalkNodeEvaluator {
    public FlyNodeEvaluator() {
    }

    @Override
    @Nullable
    public Node nextNode(BlockGetter level, Node from, int x, int y, int z) {
        if (!bodyFits(level, x, y, z)) return null;
        Node n = m_77349_(x, y, z);
        n.f_77282_ = m_8086_(level, x, y, z);
        return n;
    }
}
