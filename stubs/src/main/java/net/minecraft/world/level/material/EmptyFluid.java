// Stand-in for Minecraft 1.21.1's EmptyFluid: only what Extractrooms calls.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Inherited getHeight gives 1.0 under more empty fluid; the game's EmptyFluid always gives 0.
 */
public class EmptyFluid extends Fluid {
    @Override public Item getBucket() { return Items.AIR; }
    @Override public net.neoforged.neoforge.fluids.FluidType getFluidType() { return net.neoforged.neoforge.common.NeoForgeMod.EMPTY_TYPE.value(); }
    @Override public boolean isSource(FluidState state) { return false; }
    @Override public int getAmount(FluidState state) { return 0; }
    @Override protected BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }
    @Override public int getTickDelay(LevelReader level) { return 0; }
    @Override protected boolean isEmpty() { return true; }
}
