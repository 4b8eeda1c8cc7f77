// Stand-in for Minecraft 1.21.1's RandomSpreadStructurePlacement: only what Extractrooms calls.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    /**
     * Reads only spacing and separation, while the real codec also requires salt and other fields,
     * which are ignored here.
     */
    public static final MapCodec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.INT.fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
            Codec.INT.fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation)
    ).apply(i, RandomSpreadStructurePlacement::new));
    private final int spacing, separation;

    public RandomSpreadStructurePlacement(int spacing, int separation) {
        this.spacing = spacing;
        this.separation = separation;
    }

    public int spacing() { return spacing; }
    public int separation() { return separation; }
}
