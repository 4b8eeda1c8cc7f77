/*
 * Client-only setup hooks: each static method handles one NeoForge event and registers model
 * layers, renderers, a shader or an item property for the mod's blocks, entities and items. The
 * shader hook is the only one that writes shared state, storing the loaded shader in a static
 * field of ExitPortalRenderType for the portal render type to read.
 */
package net.lorbenix.extractrooms.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.client.model.GapingModel;
import net.lorbenix.extractrooms.client.model.SmilerModel;
import net.lorbenix.extractrooms.client.renderer.ExitPortalRenderType;
import net.lorbenix.extractrooms.client.renderer.ExitPortalRenderer;
import net.lorbenix.extractrooms.client.renderer.GapingRenderer;
import net.lorbenix.extractrooms.client.renderer.SmilerRenderer;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.items.ModItems;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.item.CompassItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.LodestoneTracker;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

public class ClientSetup {

    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(GapingModel.LAYER_LOCATION, GapingModel::createBodyLayer);
        event.registerLayerDefinition(SmilerModel.LAYER_LOCATION, SmilerModel::createBodyLayer);
    }

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The exit portal is a block entity, so it uses a block entity renderer, while the two
        // mobs get entity renderers.
        event.registerBlockEntityRenderer(ModBlocks.EXIT_PORTAL_BE.get(), ExitPortalRenderer::new);
        event.registerEntityRenderer(ModEntities.SMILER_ENTITY.get(), SmilerRenderer::new);
        event.registerEntityRenderer(ModEntities.GAPING_ENTITY.get(), GapingRenderer::new);
    }

    public static void registerShaders(RegisterShadersEvent event) {
        try {
            // The shader is loaded from the extractrooms namespace using POSITION_TEX vertices,
            // and the callback publishes the compiled instance once registration accepts it.
            event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("extractrooms", "exit_portal"),
                    DefaultVertexFormat.POSITION_TEX),
                shader -> ExitPortalRenderType.exitPortalShader = shader);
        } catch (IOException e) {
            // Wrapping turns a missing or unreadable shader resource into an unchecked failure, so
            // the method needs no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    public static void registerItemProperties(FMLClientSetupEvent event) {
        // The work is queued so that the registration runs on the main thread rather than during
        // parallel setup.
        event.enqueueWork(() ->
            ItemProperties.register(ModItems.TEMPORAL_COMPASS.get(),
                ResourceLocation.withDefaultNamespace("angle"),
                new CompassItemPropertyFunction((level, stack, entity) -> {
                    // Null is returned both when the stack lacks a lodestone tracker and when the
                    // tracker holds no target position.
                    LodestoneTracker t = stack.get(DataComponents.LODESTONE_TRACKER);
                    return t != null ? t.target().orElse(null) : null;
                })));
    }
}
