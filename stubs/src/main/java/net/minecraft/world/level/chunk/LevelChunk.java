// Stand-in for Minecraft 1.21.1's LevelChunk: a finished chunk whose block changes run the block hooks: only what Extractrooms calls.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.ticks.TickContainerAccess;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ProtoChunk proto) {
        super(proto);
        this.level = level;
        for (BlockEntity be : blockEntities.values()) be.setLevel(level);
    }

    /**
     * Hands back the level's own tick container, while the real LevelChunk keeps a separate
     * block-tick list for each chunk.
     */
    @Override public TickContainerAccess<Block> getBlockTicks() { return level.getBlockTicks(); }

    @Nullable @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        BlockState old = super.setBlockState(pos, state, isMoving);
        if (old == null) return null;
        if (!level.isClientSide) old.onRemove(level, pos, state, isMoving);
        else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (!getBlockState(pos).is(state.getBlock())) return old;
        if (!level.isClientSide) state.onPlace(level, pos, old, isMoving);
        if (state.hasBlockEntity()) {
            BlockEntity be = getBlockEntity(pos);
            if (be != null) be.setBlockState(state);
        }
        return old;
    }

    @Nullable @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return getBlockEntity(pos, level.registryAccess()); }

    /**
     * Stores the block entity whatever block stands at its position, while the real chunk drops
     * one whose block has no block entity.
     */
    @Override
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(level);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
    }
}
