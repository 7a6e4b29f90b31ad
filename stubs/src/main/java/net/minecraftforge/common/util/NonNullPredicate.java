// Stand-in for Forge's net.minecraftforge.common.util.NonNullPredicate (Forge 47), written for this project: tests a non-null value.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullPredicate<T> {
    boolean test(T t);
}
