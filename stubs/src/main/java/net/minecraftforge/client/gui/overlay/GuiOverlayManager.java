// Stand-in for Forge's net.minecraftforge.client.gui.overlay.GuiOverlayManager (47.x), written for this project: builds the
// ordered overlay list (vanilla layers, then whatever RegisterGuiOverlaysEvent listeners add) and hands it to ForgeGui.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;

public final class GuiOverlayManager {
    private static List<NamedGuiOverlay> orderedOverlays = List.of();
    private static Map<ResourceLocation, NamedGuiOverlay> overlaysById = Map.of();

    private GuiOverlayManager() {
    }

    /** The overlays in draw order. */
    public static List<NamedGuiOverlay> getOverlays() {
        return orderedOverlays;
    }

    @Nullable
    public static NamedGuiOverlay findOverlay(ResourceLocation id) {
        return overlaysById.get(id);
    }

    /**
     * Seeds the vanilla layers, lets {@code poster} post the RegisterGuiOverlaysEvent (on the mod bus), and keeps the
     * resulting order. Called once by the client start.
     */
    public static void init(Consumer<? super RegisterGuiOverlaysEvent> poster) {
        Map<ResourceLocation, IGuiOverlay> overlays = new HashMap<>();
        List<ResourceLocation> order = new ArrayList<>();
        for (VanillaGuiOverlay vanilla : VanillaGuiOverlay.values()) {
            overlays.put(vanilla.id(), vanilla.overlay);
            order.add(vanilla.id());
        }
        poster.accept(new RegisterGuiOverlaysEvent(overlays, order));
        List<NamedGuiOverlay> list = new ArrayList<>();
        Map<ResourceLocation, NamedGuiOverlay> byId = new HashMap<>();
        for (ResourceLocation id : order) {
            NamedGuiOverlay named = new NamedGuiOverlay(id, overlays.get(id));
            list.add(named);
            byId.put(id, named);
        }
        orderedOverlays = Collections.unmodifiableList(list);
        overlaysById = Collections.unmodifiableMap(byId);
    }
}
