// Stand-in for Minecraft 1.21.1's LootItemConditions: the condition kinds and their codec; only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class LootItemConditions {
    public static final LootItemConditionType RANDOM_CHANCE_WITH_ENCHANTED_BONUS = Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
            ResourceLocation.withDefaultNamespace("random_chance_with_enchanted_bonus"), new LootItemConditionType(LootItemRandomChanceWithEnchantedBonusCondition.CODEC));
    /** A condition: its kind under "condition", its fields beside it. */
    static final Codec<LootItemCondition> TYPED_CODEC = BuiltInRegistries.LOOT_CONDITION_TYPE.byNameCodec()
            .dispatch("condition", LootItemCondition::getType, LootItemConditionType::codec);
}
