// Stand-in for JEI's mezz.jei.api.gui.drawable.IDrawable (15.x API), written for this project: something JEI draws
// (icon, background).
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
    int getWidth();

    int getHeight();

    void draw(GuiGraphics graphics, int xOffset, int yOffset);
}
