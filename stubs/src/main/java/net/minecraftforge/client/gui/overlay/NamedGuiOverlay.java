// Stand-in for Forge's net.minecraftforge.client.gui.overlay.NamedGuiOverlay (47.x), written for this project: an overlay
// with its id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {
}
