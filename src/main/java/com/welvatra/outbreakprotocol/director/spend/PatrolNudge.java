package com.welvatra.outbreakprotocol.director.spend;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.awareness.PatrolWaypointRegistry;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Lightest step of the intervention ladder: place a single passive
 * {@link PatrolWaypointRegistry waypoint} near the player and never spawn a zombie.
 */
public final class PatrolNudge {
    /** Inner edge of the ring the waypoint is placed in. */
    private static final int MIN_DISTANCE = 48;
    /**
     * Outer edge of the ring. A spot can land anywhere from MIN_DISTANCE up to just under this.
     */
    private static final int MAX_DISTANCE = 96;
    private static final int ATTEMPTS = 8;

    private PatrolNudge() {}

    /** @return whether a waypoint was actually placed (a random spot can land in unloaded chunks). */
    public static boolean place(ServerLevel level, ServerPlayer player) {
        // Each attempt picks a fresh random spot. The method returns false only after all ATTEMPTS
        // spots fell in chunks that were not loaded.
        for (int i = 0; i < ATTEMPTS; i++) {
            double angle = level.f_46441_.m_188500_() * ((float) Math.PI * 2.0F);
            // Example: a random fraction of 0.5 gives 48 + 0.5 * 48 = 72 blocks from the player.
            double distance = MIN_DISTANCE + level.f_46441_.m_188500_() * (MAX_DISTANCE - MIN_DISTANCE);
            int x = player.m_146903_() + Mth.m_14107_(Math.cos(angle) * distance);
            int z = player.m_146907_() + Mth.m_14107_(Math.sin(angle) * distance);
            // The shift by 4 floors negative coordinates too, so x = -1 maps to chunk -1, not
            // chunk 0.
            if (!level.m_7232_(x >> 4, z >> 4)) continue; // never force-load chunks to place bait
            BlockPos pos = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z), z);
            // The expiry is an absolute level tick: the current tick plus the configured TTL.
            long expireTick = level.m_46467_() + OutbreakConfig.PATROL_WAYPOINT_TTL_TICKS.get();
            PatrolWaypointRegistry.add(level, player.m_20148_(), pos, expireTick);
            OutbreakProtocolMod.LOGGER.debug("Director nudge — patrol waypoint at {} for {}",
                    pos, player.m_36316_().getName());
            return true;
        }
        return false;
    }
}
