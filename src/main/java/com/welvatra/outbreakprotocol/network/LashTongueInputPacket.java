package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.implant.LashTongue;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server: the jump/sneak keys held while the lash tongue is out (bit 1 jump, bit 2 sneak).
 */
public record LashTongueInputPacket(int mask) {

    public static void encode(LashTongueInputPacket packet, FriendlyByteBuf buffer) {
        buffer.writeByte(packet.mask);
    }

    public static LashTongueInputPacket decode(FriendlyByteBuf buffer) {
        return new LashTongueInputPacket(buffer.readByte());
    }

    public static void handle(LashTongueInputPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // LashTongue.input keeps only the known bits and ignores a player with no tongue out.
            if (player != null) {
                LashTongue.input(player, packet.mask);
            }
        });
        context.setPacketHandled(true);
    }
}
