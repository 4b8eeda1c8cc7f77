// Stand-in for Minecraft 1.21.1's DimensionType (the fields the stand-in levels use): only what Extractrooms calls.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import java.util.OptionalLong;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean natural, int minY, int height) {
    /** Reads the data file's fixed_time, has_skylight, natural, min_y and height; its other keys are not read. */
    public static final Codec<DimensionType> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG.optionalFieldOf("fixed_time").forGetter((DimensionType d) -> d.fixedTime().isPresent() ? Optional.of(d.fixedTime().getAsLong()) : Optional.empty()),
            Codec.BOOL.fieldOf("has_skylight").forGetter(DimensionType::hasSkyLight),
            Codec.BOOL.fieldOf("natural").forGetter(DimensionType::natural),
            Codec.INT.fieldOf("min_y").forGetter(DimensionType::minY),
            Codec.INT.fieldOf("height").forGetter(DimensionType::height)
    ).apply(i, (t, sky, natural, minY, h) -> new DimensionType(t.map(OptionalLong::of).orElse(OptionalLong.empty()), sky, natural, minY, h)));
}
