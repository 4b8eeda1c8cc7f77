// Stand-in for Minecraft 1.21.1's Structure (no structure generation runs in the stand-in): only what Extractrooms calls.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;
import java.util.Optional;
import java.util.function.Function;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    /** The settings in the data file (biomes, step, terrain adaptation) are not read. */
    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        return MapCodec.unit(new StructureSettings()).xmap(factory, s -> s.settings);
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);
    public abstract StructureType<?> type();

    public record StructureSettings() {}
    public record GenerationContext() {}
    public record GenerationStub() {}
}
