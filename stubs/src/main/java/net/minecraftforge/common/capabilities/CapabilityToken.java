// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityToken (Forge 47), written for this project:
// subclassed anonymously (new CapabilityToken<Foo>(){}) so the capability's type can be read from the generic superclass.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    protected CapabilityToken() {}

    /** The type name of T, as written in the subclass declaration. */
    protected final String getType() {
        Type sup = getClass().getGenericSuperclass();
        if (sup instanceof ParameterizedType pt) {
            Type arg = pt.getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType p) {
                arg = p.getRawType();
            }
            return arg.getTypeName();
        }
        throw new IllegalStateException("CapabilityToken must be subclassed with a type argument: " + getClass());
    }

    String type() {
        return getType();
    }

    @Override
    public String toString() {
        return "CapabilityToken[" + getType() + "]";
    }
}
