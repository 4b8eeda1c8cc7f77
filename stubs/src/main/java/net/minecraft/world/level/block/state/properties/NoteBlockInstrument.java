// Stand-in for Minecraft 1.21.1's NoteBlockInstrument: only what Extractrooms and the note block use.
package net.minecraft.world.level.block.state.properties;

import javax.annotation.Nullable;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/** HARP, the note block's own (what most blocks give it), and CUSTOM_HEAD, the mob heads': a head works on top of a note block, plays no tuned note and has no sound of its own (in the game, the head's block entity names one). */
public enum NoteBlockInstrument {
    HARP, CUSTOM_HEAD;

    public boolean worksAboveNoteBlock() { return this == CUSTOM_HEAD; }
    public boolean isTunable() { return this == HARP; }
    @Nullable public SoundEvent getSoundEvent() { return this == HARP ? SoundEvents.NOTE_BLOCK_HARP : null; }
}
