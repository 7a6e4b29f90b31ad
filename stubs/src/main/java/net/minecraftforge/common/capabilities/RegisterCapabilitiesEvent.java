// Stand-in for Forge's net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent (Forge 47), written for this
// project: posted on the mod bus by the launcher; register(type) marks that capability registered.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public final class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public RegisterCapabilitiesEvent() {}

    public <T> void register(Class<T> type) {
        CapabilityManager.INSTANCE.register(type);
    }
}
