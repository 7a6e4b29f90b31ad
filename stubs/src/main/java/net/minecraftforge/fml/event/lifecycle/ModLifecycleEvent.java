// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.ModLifecycleEvent (Forge 47), written for this
// project: base of the loading-stage events posted on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class ModLifecycleEvent extends Event implements IModBusEvent {
    public ModLifecycleEvent() {}

    public String description() {
        return getClass().getSimpleName();
    }
}
