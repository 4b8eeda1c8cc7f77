// Stand-in for Minecraft 1.21.1's SimplePreparableReloadListener: only what Extractrooms calls.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    @Override
    public final CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager rm, ProfilerFiller preparationsProfiler,
                                                ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor) {
        return CompletableFuture.supplyAsync(() -> prepare(rm, preparationsProfiler), backgroundExecutor)
                .thenCompose(barrier::wait)
                .thenAcceptAsync(t -> apply(t, rm, reloadProfiler), gameExecutor);
    }

    protected abstract T prepare(ResourceManager resourceManager, ProfilerFiller profiler);
    protected abstract void apply(T prepared, ResourceManager resourceManager, ProfilerFiller profiler);
}
