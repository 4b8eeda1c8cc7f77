// Stand-in for Minecraft 1.21.1's LootItemCondition: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    /** No condition kind is readable from data here: a table or function naming one fails to load. */
    Codec<LootItemCondition> DIRECT_CODEC = Codec.STRING.comapFlatMap(s -> DataResult.error(() -> "Unknown loot condition " + s), c -> c.toString());

    @FunctionalInterface
    interface Builder {
        LootItemCondition build();
    }
}
