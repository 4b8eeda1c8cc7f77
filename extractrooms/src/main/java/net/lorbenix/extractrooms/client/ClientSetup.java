/*
 * Sets up the mod's client side. init attaches listeners to the mod event bus for one-time
 * registration events (entity layers, renderers, shaders, particles, item properties, client
 * extensions, baked models, item colors) and to the game event bus for runtime hooks (debug text,
 * login and logout resets, tooltips, ticks, HUD rendering). The static handle methods take decoded
 * server packets and copy their fields into the static state of the timer and squad HUD classes,
 * which draw from that state. Armor models are baked lazily on first request, so the layer
 * definitions registered here must exist before any armor is drawn. init must run before the mod
 * bus posts these registration events, or the listeners never receive them.
 */
package net.lorbenix.extractrooms.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.client.model.ChomperModel;
import net.lorbenix.extractrooms.client.model.GapingHatchlingModel;
import net.lorbenix.extractrooms.client.model.GapingModel;
import net.lorbenix.extractrooms.client.model.GenericChairBakedModel;
import net.lorbenix.extractrooms.client.model.HazmatBootsModel;
import net.lorbenix.extractrooms.client.model.HazmatChestplateModel;
import net.lorbenix.extractrooms.client.model.HazmatHelmetModel;
import net.lorbenix.extractrooms.client.model.HazmatLeggingsModel;
import net.lorbenix.extractrooms.client.model.HazmatSuitModel;
import net.lorbenix.extractrooms.client.model.SmilerModel;
import net.lorbenix.extractrooms.client.model.TraderModel;
import net.lorbenix.extractrooms.client.particle.AlmondBubbleParticle;
import net.lorbenix.extractrooms.client.particle.AlmondBubblePopParticle;
import net.lorbenix.extractrooms.client.particle.AlmondDripParticle;
import net.lorbenix.extractrooms.client.particle.AlmondSplashParticle;
import net.lorbenix.extractrooms.client.particle.AlmondWaterCurrentDownParticle;
import net.lorbenix.extractrooms.client.particle.AlmondWaterDropParticle;
import net.lorbenix.extractrooms.client.particle.BloodParticle;
import net.lorbenix.extractrooms.client.particle.BloodSplatParticle;
import net.lorbenix.extractrooms.client.particle.VentAirParticle;
import net.lorbenix.extractrooms.client.renderer.ChomperRenderer;
import net.lorbenix.extractrooms.client.renderer.ExitPortalRenderer;
import net.lorbenix.extractrooms.client.renderer.GapingHatchlingRenderer;
import net.lorbenix.extractrooms.client.renderer.GapingRenderer;
import net.lorbenix.extractrooms.client.renderer.LiminalRespawnUnitRenderer;
import net.lorbenix.extractrooms.client.renderer.LockdownFrameRenderer;
import net.lorbenix.extractrooms.client.renderer.PaintersTapeRenderer;
import net.lorbenix.extractrooms.client.renderer.SmilerRenderer;
import net.lorbenix.extractrooms.client.renderer.TraderRenderer;
import net.lorbenix.extractrooms.client.renderer.WaterCoolerRenderer;
import net.lorbenix.extractrooms.client.sound.GlaringLampSoundHandler;
import net.lorbenix.extractrooms.client.sound.TimerTickHandler;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.entities.custom.TraderEntity;
import net.lorbenix.extractrooms.fluids.ModFluids;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.extractrooms.items.custom.FillerItem;
import net.lorbenix.extractrooms.particles.ModParticles;
import net.lorbenix.milkywaylib.client.input.VehicleInputOverride;
import net.lorbenix.milkywaylib.client.particle.MilkyParticleProvider;
import net.lorbenix.milkywaylib.client.render.WorldBillboardBadgeRenderer;
import net.lorbenix.milkywaylib.network.SquadStatusPacket;
import net.lorbenix.milkywaylib.network.SquadSyncPacket;
import net.lorbenix.milkywaylib.network.TimerEventPacket;
import net.lorbenix.milkywaylib.network.TimerSyncPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-only holder whose members are all static. Its own state is the cached armor models below;
 * the rest of the client state it touches lives in the static fields of the HUD and handler
 * classes it writes to.
 */
