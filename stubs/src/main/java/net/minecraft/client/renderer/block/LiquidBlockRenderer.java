// Stand-in for Minecraft 1.21.1's LiquidBlockRenderer: the fluid tesselator (mixin target); emitting fluid quads is not modelled.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlockRenderer {
    /**
     * Empty here; Minecraft writes the fluid's faces into the buffer.
     */
    public void tesselate(BlockAndTintGetter level, BlockPos pos, VertexConsumer buffer, BlockState blockState, FluidState fluidState) {}
}
