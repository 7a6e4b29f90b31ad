/*
 * Shorthand for ModCapabilities.getOrThrow, so it throws when the player lacks data.
 */
package com.welvatra.outbreakprotocol.capability;

import net.minecraft.server.level.ServerPlayer;

public final class OutbreakPlayerData {
    private OutbreakPlayerData() {
    }

    public static IOutbreakPlayerData get(ServerPlayer player) {
        return ModCapabilities.getOrThrow(player);
    }
}
