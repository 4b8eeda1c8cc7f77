// Stand-in for NeoForge 21.1's ParallelDispatchEvent: only what Extractrooms calls.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public abstract class ParallelDispatchEvent extends Event {
    // The host dispatches on one thread, so queued work runs at once.
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
