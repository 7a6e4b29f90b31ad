// Stand-in for Forge's net.minecraftforge.fml.DistExecutor (Forge 47), written for this project: runs the given
// code only when the physical side (FMLEnvironment.dist) matches.
package net.minecraftforge.fml;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Runs or calls supplied code for the current FMLEnvironment.dist; when the dist does not match,
 * the call does nothing or returns null.
 */
public final class DistExecutor {
    private DistExecutor() {}

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) {
            toRun.get().run();
        }
    }

    /**
     * In a development setup, Forge's safe methods check that the supplier gives a method
     * reference; none of this stub's safe methods checks that.
     */
    public static void safeRunWhenOn(Dist dist, Supplier<SafeRunnable> toRun) {
        if (FMLEnvironment.dist == dist) {
            toRun.get().run();
        }
    }

    public static <T> T unsafeCallWhenOn(Dist dist, Supplier<Callable<T>> toRun) {
        if (FMLEnvironment.dist != dist) {
            return null;
        }
        try {
            return toRun.get().call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T safeCallWhenOn(Dist dist, Supplier<SafeCallable<T>> toRun) {
        return unsafeCallWhenOn(dist, () -> toRun.get());
    }

    public static <T> T unsafeRunForDist(Supplier<Supplier<T>> clientTarget, Supplier<Supplier<T>> serverTarget) {
        return FMLEnvironment.dist == Dist.CLIENT ? clientTarget.get().get() : serverTarget.get().get();
    }

    public static <T> T safeRunForDist(Supplier<SafeSupplier<T>> clientTarget, Supplier<SafeSupplier<T>> serverTarget) {
        return FMLEnvironment.dist == Dist.CLIENT ? clientTarget.get().get() : serverTarget.get().get();
    }

    public interface SafeReferent {}

    public interface SafeRunnable extends SafeReferent, Runnable, java.io.Serializable {}

    public interface SafeCallable<T> extends SafeReferent, Callable<T>, java.io.Serializable {}

    public interface SafeSupplier<T> extends SafeReferent, Supplier<T>, java.io.Serializable {}
}
