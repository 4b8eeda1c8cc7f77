// Stand-in for Minecraft 1.21.1's Sheets: the atlas-sheet render types Extractrooms draws with.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.TextureAtlas;

public class Sheets {
    /**
     * Minecraft returns an entity-solid type on the block atlas, not the solid chunk layer.
     */
    public static RenderType solidBlockSheet() {
        return RenderType.solid();
    }

    public static RenderType translucentItemSheet() {
        return RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS);
    }
}