@OnlyIn(Dist.CLIENT)
public class ClientSetup {

    /**
     * Cached armor models. Each stays null until its getter is first called and is then reused for
     * every render.
     */
    private static HazmatHelmetModel hazmatHelmetModel;
    private static HazmatChestplateModel hazmatChestplateModel;
    private static HazmatLeggingsModel hazmatLeggingsModel;
    private static HazmatBootsModel hazmatBootsModel;

    private static HazmatSuitModel hazmatArmorModel;

    /**
     * Overwrites both timer values on every sync, so the HUD always shows the latest packet and
     * keeps no history.
     */
    public static void handleTimerSync(TimerSyncPacket pkt) {
        TimerHudRenderer.clientTicksRemaining = pkt.ticksRemaining();
        TimerHudRenderer.clientTotalTicks = pkt.totalTicks();
    }

    /**
     * Replaces the client's squad member set with the ids carried by the packet.
     */
    public static void handleSquadSync(SquadSyncPacket pkt) {
        SquadGlowClientHandler.setSquadMembers(pkt.memberIds());
    }

    public static void handleSquadStatus(SquadStatusPacket pkt) {
        SquadHudRenderer.setStatuses(pkt.statuses());
    }

    /**
     * Only REMINDER is checked, so any other event value, not just an expiry value, triggers the
     * expired effect.
     */
    public static void handleTimerEvent(TimerEventPacket pkt) {
        if (pkt.event() == TimerEventPacket.Event.REMINDER) {
            TimerHudRenderer.triggerReminder();
        } else {
            TimerHudRenderer.triggerExpired();
        }
    }

