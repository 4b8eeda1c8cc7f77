// Stand-in for NeoForge 1.21.1's ItemBlockRenderTypes: the chunk render layer chosen per block and fluid, kept in maps.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> BLOCKS = new HashMap<>();
    private static final Map<Fluid, RenderType> FLUIDS = new HashMap<>();

    public static void setRenderLayer(Block block, RenderType type) {
        BLOCKS.put(block, type);
    }

    public static void setRenderLayer(Fluid fluid, RenderType type) {
        FLUIDS.put(fluid, type);
    }

    public static RenderType getChunkRenderType(BlockState state) {
        return BLOCKS.getOrDefault(state.getBlock(), RenderType.solid());
    }

    public static RenderType getRenderLayer(FluidState state) {
        return FLUIDS.getOrDefault(state.getType(), RenderType.solid());
    }
}
