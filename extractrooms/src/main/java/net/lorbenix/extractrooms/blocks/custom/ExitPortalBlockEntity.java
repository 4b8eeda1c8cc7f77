/*
 * Pairs the exit portal block entity with a static handler for a player touching the portal. The
 * handler posts a touch event and then an exit attempt event, and cancelling either one ends the
 * exit. After that it ends the player's run, marked as extracted, through the run manager kept on
 * the overworld. If the player is still in a backrooms dimension afterwards, it moves the player
 * and their owned pets to the overworld's shared spawn.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.api.ExtractroomsEvents;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.entities.custom.GapingHatchlingEntity;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.extractrooms.utils.ModUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;

public class ExitPortalBlockEntity extends BlockEntity {

    public ExitPortalBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlocks.EXIT_PORTAL_BE.get(), pos, blockState);
    }

    public static void handlePlayerExit(ServerPlayer sp, BlockPos pos) {
        // Fire physical touch event
        ExtractroomsEvents.ExitPortalTouchEvent touchEvent = new ExtractroomsEvents.ExitPortalTouchEvent(sp, pos);
        // Cancelling the touch event also stops the exit attempt event from being posted.
        if (NeoForge.EVENT_BUS.post(touchEvent).isCanceled()) return;

        // Fire exit attempt event; listeners may cancel the exit
        ExtractroomsEvents.BackroomsExitAttemptEvent attemptEvent = new ExtractroomsEvents.BackroomsExitAttemptEvent(sp, ExtractroomsEvents.ExitType.PORTAL);
        if (NeoForge.EVENT_BUS.post(attemptEvent).isCanceled()) return;

        ServerLevel overworld = sp.server.getLevel(Level.OVERWORLD);
        // Without a loaded overworld nothing beyond the two events happens.
        if (overworld != null) {
            ModUtils.debugLog("[ExitPortal] Player {} contacted exit portal at {}", sp.getName().getString(), pos);

            // 1. Remove the player's run, marking it as extracted
            RunManager.get(overworld).removeRun(sp, true);

            // 2. Fallback - send players still in a backrooms dimension to the Overworld spawn
            if (Extractrooms.isBackroomsDimension(sp.level().dimension())) {
                // The shared world spawn is the target. The +0.5 on X and Z below centres the
                // player on that block.
                BlockPos spawnPos = overworld.getSharedSpawnPos();
                // Pets are moved first, while the player is still in the old dimension.
                GapingHatchlingEntity.bringOwnedPetsAlong(
                        sp, overworld, spawnPos);
                // Keeps the player's current yaw and pitch.
                sp.teleportTo(overworld, spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, sp.getYRot(), sp.getXRot());
                ModUtils.debugLog("[ExitPortal] Executed fallback Overworld teleport for player {} (no active squad run)", sp.getName().getString());
            }
        }
    }
}
