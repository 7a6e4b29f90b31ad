/*
 * Sets the local player's horizontal velocity from a received pull, clamped on each axis, and
 * keeps the current vertical velocity.
 */
package com.welvatra.outbreakprotocol.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;

/**
 * Applies the replicated pull velocity — on the LOCAL player only.
 */
public final class LashPullClient {
    private static final float MAX_PULL = 1.5F;

    private LashPullClient() {}

    public static void apply(float x, float z) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || player.m_20159_() || player.m_21255_()) {
            return;
        }
        // Clamping is per axis, so a pull of (2.3, -0.4) becomes (1.5, -0.4), and a diagonal pull
        // can reach about 2.12.
        player.m_20334_(Mth.m_14036_(x, -MAX_PULL, MAX_PULL), player.m_20184_().f_82480_, Mth.m_14036_(z, -MAX_PULL, MAX_PULL));
    }
}
