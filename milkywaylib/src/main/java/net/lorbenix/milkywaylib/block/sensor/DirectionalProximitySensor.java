package net.lorbenix.milkywaylib.block.sensor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;

/**
 * A redstone sensor that looks along {@code FACING}. Subclasses do the scanning (usually in a
 * scheduled tick) and set {@code HAS_TARGET}, {@code POWERED} and {@code POWER}; while powered the
 * block gives off {@code POWER} on every side, and strongly powers the block behind it.
 */
public abstract class DirectionalProximitySensor extends DirectionalBlock {
    public static final BooleanProperty HAS_TARGET = BooleanProperty.create("has_target");
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final IntegerProperty POWER = BlockStateProperties.POWER;

    protected DirectionalProximitySensor(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(HAS_TARGET, false).setValue(POWERED, false).setValue(POWER, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HAS_TARGET, POWERED, POWER);
    }

    /** Placed looking at the player who places it. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.getValue(POWERED) ? state.getValue(POWER) : 0;
    }

    /** Strong power only out of the back, into the block behind (as an observer). */
    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return direction == state.getValue(FACING) ? getSignal(state, level, pos, direction) : 0;
    }

    /** The view: from the block out to {@code maxDistance} blocks along {@code facing}. */
    protected AABB getScanBox(BlockPos pos, Direction facing, int maxDistance) {
        return new AABB(pos).expandTowards(facing.getStepX() * maxDistance, facing.getStepY() * maxDistance,
                facing.getStepZ() * maxDistance);
    }

    /** How far in front of the block's centre the entity stands, along {@code facing} (never negative). */
    protected double getAxisDistance(BlockPos pos, LivingEntity e, Direction facing) {
        double d = (e.getX() - pos.getX() - 0.5) * facing.getStepX()
                + (e.getY() - pos.getY() - 0.5) * facing.getStepY()
                + (e.getZ() - pos.getZ() - 0.5) * facing.getStepZ();
        return Math.max(0, d);
    }

    /** Tells the neighbours, and the neighbours of the block behind, that the output changed. */
    protected void updateNeighbors(Level level, BlockPos pos, BlockState state) {
        level.updateNeighborsAt(pos, this);
        level.updateNeighborsAt(pos.relative(state.getValue(FACING).getOpposite()), this);
    }
}
