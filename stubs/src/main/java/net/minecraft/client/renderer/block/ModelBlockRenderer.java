// Stand-in for Minecraft 1.21.1's ModelBlockRenderer: putting a baked model into a buffer is not modelled.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBlockRenderer {
    /**
     * Empty here; Minecraft writes the model's tinted, lit quads.
     */
    public void renderModel(PoseStack.Pose pose, VertexConsumer buffer, BlockState state, BakedModel model,
                            float red, float green, float blue, int light, int overlay) {}
}
