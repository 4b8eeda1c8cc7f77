/*
 * Keeps one looping buzz playing on the client and sets its loudness each tick from the player's
 * distance to the nearest lit glaring lamp. Each tick restarts the buzz if it died, drops a cached
 * lamp that is gone or unlit, rescans every tenth tick, then eases the volume toward a linear
 * falloff target. All state is static and shared across ticks, and resetState clears it and stops
 * the buzz whenever there is no level or player or the game is paused.
 */
package net.lorbenix.extractrooms.client.sound;

import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public class GlaringLampSoundHandler {

    private static BuzzSoundInstance buzz;
    private static BlockPos nearestLamp;
    /**
     * Starts at the interval so the first active tick scans at once.
     */
    private static int scanTimer = 10;
    private static int pendingTicks = 0;
    private static float currentVol = 0.001f;

    private static final int   SCAN_INTERVAL   = 10;
    private static final int   SCAN_RADIUS     = 12;
    private static final int   SCAN_Y          = 4;
    private static final float MAX_DIST        = 12.0f;
    private static final float LERP_RATE       = 0.15f;

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        if (mc.level == null || mc.player == null || mc.isPaused()) {
            resetState(mc);
            return;
        }

        // Restart the looping buzz if it is no longer playing, allowing one tick of grace first
        boolean active = buzz != null && mc.getSoundManager().isActive(buzz);
        if (active) {
            pendingTicks = 0;
        } else if (buzz == null || pendingTicks++ >= 1) {
            buzz = new BuzzSoundInstance(ModSounds.GLARING_LAMP_BUZZ.get());
            mc.getSoundManager().play(buzz);
            pendingTicks = 0;
        }

        if (nearestLamp != null) {
            BlockState ls = mc.level.getBlockState(nearestLamp);
            // Checked every tick so a lamp broken or switched off between scans goes quiet without
            // waiting for the next scan.
            if (!ls.is(ModBlocks.GLARING_LAMP.get()) || !ls.getValue(BlockStateProperties.LIT)) {
                nearestLamp = null;
            }
        }

        if (++scanTimer >= SCAN_INTERVAL) {
            scanTimer = 0;
            nearestLamp = findNearestLamp(mc);
        }

        float targetVol = 0f;
        if (nearestLamp != null) {
            float dist = (float) Math.sqrt(
                    mc.player.distanceToSqr(
                            nearestLamp.getX() + 0.5,
                            nearestLamp.getY() + 0.5,
                            nearestLamp.getZ() + 0.5));
            // Linear falloff: 6 blocks from the lamp centre gives 1 - 6/12 = 0.5, and 12 or more
            // gives 0.
            targetVol = Math.max(0f, 1.0f - dist / MAX_DIST);
        }

        if (targetVol == 0f) {
            // Drops straight to the floor instead of easing down; the instance clamps to the same
            // 0.001 anyway.
            currentVol = 0.001f;
        } else {
            // Moves 15% of the gap per tick, so from 0.001 toward 0.5 the next value is about
            // 0.076.
            currentVol += (targetVol - currentVol) * LERP_RATE;
        }

        // buzz is non-null here because the block above creates one whenever it was null.
        buzz.setVolume(currentVol);
    }

    private static BlockPos findNearestLamp(Minecraft mc) {
        BlockPos origin = mc.player.blockPosition();
        BlockPos nearest = null;
        double nearestDist = Double.MAX_VALUE;

        // Scans a 25 by 9 by 25 block box centred on the player's block position.
        for (BlockPos cursor : BlockPos.betweenClosed(
                origin.offset(-SCAN_RADIUS, -SCAN_Y, -SCAN_RADIUS),
                origin.offset(SCAN_RADIUS, SCAN_Y, SCAN_RADIUS))) {

            BlockState state = mc.level.getBlockState(cursor);
            if (state.is(ModBlocks.GLARING_LAMP.get()) && state.getValue(BlockStateProperties.LIT)) {
                // Ranks by squared distance between block positions, while the volume uses the
                // player's exact position to the block centre; on ties the first one visited is
                // kept.
                double d = cursor.distSqr(origin);
                if (d < nearestDist) {
                    nearestDist = d;
                    // betweenClosed reuses one mutable position across steps, so a copy is needed
                    // to keep the result.
                    nearest = cursor.immutable();
                }
            }
        }
        return nearest;
    }

    private static void resetState(Minecraft mc) {
        stopBuzz(mc);
        nearestLamp = null;
        currentVol = 0.001f;
        pendingTicks = 0;
    }

    private static void stopBuzz(Minecraft mc) {
        if (buzz != null) {
            // Marking it stopped first makes isStopped report true to the sound engine alongside
            // the explicit stop call.
            buzz.markStopped();
            mc.getSoundManager().stop(buzz);
            buzz = null;
        }
    }
}
