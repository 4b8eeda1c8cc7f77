/*
 * Serves as the mod's entry point. It fills its static registers, then, in the constructor FML
 * calls, attaches them and every other listener to the mod event bus or the global NeoForge bus.
 * Server-to-client timer packets end up in TimerHudRenderer's static state. Client-only listeners
 * are added only when running on the client distribution. Two static helpers are used by the
 * debug-screen listener and by dimension-travel checks: one masks coordinate lines, and one
 * decides whether a transition is allowed given the current RunState.
 */
package net.lorbenix.extractrooms;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.client.ClientSetup;
import net.lorbenix.extractrooms.client.ClothConfigScreen;
import net.lorbenix.extractrooms.client.GapingShakeHandler;
import net.lorbenix.extractrooms.client.TimerHudRenderer;
import net.lorbenix.extractrooms.client.sound.GlaringLampSoundHandler;
import net.lorbenix.extractrooms.client.sound.TimerTickHandler;
import net.lorbenix.extractrooms.compat.WaystoneCompat;
import net.lorbenix.extractrooms.datagen.FamiliarWallDataGen;
import net.lorbenix.extractrooms.datagen.TemporalCompassModelDataGen;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.lorbenix.extractrooms.entities.custom.SmilerEntity;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.extractrooms.network.ReminderPacket;
import net.lorbenix.extractrooms.network.TimerExpiredPacket;
import net.lorbenix.extractrooms.network.TimerSyncPacket;
import net.lorbenix.extractrooms.run.RunState;
import net.lorbenix.extractrooms.worldgen.BackroomsBiomeSource;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.lorbenix.extractrooms.worldgen.RoomTemplateManager;
import net.lorbenix.extractrooms.worldgen.feature.NoisePatchFeature;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(Extractrooms.MODID)
public class Extractrooms {
    public static final String MODID = "extractrooms";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Codec registers for the custom chunk generator and biome source. Both use the id
     * "backrooms", which does not clash because they live in different registries.
     */
    public static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS = DeferredRegister.create(Registries.CHUNK_GENERATOR, MODID);
    public static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCES = DeferredRegister.create(Registries.BIOME_SOURCE, MODID);
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister
            .create(Registries.FEATURE, MODID);

    static {
        // Running in the static initializer queues these entries before the constructor attaches
        // the registers to the mod bus, so they exist when the registry event fires.
        CHUNK_GENERATORS.register("backrooms", () -> BackroomsChunkGenerator.CODEC);
        BIOME_SOURCES.register("backrooms", () -> BackroomsBiomeSource.CODEC);
        FEATURES.register("noise_patch", NoisePatchFeature::new);
    }

