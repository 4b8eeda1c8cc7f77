// Stand-in for Minecraft 1.21.1's ModelManager: the baked models by location, with the missing model as fallback.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The registry map starts empty and nothing shown fills it, so every lookup gives the missing
 * model.
 */
public class ModelManager {
    private final Map<ModelResourceLocation, BakedModel> bakedRegistry = new HashMap<>();
    private final BakedModel missingModel = new BakedModel() {
        private final TextureAtlasSprite missing = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS).getSprite(ResourceLocation.withDefaultNamespace("missingno"));

        // Gives no quads in this stub, while Minecraft's missing model is a textured cube.
        @Override public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) { return List.of(); }
        @Override public boolean useAmbientOcclusion() { return true; }
        @Override public boolean isGui3d() { return false; }
        @Override public boolean usesBlockLight() { return true; }
        @Override public boolean isCustomRenderer() { return false; }
        @Override public TextureAtlasSprite getParticleIcon() { return missing; }
        @Override public ItemTransforms getTransforms() { return ItemTransforms.NO_TRANSFORMS; }
        @Override public ItemOverrides getOverrides() { return ItemOverrides.EMPTY; }
    };

    public BakedModel getModel(ModelResourceLocation location) {
        return bakedRegistry.getOrDefault(location, missingModel);
    }

}
