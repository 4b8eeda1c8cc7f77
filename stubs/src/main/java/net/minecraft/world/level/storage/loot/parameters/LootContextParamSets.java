// Stand-in for Minecraft 1.21.1's LootContextParamSets: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.parameters;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class LootContextParamSets {
    public static final LootContextParamSet CHEST = new LootContextParamSet(Set.of(LootContextParams.ORIGIN),
            Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY));
    public static final LootContextParamSet ENTITY = new LootContextParamSet(
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE),
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE,
                    LootContextParams.ATTACKING_ENTITY, LootContextParams.TOOL));
    /**
     * Only the chest and entity ids decode; any other id, including Minecraft's "empty" or
     * "block", gives the error below.
     */
    private static final BiMap<ResourceLocation, LootContextParamSet> REGISTRY =
            ImmutableBiMap.of(ResourceLocation.withDefaultNamespace("chest"), CHEST, ResourceLocation.withDefaultNamespace("entity"), ENTITY);
    /** A set written as its id. */
    public static final Codec<LootContextParamSet> CODEC = ResourceLocation.CODEC.comapFlatMap(id -> REGISTRY.containsKey(id)
            ? DataResult.success(REGISTRY.get(id)) : DataResult.error(() -> "No parameter set exists with id: '" + id + "'"), REGISTRY.inverse()::get);
}
