// Stand-in for Minecraft's net.minecraft.world.level.block.piston.PistonStructureResolver (1.20.1), written for this
// project: which blocks a piston move would push and which it would break (a straight line of up to 12 blocks).
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;

/**
 * Follows a single straight line, without the slime and honey side branches, the world border
 * check or the refusal of blocks that have block entities found in Minecraft's resolver.
 */
public class PistonStructureResolver {
    public static final int f_155935_ = 12;

    private final Level level;
    private final BlockPos pistonPos;
    private final boolean extending;
    private final BlockPos startPos;
    private final Direction pushDirection;
    private final List<BlockPos> toPush = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending) {
        this.level = level;
        this.pistonPos = pistonPos;
        this.extending = extending;
        if (extending) {
            this.pushDirection = pistonDirection;
            this.startPos = pistonPos.m_121945_(pistonDirection);
        } else {
            this.pushDirection = pistonDirection.m_122424_();
            this.startPos = pistonPos.m_5484_(pistonDirection, 2);
        }
    }

    /** Fills the push and destroy lists; false when the move is blocked. */
    public boolean m_60422_() {
        toPush.clear();
        toDestroy.clear();
        BlockPos cursor = startPos;
        for (int moved = 0; ; moved++) {
            if (level.m_151570_(cursor)) return false;
            BlockState state = level.m_8055_(cursor);
            if (state.m_60795_()) return true;
            PushReaction reaction = state.m_60811_();
            boolean unbreakable = state.m_60800_(level, cursor) < 0.0F;
            if (reaction == PushReaction.DESTROY) {
                toDestroy.add(cursor);
                return true;
            }
            if (reaction == PushReaction.BLOCK || unbreakable || cursor.equals(pistonPos)) {
                return !extending && moved == 0;
            }
            if (reaction == PushReaction.PUSH_ONLY && !extending) return moved == 0;
            if (moved >= f_155935_) return false;
            toPush.add(cursor);
            cursor = cursor.m_121945_(pushDirection);
        }
    }

    public List<BlockPos> m_60436_() {
        return toPush;
    }

    public List<BlockPos> m_60437_() {
        return toDestroy;
    }

    public Direction m_155942_() {
        return pushDirection;
    }
}
