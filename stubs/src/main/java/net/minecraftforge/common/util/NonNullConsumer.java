// Stand-in for Forge's net.minecraftforge.common.util.NonNullConsumer (Forge 47), written for this project: consumes a non-null value.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullConsumer<T> {
    void accept(T t);
}
