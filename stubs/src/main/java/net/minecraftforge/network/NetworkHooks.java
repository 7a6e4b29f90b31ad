// Stand-in for Forge's net.minecraftforge.network.NetworkHooks (Forge 47), written for this project: openScreen makes
// the server menu the player's open menu and hands id, title and extra data to the attached client.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int containerCounter;

    private NetworkHooks() {}

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) {
        openScreen(player, containerSupplier, buf -> {});
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier,
            Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != player.f_36095_) {
            player.f_36096_.m_6877_(player);
            player.f_36096_ = player.f_36095_;
        }
        // One static counter cycles from 1 to 100 for all players here, where Forge advances each
        // player's own counter.
        containerCounter = containerCounter % 100 + 1;
        int windowId = containerCounter;
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        // Forge also initialises the menu and posts PlayerContainerEvent.Open at this point; this
        // stub only sets the open menu.
        player.f_36096_ = menu;
        NetworkLoopback.ClientSide client = NetworkLoopback.client();
        if (client != null && client.isConnected(player)) {
            client.openScreen(player, menu, windowId, containerSupplier.m_5446_(), extraData);
        }
    }
}
