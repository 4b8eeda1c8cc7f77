package net.lorbenix.extractrooms.client.sound;

import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.blocks.custom.LockdownFrameBlockEntity;
import net.lorbenix.milkywaylib.client.sound.LoopingSoundInstance;
import net.lorbenix.milkywaylib.client.sound.PositionedLoopSoundRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side host for the Lockdown-Frame shutter sound.
 *
 * <p>This handler manages the per-frame "active sound" map: starting on
 * movement, updating position while the frame moves, and stopping when
 * movement ends.</p>
 *
 * <p>The per-frame map plumbing lives in {@link PositionedLoopSoundRegistry}.
 * This class owns only the shutter-specific stop conditions: the
 * {@link ShutterLoopSoundInstance#tick()} hook that watches the
 * {@link LockdownFrameBlockEntity} for removal or landing.</p>
 */
public class ShutterSoundHandler {

    /**
     * Keyed by the frame's block position. The same key is used by removeInstance to free the
     * slot.
     */
    private static final PositionedLoopSoundRegistry<BlockPos, ShutterLoopSoundInstance> REGISTRY =
            new PositionedLoopSoundRegistry<>();

    public static void updateSound(BlockPos pos, Vec3 entityPos, boolean isMoving) {
        if (isMoving) {
            // The factory only builds a new instance when one is needed for `pos`.
            REGISTRY.start(pos, key -> new ShutterLoopSoundInstance(entityPos, pos));
            // Refresh the position on every update so the sound follows the wall,
            // also when an existing instance was kept.
            ShutterLoopSoundInstance sound = REGISTRY.get(pos);
            if (sound != null) {
                sound.updatePosition(entityPos);
            }
        } else {
            // Any update with isMoving false stops the loop for that frame.
            stopSound(pos);
        }
    }

    public static void stopSound(BlockPos pos) {
        REGISTRY.stop(pos);
    }

    /** Called by the sound instance when it stops itself, to free its slot. */
    static void removeInstance(BlockPos pos) {
        // Only drops the map entry, because the instance has already marked itself stopped. With
        // the slot free, the next start for this position builds a fresh instance.
        REGISTRY.remove(pos);
    }

    public static void stopAll() {
        REGISTRY.stopAll();
    }

    /**
     * The looping shutter sound. The block position is captured so the
     * instance can look up its {@link LockdownFrameBlockEntity} every tick.
     *
     * <p>Volume/pitch are static — the loop plays at a fixed level while the
     * frame is moving, stopping (via {@link #markStopped()}) once the frame
     * is gone or landing is detected in {@link #tick()}.</p>
     */
    public static class ShutterLoopSoundInstance extends LoopingSoundInstance {

        /**
         * The frame's block position, used as the lookup key. x/y/z follow the moving entity and
         * can differ from it.
         */
        private final BlockPos sourcePos;

        public ShutterLoopSoundInstance(Vec3 entityPos, BlockPos sourcePos) {
            super(ModSounds.SHUTTER_LOOP.get(), SoundSource.BLOCKS);
            // No start delay, so the loop begins on the tick the frame starts moving.
            this.delay = 0;
            this.volume = 0.5F;
            this.pitch = 1.0F;
            // Set here so the first played tick is already at the wall, before any updatePosition.
            this.x = entityPos.x;
            this.y = entityPos.y;
            this.z = entityPos.z;
            this.sourcePos = sourcePos;
        }

        public void updatePosition(Vec3 pos) {
            this.x = pos.x;
            this.y = pos.y;
            this.z = pos.z;
        }

        @Override
        public void tick() {
            Minecraft mc = Minecraft.getInstance();
            // With no level there is nothing to check. Stop and free the slot so no stale entry
            // stays in the registry.
            if (mc.level == null) {
                markStopped();
                ShutterSoundHandler.removeInstance(sourcePos);
                return;
            }
            BlockEntity be = mc.level.getBlockEntity(sourcePos);
            // Stops when the block entity is missing or of another type, is removed, has
            // soundPlayed set, or has a landing progress of 0 or more. Only a negative
            // clampedLandingProgress keeps it playing.
            if (!(be instanceof LockdownFrameBlockEntity lfbe)
                    || lfbe.isRemoved()
                    || lfbe.soundPlayed
                    || lfbe.clampedLandingProgress >= 0.0F) {
                markStopped();
                ShutterSoundHandler.removeInstance(sourcePos);
            }
        }
    }
}
