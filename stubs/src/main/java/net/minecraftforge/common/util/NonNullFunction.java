// Stand-in for Forge's net.minecraftforge.common.util.NonNullFunction (Forge 47), written for this project: maps a non-null value.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T t);
}
