// Stand-in for Forge's net.minecraftforge.client.event.RegisterGuiOverlaysEvent (47.x), written for this project: client
// mod-bus event placing mod HUD overlays in the overlay order (above/below others, first or last).
package net.minecraftforge.client.event;

import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<ResourceLocation, IGuiOverlay> overlays;
    private final List<ResourceLocation> orderedOverlays;

    public RegisterGuiOverlaysEvent(Map<ResourceLocation, IGuiOverlay> overlays, List<ResourceLocation> orderedOverlays) {
        this.overlays = overlays;
        this.orderedOverlays = orderedOverlays;
    }

    public void registerBelowAll(String id, IGuiOverlay overlay) {
        register(Ordering.BEFORE, null, id, overlay);
    }

    public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) {
        register(Ordering.BEFORE, other, id, overlay);
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        register(Ordering.AFTER, other, id, overlay);
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        register(Ordering.AFTER, null, id, overlay);
    }

    private void register(Ordering ordering, ResourceLocation other, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
        // A duplicate id throws IllegalStateException in this stub, while Forge checks this with
        // Preconditions.checkArgument and so throws IllegalArgumentException.
        if (overlays.containsKey(key)) {
            throw new IllegalStateException("Overlay already registered: " + key);
        }
        int insertPosition;
        if (other == null) {
            insertPosition = ordering == Ordering.BEFORE ? 0 : orderedOverlays.size();
        } else {
            int otherIndex = orderedOverlays.indexOf(other);
            if (otherIndex < 0) {
                throw new IllegalStateException("Attempted to order against an unregistered overlay: " + other);
            }
            insertPosition = otherIndex + (ordering == Ordering.BEFORE ? 0 : 1);
        }
        overlays.put(key, overlay);
        orderedOverlays.add(insertPosition, key);
    }

    private enum Ordering {
        BEFORE, AFTER
    }
}
