// Stand-in for Minecraft 1.21.1's BlockRenderDispatcher: finds a block state's baked model; drawing is not modelled.
package net.minecraft.client.renderer.block;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final ModelManager modelManager;
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public BlockRenderDispatcher(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /**
     * Builds the variant key on every call, with property names sorted as in
     * facing=north,lit=true, where Minecraft reads a cache filled on model load.
     */
    public BakedModel getBlockModel(BlockState state) {
        Map<String, String> values = new TreeMap<>();
        state.getValues().forEach((p, v) -> values.put(p.getName(), v instanceof StringRepresentable s ? s.getSerializedName() : v.toString()));
        StringBuilder variant = new StringBuilder();
        values.forEach((k, v) -> variant.append(variant.isEmpty() ? "" : ",").append(k).append('=').append(v));
        return modelManager.getModel(new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), variant.toString()));
    }

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }
}
