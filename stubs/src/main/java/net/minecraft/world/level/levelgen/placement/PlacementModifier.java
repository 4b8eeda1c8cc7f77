// Stand-in for Minecraft 1.21.1's PlacementModifier, with the count, in_square, rarity_filter, biome and height_range (an absolute height) kinds: only what Extractrooms calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;

public abstract class PlacementModifier {
    /**
     * Only five kinds are known here, while the real game has many more, and any other type fails
     * to decode.
     */
    private static final Map<ResourceLocation, MapCodec<? extends PlacementModifier>> TYPES = Map.of(
            ResourceLocation.withDefaultNamespace("count"), Codec.INT.fieldOf("count").xmap(Count::new, Count::count),
            ResourceLocation.withDefaultNamespace("in_square"), MapCodec.unit(new InSquare()),
            ResourceLocation.withDefaultNamespace("rarity_filter"), Codec.INT.fieldOf("chance").xmap(Rarity::new, Rarity::chance),
            ResourceLocation.withDefaultNamespace("biome"), MapCodec.unit(new BiomeFilter()),
            ResourceLocation.withDefaultNamespace("height_range"), Codec.INT.fieldOf("absolute").codec().fieldOf("height").xmap(HeightRange::new, HeightRange::y));
    public static final Codec<PlacementModifier> CODEC = ResourceLocation.CODEC.comapFlatMap(
            id -> TYPES.containsKey(id) ? DataResult.success(id) : DataResult.error(() -> "Unknown placement modifier " + id),
            id -> id).dispatch("type", PlacementModifier::type, TYPES::get);

    abstract ResourceLocation type();
    abstract Stream<BlockPos> getPositions(WorldGenLevel level, PlacedFeature feature, RandomSource random, BlockPos pos);

    private static ResourceLocation id(String path) { return ResourceLocation.withDefaultNamespace(path); }

    static final class Count extends PlacementModifier {
        private final int count;
        Count(int count) { this.count = count; }
        int count() { return count; }
        ResourceLocation type() { return id("count"); }
        Stream<BlockPos> getPositions(WorldGenLevel level, PlacedFeature f, RandomSource random, BlockPos pos) { return IntStream.range(0, count).mapToObj(i -> pos); }
    }

    static final class InSquare extends PlacementModifier {
        ResourceLocation type() { return id("in_square"); }
        Stream<BlockPos> getPositions(WorldGenLevel level, PlacedFeature f, RandomSource random, BlockPos pos) {
            return Stream.of(pos.offset(random.nextInt(16), 0, random.nextInt(16)));
        }
    }

    static final class Rarity extends PlacementModifier {
        private final int chance;
        Rarity(int chance) { this.chance = chance; }
        int chance() { return chance; }
        ResourceLocation type() { return id("rarity_filter"); }
        Stream<BlockPos> getPositions(WorldGenLevel level, PlacedFeature f, RandomSource random, BlockPos pos) {
            return random.nextFloat() < 1.0F / chance ? Stream.of(pos) : Stream.empty();
        }
    }

    static final class BiomeFilter extends PlacementModifier {
        ResourceLocation type() { return id("biome"); }
        Stream<BlockPos> getPositions(WorldGenLevel level, PlacedFeature f, RandomSource random, BlockPos pos) {
            // Asks the biome itself, while the real filter asks the generator's biome settings
            // about the top-level placed feature.
            return level.getBiome(pos).value().hasFeature(f) ? Stream.of(pos) : Stream.empty();
        }
    }

    static final class HeightRange extends PlacementModifier {
        private final int y;
        HeightRange(int y) { this.y = y; }
        int y() { return y; }
        ResourceLocation type() { return id("height_range"); }
        Stream<BlockPos> getPositions(WorldGenLevel level, PlacedFeature f, RandomSource random, BlockPos pos) { return Stream.of(new BlockPos(pos.getX(), y, pos.getZ())); }
    }
}
