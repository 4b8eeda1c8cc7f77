// Stand-in for NeoForge 21.1's BaseFlowingFluid: only what Extractrooms calls.
package net.neoforged.neoforge.fluids;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/** A mod fluid whose type, source/flowing pair, block and bucket come from registry suppliers. */
public abstract class BaseFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> fluidType;
    private final Supplier<? extends Fluid> still;
    private final Supplier<? extends Fluid> flowing;
    @Nullable private final Supplier<? extends LiquidBlock> block;
    @Nullable private final Supplier<? extends Item> bucket;

    protected BaseFlowingFluid(Properties properties) {
        this.fluidType = properties.fluidType;
        this.still = properties.still;
        this.flowing = properties.flowing;
        this.block = properties.block;
        this.bucket = properties.bucket;
    }

    public FluidType getFluidType() { return fluidType.get(); }

    @Override
    public Fluid getFlowing() { return flowing.get(); }

    @Override
    public Fluid getSource() { return still.get(); }

    @Override
    public Item getBucket() { return bucket != null ? bucket.get() : Items.AIR; }

    /**
     * Fixed at 5 ticks, whereas NeoForge returns the tick rate set on Properties, which defaults
     * to 5.
     */
    @Override
    public int getTickDelay(LevelReader level) { return 5; }

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) { builder.add(FALLING); }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        return block != null ? legacyBlock(block.get().defaultBlockState(), state) : Blocks.AIR.defaultBlockState();
    }

    /**
     * Keeps only the type, fluid pair, block and bucket; NeoForge's Properties also take tick
     * rate, slope find distance, level decrease per block and explosion resistance.
     */
    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still;
        private final Supplier<? extends Fluid> flowing;
        private Supplier<? extends LiquidBlock> block;
        private Supplier<? extends Item> bucket;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties block(Supplier<? extends LiquidBlock> block) {
            this.block = block;
            return this;
        }

        public Properties bucket(Supplier<? extends Item> bucket) {
            this.bucket = bucket;
            return this;
        }
    }
}
