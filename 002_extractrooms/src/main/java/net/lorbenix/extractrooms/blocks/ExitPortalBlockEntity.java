/*
 * Ends the run of any player standing inside the exit portal: the ticker finds players in this
 * block's space and, for each one on the server side, asks the overworld's RunManager to remove
 * that player's run.
 */
package net.lorbenix.extractrooms.blocks;

import java.util.List;

import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.run.RunManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ExitPortalBlockEntity extends BlockEntity {
    public ExitPortalBlockEntity(BlockPos pos, BlockState state) {
        super(Extractrooms.EXIT_PORTAL_BE.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, ExitPortalBlockEntity entity) {
        // Uses a one-block box at this position, so only players whose bounding box overlaps the
        // portal block itself are found; this runs on every tick.
        List<Player> players = level.getEntitiesOfClass(Player.class, new AABB(pos));
        for (Player p : players) {
            // Client-side players are skipped, so run state is only changed on the server.
            if (p instanceof ServerPlayer sp) {
                // Run data is always taken from the overworld, whatever dimension the portal is
                // in; if the overworld is not loaded, nothing happens.
                ServerLevel overworld = sp.server.getLevel(Level.OVERWORLD);
                if (overworld != null) {
                    RunManager.get(overworld).removeRun(sp, true);
                }
            }
        }
    }
}
