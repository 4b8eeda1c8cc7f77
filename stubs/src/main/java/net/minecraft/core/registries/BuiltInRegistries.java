// Stand-in for Minecraft 1.21.1's BuiltInRegistries: only what Extractrooms calls.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.enchantment.LevelBasedValue;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryType;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraft.world.level.storage.loot.providers.number.LootNumberProviderType;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** Every built-in registry, by its key's location. */
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null);

    public static final Registry<Item> ITEM = create(Registries.ITEM, "air");
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "air");
    public static final Registry<Fluid> FLUID = create(Registries.FLUID, "empty");
    public static final Registry<Potion> POTION = create(Registries.POTION, null);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT, null);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, "pig");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT, null);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE, null);
    public static final Registry<Feature<?>> FEATURE = create(Registries.FEATURE, null);
    public static final Registry<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATOR = create(Registries.CHUNK_GENERATOR, null);
    public static final Registry<MapCodec<? extends BiomeSource>> BIOME_SOURCE = create(Registries.BIOME_SOURCE, null);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = create(Registries.STRUCTURE_TYPE, null);
    public static final Registry<LootItemFunctionType<?>> LOOT_FUNCTION_TYPE = create(Registries.LOOT_FUNCTION_TYPE, null);
    public static final Registry<LootPoolEntryType> LOOT_POOL_ENTRY_TYPE = create(Registries.LOOT_POOL_ENTRY_TYPE, null);
    public static final Registry<LootItemConditionType> LOOT_CONDITION_TYPE = create(Registries.LOOT_CONDITION_TYPE, null);
    public static final Registry<LootNumberProviderType> LOOT_NUMBER_PROVIDER_TYPE = create(Registries.LOOT_NUMBER_PROVIDER_TYPE, null);
    public static final Registry<MapCodec<? extends LevelBasedValue>> ENCHANTMENT_LEVEL_BASED_VALUE_TYPE = create(Registries.ENCHANTMENT_LEVEL_BASED_VALUE_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<ArmorMaterial> ARMOR_MATERIAL = create(Registries.ARMOR_MATERIAL, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER, null);

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key, String defaultId) {
        Registry<T> r = new Registry<>(key, defaultId == null ? null : ResourceLocation.withDefaultNamespace(defaultId));
        Registry.register(REGISTRY, key.location(), r);
        return r;
    }
}
