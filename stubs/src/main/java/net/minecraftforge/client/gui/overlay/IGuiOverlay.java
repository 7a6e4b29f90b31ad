// Stand-in for Forge's net.minecraftforge.client.gui.overlay.IGuiOverlay (47.x), written for this project: one HUD layer,
// drawn each frame into the GUI graphics.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface IGuiOverlay {
    void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
