// Stand-in for Minecraft 1.21.1's LootItemCondition: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;
import com.mojang.serialization.Codec;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    /**
     * Unlike the game's, this accepts no bare list of conditions.
     */
    Codec<LootItemCondition> DIRECT_CODEC = LootItemConditions.TYPED_CODEC;

    LootItemConditionType getType();

    @FunctionalInterface
    interface Builder {
        LootItemCondition build();
    }
}
