// Stand-in for NeoForge 21.1's NoteBlockEvent: only what Extractrooms calls.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class NoteBlockEvent extends BlockEvent {
    protected NoteBlockEvent(LevelAccessor level, BlockPos pos, BlockState state) { super(level, pos, state); }

    public static class Play extends NoteBlockEvent implements ICancellableEvent {
        public Play(LevelAccessor level, BlockPos pos, BlockState state) { super(level, pos, state); }
    }
}
