/*
 * Chooses the texture for the gaping mob. A matching custom name selects a special texture;
 * otherwise one variant is picked from the entity's UUID, so the same entity keeps the same look.
 */
package net.lorbenix.extractrooms.client.renderer;

import net.lorbenix.extractrooms.client.model.GapingModel;
import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GapingRenderer extends MobRenderer<GapingEntity, GapingModel> {
    private static final ResourceLocation TEXTURE_FART =
            ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/gaping_fart.png");

    /**
     * Adding or reordering textures here changes which variant existing entities get, because the
     * index is taken modulo this array's length.
     */
    private static final ResourceLocation[] VARIANTS = {
            ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/gaping.png"),
            ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/gaping_alex.png"),
    };

    public GapingRenderer(EntityRendererProvider.Context context) {
        super(context, new GapingModel(context.bakeLayer(GapingModel.LAYER_LOCATION)), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(GapingEntity entity) {
        Component name = entity.getCustomName();
        // The name check ignores case and takes precedence over the UUID variant. floorMod below
        // keeps the index in range for negative bits: bits -3 with length 2 give 1, where % would
        // give -1.
        if (name != null && name.getString().equalsIgnoreCase("fartnibbler")) {
            return TEXTURE_FART;
        }
        // Stable per-entity variant chosen from the entity's UUID.
        return VARIANTS[Math.floorMod(entity.getUUID().getLeastSignificantBits(), VARIANTS.length)];
    }
}
