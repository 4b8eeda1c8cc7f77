// Stand-in for Minecraft 1.21.1's LootContextParamSets: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSets {
    public static final LootContextParamSet CHEST = new LootContextParamSet(Set.of(LootContextParams.ORIGIN),
            Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY));
    public static final LootContextParamSet ENTITY = new LootContextParamSet(
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE),
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE,
                    LootContextParams.ATTACKING_ENTITY, LootContextParams.TOOL));
}
