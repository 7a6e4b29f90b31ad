// Stand-in for Minecraft's net.minecraft.world.entity.ai.util.DefaultRandomPos (1.20.1), written for this project:
// random walk targets around a mob (anywhere, toward a point, or away from one) on solid ground with room for the
// mob's body; a mob with a home restriction stays inside it.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    private static final int ATTEMPTS = 10;

    private DefaultRandomPos() {
    }

    /** getPos(mob, horizontalRange, verticalRange) */
    @Nullable
    public static Vec3 m_148403_(PathfinderMob mob, int horizontal, int vertical) {
        return find(mob, horizontal, vertical, null, Math.PI);
    }

    /** getPosTowards(mob, horizontalRange, verticalRange, towards, maxXzRadiansDifference) */
    @Nullable
    public static Vec3 m_148412_(PathfinderMob mob, int horizontal, int vertical, Vec3 towards, double maxAngle) {
        return find(mob, horizontal, vertical, towards.m_82546_(mob.m_20182_()), maxAngle);
    }

    /** getPosAway(mob, horizontalRange, verticalRange, awayFrom) */
    @Nullable
    public static Vec3 m_148407_(PathfinderMob mob, int horizontal, int vertical, Vec3 awayFrom) {
        return find(mob, horizontal, vertical, mob.m_20182_().m_82546_(awayFrom), Math.PI / 2.0D);
    }

    @Nullable
    private static Vec3 find(PathfinderMob mob, int horizontal, int vertical, @Nullable Vec3 direction, double maxAngle) {
        RandomSource random = mob.m_217043_();
        Level level = mob.m_9236_();
        boolean aimed = direction != null && direction.m_165925_() > 1.0E-6D;
        double baseAngle = aimed ? Math.atan2(direction.f_82481_, direction.f_82479_) : 0.0D;
        for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
            double angle = aimed ? baseAngle + (random.m_188500_() * 2.0D - 1.0D) * maxAngle
                    : random.m_188500_() * Math.PI * 2.0D;
            double distance = Math.sqrt(random.m_188500_()) * horizontal;
            int dy = vertical > 0 ? random.m_188503_(2 * vertical + 1) - vertical : 0;
            BlockPos pos = BlockPos.m_274561_(mob.m_20185_() + Math.cos(angle) * distance, mob.m_20186_() + dy,
                    mob.m_20189_() + Math.sin(angle) * distance);
            pos = ground(level, pos, vertical);
            if (pos == null) continue;
            if (mob.m_21536_() && mob.m_21534_().m_123331_(pos) > restrictLimitSqr(mob)) continue;
            if (!mob.m_21573_().m_6342_(pos)) continue;
            if (!bodyFits(level, pos, (int) Math.ceil(mob.m_20206_()))) continue;
            // Returns the first candidate that passes. The game tries up to ten candidates and
            // keeps the one with the highest walk target value for the mob.
            return Vec3.m_82539_(pos);
        }
        return null;
    }

    private static double restrictLimitSqr(PathfinderMob mob) {
        double r = mob.m_21535_();
        return r < 0 ? Double.MAX_VALUE : r * r;
    }

    /** Moves the position up out of solid blocks, then down onto the ground, within the vertical range. */
    @Nullable
    private static BlockPos ground(Level level, BlockPos pos, int vertical) {
        int limit = Math.max(vertical, 1) * 2 + 1;
        int steps = 0;
        while (solid(level, pos) && steps++ < limit) pos = pos.m_7494_();
        if (solid(level, pos)) return null;
        steps = 0;
        while (!solid(level, pos.m_7495_()) && steps++ < limit) pos = pos.m_7495_();
        return solid(level, pos.m_7495_()) ? pos : null;
    }

    private static boolean bodyFits(Level level, BlockPos pos, int height) {
        for (int dy = 0; dy < Math.max(1, height); dy++) {
            if (solid(level, pos.m_6630_(dy))) return false;
        }
        return level.m_6425_(pos).m_76178_();
    }

    private static boolean solid(Level level, BlockPos pos) {
        return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }
}
