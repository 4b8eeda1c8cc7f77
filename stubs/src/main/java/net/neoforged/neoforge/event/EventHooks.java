// Stand-in for NeoForge 21.1's EventHooks: only what Extractrooms calls.
package net.neoforged.neoforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class EventHooks {
    // No fluid-place or taming events exist for listeners here, so the inputs stand unchanged.
    public static BlockState fireFluidPlaceBlockEvent(LevelAccessor level, BlockPos pos, BlockPos liquidPos, BlockState state) {
        return state;
    }

    /** True when taming was cancelled. */
    public static boolean onAnimalTame(Animal animal, Player tamer) {
        return false;
    }
}
