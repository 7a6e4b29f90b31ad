/*
 * Carries one power-action index from a client to the server, which passes it to ImplantPowers.use
 * only if the sender is an active overlord and the index lies between 0 and LAST_ACTION.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.implant.ImplantPowers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record OverlordPowerPacket(int action) {

    /**
     * Highest accepted index; with 0 as the lowest, the handler accepts nine actions, 0 through 8.
     */
    public static final int LAST_ACTION = 8;

    public static void encode(OverlordPowerPacket packet, FriendlyByteBuf buffer) {
        // Only the low byte is written and readByte sign-extends it, so an action of 200 would
        // arrive as -56 and fail the range check; indexes must stay within 0..127 to round-trip.
        buffer.writeByte(packet.action);
    }

    public static OverlordPowerPacket decode(FriendlyByteBuf buffer) {
        return new OverlordPowerPacket(buffer.readByte());
    }

    public static void handle(OverlordPowerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !OverlordService.isActiveOverlord(player)) {
                return;
            }
            // Ignore out-of-range actions sent by the client.
            if (packet.action >= 0 && packet.action <= LAST_ACTION) {
                ImplantPowers.use(player, packet.action);
            }
        });
        context.setPacketHandled(true);
    }
}
