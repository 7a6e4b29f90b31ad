/*
 * Client-to-server request with an empty payload that opens the strain graft menu, but only for a
 * sender who is an active overlord.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.implant.StrainGraftMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

public class OpenStrainGraftsPacket {
    public static void encode(OpenStrainGraftsPacket packet, FriendlyByteBuf buffer) {}

    public static OpenStrainGraftsPacket decode(FriendlyByteBuf buffer) {
        return new OpenStrainGraftsPacket();
    }

    /**
     * Both encode and decode ignore the buffer, so the packet's id alone signals the request.
     */
    public static void handle(OpenStrainGraftsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A null sender or a player who is not an active overlord ends the request with no
            // sync and no screen.
            if (player == null || !OverlordService.isActiveOverlord(player)) {
                return;
            }
            // OverlordService.sync runs before the screen is opened, both inside the same queued
            // task.
            OverlordService.sync(player);
            NetworkHooks.openScreen(player, new SimpleMenuProvider(
                    (id, inventory, unused) -> new StrainGraftMenu(id, inventory),
                    Component.m_237115_("container.fok_outbreak_protocol.strain_grafts")));
        });
        // Marked handled at once, outside the queued work, so the checks above run later on the
        // main thread.
        context.setPacketHandled(true);
    }
}
