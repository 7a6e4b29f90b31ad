/*
 * Server-to-client packet carrying a banner kind and two integers, which are applied through
 * ClientCarrionBanner.show on the client's main thread.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.client.ClientCarrionBanner;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: shows a carrion banner of the given kind with two integer arguments.
 * Client-only handling, same pattern as {@link DirectorHeatSyncPacket}.
 */
public record CarrionBannerPacket(int kind, int a, int b) {

    /**
     * Writes kind, a and b in that order with the same call. decode reads them back in the same
     * order, so reordering either side breaks the other.
     */
    public static void encode(CarrionBannerPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.kind);
        buf.m_130130_(msg.a);
        buf.m_130130_(msg.b);
    }

    public static CarrionBannerPacket decode(FriendlyByteBuf buf) {
        return new CarrionBannerPacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(CarrionBannerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // Packets that arrive on a server are marked handled but otherwise ignored.
            if (context.getDirection().getReceptionSide().isClient()) {
                ClientCarrionBanner.show(msg);
            }
        });
        context.setPacketHandled(true);
    }
}
