/*
 * Client-to-server request with an empty body. The handler runs on the server's main thread and
 * drops the request when there is no sender or the accessory slots are disabled. Otherwise it
 * opens an AccessoryMenu through NetworkHooks, which sends the open-screen message back to that
 * player, under a title taken from a lang key.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.accessory.AccessoryMenu;
import com.welvatra.outbreakprotocol.accessory.AccessorySlots;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Client-to-server request with no payload: open the sender's accessory slots.
 */
public class OpenAccessoriesPacket {
    public static void encode(OpenAccessoriesPacket packet, FriendlyByteBuf buffer) {}

    public static OpenAccessoriesPacket decode(FriendlyByteBuf buffer) {
        return new OpenAccessoriesPacket();
    }

    public static void handle(OpenAccessoriesPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // getSender is null when the message did not arrive from a player's connection, for
            // example when it is received on the client.
            ServerPlayer player = context.getSender();
            // The slots exist only while they are enabled, as the inventory button does.
            if (player == null || !AccessorySlots.isEnabled()) {
                return;
            }
            // The menu factory ignores its player argument and builds the menu from the container
            // id and the player's inventory alone.
            NetworkHooks.openScreen(player, new SimpleMenuProvider(
                    (id, inventory, unused) -> new AccessoryMenu(id, inventory),
                    Component.m_237115_("container.fok_outbreak_protocol.accessories")));
        });
        // The message counts as handled even when the queued work returns early and opens nothing.
        context.setPacketHandled(true);
    }
}
