// Stand-in for Minecraft 1.21.1's StructurePlacement: only what Extractrooms calls.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.resources.ResourceLocation;

public abstract class StructurePlacement {
    private static final ResourceLocation RANDOM_SPREAD = ResourceLocation.withDefaultNamespace("random_spread");
    /**
     * Only random_spread decodes, while the real game also has concentric_rings.
     */
    public static final Codec<StructurePlacement> CODEC = ResourceLocation.CODEC.comapFlatMap(
            id -> id.equals(RANDOM_SPREAD) ? DataResult.success(id) : DataResult.error(() -> "Unknown structure placement " + id),
            id -> id).dispatch("type", p -> RANDOM_SPREAD, id -> RandomSpreadStructurePlacement.CODEC);
}
