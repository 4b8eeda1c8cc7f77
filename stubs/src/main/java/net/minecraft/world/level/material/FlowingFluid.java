// Stand-in for Minecraft 1.21.1's FlowingFluid (sources and levels; the stand-in does not spread fluids): only what Extractrooms calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;

    public abstract Fluid getFlowing();
    public abstract Fluid getSource();

    public FluidState getFlowing(int amount, boolean falling) { return getFlowing().defaultFluidState().setValue(LEVEL, amount).setValue(FALLING, falling); }
    public FluidState getSource(boolean falling) { return getSource().defaultFluidState().setValue(FALLING, falling); }
    @Override public boolean isSame(Fluid other) { return other == getSource() || other == getFlowing(); }

    /** The liquid block's level for this fluid state (0 for a source, 8 and up when falling). */
    protected static int getLegacyLevel(FluidState state) { return state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8) + (state.getValue(FALLING) ? 8 : 0); }

    protected BlockState legacyBlock(BlockState liquidBlock, FluidState state) { return liquidBlock.setValue(LiquidBlock.LEVEL, getLegacyLevel(state)); }
}
