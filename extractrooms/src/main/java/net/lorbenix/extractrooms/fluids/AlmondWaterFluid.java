/*
 * Flowing fluid base for almond water, shared by the Source and Flowing subclasses, which differ
 * only in how they report amount and source status. Dripping starts the almond drip particle
 * chain. Each client animation tick picks at most one ambient particle from the fluid state: a
 * downward current in falling flow, otherwise rising bubbles or a surface drop.
 */
package net.lorbenix.extractrooms.fluids;

import net.lorbenix.extractrooms.particles.ModParticles;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;

/**
 * Almond water. Drips through ceilings like water, swirls down in falls and
 * lets bubbles rise in still pools.
 */
public abstract class AlmondWaterFluid extends BaseFlowingFluid {
    protected AlmondWaterFluid(Properties properties) {
        super(properties);
    }

    @Override
    public ParticleOptions getDripParticle() {
        // Returns the hanging stage; that particle later spawns the falling and landing stages
        // itself.
        return ModParticles.ALMOND_DRIP_HANG.get();
    }

    @Override
    public void animateTick(Level level, BlockPos pos, FluidState state, RandomSource random) {
        // A random point across the block's horizontal extent, shared by all three particle
        // choices.
        double x = pos.getX() + random.nextDouble();
        double z = pos.getZ() + random.nextDouble();
        // A falling source does not count here, so it goes on to the bubble and splash branches.
        if (!state.isSource() && state.getValue(FALLING)) {
            // One chance in four per tick in falling flow; the else branches are then not tried.
            if (random.nextInt(4) == 0)
                level.addParticle(ModParticles.ALMOND_WATER_CURRENT_DOWN.get(), x, pos.getY() + random.nextDouble(), z, 0, 0, 0);
        } else if (random.nextInt(48) == 0) {
            // One in 48 for sources and level flow, spawned just above the block floor. Failing
            // that, one in 64 spawns a drop at the surface, but only when the height is below 1.0.
            // A source with no almond water above has 8 / 9 ≈ 0.89; one under more of the fluid
            // reports 1.0 and never splashes.
            level.addParticle(ModParticles.ALMOND_BUBBLE.get(), x, pos.getY() + 0.1, z, 0, 0, 0);
        } else if (random.nextInt(64) == 0 && state.getHeight(level, pos) < 1.0f) {
            // Surface splashes
            level.addParticle(ModParticles.ALMOND_WATER_DROP.get(), x, pos.getY() + state.getHeight(level, pos), z, 0, 0, 0);
        }
    }

    public static class Flowing extends AlmondWaterFluid {
        public Flowing(Properties properties) {
            super(properties);
            // Starts at LEVEL 7; createFluidStateDefinition below must declare LEVEL for any state
            // to carry it.
            registerDefaultState(getStateDefinition().any().setValue(LEVEL, 7));
        }

        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }

        @Override
        public int getAmount(FluidState state) {
            // Flowing amounts come from LEVEL (1 to 8), while Source reports a constant 8 and
            // never declares LEVEL.
            return state.getValue(LEVEL);
        }

        @Override
        public boolean isSource(FluidState state) {
            return false;
        }
    }

    public static class Source extends AlmondWaterFluid {
        public Source(Properties properties) {
            super(properties);
        }

        @Override
        public int getAmount(FluidState state) {
            return 8;
        }

        @Override
        public boolean isSource(FluidState state) {
            return true;
        }
    }
}
