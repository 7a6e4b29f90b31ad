package com.welvatra.outbreakprotocol.awareness;

import net.minecraft.core.BlockPos;

/**
 * An active investigation target. {@link #source} records what kind of stimulus set it.
 */
public record AwarenessTarget(BlockPos pos, long expireTick, AwarenessSource source) {
    public AwarenessTarget(BlockPos pos, long expireTick) {
        this(pos, expireTick, AwarenessSource.NOISE);
    }

    /**
     * Expiry is inclusive: a target is already expired on its own expireTick.
     */
    public boolean isExpired(long gameTime) {
        return gameTime >= expireTick;
    }
}
