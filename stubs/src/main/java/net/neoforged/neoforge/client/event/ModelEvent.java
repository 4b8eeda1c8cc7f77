// Stand-in for NeoForge 1.21.1's ModelEvent: mod-bus hooks to add standalone models and to replace baked ones.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;

public abstract class ModelEvent extends Event {
    public static class RegisterAdditional extends ModelEvent {
        private final Set<ModelResourceLocation> models;

        public RegisterAdditional(Set<ModelResourceLocation> models) {
            this.models = models;
        }

        /**
         * Any variant is accepted here, unlike NeoForge, which rejects models not using the
         * standalone variant.
         */
        public void register(ModelResourceLocation model) {
            models.add(model);
        }
    }

    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ModelResourceLocation, BakedModel> models;
        private final Function<Material, TextureAtlasSprite> textureGetter;

        public ModifyBakingResult(Map<ModelResourceLocation, BakedModel> models, Function<Material, TextureAtlasSprite> textureGetter) {
            this.models = models;
            this.textureGetter = textureGetter;
        }

        public Map<ModelResourceLocation, BakedModel> getModels() { return models; }

        public Function<Material, TextureAtlasSprite> getTextureGetter() { return textureGetter; }
    }
}