    /**
     * Called once with the mod's own event bus. Registration listeners go on that bus, and
     * gameplay listeners go on NeoForge.EVENT_BUS, which carries per-frame and per-tick events.
     */
    public static void init(IEventBus modEventBus, ModContainer modContainer) {
        // Register Cloth Config screen factory if available
        if (ModList.get().isLoaded("cloth_config")) {
            // The screen class is looked up by name so it is only resolved when Cloth Config is
            // loaded. Exceptions from the lookup or the invoke are caught here, so the client
            // keeps loading without the screen.
            try {
                // Use reflection to avoid hard dependency on Cloth Config classes
                Class<?> clazz = Class.forName("net.lorbenix.extractrooms.client.ClothConfigScreen");
                clazz.getMethod("register", ModContainer.class).invoke(null, modContainer);
            } catch (Exception ignored) { }
        }
        modEventBus.addListener(ClientSetup::registerLayerDefinitions);
        modEventBus.addListener(ClientSetup::registerRenderers);
        modEventBus.addListener(ClientSetup::registerShaders);
        modEventBus.addListener(ClientSetup::registerParticleProviders);
        modEventBus.addListener(ClientSetup::registerItemProperties);

        // One extension object serves every hazmat item returned by hazmatArmorItems(), so all dye
        // colors share the same four models.
        modEventBus.addListener((RegisterClientExtensionsEvent event) -> {
            ModFluids.ALMOND_WATER.registerClientExtension(event);
            event.registerItem(
                new IClientItemExtensions() {
                    @Override
                    public HumanoidModel<?> getHumanoidArmorModel(
                            LivingEntity livingEntity, ItemStack itemStack,
                            EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                        // The slot comes from the armor item itself, not from the argument. For
                        // example, a helmet still gets the helmet model if queried for CHEST.
                        // Items that are not ArmorItem fall back to the slot passed in.
                        EquipmentSlot slot = equipmentSlot;
                        if (itemStack.getItem() instanceof ArmorItem armor)
                            slot = armor.getEquipmentSlot();
                        return switch (slot) {
                            case HEAD -> hazmatHelmetModel();
                            case CHEST -> hazmatChestplateModel();
                            case LEGS -> hazmatLeggingsModel();
                            case FEET -> hazmatBootsModel();
                            // Slots outside the four armor slots, such as hands, keep the vanilla
                            // model passed in as original.
                            default -> original;
                        };
                    }
                }, hazmatArmorItems());
        });

        // Registers the water cooler shell as an extra model so it is baked even though no
        // blockstate refers to it, which lets the renderer fetch it later.
        modEventBus.addListener((ModelEvent.RegisterAdditional event) ->
            event.register(WaterCoolerRenderer.SHELL_MODEL));

        // Swap the generic_chair block models for the custom baked chair model.
        modEventBus.addListener((ModelEvent.ModifyBakingResult event) -> {
            // The chair texture and the particle texture both come from the block atlas. The
            // particle texture is the vanilla spruce planks sprite, so breaking and landing
            // particles show planks.
            Material material = new Material(
                net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_BLOCKS,
                ResourceLocation.fromNamespaceAndPath("extractrooms", "block/generic_chair"));
            TextureAtlasSprite sprite =
                event.getTextureGetter().apply(material);

            Material particleMaterial = new Material(
                net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_BLOCKS,
                ResourceLocation.withDefaultNamespace("block/spruce_planks"));
            TextureAtlasSprite particleSprite =
                event.getTextureGetter().apply(particleMaterial);

            // A single instance is built and shared by every matching blockstate variant.
            GenericChairBakedModel chairModel = new GenericChairBakedModel(sprite, particleSprite);

            // Replace all generic_chair blockstate model locations (excluding inventory)
            var models = event.getModels();
            // Iterates over a copy of the key set so that putting replacement models into the map
            // cannot disturb the loop.
            for (ModelResourceLocation loc : new ArrayList<>(models.keySet())) {
                // Only the inventory variant is skipped, so the item form keeps whatever model was
                // loaded for it while each placed variant, such as one per facing, gets the custom
                // model.
                if (loc.id().getNamespace().equals("extractrooms")
                        && loc.id().getPath().equals("generic_chair")
                        && !loc.variant().equals("inventory")) {
                    models.put(loc, chairModel);
                }
            }
        });

        // Spawn eggs: plain white tint on every layer.
        modEventBus.addListener((RegisterColorHandlersEvent.Item event) ->
            event.register((stack, tintIndex) -> 0xFFFFFFFF,
                ModItems.CHOMPER_SPAWN_EGG.get(),
                ModItems.GAPING_SPAWN_EGG.get(),
                ModItems.GAPING_HATCHLING_SPAWN_EGG.get(),
                ModItems.SMILER_SPAWN_EGG.get(),
                ModItems.TRADER_SPAWN_EGG.get()));

        // LOWEST priority makes this run after other listeners have added their debug lines, so
        // their coordinate lines are scrubbed too.
        NeoForge.EVENT_BUS.addListener(
            EventPriority.LOWEST,
            (CustomizeGuiOverlayEvent.DebugText event) -> {
                Minecraft mc = Minecraft.getInstance();
                // Returns early without a player, outside the backrooms dimension, or when the
                // config option is off. In each of those cases both debug columns are left
                // untouched.
                if (mc.player == null) return;
                if (!Extractrooms.isBackroomsDimension(mc.player.level().dimension())) return;
                if (!Config.OBFUSCATE_COORDINATES.get()) return;
                Extractrooms.scrubCoordLines(event.getLeft());
                Extractrooms.scrubCoordLines(event.getRight());
            });

        // Clears squad, timer, screen shake and vehicle input state so nothing from the session
        // just left carries into the next world or server.
        NeoForge.EVENT_BUS.addListener(
            (ClientPlayerNetworkEvent.LoggingOut event) -> {
                SquadGlowClientHandler.clearSquad();
                SquadHudRenderer.clear();
                TimerHudRenderer.reset();
                ScreenShakeHandler.reset();
                VehicleInputOverride.reset();
            });

        // On login only squad and timer state are cleared, so a new session starts without stale
        // HUD data even if logout cleanup was skipped.
        NeoForge.EVENT_BUS.addListener(
            (ClientPlayerNetworkEvent.LoggingIn event) -> {
                SquadGlowClientHandler.clearSquad();
                SquadHudRenderer.clear();
                TimerHudRenderer.reset();
            });

        // Cancelling the pre-render event suppresses the whole tooltip for any FillerItem stack.
        NeoForge.EVENT_BUS.addListener((RenderTooltipEvent.Pre event) -> {
            if (event.getItemStack().getItem() instanceof FillerItem) {
                event.setCanceled(true);
            }
        });

        // These handlers are static method references, and the event type each one handles is
        // inferred from its parameter.
        NeoForge.EVENT_BUS.addListener(GlaringLampSoundHandler::onClientTick);
        NeoForge.EVENT_BUS.addListener(TimerTickHandler::onClientTick);
        NeoForge.EVENT_BUS.addListener(TimerHudRenderer::onRenderGuiPre);
        NeoForge.EVENT_BUS.addListener(TimerHudRenderer::onRenderGui);
        NeoForge.EVENT_BUS.addListener(TimerHudRenderer::onComputeFovModifier);
        // Holding attack on a Chomper mines it; the server ignores too-fast repeats.
        NeoForge.EVENT_BUS.addListener((net.neoforged.neoforge.client.event.ClientTickEvent.Post event) -> {
            // Evaluated every client tick, so holding attack on a Chomper sends one packet per
            // tick, about 20 per second at the normal tick rate. Only the entity id is sent.
            if (Minecraft.getInstance().options.keyAttack.isDown()
                    && Minecraft.getInstance().hitResult instanceof net.minecraft.world.phys.EntityHitResult hit
                    && hit.getEntity() instanceof net.lorbenix.extractrooms.entities.custom.ChomperEntity chomper)
                net.neoforged.neoforge.network.PacketDistributor.sendToServer(new net.lorbenix.extractrooms.network.ChomperMinePacket(chomper.getId()));
        });
    }

