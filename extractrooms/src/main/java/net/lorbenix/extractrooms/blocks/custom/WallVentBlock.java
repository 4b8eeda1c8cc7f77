/*
 * Defines a vent block that can only be placed on the side of a block and stays only while that
 * block's face stays sturdy. On the client it spawns air particles near the wall that drift
 * outward along FACING, which also picks one of four 2-pixel plates.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.lorbenix.extractrooms.particles.ModParticles;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A vent grate on a wall, blowing air out along FACING.
 */
public class WallVentBlock extends Block {
    /**
     * Points away from the supporting wall, which is the neighbour on the opposite side.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * A north-facing vent hangs on a wall to its south, so its plate sits at z 14..16; the other
     * three shapes are this one turned.
     */
    private static final VoxelShape NORTH = Block.box(1.0, 3.0, 14.0, 15.0, 13.0, 16.0);
    private static final VoxelShape SOUTH = Block.box(1.0, 3.0, 0.0, 15.0, 13.0, 2.0);
    private static final VoxelShape EAST = Block.box(0.0, 3.0, 1.0, 2.0, 13.0, 15.0);
    private static final VoxelShape WEST = Block.box(14.0, 3.0, 1.0, 16.0, 13.0, 15.0);

    public WallVentBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // Top and bottom faces give null, which cancels the placement.
        if (!face.getAxis().isHorizontal()) return null;
        BlockState state = this.defaultBlockState().setValue(FACING, face);
        // Checking survival here refuses the placement instead of placing a vent that falls off at
        // once.
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        // Example: a vent at (0, 64, 0) facing north is held by the block at (0, 64, 1).
        BlockPos wall = pos.relative(facing.getOpposite());
        // The wall's face on the FACING side is the one touching the vent.
        return level.getBlockState(wall).isFaceSturdy(level, wall, facing);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only a change of the wall block triggers the check; updates from other sides keep the
        // state.
        return direction == state.getValue(FACING).getOpposite() && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            default -> NORTH;
        };
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Spawns on about one call in four.
        if (random.nextInt(4) != 0) return;
        Direction facing = state.getValue(FACING);
        double side = (random.nextDouble() - 0.5) * 0.7;
        // Starts 0.35 behind the centre, towards the wall, shifted sideways by side. Facing east
        // (step x 1, z 0): x = 0.15 and z = 0.5 + side, next to the plate at x 0..2 pixels.
        double x = pos.getX() + 0.5 - facing.getStepX() * 0.35 + facing.getStepZ() * side;
        // Height 0.3..0.7 of a block, inside the grate's 3..13-pixel band.
        double y = pos.getY() + 0.3 + random.nextDouble() * 0.4;
        double z = pos.getZ() + 0.5 - facing.getStepZ() * 0.35 + facing.getStepX() * side;
        // Moves 0.08 blocks per tick straight out along FACING, with no vertical speed.
        level.addParticle(ModParticles.VENT_AIR.get(), x, y, z,
                facing.getStepX() * 0.08, 0.0, facing.getStepZ() * 0.08);
    }
}
