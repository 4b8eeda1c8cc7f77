// Stand-in for Minecraft 1.21.1's PistonBaseBlock: the plain piston, as the game's rules have it (no sticky piston).
package net.minecraft.world.level.block.piston;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.PistonEvent;

/**
 * A neighbour signal extends it, a lost one retracts it; each move posts NeoForge's PistonEvent.Pre first and stops when it is
 * cancelled. Extending pushes the line of blocks in front (at most 12, up to the first air; a block that breaks when pushed ends
 * the line and drops) and sets the head; nothing moves when an immovable block is in the way. The blocks move at once (no
 * moving-piston animation) and entities are not pushed.
 */
public class PistonBaseBlock extends DirectionalBlock {
    public static final BooleanProperty EXTENDED = BlockStateProperties.EXTENDED;
    private static final int PUSH_LIMIT = 12;

    public PistonBaseBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(EXTENDED, false));
    }

    @Override protected MapCodec<PistonBaseBlock> codec() { return simpleCodec(PistonBaseBlock::new); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, EXTENDED); }

    /** Facing the player, as the game places it. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite()); }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) { if (!level.isClientSide) checkIfExtend(level, pos, state); }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        if (!oldState.is(state.getBlock()) && !level.isClientSide) checkIfExtend(level, pos, state);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
        if (!level.isClientSide) checkIfExtend(level, pos, state);
    }

    private void checkIfExtend(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        boolean signal = hasNeighborSignal(level, pos, facing);
        if (signal == state.getValue(EXTENDED)) return;
        List<BlockPos> toDestroy = new ArrayList<>();
        List<BlockPos> toPush = signal ? resolve(level, pos, facing, toDestroy) : List.of();
        if (toPush == null) return;
        if (NeoForge.EVENT_BUS.post(new PistonEvent.Pre(level, pos, facing, signal ? PistonEvent.PistonMoveType.EXTEND : PistonEvent.PistonMoveType.RETRACT)).isCanceled()) return;
        level.setBlock(pos, state.setValue(EXTENDED, signal), Block.UPDATE_CLIENTS);
        BlockPos front = pos.relative(facing);
        if (!signal) {
            if (level.getBlockState(front).getBlock() instanceof PistonHeadBlock && level.getBlockState(front).getValue(PistonHeadBlock.FACING) == facing) level.removeBlock(front, false);
            return;
        }
        for (BlockPos p : toDestroy) {
            Block.dropResources(level.getBlockState(p), level, p, level.getBlockEntity(p), null, ItemStack.EMPTY);
            level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        for (int i = toPush.size() - 1; i >= 0; i--) level.setBlock(toPush.get(i).relative(facing), level.getBlockState(toPush.get(i)), Block.UPDATE_ALL);
        level.setBlock(front, Blocks.PISTON_HEAD.defaultBlockState().setValue(PistonHeadBlock.FACING, facing), Block.UPDATE_ALL);
    }

    /** The game's: a signal into any side but the front, or (quasi-connectivity) into the block above. */
    private static boolean hasNeighborSignal(Level level, BlockPos pos, Direction facing) {
        for (Direction d : Direction.values()) if (d != facing && level.getSignal(pos.relative(d), d) > 0) return true;
        if (level.getSignal(pos, Direction.DOWN) > 0) return true;
        for (Direction d : Direction.values()) if (d != Direction.DOWN && level.getSignal(pos.above().relative(d), d) > 0) return true;
        return false;
    }

    /** The blocks the head pushes, nearest first, with those it breaks in toDestroy; null when the piston can't extend. */
    @Nullable
    private static List<BlockPos> resolve(Level level, BlockPos pos, Direction facing, List<BlockPos> toDestroy) {
        List<BlockPos> line = new ArrayList<>();
        for (BlockPos p = pos.relative(facing); ; p = p.relative(facing)) {
            BlockState s = level.getBlockState(p);
            if (!isPushable(s, level, p, facing)) return null;
            if (s.isAir()) return line;
            if (s.getPistonPushReaction() == PushReaction.DESTROY) { toDestroy.add(p); return line; }
            if (line.size() >= PUSH_LIMIT) return null;
            line.add(p);
        }
    }

    /** The game's rule for a block in the way: not beyond the world, not obsidian, unbreakable or with a block entity, not an extended piston, not a block that refuses. */
    private static boolean isPushable(BlockState state, Level level, BlockPos pos, Direction dir) {
        if (level.isOutsideBuildHeight(pos) || !level.getWorldBorder().isWithinBounds(pos)) return false;
        if (state.isAir()) return true;
        if (state.is(Blocks.OBSIDIAN) || dir == Direction.DOWN && pos.getY() == level.getMinBuildHeight() || dir == Direction.UP && pos.getY() == level.getMaxBuildHeight() - 1) return false;
        if (state.getBlock() instanceof PistonBaseBlock) { if (state.getValue(EXTENDED)) return false; }
        else if (state.getDestroySpeed(level, pos) == -1.0F || state.getPistonPushReaction() == PushReaction.BLOCK) return false;
        return !state.hasBlockEntity();
    }
}
