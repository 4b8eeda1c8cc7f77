/*
 * Attaches painter's tape entities to walls inside one chunk during generation. place() draws a
 * target of zero to two tapes and tries up to 32 random positions. For each free position it walks
 * the four horizontal directions in shuffled order, and canFit decides which variants fit against
 * a sturdy wall there. The first direction with any fitting variant gets one randomly chosen
 * variant, and then the next position is tried.
 */
package net.lorbenix.extractrooms.worldgen.feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.lorbenix.extractrooms.entities.custom.PaintersTapeEntity;
import net.lorbenix.extractrooms.entities.custom.PaintersTapeVariant;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Vanilla-Feature, die {@link PaintersTapeEntity}s an Wänden platziert.
 *
 * <p>Spawnt bis zu 2 Entities pro Chunk pro Anlauf.
 */
public class PaintersTapeFeature extends Feature<NoneFeatureConfiguration> {

    public PaintersTapeFeature() {
        super(NoneFeatureConfiguration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        RandomSource rand = ctx.random();
        int cx = origin.getX() >> 4;
        int cz = origin.getZ() >> 4;
        if (!level.hasChunk(cx, cz)) return false;
        int minX = cx << 4;
        int minZ = cz << 4;

        // nextInt(3) gives 0, 1 or 2, so about a third of passes place nothing and return here.
        int targetTapes = rand.nextInt(3);
        if (targetTapes == 0) return false;

        int placedCount = 0;
        // The loop stops after 32 candidates or once the target is reached, so a crowded chunk may
        // get fewer tapes than targeted.
        int attempts = 32;

        List<PaintersTapeVariant> allVariants = new ArrayList<>(List.of(PaintersTapeVariant.values()));

        for (int attempt = 0; attempt < attempts && placedCount < targetTapes; attempt++) {
            // Lokale Koordinaten 1..14, der Chunk-Rand bleibt frei
            int lx = 1 + rand.nextInt(14);
            int lz = 1 + rand.nextInt(14);
            // Candidate height is 62 or 63.
            int y = 62 + rand.nextInt(2);

            BlockPos candidatePos = new BlockPos(minX + lx, y, minZ + lz);
            BlockState currentState = level.getBlockState(candidatePos);

            if (!currentState.isAir() && !currentState.canBeReplaced()) {
                continue;
            }

            // Versuche eine Wandrichtung zu finden
            List<Direction> directions = new ArrayList<>(List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST));
            // The shuffle uses a java.util.Random seeded from the feature random, so the direction
            // order is reproducible for the same feature random.
            Collections.shuffle(directions, new Random(rand.nextLong()));

            for (Direction dir : directions) {
                // Prüfe ob die Wand hinter dem Punkt solide ist
                BlockPos attachedPos = candidatePos.relative(dir.getOpposite());
                // The tape faces dir and hangs on the block behind it, which needs a sturdy face
                // pointing back toward the candidate.
                if (!level.getBlockState(attachedPos).isFaceSturdy(level, attachedPos, dir)) {
                    continue;
                }

                List<PaintersTapeVariant> validVariants = new ArrayList<>();
                for (PaintersTapeVariant variant : allVariants) {
                    if (canFit(level, candidatePos, dir, variant)) {
                        validVariants.add(variant);
                    }
                }

                if (validVariants.isEmpty()) continue;

                // The variant is drawn only among those canFit accepted for this direction. The
                // break then ends the direction loop, so each candidate yields at most one tape.
                PaintersTapeVariant chosenVariant = validVariants.get(rand.nextInt(validVariants.size()));
                PaintersTapeEntity tape = new PaintersTapeEntity(level.getLevel(), candidatePos, dir, chosenVariant);
                level.addFreshEntity(tape);
                placedCount++;
                break;
            }
        }

        return placedCount > 0;
    }

    /**
     * Checks every cell the variant would cover: each front cell must be air or replaceable, and
     * the wall block behind it must have a sturdy face toward dir. Width runs along dir's
     * counter-clockwise side and height runs upward. Even sizes start at the point and odd sizes
     * centre on it, so width 3 gives dx -1..1, width 2 gives 0..1, and height 1 gives dy 0 only.
     */
    private boolean canFit(WorldGenLevel level, BlockPos pos, Direction dir, PaintersTapeVariant variant) {
        int width = variant.width();
        int height = variant.height();
        Direction ccw = dir.getCounterClockWise();

        // Gerade Größen ab dem Punkt, ungerade um den Punkt zentriert
        int minDx = width % 2 == 0 ? 0 : -(width - 1) / 2;
        int maxDx = width % 2 == 0 ? width - 1 : (width - 1) / 2;
        
        int minDy = height % 2 == 0 ? 0 : -(height - 1) / 2;
        int maxDy = height % 2 == 0 ? height - 1 : (height - 1) / 2;

        for (int dx = minDx; dx <= maxDx; dx++) {
            for (int dy = minDy; dy <= maxDy; dy++) {
                BlockPos frontPos = pos.relative(ccw, dx).above(dy);
                BlockState frontState = level.getBlockState(frontPos);
                if (!frontState.isAir() && !frontState.canBeReplaced()) {
                    return false;
                }

                BlockPos wallPos = frontPos.relative(dir.getOpposite());
                BlockState wallState = level.getBlockState(wallPos);
                if (!wallState.isFaceSturdy(level, wallPos, dir)) {
                    return false;
                }
            }
        }
        return true;
    }
}
