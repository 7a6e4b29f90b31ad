// Stand-in for Forge's net.minecraftforge.eventbus.api.GenericEvent (Forge 47), written for this project:
// an event with a generic type; a listener declared for Foo<Bar> only receives events whose type is Bar.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

public class GenericEvent<T> extends Event implements IGenericEvent<T> {
    private Class<T> type;

    public GenericEvent() {}

    protected GenericEvent(Class<T> type) {
        this.type = type;
    }

    @Override
    public Type getGenericType() {
        return type;
    }
}
