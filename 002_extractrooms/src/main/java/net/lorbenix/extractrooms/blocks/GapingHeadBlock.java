/*
 * Defines a small decorative block that stores one of 16 facings, like a skull. The facing is set
 * from the player's yaw on placement and kept correct by structure rotation and mirroring. The
 * outline switches between two rectangular footprints, chosen by the facing's nearest cardinal
 * direction.
 */
package net.lorbenix.extractrooms.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class GapingHeadBlock extends Block {
    public static final IntegerProperty ROTATION_16 = BlockStateProperties.ROTATION_16;

    /**
     * SHAPE_NS is 10 pixels along X and 8 along Z. SHAPE_EW swaps those, and both are 6 high.
     */
    private static final VoxelShape SHAPE_NS = Block.box(3, 0, 4, 13, 6, 12);
    private static final VoxelShape SHAPE_EW = Block.box(4, 0, 3, 12, 6, 13);

    public GapingHeadBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(ROTATION_16, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ROTATION_16);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Rounds the yaw to the nearest sixteenth of a turn and wraps it into 0–15. For example, a
        // yaw of 90 gives 4.5, which floors to 4. A yaw of 350 gives about 16.06 and so 16, which
        // becomes 0. A yaw of -22.5 gives -0.5, which floors to -1, and -1 & 15 is 15.
        return defaultBlockState().setValue(
                ROTATION_16,
                Mth.floor((context.getRotation() * 16.0F / 360.0F) + 0.5F) & 15);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Both rotate and mirror treat the value as one of 16 steps, matching the ROTATION_16
        // range.
        return state.setValue(ROTATION_16, rotation.rotate(state.getValue(ROTATION_16), 16));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.setValue(ROTATION_16, mirror.mirror(state.getValue(ROTATION_16), 16));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int rot16 = state.getValue(ROTATION_16);
        // The shift binds tighter than the mask. The +2 centres each quarter on a cardinal, so
        // values 14–1 map to 0, 2–5 to 1, 6–9 to 2 and 10–13 to 3.
        int cardinal = (rot16 + 2) >> 2 & 3;
        // Odd quarters (rotations 2–5 and 10–13) use the east-west footprint, and all other
        // rotations use the north-south one.
        return (cardinal & 1) == 1 ? SHAPE_EW : SHAPE_NS;
    }
}
