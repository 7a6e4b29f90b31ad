// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventListener (Forge 47), written for this project:
// one listener as the bus calls it.
package net.minecraftforge.eventbus.api;

public interface IEventListener {
    void invoke(Event event);
}
