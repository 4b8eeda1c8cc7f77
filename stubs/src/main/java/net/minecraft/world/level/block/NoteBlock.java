// Stand-in for Minecraft 1.21.1's NoteBlock: right-clicked, it steps its note and plays it (redstone does not play it here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.NoteBlockEvent;

public class NoteBlock extends Block {
    public static final EnumProperty<NoteBlockInstrument> INSTRUMENT = BlockStateProperties.NOTEBLOCK_INSTRUMENT;
    public static final IntegerProperty NOTE = BlockStateProperties.NOTE;

    public NoteBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(INSTRUMENT, NoteBlockInstrument.HARP).setValue(NOTE, 0));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(INSTRUMENT, NOTE); }
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) { return setInstrument(context.getLevel(), context.getClickedPos(), defaultBlockState()); }

    /** The game's: the instrument of the block above where that one works above a note block (a head), else of the block below (a head below gives the harp). */
    private static BlockState setInstrument(LevelAccessor level, BlockPos pos, BlockState state) {
        NoteBlockInstrument above = level.getBlockState(pos.above()).instrument(), below = level.getBlockState(pos.below()).instrument();
        return state.setValue(INSTRUMENT, above.worksAboveNoteBlock() ? above : below.worksAboveNoteBlock() ? NoteBlockInstrument.HARP : below);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return direction.getAxis() == Direction.Axis.Y ? setInstrument(level, pos, state) : state;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // The note steps with no NoteBlockEvent.Change posted and no tune statistic awarded,
        // unlike NeoForge's game, where a listener can cancel or alter the step.
        state = state.cycle(NOTE);
        level.setBlock(pos, state, UPDATE_ALL);
        playNote(level, pos, state);
        return InteractionResult.CONSUME;
    }

    /** Only with air above, unless the instrument works above; NeoForge's NoteBlockEvent.Play first, then the instrument's sound, tuned to the note. */
    private static void playNote(Level level, BlockPos pos, BlockState state) {
        NoteBlockInstrument instrument = state.getValue(INSTRUMENT);
        if (!instrument.worksAboveNoteBlock() && !level.getBlockState(pos.above()).isAir()) return;
        if (NeoForge.EVENT_BUS.post(new NoteBlockEvent.Play(level, pos, state)).isCanceled()) return;
        // Note 0 gives 2^-1 = 0.5, note 12 gives 1.0 and note 24 gives 2.0; Minecraft plays
        // through a block event and adds a note particle and a game event, which this stub skips.
        float pitch = instrument.isTunable() ? (float) Math.pow(2.0, (state.getValue(NOTE) - 12) / 12.0) : 1.0F;
        SoundEvent sound = instrument.getSoundEvent();
        if (sound != null) level.playSound(null, pos, sound, SoundSource.RECORDS, 3.0F, pitch);
    }
}
