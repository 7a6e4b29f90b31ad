// Stand-in for Forge's net.minecraftforge.eventbus.api.EventPriority (Forge 47), written for this project:
// listener order on a bus, HIGHEST first.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
