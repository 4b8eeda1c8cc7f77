// Stand-in for Minecraft 1.21.1's Fluid: only what Extractrooms calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.fluids.FluidType;

public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        createFluidStateDefinition(builder);
        stateDefinition = builder.create(FluidState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {}
    protected final void registerDefaultState(FluidState state) { defaultFluidState = state; }
    public final FluidState defaultFluidState() { return defaultFluidState; }
    public StateDefinition<Fluid, FluidState> getStateDefinition() { return stateDefinition; }

    public abstract Item getBucket();
    public abstract FluidType getFluidType();
    public abstract boolean isSource(FluidState state);
    public abstract int getAmount(FluidState state);
    protected abstract BlockState createLegacyBlock(FluidState state);
    public abstract int getTickDelay(LevelReader level);

    public boolean isSame(Fluid other) { return other == this; }
    protected boolean isEmpty() { return false; }
    protected void tick(Level level, BlockPos pos, FluidState state) {}
    protected void animateTick(Level level, BlockPos pos, FluidState state, net.minecraft.util.RandomSource random) {}
    @javax.annotation.Nullable protected net.minecraft.core.particles.ParticleOptions getDripParticle() { return null; }
    /**
     * These three are abstract in the game, each fluid giving its own; here all fluids share them:
     * own height is amount/9 (a source's 8 gives 0.889) and height is 1.0 when the same fluid is
     * above.
     */
    public float getOwnHeight(FluidState state) { return state.getAmount() / 9.0F; }
    public float getHeight(FluidState state, BlockGetter level, BlockPos pos) {
        return level.getFluidState(pos.above()).getType().isSame(this) ? 1.0F : getOwnHeight(state);
    }
    public VoxelShape getShape(FluidState state, BlockGetter level, BlockPos pos) {
        return isEmpty() ? Shapes.empty() : Shapes.box(0, 0, 0, 1, getHeight(state, level, pos), 1);
    }
}
