// Stand-in for Minecraft 1.21.1's RegistryDataLoader: fills the server's data-driven registries from data/<ns>/<registry path>/*.json.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.io.Reader;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistryDataLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(RegistryDataLoader.class);

    public record RegistryData<T>(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec) {}

    /** In load order: an entry may name entries of the registries above it. */
    public static final List<RegistryData<?>> WORLDGEN_REGISTRIES = List.of(
            new RegistryData<>(Registries.DIMENSION_TYPE, DimensionType.DIRECT_CODEC),
            new RegistryData<>(Registries.CONFIGURED_FEATURE, ConfiguredFeature.DIRECT_CODEC),
            new RegistryData<>(Registries.PLACED_FEATURE, PlacedFeature.DIRECT_CODEC),
            new RegistryData<>(Registries.BIOME, Biome.DIRECT_CODEC),
            new RegistryData<>(Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC),
            new RegistryData<>(Registries.DAMAGE_TYPE, DamageType.DIRECT_CODEC),
            new RegistryData<>(Registries.ENCHANTMENT, Enchantment.DIRECT_CODEC));
    public static final List<RegistryData<?>> DIMENSION_REGISTRIES = List.of(new RegistryData<>(Registries.LEVEL_STEM, LevelStem.CODEC));

    /** Reads each registry's files into the access's registry of that key; a file that does not decode is logged and left out. */
    public static void load(ResourceManager resources, RegistryAccess access, List<RegistryData<?>> registries) {
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, access);
        for (RegistryData<?> data : registries) load(resources, access, ops, data);
    }

    private static <T> void load(ResourceManager resources, RegistryAccess access, RegistryOps<JsonElement> ops, RegistryData<T> data) {
        Registry<T> registry = access.registryOrThrow(data.key());
        String dir = data.key().location().getPath();
        resources.listResources(dir, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring(dir.length() + 1, path.length() - 5));
            try (Reader reader = resource.openAsReader()) {
                Registry.register(registry, id, data.elementCodec().parse(ops, JsonParser.parseReader(reader)).getOrThrow());
            } catch (Exception e) {
                // Here a failed entry is only logged, and loading goes on into the registries
                // already in the access. The game's loader fills fresh registries, returns them
                // frozen, and after logging every error throws, so the load fails.
                LOGGER.error("Couldn't load {} {}: {}", dir, id, e.getMessage());
            }
        });
    }
}