    /**
     * Dimension key used to detect the backrooms level. ResourceKey.create interns its keys, so
     * the identity comparison further down is reliable.
     */
    public static final ResourceKey<Level> BACKROOMS_LEVEL_KEY = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath(MODID, "backrooms"));

    /**
     * Called once by FML with this mod's event bus and container; all registration must happen
     * here, before the bus starts firing events.
     */
    public Extractrooms(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(Extractrooms::addCreative);
        // Each custom living entity type needs its attribute set supplied through this event,
        // built from the entity class's own createAttributes.
        modEventBus.addListener((EntityAttributeCreationEvent e) -> {
            e.put(ModEntities.SMILER_ENTITY.get(), SmilerEntity.createAttributes().build());
            e.put(ModEntities.GAPING_ENTITY.get(), GapingEntity.createAttributes().build());
        });
        modEventBus.addListener((RegisterSpawnPlacementsEvent event) -> {
            // REPLACE overrides any placement already registered for the type. NO_RESTRICTIONS
            // leaves the actual spawn decision to the entity's checkSpawnRules predicate.
            event.register(ModEntities.SMILER_ENTITY.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SmilerEntity::checkSpawnRules,
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
            event.register(ModEntities.GAPING_ENTITY.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, GapingEntity::checkSpawnRules,
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
        });
        // Each of these attaches a deferred register, so its queued entries are created when the
        // registry events fire.
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModEntities.register(modEventBus);
        CHUNK_GENERATORS.register(modEventBus);
        BIOME_SOURCES.register(modEventBus);
        FEATURES.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);

        modEventBus.addListener((RegisterPayloadHandlersEvent e) -> {
            // The version string passed here must match on client and server for these payloads to
            // be accepted.
            PayloadRegistrar reg = e.registrar("1");
            // Each sync overwrites the client's remaining-tick count outright rather than adding
            // to it. The update is queued with enqueueWork instead of being applied inside the
            // handler.
            reg.playToClient(
                    TimerSyncPacket.TYPE,
                    TimerSyncPacket.CODEC,
                    (pkt, ctx) -> ctx.enqueueWork(() -> TimerHudRenderer.clientTicksRemaining = pkt.ticksRemaining()));
            // The reminder and expiry packets carry no value that is read; receiving one just
            // fires the HUD trigger.
            reg.playToClient(
                    ReminderPacket.TYPE,
                    ReminderPacket.STREAM_CODEC,
                    (pkt, ctx) -> ctx.enqueueWork(TimerHudRenderer::triggerReminder));
            reg.playToClient(
                    TimerExpiredPacket.TYPE,
                    TimerExpiredPacket.STREAM_CODEC,
                    (pkt, ctx) -> ctx.enqueueWork(TimerHudRenderer::triggerExpired));
        });

        // Both model providers are only added when client resources are being generated.
        modEventBus.addListener((GatherDataEvent e) -> {
            DataGenerator gen = e.getGenerator();
            PackOutput output = gen.getPackOutput();
            gen.addProvider(e.includeClient(), new FamiliarWallDataGen(output));
            gen.addProvider(e.includeClient(), new TemporalCompassModelDataGen(output));
        });
        // setFlammable mutates shared fire tables, so it is queued to run on the main thread
        // rather than inside the parallel common-setup phase. The first number is how readily fire
        // spreads onto the block, the second how readily it burns away; wool gets 30/60 and carpet
        // 60/20.
        modEventBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(() -> {
            FireBlock fire = (FireBlock) Blocks.FIRE;
            fire.setFlammable(ModBlocks.ASPHALT_WOOL.get(), 30, 60);
            fire.setFlammable(ModBlocks.ASPHALT_CARPET.get(), 60, 20);
        }));
        // WaystoneCompat is only touched when the waystones mod is present.
        if (ModList.get().isLoaded("waystones")) {
            WaystoneCompat.register();
        }
        // Three separate specs back the common, client and server config types.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC);
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SERVER_SPEC);
        // The template manager is hooked into data reloads on the game bus, so room templates are
        // reloaded whenever server resources are.
        NeoForge.EVENT_BUS.addListener((AddReloadListenerEvent e) -> e.addListener(RoomTemplateManager.INSTANCE));
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The config screen is only registered when Cloth Config is installed.
            if (ModList.get().isLoaded("cloth_config")) {
                ClothConfigScreen.register(modContainer);
            }
            modEventBus.addListener(ClientSetup::registerLayerDefinitions);
            modEventBus.addListener(ClientSetup::registerRenderers);
            modEventBus.addListener(ClientSetup::registerShaders);
            // Hides coordinates on the debug screen while in the backrooms, if enabled in the config
            NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST,
                    (CustomizeGuiOverlayEvent.DebugText e) -> {
                        // LOWEST priority runs this after other listeners have added their debug
                        // lines, so coordinates they add are masked too.
                        Minecraft mc = Minecraft.getInstance();
                        if (mc.player == null)
                            return;
                        // No player means no level to check; any dimension other than the
                        // backrooms leaves the text untouched.
                        if (mc.player.level().dimension() != BACKROOMS_LEVEL_KEY)
                            return;
                        if (!Config.OBFUSCATE_COORDINATES.get())
                            return;
                        // Coordinates can appear in either debug column, so both are scrubbed.
                        scrubCoordLines(e.getLeft());
                        scrubCoordLines(e.getRight());
                    });
            // Per-tick client handlers for the lamp sound, the timer tick and camera shake, plus
            // the HUD timer overlay.
            NeoForge.EVENT_BUS.addListener(GlaringLampSoundHandler::onClientTick);
            NeoForge.EVENT_BUS.addListener(TimerTickHandler::onClientTick);
            NeoForge.EVENT_BUS.addListener(GapingShakeHandler::onClientTick);
            NeoForge.EVENT_BUS.addListener(GapingShakeHandler::onCameraAngles);
            NeoForge.EVENT_BUS.addListener(TimerHudRenderer::onRenderGui);
            modEventBus.addListener(ClientSetup::registerItemProperties);
            // A tint of -1 has every colour bit set, so it multiplies the texture by white. The
            // two spawn eggs therefore render with their own texture colours instead of a
            // generated two-colour tint.
            modEventBus.addListener(
                    (RegisterColorHandlersEvent.Item event) -> event.register(
                            (stack, tintIndex) -> -1,
                            ModItems.GAPING_SPAWN_EGG.get(),
                            ModItems.SMILER_SPAWN_EGG.get()));
        }
    }

    /**
     * Rewrites matching lines in place, so the list must support set. Null entries and lines with
     * no matching prefix are left alone. For example, "XYZ: 12.3 / 64 / -5" becomes "XYZ: ??? /
     * ??? / ???", while " XYZ:" with a leading space is not matched.
     */
    public static void scrubCoordLines(List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line == null)
                continue;
            // The three prefixes cannot overlap, so at most one replacement applies per line and
            // their order does not matter.
            if (line.startsWith("XYZ:"))
                lines.set(i, "XYZ: ??? / ??? / ???");
            else if (line.startsWith("Block:"))
                lines.set(i, "Block: ??? ??? ???");
            else if (line.startsWith("Chunk:"))
                lines.set(i, "Chunk: ??? ??? ??? in ??? ??? ???");
        }
    }

    // Blocks entering the backrooms without a run, and leaving them while a run is active
    public static boolean shouldBlockTransition(boolean targetIsBackrooms, boolean sourceIsBackrooms,
            RunState run) {
        // Traced cases: entering with no run gives true. Backrooms to overworld with a run gives
        // true. Backrooms to backrooms with a run gives false, because the target is still the
        // backrooms. Backrooms to overworld with no run gives false, so leaving is allowed once
        // the run is gone.
        return (targetIsBackrooms && run == null)
                || (sourceIsBackrooms && !targetIsBackrooms && run != null);
    }

    /**
     * Adds this mod's items to three vanilla creative tabs; tabs not listed here receive nothing
     * from it.
     */
    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.BUILDING_BLOCKS) {
            event.accept(ModItems.FAMILIAR_WALL_ITEM.get());
            event.accept(ModItems.GLARING_LAMP_ITEM.get());
            event.accept(ModItems.ASPHALT_WOOL_ITEM.get());
            event.accept(ModItems.ASPHALT_CARPET_ITEM.get());
            event.accept(ModItems.GAPING_HEAD_ITEM.get());
        }
        if (event.getTabKey() == CreativeModeTabs.REDSTONE_BLOCKS) {
            event.accept(ModItems.NON_LINEAR_OBSERVER_ITEM.get());
        }
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.TEMPORAL_COMPASS.get());
        }
    }
}
