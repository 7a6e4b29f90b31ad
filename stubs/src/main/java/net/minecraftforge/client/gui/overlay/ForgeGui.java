// Stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui (47.x), written for this project: the HUD that draws
// every registered overlay in order each frame (the HUD is skipped while hidden with F1); keeps each overlay's text.
package net.minecraftforge.client.gui.overlay;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class ForgeGui extends Gui {
    public int leftHeight = 39;
    public int rightHeight = 39;
    private final Map<ResourceLocation, List<String>> drawnText = new LinkedHashMap<>();

    public ForgeGui(Minecraft mc) {
        super(mc);
    }

    public Minecraft getMinecraft() {
        return f_92986_;
    }

    /** Survival-only HUD elements show when the player is neither in creative nor in spectator mode. */
    public boolean shouldDrawSurvivalElements() {
        return f_92986_.f_91074_ != null && !f_92986_.f_91074_.m_7500_() && !f_92986_.f_91074_.m_5833_();
    }

    public Font getFont() {
        return f_92986_.f_91062_;
    }

    @Override
    public void m_280421_(GuiGraphics graphics, float partialTick) {
        super.m_280421_(graphics, partialTick);
        leftHeight = 39;
        rightHeight = 39;
        drawnText.clear();
        if (f_92986_.f_91066_ != null && f_92986_.f_91066_.f_92062_) return;
        int width = graphics.m_280182_();
        int height = graphics.m_280206_();
        for (NamedGuiOverlay overlay : GuiOverlayManager.getOverlays()) {
            int before = graphics.draws().size();
            overlay.overlay().render(this, graphics, partialTick, width, height);
            List<GuiGraphics.Draw> drawn = graphics.draws();
            drawnText.put(overlay.id(), drawn.subList(before, drawn.size()).stream()
                    .filter(draw -> draw.text() != null).map(GuiGraphics.Draw::text).toList());
        }
    }

    /** The text each overlay drew in the last frame, by overlay id in draw order. */
    public Map<ResourceLocation, List<String>> drawnText() {
        return new LinkedHashMap<>(drawnText);
    }
}
