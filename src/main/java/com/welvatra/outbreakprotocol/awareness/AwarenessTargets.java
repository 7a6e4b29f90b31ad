/*
 * Stores at most one investigation target per mob in the mob's persistent data, under a single
 * compound keyed by TAG_ROOT. set writes the position, expiry tick and source name; get rebuilds
 * an AwarenessTarget from them; clear drops the whole compound. A later set overwrites the earlier
 * target, and get clears the target itself once gameTime reaches the expiry tick.
 */
package com.welvatra.outbreakprotocol.awareness;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;

public final class AwarenessTargets {
    private static final String TAG_ROOT = "FokOutbreakAwareness";
    private static final String TAG_X = "TargetX";
    private static final String TAG_Y = "TargetY";
    private static final String TAG_Z = "TargetZ";
    private static final String TAG_EXPIRE = "TargetExpireTick";
    private static final String TAG_SOURCE = "TargetSource";

    private AwarenessTargets() {
    }

    /**
     * Delegates with NOISE as the source, matching the two-argument AwarenessTarget constructor.
     */
    public static void set(Mob mob, BlockPos pos, long expireTick) {
        set(mob, pos, expireTick, AwarenessSource.NOISE);
    }

    public static void set(Mob mob, BlockPos pos, long expireTick, AwarenessSource source) {
        CompoundTag tag = mob.getPersistentData();
        CompoundTag root = tag.m_128469_(TAG_ROOT);
        root.m_128405_(TAG_X, pos.m_123341_());
        root.m_128405_(TAG_Y, pos.m_123342_());
        root.m_128405_(TAG_Z, pos.m_123343_());
        root.m_128356_(TAG_EXPIRE, expireTick);
        root.m_128359_(TAG_SOURCE, source.name());
        tag.m_128365_(TAG_ROOT, root);
    }

    public static Optional<AwarenessTarget> get(Mob mob, long gameTime) {
        CompoundTag root = mob.getPersistentData().m_128469_(TAG_ROOT);
        // An empty compound or one without TargetX counts as no target, so partially written data
        // is never read as a position.
        if (root.m_128456_() || !root.m_128441_(TAG_X)) {
            return Optional.empty();
        }
        AwarenessSource source = AwarenessSource.NOISE;
        // A missing or unrecognised source name falls back to NOISE instead of failing the read,
        // so the position and expiry are still returned.
        if (root.m_128441_(TAG_SOURCE)) {
            try {
                source = AwarenessSource.valueOf(root.m_128461_(TAG_SOURCE));
            } catch (IllegalArgumentException ignored) {
                source = AwarenessSource.NOISE;
            }
        }
        AwarenessTarget target = new AwarenessTarget(
                new BlockPos(root.m_128451_(TAG_X), root.m_128451_(TAG_Y), root.m_128451_(TAG_Z)),
                root.m_128454_(TAG_EXPIRE),
                source);
        // isExpired uses >=, so expireTick 1200 read at gameTime 1200 is already expired; the
        // stale entry is removed here rather than left for the next read.
        if (target.isExpired(gameTime)) {
            clear(mob);
            return Optional.empty();
        }
        return Optional.of(target);
    }

    public static void clear(Mob mob) {
        mob.getPersistentData().m_128473_(TAG_ROOT);
    }
}
