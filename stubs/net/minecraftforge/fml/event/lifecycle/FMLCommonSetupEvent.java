// Stand-in for FML's FMLCommonSetupEvent (net.minecraftforge.fml.event.lifecycle): common setup; work queued here runs afterwards.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private record Work(Runnable task, CompletableFuture<Void> done) {}

    private final List<Work> queue = new ArrayList<>();

    public FMLCommonSetupEvent() {}

    public synchronized CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        queue.add(new Work(work, done));
        return done;
    }

    /** Runs the queued work in order (the loader calls it after the event was posted). */
    public void runEnqueuedWork() {
        List<Work> todo;
        synchronized (this) {
            todo = new ArrayList<>(queue);
            queue.clear();
        }
        for (Work w : todo) {
            try {
                w.task().run();
                w.done().complete(null);
            } catch (RuntimeException | Error e) {
                w.done().completeExceptionally(e);
                throw e;
            }
        }
    }
}
