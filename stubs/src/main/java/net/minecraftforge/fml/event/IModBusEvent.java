// Stand-in for Forge's net.minecraftforge.fml.event.IModBusEvent (Forge 47), written for this project: marks
// events that are posted on a mod's own event bus.
package net.minecraftforge.fml.event;

public interface IModBusEvent {}
