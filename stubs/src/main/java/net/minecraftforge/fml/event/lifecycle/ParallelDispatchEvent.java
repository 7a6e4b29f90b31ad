// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent (Forge 47), written for this
// project: enqueueWork collects work that the launcher runs, in order, on the main thread after posting the event.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public class ParallelDispatchEvent extends ModLifecycleEvent {
    private final List<Runnable> work = new ArrayList<>();

    public ParallelDispatchEvent() {}

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        synchronized (work) {
            work.add(() -> {
                try {
                    runnable.run();
                    future.complete(null);
                } catch (RuntimeException e) {
                    future.completeExceptionally(e);
                    throw e;
                }
            });
        }
        return future;
    }

    public <T> CompletableFuture<T> enqueueWork(Supplier<T> supplier) {
        CompletableFuture<T> future = new CompletableFuture<>();
        synchronized (work) {
            work.add(() -> {
                try {
                    future.complete(supplier.get());
                } catch (RuntimeException e) {
                    future.completeExceptionally(e);
                    throw e;
                }
            });
        }
        return future;
    }

    /** Host side: runs and clears the queued work in the order it was queued; returns how many ran. */
    public int runEnqueuedWork() {
        List<Runnable> todo;
        synchronized (work) {
            todo = new ArrayList<>(work);
            work.clear();
        }
        todo.forEach(Runnable::run);
        return todo.size();
    }
}
