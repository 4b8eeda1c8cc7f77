// Stand-in for Minecraft 1.21.1's LevelStem: a dimension's data file, its type and chunk generator; only what the start calls.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record LevelStem(Holder<DimensionType> type, ChunkGenerator generator) {
    public static final Codec<LevelStem> CODEC = RecordCodecBuilder.create(i -> i.group(
            RegistryFixedCodec.create(Registries.DIMENSION_TYPE).fieldOf("type").forGetter(LevelStem::type),
            ChunkGenerator.CODEC.fieldOf("generator").forGetter(LevelStem::generator)
    ).apply(i, LevelStem::new));
}
