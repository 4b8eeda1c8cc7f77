// Stand-in for Minecraft 1.21.1's GuiSpriteManager: GUI sprites looked up by name in the GUI atlas.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public class GuiSpriteManager {
    private final TextureAtlas atlas = new TextureAtlas(ResourceLocation.withDefaultNamespace("textures/atlas/gui.png"));

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return atlas.getSprite(name);
    }
}
