// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter (1.20.1), written for this project:
// read access to block states, block entities and fluids, plus a simple block ray cast (clip).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    default int m_7146_(BlockPos pos) {
        return m_8055_(pos).m_60791_();
    }

    default int m_7469_() {
        return 15;
    }

    /**
     * Ray cast from the context's start to its end, stepping block by block (voxel walk). A block is
     * hit when its shape for the context's block mode is not empty (and for fluid mode ANY/SOURCE_ONLY
     * when it holds a fluid); the hit point is where the ray enters that block cell.
     */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_();
        Vec3 to = ctx.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int endX = (int) Math.floor(to.f_82479_), endY = (int) Math.floor(to.f_82480_), endZ = (int) Math.floor(to.f_82481_);
        int stepX = dx > 0 ? 1 : (dx < 0 ? -1 : 0);
        int stepY = dy > 0 ? 1 : (dy < 0 ? -1 : 0);
        int stepZ = dz > 0 ? 1 : (dz < 0 ? -1 : 0);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : (stepX > 0 ? (x + 1 - from.f_82479_) : (from.f_82479_ - x)) * tDeltaX;
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : (stepY > 0 ? (y + 1 - from.f_82480_) : (from.f_82480_ - y)) * tDeltaY;
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : (stepZ > 0 ? (z + 1 - from.f_82481_) : (from.f_82481_ - z)) * tDeltaZ;
        double t = 0.0;
        Direction face = Direction.UP;
        int guard = 0;
        while (guard++ < 4096) {
            BlockPos pos = new BlockPos(x, y, z);
            if (ctx.blocks(this, pos)) {
                Vec3 at = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new BlockHitResult(at, face, pos, false);
            }
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1.0) break;
                t = tMaxX; x += stepX; tMaxX += tDeltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1.0) break;
                t = tMaxY; y += stepY; tMaxY += tDeltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                if (tMaxZ > 1.0) break;
                t = tMaxZ; z += stepZ; tMaxZ += tDeltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        Direction missFace = Direction.m_122372_((float) -dx, (float) -dy, (float) -dz);
        return BlockHitResult.m_82426_(to, missFace, BlockPos.m_274446_(to));
    }
}
