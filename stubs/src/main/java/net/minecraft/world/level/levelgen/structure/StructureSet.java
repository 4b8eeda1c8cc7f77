// Stand-in for Minecraft 1.21.1's StructureSet (its placement; the structure list is not read): only what Extractrooms calls.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public record StructureSet(StructurePlacement placement) {
    public static final Codec<StructureSet> DIRECT_CODEC = StructurePlacement.CODEC.fieldOf("placement").xmap(StructureSet::new, StructureSet::placement).codec();
}
