// Stand-in for Minecraft 1.21.1's LootItemConditions: the condition kinds loot tables are read with.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class LootItemConditions {
    public static final LootItemConditionType RANDOM_CHANCE_WITH_ENCHANTED_BONUS =
            register("random_chance_with_enchanted_bonus", LootItemRandomChanceWithEnchantedBonusCondition.CODEC);
    static final Codec<LootItemCondition> TYPED_CODEC = BuiltInRegistries.LOOT_CONDITION_TYPE.byNameCodec()
            .dispatch("condition", LootItemCondition::getType, LootItemConditionType::codec);

    private static LootItemConditionType register(String name, MapCodec<? extends LootItemCondition> codec) {
        return Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE, ResourceLocation.withDefaultNamespace(name), new LootItemConditionType(codec));
    }
}
