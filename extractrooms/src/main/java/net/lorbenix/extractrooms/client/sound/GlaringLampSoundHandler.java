package net.lorbenix.extractrooms.client.sound;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.milkywaylib.client.sound.ProximityLoopTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Glaring-Lamp hum loop — drives the proximity tracker. On each client tick
 * the handler hands the tracker a lamp test, a nearest-lamp search and a
 * distance function, and lets it start/stop/reposition the looping sound.
 *
 * <p>The loop bookkeeping lives in {@link ProximityLoopTracker}. This class
 * only owns the parts that are specific to the lamp: how to test "is this
 * position a lit lamp?" and how to measure its distance to the player.
 */
public class GlaringLampSoundHandler {

    private static final int SCAN_INTERVAL = 10;
    /** Extra blocks scanned above the player's head height. */
    private static final int SCAN_Y = 4;

    private static final float LERP_RATE = 0.15F;

    private static final ProximityLoopTracker TRACKER =
            new ProximityLoopTracker(ModSounds.GLARING_LAMP_BUZZ.get(),
                    SoundSource.AMBIENT, SCAN_INTERVAL, LERP_RATE);

    public static void onClientTick(ClientTickEvent.Post event) {
        // Read on every tick, so a config change to the radius applies on the next tick. The same
        // value bounds the search and is passed to the tracker.
        int radius = Config.LAMP_BUZZ_RADIUS.get();
        TRACKER.tick(GlaringLampSoundHandler::isLampLit,
                () -> findNearestLamp(radius),
                GlaringLampSoundHandler::distanceToPlayer,
                radius,
                /* volumeMultiplier= */ 1.0f);
    }

    private static boolean isLampLit(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;
        BlockState state = mc.level.getBlockState(pos);
        // The block check must come first. getValue throws for a state without LIT, and the &&
        // skips it for any other block.
        return state.is(ModBlocks.GLARING_LAMP.get())
                && state.getValue(BlockStateProperties.LIT);
    }

    private static double distanceToPlayer(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        // With no player, MAX_VALUE puts every lamp beyond any radius.
        if (mc.player == null) return Double.MAX_VALUE;
        // Measured to the block centre. The search below only ranks squared block distances from
        // the player's block, which is enough to pick the nearest.
        return Math.sqrt(mc.player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5));
    }

    /**
     * Scans a small Y-window around the player (clamped to Y 64..72) for the
     * nearest lit lamp within the given horizontal radius.
     */
    private static BlockPos findNearestLamp(int radius) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return null;

        BlockPos origin = mc.player.blockPosition();
        BlockPos nearest = null;
        double nearestDist = Double.MAX_VALUE;
        // The window is empty unless the player's block Y is 56..73. At Y 50, minY 64 exceeds maxY
        // 58, so the loop never runs and null is returned.
        int minY = Math.max(origin.getY() - 1, 64);
        int maxY = Math.min(origin.getY() + 4 + SCAN_Y, 72);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // Cost is (2r+1)² × up to 9 layers. Radius 8 gives 289 × 9 = 2601 block lookups per scan.
        for (int y = minY; y <= maxY; y++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.set(origin.getX() + dx, y, origin.getZ() + dz);
                    if (isLampLit(cursor)) {
                        double d = cursor.distSqr(origin);
                        // Strict < keeps the first lamp found at equal distance, which is the
                        // lowest Y, then the lowest dx, then the lowest dz.
                        if (d < nearestDist) {
                            nearestDist = d;
                            // Copied because cursor is overwritten on the next iteration.
                            nearest = cursor.immutable();
                        }
                    }
                }
            }
        }
        return nearest;
    }
}
