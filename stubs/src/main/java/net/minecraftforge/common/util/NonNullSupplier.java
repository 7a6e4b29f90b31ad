// Stand-in for Forge's net.minecraftforge.common.util.NonNullSupplier (Forge 47), written for this project: supplies a non-null value.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
