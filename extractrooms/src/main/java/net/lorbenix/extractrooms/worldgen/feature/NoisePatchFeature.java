package net.lorbenix.extractrooms.worldgen.feature;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.milkywaylib.worldgen.feature.NoiseBlobScatter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

/**
 * Platziert einen unregelmäßigen Fleck aus Noiseblocks im konfigurierten Radius
 * um den Ursprung.
 */
public class NoisePatchFeature extends Feature<NoisePatchConfiguration> {

    /** Wie unterschiedlich weit Kanten bis zum Zentrum reichen. */
    private static final float EDGE_VARIATION = 0.55f;
    private static final float NOISE_SCALE = 11f;

    public NoisePatchFeature() {
        // Feature takes a Codec, so the configuration's MapCodec is converted with codec().
        super(NoisePatchConfiguration.CODEC.codec());
    }

    @Override
    public boolean place(FeaturePlaceContext<NoisePatchConfiguration> ctx) {
        return NoiseBlobScatter.scatter(
                ctx.level(), ctx.origin(), ctx.random(),
                ctx.config().radius(), EDGE_VARIATION, NOISE_SCALE,
                0, 10, NoisePatchFeature::isReplaceable,
                ModBlocks.NOISE.get().defaultBlockState());
    }

    /** Nur Lampen und volle, verdeckende Blöcke ersetzen; nie Bedrock, Noiseblocks oder Blockentitäten. */
    private static boolean isReplaceable(BlockState state) {
        // The exclusions come before the lamp rule, so a lamp that carries a block entity is still
        // skipped.
        if (state.is(Blocks.BEDROCK)) return false;
        // Skipping existing noise blocks keeps overlapping patches from rewriting each other's
        // blocks.
        if (state.is(ModBlocks.NOISE.get())) return false;
        if (state.hasBlockEntity()) return false;
        // Lamps are accepted even when they fail the solid and occluding test below.
        if (state.is(ModBlocks.GLARING_LAMP.get())) return true;
        // Air, fluids and other non-occluding blocks stay as they are.
        return state.isSolid() && state.canOcclude();
    }
}
