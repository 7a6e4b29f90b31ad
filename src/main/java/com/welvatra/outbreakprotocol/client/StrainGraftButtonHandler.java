/*
 * Adds the Strain Grafts button to the player's inventory screen, and only while the client
 * reports the player as an Overlord. The check runs each time an inventory screen finishes its
 * init. Clicking the button sends an open request to the server instead of opening a screen
 * locally.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.network.OpenStrainGraftsPacket;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class StrainGraftButtonHandler {

    private StrainGraftButtonHandler() {}

    // Button position relative to the inventory screen's top-left corner.
    private static final int BUTTON_X = 154;
    private static final int BUTTON_Y = 6;

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Any other screen, or a player who is not an Overlord, gets no button.
        if (!(event.getScreen() instanceof InventoryScreen screen) || !ClientOverlordState.isOverlord()) {
            return;
        }
        // The offsets are relative to the inventory panel, and StrainGraftButton re-applies them
        // each frame.
        Button button = new StrainGraftButton(screen, BUTTON_X, BUTTON_Y,
                Component.m_237115_("container.fok_outbreak_protocol.strain_grafts"),
                b -> ModNetworking.CHANNEL.sendToServer(new OpenStrainGraftsPacket()));
        button.m_257544_(Tooltip.m_257550_(Component.m_237115_("button.fok_outbreak_protocol.strain_grafts.tooltip")));
        // Registering the button through the event attaches it to the screen that is being
        // initialised.
        event.addListener(button);
    }
}