    /**
     * Maps each model's layer location to its mesh factory. The lazy armor getters below bake
     * these locations, so those getters fail if this registration has not happened.
     */
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(GapingModel.LAYER_LOCATION,
            GapingModel::createBodyLayer);
        event.registerLayerDefinition(GapingHatchlingModel.LAYER_LOCATION,
            GapingHatchlingModel::createBodyLayer);
        event.registerLayerDefinition(SmilerModel.LAYER_LOCATION,
            SmilerModel::createBodyLayer);
        event.registerLayerDefinition(TraderModel.LAYER_LOCATION,
            TraderModel::createBodyLayer);
        event.registerLayerDefinition(ChomperModel.LAYER_LOCATION,
            ChomperModel::createBodyLayer);
        event.registerLayerDefinition(HazmatHelmetModel.LAYER_LOCATION,
            HazmatHelmetModel::createBodyLayer);
        event.registerLayerDefinition(HazmatChestplateModel.LAYER_LOCATION,
            HazmatChestplateModel::createBodyLayer);
        event.registerLayerDefinition(HazmatLeggingsModel.LAYER_LOCATION,
            HazmatLeggingsModel::createBodyLayer);
        event.registerLayerDefinition(HazmatBootsModel.LAYER_LOCATION,
            HazmatBootsModel::createBodyLayer);
        event.registerLayerDefinition(HazmatSuitModel.LAYER_LOCATION,
            HazmatSuitModel::createBodyLayer);
    }

    /**
     * Bakes the helmet layer from the game's entity model set on first call and caches the result.
     * Later calls return the same instance.
     */
    public static HazmatHelmetModel hazmatHelmetModel() {
        if (hazmatHelmetModel == null)
            hazmatHelmetModel = new HazmatHelmetModel(
                Minecraft.getInstance().getEntityModels().bakeLayer(HazmatHelmetModel.LAYER_LOCATION));
        return hazmatHelmetModel;
    }

    /**
     * Same lazy bake-and-cache pattern as the helmet, using the chestplate layer.
     */
    public static HazmatChestplateModel hazmatChestplateModel() {
        if (hazmatChestplateModel == null)
            hazmatChestplateModel = new HazmatChestplateModel(
                Minecraft.getInstance().getEntityModels().bakeLayer(HazmatChestplateModel.LAYER_LOCATION));
        return hazmatChestplateModel;
    }

    /**
     * Same lazy bake-and-cache pattern, using the leggings layer.
     */
    public static HazmatLeggingsModel hazmatLeggingsModel() {
        if (hazmatLeggingsModel == null)
            hazmatLeggingsModel = new HazmatLeggingsModel(
                Minecraft.getInstance().getEntityModels().bakeLayer(HazmatLeggingsModel.LAYER_LOCATION));
        return hazmatLeggingsModel;
    }

    /**
     * Same lazy bake-and-cache pattern, using the boots layer.
     */
    public static HazmatBootsModel hazmatBootsModel() {
        if (hazmatBootsModel == null)
            hazmatBootsModel = new HazmatBootsModel(
                Minecraft.getInstance().getEntityModels().bakeLayer(HazmatBootsModel.LAYER_LOCATION));
        return hazmatBootsModel;
    }

    /**
     * Same lazy bake-and-cache pattern, using the full suit layer.
     */
    public static HazmatSuitModel hazmatArmorModel() {
        if (hazmatArmorModel == null)
            hazmatArmorModel = new HazmatSuitModel(
                Minecraft.getInstance().getEntityModels().bakeLayer(HazmatSuitModel.LAYER_LOCATION));
        return hazmatArmorModel;
    }

    /**
     * Collects a helmet, chestplate and leggings item for every DyeColor, plus one boots item with
     * no color. With the 16 vanilla dye colors that is 16 × 3 + 1 = 49 items.
     */
    private static net.minecraft.world.item.Item[] hazmatArmorItems() {
        java.util.List<net.minecraft.world.item.Item> items = new java.util.ArrayList<>();
        for (net.minecraft.world.item.DyeColor color :
                net.minecraft.world.item.DyeColor.values()) {
            // Each map must hold an entry for every color, since a missing entry makes get(color)
            // return null and the following .get() throws.
            items.add(ModItems.HAZMAT_HELMETS.get(color).get());
            items.add(ModItems.HAZMAT_CHESTPLATES.get(color).get());
            items.add(ModItems.HAZMAT_LEGGINGS_ITEMS.get(color).get());
        }
        items.add(ModItems.HAZMAT_BOOTS.get());
        return items.toArray(net.minecraft.world.item.Item[]::new);
    }


    /**
     * Block entity renderers are keyed by block entity type and entity renderers by entity type.
     * Each factory is called with a renderer context when the game builds its renderers.
     */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlocks.EXIT_PORTAL_BE.get(), ExitPortalRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.LOCKDOWN_FRAME_BE.get(), LockdownFrameRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.WATER_COOLER_BE.get(), WaterCoolerRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.LIMINAL_RESPAWN_UNIT_BE.get(), LiminalRespawnUnitRenderer::new);
        event.registerEntityRenderer(ModEntities.SMILER.get(), SmilerRenderer::new);
        event.registerEntityRenderer(ModEntities.GAPING.get(), GapingRenderer::new);
        event.registerEntityRenderer(ModEntities.GAPING_HATCHLING.get(), GapingHatchlingRenderer::new);
        event.registerEntityRenderer(ModEntities.TRADER.get(), TraderRenderer::new);
        event.registerEntityRenderer(ModEntities.CHOMPER.get(), ChomperRenderer::new);
        // The shutter collision entity draws nothing, so its hitbox is the only effect it has in
        // the world.
        event.registerEntityRenderer(ModEntities.LOCKDOWN_SHUTTER_COLLISION.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.PAINTERS_TAPE.get(), PaintersTapeRenderer::new);
        // Invisible seat entity - nothing is rendered.
        event.registerEntityRenderer(ModEntities.CHAIR_SEAT.get(), NoopRenderer::new);
    }

    /**
     * Each lambda receives the particle's sprite set and returns a provider that builds a new
     * particle at the given position and velocity with those sprites. The blood splat type uses
     * its own Provider constructor instead of an inline lambda.
     */
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        MilkyParticleProvider.registerSpriteProvider(event, ModParticles.BLOOD,
            sprites -> (type, level, x, y, z, xa, ya, za) ->
                new BloodParticle(level, x, y, z, xa, ya, za, sprites));
        MilkyParticleProvider.registerSpriteProvider(event, ModParticles.BLOOD_SPLAT,
            BloodSplatParticle.Provider::new);
        MilkyParticleProvider.registerSpriteProvider(event, ModParticles.ALMOND_WATER_DROP,
            sprites -> (type, level, x, y, z, xa, ya, za) ->
                new AlmondWaterDropParticle(level, x, y, z, xa, ya, za, sprites));
        MilkyParticleProvider.registerSpriteProvider(event, ModParticles.ALMOND_WATER_CURRENT_DOWN,
            sprites -> (type, level, x, y, z, xa, ya, za) ->
                new AlmondWaterCurrentDownParticle(level, x, y, z, xa, ya, za, sprites));
        // The hang, fall and land stages of the almond drip are three separate particle types,
        // each backed by its own nested class.
        MilkyParticleProvider.registerSpriteProvider(event, ModParticles.ALMOND_DRIP_HANG,
            sprites -> (type, level, x, y, z, xa, ya, za) ->
                new AlmondDripParticle.Hang(level, x, y, z, xa, ya, za, sprites));
        MilkyParticleProvider.registerSpriteProvider(event, ModParticles.ALMOND_DRIP_FALL,
            sprites -> (type, level, x, y, z, xa, ya, za) ->
                new AlmondDripParticle.Fall(level, x, y, z, xa, ya, za, sprites));
        MilkyParticleProvider.registerSpriteProvider(event, ModParticles.ALMOND_DRIP_LAND,
            sprites -> (type, level, x, y, z, xa, ya, za) ->
                new AlmondDripParticle.Land(level, x, y, z, xa, ya, za, sprites));
        MilkyParticleProvider.registerSpriteProvider(event, ModParticles.ALMOND_SPLASH,
            sprites -> (type, level, x, y, z, xa, ya, za) ->
                new AlmondSplashParticle(level, x, y, z, xa, ya, za, sprites));
        MilkyParticleProvider.registerSpriteProvider(event, ModParticles.ALMOND_BUBBLE,
            sprites -> (type, level, x, y, z, xa, ya, za) ->
                new AlmondBubbleParticle(level, x, y, z, xa, ya, za, sprites));
        MilkyParticleProvider.registerSpriteProvider(event, ModParticles.ALMOND_BUBBLE_POP,
            sprites -> (type, level, x, y, z, xa, ya, za) ->
                new AlmondBubblePopParticle(level, x, y, z, xa, ya, za, sprites));
        MilkyParticleProvider.registerSpriteProvider(event, ModParticles.VENT_AIR,
            sprites -> (type, level, x, y, z, xa, ya, za) ->
                new VentAirParticle(level, x, y, z, xa, ya, za, sprites));
    }

    /**
     * Both shaders are loaded from the resource provider during registration. Each callback stores
     * the loaded instance in a static field that the matching renderer reads when drawing.
     */
    public static void registerShaders(RegisterShadersEvent event) {
        try {
            // The exit portal shader uses the POSITION vertex format, so the renderer must supply
            // vertices with only positions when drawing with it.
            event.registerShader(new ShaderInstance(
                    event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("extractrooms", "exit_portal"),
                    DefaultVertexFormat.POSITION),
                shader -> ExitPortalRenderer.exitPortalShader = shader);
            // The badge renderer reads this shader through a supplier, so it is wrapped in a
            // lambda that always returns this instance.
            event.registerShader(new ShaderInstance(
                    event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("extractrooms", "desaturated_item"),
                    DefaultVertexFormat.NEW_ENTITY),
                shader -> WorldBillboardBadgeRenderer.desaturatedItemShaderSupplier = () -> shader);
        } catch (IOException e) {
            // ShaderInstance's constructor throws a checked IOException, and the listener cannot
            // declare it, so it is rethrown unchecked and fails client startup.
            throw new UncheckedIOException(e);
        }
    }

    public static void registerItemProperties(FMLClientSetupEvent event) {
        // Registered directly on the setup thread. Everything inside enqueueWork below is deferred
        // to the main thread instead.
        VehicleInputOverride.registerVehicleTargetFilter(e -> e instanceof TraderEntity);
        // enqueueWork runs the item property and render layer registrations on the main client
        // thread rather than on the parallel setup thread.
        event.enqueueWork(() -> {
            // Drives the compass "angle" property from a target position read from the stack's
            // lodestone tracker component.
            net.minecraft.client.renderer.item.ItemProperties.register(ModItems.TEMPORAL_COMPASS.get(),
                ResourceLocation.withDefaultNamespace("angle"),
                new net.minecraft.client.renderer.item.CompassItemPropertyFunction(
                    (level, stack, entity) -> {
                        net.minecraft.world.item.component.LodestoneTracker t =
                            stack.get(net.minecraft.core.component.DataComponents.LODESTONE_TRACKER);
                        // Returns null both when the stack has no tracker and when the tracker has
                        // no target, so the compass function then has no position to point at.
                        return t != null ? t.target().orElse(null) : null;
                    }));
            // Cutout draws each pixel fully or not at all, which suits plant-like and sign
            // textures with transparent gaps and needs no blending.
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                net.lorbenix.extractrooms.blocks.ModBlocks.ASPHALT_TUFT.get(),
                net.minecraft.client.renderer.RenderType.cutout()
            );
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                net.lorbenix.extractrooms.blocks.ModBlocks.ITCHY_TWINE.get(),
                net.minecraft.client.renderer.RenderType.cutout()
            );
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                net.lorbenix.extractrooms.blocks.ModBlocks.GAPING_EGG.get(),
                net.minecraft.client.renderer.RenderType.cutout()
            );
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                net.lorbenix.extractrooms.blocks.ModBlocks.WALL_VENT.get(),
                net.minecraft.client.renderer.RenderType.cutout()
            );
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                net.lorbenix.extractrooms.blocks.ModBlocks.PAINTERS_TAPE_STRIP.get(),
                net.minecraft.client.renderer.RenderType.cutout()
            );
            // Warning sign blocks.
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                net.lorbenix.extractrooms.blocks.ModBlocks.YELLOW_WARNING_SIGN.get(),
                net.minecraft.client.renderer.RenderType.cutout()
            );
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                net.lorbenix.extractrooms.blocks.ModBlocks.RED_WARNING_SIGN.get(),
                net.minecraft.client.renderer.RenderType.cutout()
            );
            // Almond water fluid render types.
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                ModFluids.ALMOND_WATER.source().get(),
                net.minecraft.client.renderer.RenderType.translucent()
            );
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                ModFluids.ALMOND_WATER.flowing().get(),
                net.minecraft.client.renderer.RenderType.translucent()
            );
        });
    }
}
