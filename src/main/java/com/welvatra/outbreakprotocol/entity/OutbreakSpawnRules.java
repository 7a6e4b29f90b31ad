package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * The spawn predicate for the whole outbreak pool.
 *
 * <p>With the sun-immune config on, only block light is limited (by the
 * dimension's monster block-light limit) and sky light is ignored; with it off,
 * the vanilla monster spawn rules apply unchanged.
 */
public final class OutbreakSpawnRules {

    private OutbreakSpawnRules() {
    }

    public static <T extends Monster> boolean check(EntityType<T> type, ServerLevelAccessor level,
                                                    MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Peaceful rejects every spawn reason before the dome and light checks run.
        if (level.m_46791_() == Difficulty.PEACEFUL) {
            return false;
        }
        // Suppressible spawn reasons are blocked inside a living beacon's dome.
        if (SafeZones.isSuppressed(reason) && SafeZones.inBeaconDome(level.m_6018_(), pos)) {
            return false;
        }
        if (OutbreakConfig.SUN_IMMUNE.get()) {
            // Sky light is ignored, so open ground at noon passes. A block at block light 14 fails
            // wherever the dimension's limit is lower.
            return level.m_45517_(LightLayer.BLOCK, pos) <= level.m_6042_().m_223570_()
                    && Monster.m_217057_(type, level, reason, pos, random);
        }
        // Sun-immune off: sky light counts again, as for any vanilla monster.
        return Monster.m_219013_(type, level, reason, pos, random);
    }
}
