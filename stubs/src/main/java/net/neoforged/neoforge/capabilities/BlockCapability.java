// Stand-in for NeoForge 21.1's BlockCapability: only what Extractrooms calls.
package net.neoforged.neoforge.capabilities;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A capability that blocks expose, with the providers registered per block. */
public final class BlockCapability<T, C> {
    private final Map<Block, IBlockCapabilityProvider<T, C>> providers = new IdentityHashMap<>();

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return new BlockCapability<>();
    }

    void register(IBlockCapabilityProvider<T, C> provider, Block block) { providers.put(block, provider); }

    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        IBlockCapabilityProvider<T, C> provider = providers.get(state.getBlock());
        if (provider == null) return null;
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        return provider.getCapability(level, pos, state, blockEntity, context);
    }
}
