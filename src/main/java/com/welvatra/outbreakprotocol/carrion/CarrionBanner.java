package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.network.CarrionBannerPacket;
import com.welvatra.outbreakprotocol.network.ModNetworking;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server helper for the banners: a thin wrapper that sends a {@link CarrionBannerPacket} to every
 * client with a {@code kind} code and two plain integers.
 */
public final class CarrionBanner {

    /**
     * Event codes. Keep their order stable: they travel in the packet as their ordinal.
     */
    public enum Kind {
        /**
         * These values are sent as ordinals 0 to 4. New values go at the end so existing codes
         * keep their meaning.
         */
        WYRM_RISES,
        CRYSTAL_SHATTERED,
        WYRM_EXPOSED,
        WYRM_SLAIN,
        STIRRING;

        private static final Kind[] VALUES = Kind.values();

        public static Kind byId(int id) {
            // An unknown or out-of-range code falls back to WYRM_RISES instead of failing.
            return id >= 0 && id < VALUES.length ? VALUES[id] : WYRM_RISES;
        }
    }

    private CarrionBanner() {
    }

    /** Announces an event to every connected player. */
    public static void broadcast(MinecraftServer server, Kind kind, int param0, int param1) {
        ModNetworking.CHANNEL.send(PacketDistributor.ALL.noArg(),
                new CarrionBannerPacket(kind.ordinal(), param0, param1));
    }
}
