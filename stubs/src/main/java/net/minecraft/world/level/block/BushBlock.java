// Stand-in for Minecraft 1.21.1's BushBlock: only what Extractrooms calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BushBlock extends Block {
    protected BushBlock(Properties properties) { super(properties); }

    protected abstract MapCodec<? extends BushBlock> codec();

    /**
     * Any block but air will hold a bush in this stub, unlike Minecraft, which accepts only
     * dirt-tagged blocks and farmland.
     */
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) { return !state.isAir(); }

    @Override protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return mayPlaceOn(level.getBlockState(pos.below()), level, pos.below());
    }

    @Override protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state.canSurvive(level, pos) ? state : Blocks.AIR.defaultBlockState();
    }
}
