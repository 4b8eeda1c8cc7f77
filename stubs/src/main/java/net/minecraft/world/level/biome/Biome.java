// Stand-in for Minecraft 1.21.1's Biome: only the generation settings (the placed features per step) and the mob spawns: only what Extractrooms calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class Biome {
    /** The data file's "features" (one list of placed features per decoration step) and "spawners"; the rest of the file is not read. */
    public static final Codec<Biome> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            PlacedFeature.CODEC.listOf().listOf().optionalFieldOf("features", List.of()).forGetter(b -> b.features),
            MobSpawnSettings.CODEC.forGetter(b -> b.mobSettings)
    ).apply(i, Biome::new));
    public static final Codec<Holder<Biome>> CODEC = RegistryFixedCodec.create(Registries.BIOME);

    private final List<List<Holder<PlacedFeature>>> features;
    private final MobSpawnSettings mobSettings;

    public Biome(List<List<Holder<PlacedFeature>>> features) { this(features, MobSpawnSettings.EMPTY); }

    public Biome(List<List<Holder<PlacedFeature>>> features, MobSpawnSettings mobSettings) {
        this.features = features;
        this.mobSettings = mobSettings;
    }

    public MobSpawnSettings getMobSettings() { return mobSettings; }

    public List<List<Holder<PlacedFeature>>> features() { return features; }

    public boolean hasFeature(PlacedFeature feature) {
        for (List<Holder<PlacedFeature>> step : features) for (Holder<PlacedFeature> h : step) if (h.value() == feature) return true;
        return false;
    }
}
