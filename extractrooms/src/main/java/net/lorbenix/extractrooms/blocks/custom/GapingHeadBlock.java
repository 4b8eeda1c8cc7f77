/*
 * Models a floor-standing head with a 16-step rotation and a variant fixed when the block is
 * built. Placement turns the player's yaw into a rotation step, and rotate and mirror transform
 * that step for structure placement. The outline is one of two boxes, picked by snapping the
 * rotation to the nearest cardinal axis.
 */
package net.lorbenix.extractrooms.blocks.custom;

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
     * Both boxes are 6 tall. The north-south box spans 10 on X and 8 on Z, and the east-west box
     * swaps the two.
     */
    private static final VoxelShape SHAPE_NS = Block.box(3.0, 0.0, 4.0, 13.0, 6.0, 12.0);
    private static final VoxelShape SHAPE_EW = Block.box(4.0, 0.0, 3.0, 12.0, 6.0, 13.0);

    /**
     * Stored on the block instance and not in the block state, so each variant needs its own
     * block; it is read through getVariant.
     */
    private final GapingHeadVariant variant;

    public GapingHeadBlock(BlockBehaviour.Properties properties) {
        this(GapingHeadVariant.DEFAULT, properties);
    }

    public GapingHeadBlock(GapingHeadVariant variant, BlockBehaviour.Properties properties) {
        super(properties);
        this.variant = variant;
        this.registerDefaultState(this.stateDefinition.any().setValue(ROTATION_16, 0));
    }

    public GapingHeadVariant getVariant() {
        return variant;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ROTATION_16);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Example: a yaw of 90 gives 90*16/360 = 4, and 4 + 0.5 floored is 4. A yaw of -45 gives
        // -2 + 0.5, which floors to -2, and & 15 wraps that to 14.
        return this.defaultBlockState().setValue(
                ROTATION_16,
                Mth.floor(context.getRotation() * 16.0F / 360.0F + 0.5F) & 15
        );
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Turns the rotation by the structure rotation within 16 steps.
        return state.setValue(ROTATION_16, rotation.rotate(state.getValue(ROTATION_16), 16));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.setValue(ROTATION_16, mirror.mirror(state.getValue(ROTATION_16), 16));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Round the 16-step rotation to the nearest cardinal direction
        int cardinal = ((state.getValue(ROTATION_16) + 2) >> 2) & 3;
        // Example: step 5 gives (5+2)>>2 = 1, which is odd, so the east-west box is used. Step 14
        // gives 16>>2 = 4, and & 3 makes that 0, so the north-south box is used.
        return (cardinal & 1) == 1 ? SHAPE_EW : SHAPE_NS;
    }
}
