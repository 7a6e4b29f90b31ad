// Stand-in for Forge's net.minecraftforge.eventbus.api.IGenericEvent (Forge 47), written for this project:
// an event carrying a generic type that listeners can filter on.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

public interface IGenericEvent<T> {
    Type getGenericType();
}
