/*
 * Listens on the Forge client event bus for screen initialisation and gives the player inventory
 * screen one accessory button, placed at a fixed offset from the inventory's top-left corner. The
 * button does nothing on the client except send an OpenAccessoriesPacket to the server over the
 * mod channel, so any accessory screen has to come from the server's side.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.accessory.AccessorySlots;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.network.OpenAccessoriesPacket;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds the accessory button to the player inventory screen. Pressing it asks the server to open
 * the accessory screen.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE,
		value = Dist.CLIENT)
public final class AccessoryButtonHandler {
	// Offset of the button from the inventory's top-left corner.
	private static final int BUTTON_X = 76;
	private static final int BUTTON_Y = 42;

	private AccessoryButtonHandler() {
	}

	@SubscribeEvent
	public static void onScreenInit(ScreenEvent.Init.Post event) {
		// The pattern match both filters and binds: only an InventoryScreen gets a button, and
		// none at all while accessory slots are disabled.
		if (!(event.getScreen() instanceof InventoryScreen screen) || !AccessorySlots.isEnabled()) {
			return;
		}
		// The button is built in the Post phase, after the screen's own init, so the screen's
		// corner position read from it is already set.
		Button button = new AccessoryInventoryButton(screen, BUTTON_X, BUTTON_Y,
				Component.m_237115_("container.fok_outbreak_protocol.accessories"),
				b -> ModNetworking.CHANNEL.sendToServer(new OpenAccessoriesPacket()));
		button.m_257544_(
				Tooltip.m_257550_(Component.m_237115_("button.fok_outbreak_protocol.accessories.tooltip")));
		// Registering through the event attaches the button to this screen instance only; a later
		// init of the screen runs this handler again.
		event.addListener(button);
	}
}
