// Stand-in for Minecraft 1.21.1's RandomState: the world seed's positional random factories: only what Extractrooms calls.
package net.minecraft.world.level.levelgen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final PositionalRandomFactory random;
    private final Map<ResourceLocation, PositionalRandomFactory> factories = new ConcurrentHashMap<>();
    private final Climate.Sampler sampler = new Climate.Sampler();

    /**
     * Always uses Xoroshiro from the bare seed, while the real class picks the legacy or Xoroshiro
     * source from the noise settings.
     */
    public RandomState(long seed) { this.random = new XoroshiroRandomSource(seed).forkPositional(); }

    public PositionalRandomFactory getOrCreateRandomFactory(ResourceLocation id) {
        return factories.computeIfAbsent(id, k -> ((XoroshiroRandomSource) random.fromHashOf(k)).forkPositional());
    }

    public Climate.Sampler sampler() { return sampler; }
}
