/*
 * Implements a redstone-style lamp that lights a few ticks after gaining power, goes dark at once
 * when power is lost, and now and then flickers while lit, together with up to 16 connected lit
 * lamps. triggerFlicker sets FLICKERING on the group and schedules ticks on the origin lamp, and
 * each of those ticks toggles the flag across the group. The static SUPPRESSED and DIMMED sets let
 * outside code force a lamp off through a tick and have it relit after release. Shape updates also
 * make adjacent familiar walls re-evaluate.
 */
package net.lorbenix.extractrooms.blocks.custom;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class GlaringLampBlock extends RedstoneLampBlock {
    /**
     * Set on the whole group while a flicker runs; it is cleared whenever a lamp is switched off.
     */
    public static final BooleanProperty FLICKERING = BooleanProperty.create("flickering");
    /**
     * Used only by triggerFlicker: each cycle advances the tick schedule by FLICKER_OFF_TICKS,
     * then by FLICKER_ON_TICKS.
     */
    private static final int FLICKER_OFF_TICKS = 2;
    private static final int FLICKER_ON_TICKS = 1;
    /** Lamps switched off through ExtractroomsAPI.suppressLamp; each gets a scheduled tick when added or removed. */
    public static final Set<BlockPos> SUPPRESSED = new HashSet<>();
    // Suppressed lamps this block turned off, lit again once released.
    private static final Set<BlockPos> DIMMED = new HashSet<>();

    public GlaringLampBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(BlockStateProperties.LIT, false)
                .setValue(FLICKERING, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FLICKERING);
    }

    private boolean shouldBeLit(Level level, BlockPos pos) {
        return level.hasNeighborSignal(pos);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A lamp placed with power lights immediately, without the 4-tick delay that
        // neighborChanged uses.
        return this.defaultBlockState().setValue(BlockStateProperties.LIT,
                shouldBeLit(context.getLevel(), context.getClickedPos()));
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos fromPos, boolean movedByPiston) {
        if (!level.isClientSide) {
            boolean lit = state.getValue(BlockStateProperties.LIT);
            boolean shouldBeLit = shouldBeLit(level, pos);
            // If power drops again within the 4-tick delay, tick() finds the lamp unlit, not
            // dimmed and unpowered, and does nothing.
            if (lit != shouldBeLit) {
                if (lit) {
                    // Power off — cut instantly, clear flicker.
                    level.setBlock(pos, state.setValue(BlockStateProperties.LIT, false).setValue(FLICKERING, false), Block.UPDATE_CLIENTS);
                } else {
                    // Power on — delayed light-up.
                    level.scheduleTick(pos, this, 4);
                }
            }
        }
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        // Only lit lamps receive random ticks, so randomTick never starts a flicker on an unlit
        // lamp.
        return state.getValue(BlockStateProperties.LIT);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextInt(360) == 0) {
            triggerFlicker(level, pos, random);
        }
    }

    /**
     * Handles three kinds of scheduled tick, chosen by state: suppression, flicker toggling for a
     * lit lamp, and the delayed turn-on for an unlit one. In the last branch DIMMED.remove runs
     * first, so a lamp dimmed by suppression relights after release even without power, and its
     * entry is consumed.
     */
    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // SUPPRESSED is checked first, so a suppressed lamp neither flickers nor lights; pos goes
        // into DIMMED only if the lamp was actually lit.
        if (SUPPRESSED.contains(pos)) {
            if (state.getValue(BlockStateProperties.LIT)) {
                DIMMED.add(pos.immutable());
                level.setBlock(pos, state.setValue(BlockStateProperties.LIT, false).setValue(FLICKERING, false), Block.UPDATE_CLIENTS);
            }
        } else if (state.getValue(BlockStateProperties.LIT)) {
            // Flicker tick: toggle FLICKERING on entire connected lamp group.
            boolean next = !state.getValue(FLICKERING);
            // The group is collected again from this lamp on every toggle, and lamps that went
            // dark in the meantime are skipped by the check below.
            for (BlockPos lampPos : collectConnectedLamps(level, pos)) {
                BlockState ls = level.getBlockState(lampPos);
                if (!ls.is(ModBlocks.GLARING_LAMP.get()) || !ls.getValue(BlockStateProperties.LIT)) continue;
                // Flag 18 is UPDATE_CLIENTS plus UPDATE_KNOWN_SHAPE, so the toggle reaches clients
                // without shape updates to neighbours.
                level.setBlock(lampPos, ls.setValue(FLICKERING, next), 18);
            }
        } else if (DIMMED.remove(pos) || shouldBeLit(level, pos)) {
            // Scheduled "turning on" tick: finish the slow light-up.
            level.setBlock(pos, state.setValue(BlockStateProperties.LIT, true), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // Lets a familiar wall next to this lamp re-evaluate its faces a tick later, then falls
        // back to the normal lamp shape handling.
        FamiliarWallBlock.maybePingWall(neighborState, level, neighborPos);
        return super.updateShape(state, direction, neighborState, level, currentPos, neighborPos);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Runs client-side only, with a 1 in 360 chance, at volume 0.7–1.0 and pitch 0.9–1.1.
        if (state.getValue(BlockStateProperties.LIT) && random.nextInt(360) == 0) {
            level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    ModSounds.GLARING_LAMP_BUZZ.get(), SoundSource.BLOCKS,
                    0.7f + random.nextFloat() * 0.3f, 0.9f + random.nextFloat() * 0.2f, false);
        }
    }

    public static void triggerFlicker(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState state = level.getBlockState(pos);
        // Being public, it checks again that pos holds a lit glaring lamp.
        if (!state.is(ModBlocks.GLARING_LAMP.get()) || !state.getValue(BlockStateProperties.LIT)) return;

        // 1–3 on/off cycles, flicker applied to all connected lamps simultaneously.
        int flickerCount = 1 + random.nextInt(3);
        GlaringLampBlock block = ModBlocks.GLARING_LAMP.get();

        List<BlockPos> lamps = collectConnectedLamps(level, pos);
        for (BlockPos lampPos : lamps) {
            BlockState ls = level.getBlockState(lampPos);
            level.setBlock(lampPos, ls.setValue(FLICKERING, true), 18);
        }

        // Ticks are requested only at pos, and its tick() spreads each toggle to the group. With
        // flickerCount 2 the offsets are 2 and 3, then 5; the last on-phase tick at 6 is skipped,
        // so n cycles request 2n−1 ticks.
        int offset = 0;
        for (int i = 0; i < flickerCount; i++) {
            offset += FLICKER_OFF_TICKS;
            level.scheduleTick(pos, block, offset);
            offset += FLICKER_ON_TICKS;
            if (i < flickerCount - 1) level.scheduleTick(pos, block, offset);
        }
    }

    /**
     * Breadth-first search over the six face-adjacent directions; origin is included without
     * checking its state, and neighbours are followed only if they are lit glaring lamps.
     */
    private static List<BlockPos> collectConnectedLamps(Level level, BlockPos origin) {
        List<BlockPos> result = new ArrayList<>();
        // visited records every cell examined, lit or not, so each position is read at most once.
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin);
        visited.add(origin);
        final int MAX = 16;
        // The cap is checked before each poll, so at most 16 positions come back, nearest first; a
        // straight row of 20 lit lamps searched from one end yields its first 16.
        while (!queue.isEmpty() && result.size() < MAX) {
            BlockPos cur = queue.poll();
            result.add(cur);
            for (Direction dir : Direction.values()) {
                BlockPos adj = cur.relative(dir);
                if (!visited.add(adj)) continue;
                BlockState adjState = level.getBlockState(adj);
                if (adjState.is(ModBlocks.GLARING_LAMP.get()) && adjState.getValue(BlockStateProperties.LIT)) {
                    queue.add(adj);
                }
            }
        }
        return result;
    }
}
