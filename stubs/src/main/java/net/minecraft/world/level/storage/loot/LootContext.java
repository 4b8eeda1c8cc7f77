// Stand-in for Minecraft 1.21.1's LootContext: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** One loot roll: the parameters, the random source and the table being rolled. */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    @Nullable private final ResourceLocation queriedLootTableId;

    private LootContext(LootParams params, RandomSource random, @Nullable ResourceLocation queriedLootTableId) {
        this.params = params;
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
    }

    public ServerLevel getLevel() { return params.getLevel(); }
    public RandomSource getRandom() { return random; }
    @Nullable public <T> T getParamOrNull(LootContextParam<T> param) { return params.getParamOrNull(param); }

    public static class Builder {
        private final LootParams params;
        @Nullable private RandomSource random;
        @Nullable private ResourceLocation queriedLootTableId;

        public Builder(LootParams params) { this.params = params; }

        public Builder withOptionalRandomSource(@Nullable RandomSource random) { this.random = random; return this; }
        public Builder withOptionalRandomSeed(long seed) { if (seed != 0L) random = RandomSource.create(seed); return this; }
        public Builder withQueriedLootTableId(ResourceLocation id) { queriedLootTableId = id; return this; }

        /**
         * randomSequence is ignored, so without a set random this always uses the level's random,
         * while the real builder draws from the named sequence when one is given.
         */
        public LootContext create(Optional<ResourceLocation> randomSequence) {
            return new LootContext(params, random != null ? random : params.getLevel().getRandom(), queriedLootTableId);
        }
    }
}
