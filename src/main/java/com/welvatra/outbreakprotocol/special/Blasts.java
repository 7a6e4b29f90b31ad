package com.welvatra.outbreakprotocol.special;

import com.welvatra.outbreakprotocol.carrion.LairProtection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Shared destruction for special attacks: power-scaled explosions and area
 * block-breaking.
 */
public final class Blasts {
    /** Blast resistance threshold for blast-breaking. */
    private static final float BLAST_PROOF = 100.0F;

    private Blasts() {}

    /**
     * An explosion that does not break blocks by itself (or a crackle when
     * {@code power} is not positive), followed by a spherical block break.
     */
    public static void explode(ServerLevel level, Entity instigator, Vec3 pos, double power, int rayRadius) {
        // A positive power makes a real explosion with ExplosionInteraction.NONE, so all terrain
        // damage comes from blastBlocks below, which applies the mob-griefing and lair rules.
        if (power > 0) {
            level.m_254849_(instigator, pos.f_82479_, pos.f_82480_, pos.f_82481_, (float) power,
                    Level.ExplosionInteraction.NONE);
        } else {
            crackle(level, pos);
        }
        // This runs for a dud as well, so a zero or negative power with a positive rayRadius still
        // breaks blocks.
        blastBlocks(level, instigator, pos, rayRadius);
    }

    /** The dud: a small crackle instead of a boom. */
    public static void crackle(ServerLevel level, Vec3 pos) {
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11913_,
                SoundSource.HOSTILE, 3.0F, 0.8F + level.m_213780_().m_188501_() * 0.4F);
        level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3, 0.5, 0.5, 0.5, 0.0);
    }

    /**
     * Breaks every breakable block within a sphere around {@code pos},
     * honouring mob-griefing and lair protection. Returns how many blocks broke.
     */
    public static int blastBlocks(ServerLevel level, Entity source, Vec3 pos, int rayRadius) {
        // A non-positive radius, or the mob-griefing rule being off, breaks nothing and returns 0.
        if (rayRadius <= 0 || !level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return 0;
        }
        BlockPos center = BlockPos.m_274446_(pos);
        int r2 = rayRadius * rayRadius;
        int broken = 0;
        for (int x = -rayRadius; x <= rayRadius; x++) {
            for (int y = -rayRadius; y <= rayRadius; y++) {
                for (int z = -rayRadius; z <= rayRadius; z++) {
                    // Integer sphere test: with rayRadius 2, r2 is 4, so offset (2,0,0) is kept
                    // and (1,1,2), whose sum is 6, is skipped.
                    if (x * x + y * y + z * z > r2) {
                        continue;
                    }
                    BlockPos target = center.m_7918_(x, y, z);
                    // A block counts only when it passed breakable and the removal call reported
                    // success.
                    if (breakable(level, target) && level.m_46953_(target, true, source)) {
                        broken++;
                    }
                }
            }
        }
        return broken;
    }

    /**
     * Whether one block may be torn up: inside the build height and world border,
     * not lair-protected, not air, fluid-free, without a block entity, not
     * unbreakable and below the blast resistance threshold.
     */
    public static boolean breakable(ServerLevel level, BlockPos pos) {
        // Positions outside the build height or the world border are rejected before lair
        // protection or block state is looked at.
        if (level.m_151570_(pos) || !level.m_6857_().m_61937_(pos)) {
            return false;
        }
        if (LairProtection.protects(level, pos)) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        // A negative destroy speed marks an unbreakable block. A resistance of BLAST_PROOF (100)
        // or more also survives.
        return !state.m_60795_() && state.m_60819_().m_76178_() && !state.m_155947_()
                && state.m_60800_(level, pos) >= 0.0F && state.m_60734_().m_7325_() < BLAST_PROOF;
    }
}
