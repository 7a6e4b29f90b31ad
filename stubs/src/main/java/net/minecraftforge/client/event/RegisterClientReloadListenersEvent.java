// Stand-in for Forge's net.minecraftforge.client.event.RegisterClientReloadListenersEvent (47.x), written for this project:
// client mod-bus event collecting resource reload listeners, which the client host runs on each resource (re)load.
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final List<PreparableReloadListener> listeners;

    public RegisterClientReloadListenersEvent(List<PreparableReloadListener> listeners) {
        this.listeners = listeners;
    }

    public void registerReloadListener(PreparableReloadListener reloadListener) {
        listeners.add(reloadListener);
    }
}
