package net.lorbenix.milkywaylib.block;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Face states of a wall that joins vertically with itself: per horizontal face, 0 = joined above
 * and below, 1 = joined below only, 2 = joined above only, 3 = single. A face joins a neighbouring
 * wall block above (below) only if the block diagonally in front of it does not hide the face.
 */
public final class ConnectedWallLogic {
    private ConnectedWallLogic() {}

    public static BlockState allFaces(BlockState state, LevelAccessor level, BlockPos pos,
                                      IntegerProperty north, IntegerProperty east, IntegerProperty south, IntegerProperty west,
                                      Predicate<BlockState> sameWall) {
        return state
                .setValue(north, faceState(level, pos, Direction.NORTH, sameWall))
                .setValue(east, faceState(level, pos, Direction.EAST, sameWall))
                .setValue(south, faceState(level, pos, Direction.SOUTH, sameWall))
                .setValue(west, faceState(level, pos, Direction.WEST, sameWall));
    }

    private static int faceState(LevelAccessor level, BlockPos pos, Direction face, Predicate<BlockState> sameWall) {
        boolean up = joins(level, pos.above(), face, sameWall);
        boolean down = joins(level, pos.below(), face, sameWall);
        if (up && down) return 0;
        if (up) return 2;
        if (down) return 1;
        return 3;
    }

    private static boolean joins(LevelAccessor level, BlockPos neighbour, Direction face, Predicate<BlockState> sameWall) {
        BlockPos diagonal = neighbour.relative(face);
        // A block in a chunk that is not loaded hides nothing: fixing faces never loads a chunk.
        return sameWall.test(level.getBlockState(neighbour))
                && !(level.hasChunkAt(diagonal) && level.getBlockState(diagonal).isSolidRender(level, diagonal));
    }
}
