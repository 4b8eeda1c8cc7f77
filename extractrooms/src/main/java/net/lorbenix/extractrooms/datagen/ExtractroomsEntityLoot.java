/*
 * Generates loot tables for the mod's one entity type. generate looks up Looting in the
 * enchantment registry. It then registers an empty table under the entity's default key and a
 * two-pool table under a separate extractrooms:entities/chomper_entity key. getKnownEntityTypes
 * limits the covered types to that same entity.
 */
package net.lorbenix.extractrooms.datagen;

import java.util.stream.Stream;

import net.lorbenix.extractrooms.entities.ModEntities;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.loot.EntityLootSubProvider;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.LevelBasedValue;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.EnchantedCountIncreaseFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceWithEnchantedBonusCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

public class ExtractroomsEntityLoot extends EntityLootSubProvider
{
    /**
     * Kept so that generate can reach the enchantment registry and pass it to the looting count
     * functions.
     */
    private final HolderLookup.Provider registryLookup;

    public ExtractroomsEntityLoot(HolderLookup.Provider registries)
    {
        super(FeatureFlags.REGISTRY.allFlags(), registries);
        this.registryLookup = registries;
    }

    @Override
    public void generate()
    {
        // Throws during generation if the enchantment registry or the Looting entry cannot be
        // found.
        Holder.Reference<Enchantment> looting = this.registryLookup
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.LOOTING);

        ResourceKey<LootTable> chomperLootTable = ResourceKey.create(
                Registries.LOOT_TABLE,
                ResourceLocation.fromNamespaceAndPath("extractrooms", "entities/chomper_entity")
        );

        // add with only a builder uses the entity type's own default loot table key, so that key
        // gets a table with no pools.
        this.add(ModEntities.CHOMPER.get(), LootTable.lootTable());
        // The first pool rolls once for bone meal, with a count drawn uniformly from 1 to 3.
        // Looting adds a rounded bonus of 0 to 1 per level, so Looting II gives up to 2 extra, for
        // a maximum of 5. The second pool gives one bone. The bone drops with chance 0.5 without
        // Looting, and with Looting at 0.5 plus 0.15 for each level past the first, so 0.65 at
        // Looting II. Its count gets the same Looting bonus.
        this.add(ModEntities.CHOMPER.get(), chomperLootTable, LootTable.lootTable()
                .withPool(
                        LootPool.lootPool()
                                .setRolls(ConstantValue.exactly(1.0F))
                                .add(LootItem.lootTableItem(Items.BONE_MEAL)
                                        .apply(SetItemCountFunction.setCount(UniformGenerator.between(1.0F, 3.0F)))
                                        .apply(EnchantedCountIncreaseFunction.lootingMultiplier(
                                                this.registryLookup,
                                                UniformGenerator.between(0.0F, 1.0F)
                                        ))
                                )
                )
                .withPool(
                        LootPool.lootPool()
                                .setRolls(ConstantValue.exactly(1.0F))
                                .when(() -> new LootItemRandomChanceWithEnchantedBonusCondition(
                                        0.5F,
                                        LevelBasedValue.perLevel(0.5F, 0.15F),
                                        looting
                                ))
                                .add(LootItem.lootTableItem(Items.BONE)
                                        .apply(EnchantedCountIncreaseFunction.lootingMultiplier(
                                                this.registryLookup,
                                                UniformGenerator.between(0.0F, 1.0F)
                                        ))
                                )
                )
        );
    }

    /**
     * Only this entity type is reported as covered by this sub-provider.
     */
    @Override
    protected Stream<EntityType<?>> getKnownEntityTypes()
    {
        return Stream.of(ModEntities.CHOMPER.get());
    }
}
