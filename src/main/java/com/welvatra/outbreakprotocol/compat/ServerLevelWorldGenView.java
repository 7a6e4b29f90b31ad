/*
 * Adapts a ServerLevel to the WorldGenLevel interface at runtime. wrap builds a JDK proxy whose
 * handler answers Object methods itself and returns the level for a no-argument getLevel call.
 * Every other call is forwarded reflectively to the level.
 */
package com.welvatra.outbreakprotocol.compat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.WorldGenLevel;

/** Exposes a ServerLevel as a WorldGenLevel through a dynamic proxy that forwards every call to it. */
public final class ServerLevelWorldGenView {
    private ServerLevelWorldGenView() {
    }

    public static WorldGenLevel wrap(ServerLevel level) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // equals, hashCode and toString are answered by the proxy's own identity, so two
                // wrappers of one level are never equal.
                if (method.getDeclaringClass() == Object.class) {
                    return handleObjectMethod(proxy, method, args);
                }
                // The parameter check keeps any getLevel overload that takes arguments on the
                // forwarding path.
                if ("getLevel".equals(method.getName()) && method.getParameterCount() == 0) {
                    return level;
                }
                try {
                    return method.invoke(level, args);
                } catch (InvocationTargetException exception) {
                    // Unwrapping rethrows the level's own exception, so callers see what a direct
                    // call would throw rather than a reflection wrapper.
                    throw exception.getCause();
                }
            }

            private Object handleObjectMethod(Object proxy, Method method, Object[] args) {
                return switch (method.getName()) {
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "toString" -> "ServerLevelWorldGenView[" + level + "]";
                    // A proxy dispatches only equals, hashCode and toString from Object, so this
                    // branch is not reached.
                    default -> null;
                };
            }
        };
        return (WorldGenLevel) Proxy.newProxyInstance(
                WorldGenLevel.class.getClassLoader(),
                new Class<?>[] { WorldGenLevel.class },
                handler);
    }
}
