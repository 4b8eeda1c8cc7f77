/*
 * Entry point for a NeoForge mod that registers custom world generation and wires the mod's
 * content into the game's loading stages. Static initializers fill deferred registers with codecs
 * and feature constructors. Those registers exist before the constructor attaches them to the mod
 * event bus. The constructor adds listeners for entity attributes, spawn placements, a fluid
 * capability, fluid interactions, network payloads, data generation and resource packs, then
 * registers configs, reload listeners and a spawn routing rule. Static helpers decide whether a
 * move between dimensions is allowed and which of the two backrooms dimensions is active. They
 * decide this by checking whether the endless level is loaded on the server.
 */
package net.lorbenix.extractrooms;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.LiminalRespawnUnitBlockEntity;
import net.lorbenix.extractrooms.blocks.custom.WaterCoolerBlockEntity;
import net.lorbenix.extractrooms.client.ClientSetup;
import net.lorbenix.extractrooms.client.hazmat.HazmatDyePackGenerator;
import net.lorbenix.extractrooms.client.tape.PaintersTapeDyePackGenerator;
import net.lorbenix.extractrooms.datagen.BeigeWallDataGen;
import net.lorbenix.extractrooms.datagen.ExtractroomsAdvancementProvider;
import net.lorbenix.extractrooms.datagen.ExtractroomsBlockStateProvider;
import net.lorbenix.extractrooms.datagen.ExtractroomsBlockTagsProvider;
import net.lorbenix.extractrooms.datagen.ExtractroomsItemModelProvider;
import net.lorbenix.extractrooms.datagen.ExtractroomsItemTagsProvider;
import net.lorbenix.extractrooms.datagen.ExtractroomsLanguageProvider;
import net.lorbenix.extractrooms.datagen.ExtractroomsLootTableProvider;
import net.lorbenix.extractrooms.datagen.ExtractroomsRecipeProvider;
import net.lorbenix.extractrooms.datagen.ExtractroomsSoundDefinitionsProvider;
import net.lorbenix.extractrooms.datagen.FamiliarWallDataGen;
import net.lorbenix.extractrooms.datagen.MineableEntityDataGen;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.entities.custom.ChomperEntity;
import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.lorbenix.extractrooms.entities.custom.GapingHatchlingEntity;
import net.lorbenix.extractrooms.entities.custom.SmilerEntity;
import net.lorbenix.extractrooms.entities.custom.TraderEntity;
import net.lorbenix.extractrooms.fluids.ModFluids;
import net.lorbenix.extractrooms.items.ModArmorMaterials;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.extractrooms.items.TimeExtenderManager;
import net.lorbenix.extractrooms.loot.ChestLootHandler;
import net.lorbenix.extractrooms.loot.ModLootFunctions;
import net.lorbenix.extractrooms.network.ChomperMinePacket;
import net.lorbenix.extractrooms.network.RespawnUnitRejectPacket;
import net.lorbenix.extractrooms.particles.ModParticles;
import net.lorbenix.extractrooms.utils.ModUtils;
import net.lorbenix.extractrooms.worldgen.BackroomsBiomeSource;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.lorbenix.extractrooms.worldgen.BackroomsZoneConfig;
import net.lorbenix.extractrooms.worldgen.RoomTemplateManager;
import net.lorbenix.extractrooms.worldgen.feature.AlmondWaterPoolFeature;
import net.lorbenix.extractrooms.worldgen.feature.BackroomsShaftFeature;
import net.lorbenix.extractrooms.worldgen.feature.ClippedFeature;
import net.lorbenix.extractrooms.worldgen.feature.FilingCabinetPatchFeature;
import net.lorbenix.extractrooms.worldgen.feature.GlitchedAnomalyFeature;
import net.lorbenix.extractrooms.worldgen.feature.NoisePatchFeature;
import net.lorbenix.extractrooms.worldgen.feature.PaintersTapeFeature;
import net.lorbenix.extractrooms.worldgen.feature.RandomWallFeature;
import net.lorbenix.extractrooms.worldgen.feature.SignpostClusterFeature;
import net.lorbenix.extractrooms.worldgen.feature.WallVentFeature;
import net.lorbenix.extractrooms.worldgen.structure.ExitRoomStructure;
import net.lorbenix.milkywaylib.client.resource.VirtualPackResources;
import net.lorbenix.milkywaylib.datagen.CompassModelDataGen;
import net.lorbenix.milkywaylib.loot.DatapackLootPoolManager;
import net.lorbenix.milkywaylib.network.SquadStatusPacket;
import net.lorbenix.milkywaylib.network.SquadSyncPacket;
import net.lorbenix.milkywaylib.network.TimerEventPacket;
import net.lorbenix.milkywaylib.network.TimerSyncPacket;
import net.lorbenix.milkywaylib.world.spawn.SpawnDimensionRouter;
import net.lorbenix.milkywaylib.world.spawn.SpawnDimensionRule;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.common.data.AdvancementProvider;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.fluids.FluidInteractionRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * NeoForge builds this class through the annotation and passes the mod event bus and container to
 * the constructor; the annotation string must match MODID, which namespaces every registry entry,
 * dimension key and payload below.
 */
@Mod("extractrooms")
public class Extractrooms {
    public static final String MODID = "extractrooms";
    /**
     * Shared logger; in this class it only reports a failed reflective compatibility registration.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Holds chunk generator codecs under this mod's namespace; entries are added in the static
     * block below, but nothing is created until the register is attached to the mod bus in the
     * constructor.
     */
    public static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.CHUNK_GENERATOR, MODID);

    static {
        // Registers a supplier, so the generator's codec is only read when the registry event
        // fires, not when this class loads.
        CHUNK_GENERATORS.register("backrooms", () -> BackroomsChunkGenerator.CODEC);
    }

    /**
     * Biome source codecs, filled in the static block below and attached to the mod bus later in
     * the constructor.
     */
    public static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCES =
            DeferredRegister.create(Registries.BIOME_SOURCE, MODID);

    static {
        BIOME_SOURCES.register("backrooms", () -> BackroomsBiomeSource.CODEC);
    }

    /**
     * Feature types; each entry is a constructor reference, so the registry creates one Feature
     * instance per id when it fires.
     */
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.FEATURE, MODID);

    static {
        FEATURES.register("shaft", BackroomsShaftFeature::new);
        FEATURES.register("noise_patch", NoisePatchFeature::new);
        FEATURES.register("filing_cabinet_patch", FilingCabinetPatchFeature::new);
        FEATURES.register("random_wall", RandomWallFeature::new);
        FEATURES.register("almond_water_pool", AlmondWaterPoolFeature::new);
        FEATURES.register("wall_vent", WallVentFeature::new);
        FEATURES.register("painters_tape", PaintersTapeFeature::new);
        // Both this id and the one above build a separate PaintersTapeFeature instance of the same
        // class, so two feature ids exist backed by identical code.
        FEATURES.register("blue_tape", PaintersTapeFeature::new);
        FEATURES.register("clipped_feature", ClippedFeature::new);
        FEATURES.register("glitched_anomaly", GlitchedAnomalyFeature::new);
        FEATURES.register("signpost_cluster", SignpostClusterFeature::new);
    }

    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES = DeferredRegister.create(Registries.STRUCTURE_TYPE, MODID);
    /**
     * The outer lambda is the registry supplier; the inner lambda implements StructureType, whose
     * only job is to return the codec used to read exit room structures from data.
     */
    public static final DeferredHolder<StructureType<?>, StructureType<ExitRoomStructure>> EXIT_ROOM_STRUCTURE_TYPE =
            STRUCTURE_TYPES.register("exit_room", () -> () -> ExitRoomStructure.CODEC);

    /**
     * Key for the standard backrooms dimension, used whenever the endless dimension is absent.
     */
    public static final ResourceKey<Level> BACKROOMS_LEVEL_KEY =
            ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                    ResourceLocation.fromNamespaceAndPath(MODID, "backrooms"));
    /**
     * Key for the endless dimension; whether a server has a level under this key decides the mode
     * in isEndlessWorld.
     */
    public static final ResourceKey<Level> BACKROOMS_ENDLESS_LEVEL_KEY =
            ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                    ResourceLocation.fromNamespaceAndPath(MODID, "backrooms_endless"));

    // Replaces coordinate lines of the debug overlay with placeholders.
    public static void scrubCoordLines(List<String> lines) {
        // Rewrites the list in place, so the caller must pass a mutable list; null entries are
        // skipped, and only lines starting with the exact, case-sensitive prefixes change, e.g.
        // "XYZ: 12.5 / 64 / -3" becomes "XYZ: ??? / ??? / ???".
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line == null) continue;
            if (line.startsWith("XYZ:")) {
                lines.set(i, "XYZ: ??? / ??? / ???");
            } else if (line.startsWith("Block:")) {
                lines.set(i, "Block: ??? ??? ???");
            } else if (line.startsWith("Chunk:")) {
                lines.set(i, "Chunk: ??? ??? ??? in ??? ??? ???");
            }
        }
    }

    // Entering the backrooms needs an active run; leaving it is blocked while a run is active.
    public static boolean shouldBlockTransition(boolean targetIsBackrooms, boolean sourceIsBackrooms, Object sessionActiveRun) {
        // Truth table: entering with no run is blocked; backrooms to overworld with a run is
        // blocked; backrooms to backrooms with a run passes; any move that neither enters nor
        // leaves the backrooms passes. Only the nullness of sessionActiveRun matters, not its
        // type.
        if (targetIsBackrooms && sessionActiveRun == null) return true;
        return sourceIsBackrooms && !targetIsBackrooms && sessionActiveRun != null;
    }

    public static boolean canBypassEntryRestrictions(Player player) {
        // Creative and spectator players bypass regardless of config.
        if (player.isCreative() || player.isSpectator()) return true;
        // Operators need both permission level 2 and the common config flag; the flag is read on
        // every call, so a config change applies at once.
        return player.hasPermissions(2) && Config.ALLOW_ADMIN_ENTRY.get();
    }

    public static boolean isEndlessWorld(MinecraftServer server) {
        // Mode is decided by the server's set of loaded levels: getLevel returns null when no
        // level exists for the key, so a world without the endless dimension is treated as normal.
        return server.getLevel(BACKROOMS_ENDLESS_LEVEL_KEY) != null;
    }

    public static ResourceKey<Level> activeBackroomsKey(MinecraftServer server) {
        // Falls back to the standard backrooms key when the endless level is missing.
        return isEndlessWorld(server) ? BACKROOMS_ENDLESS_LEVEL_KEY : BACKROOMS_LEVEL_KEY;
    }

    public static boolean isBackroomsDimension(ResourceKey<Level> dim) {
        // Identity comparison works because ResourceKey.create interns keys, so an equal dimension
        // key built elsewhere is the same object.
        return dim == BACKROOMS_LEVEL_KEY || dim == BACKROOMS_ENDLESS_LEVEL_KEY;
    }
    /**
     * Loot pool manager reading data under the given folder name; it is added as a reload listener
     * further down, so its contents refresh on every data pack reload.
     */
    public static final DatapackLootPoolManager LOOT_POOLS = new DatapackLootPoolManager("extractrooms_loot_pool");

    /**
     * Nothing registered here runs immediately: each listener fires later, when NeoForge posts the
     * matching loading event.
     */
    public Extractrooms(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(Extractrooms::addCreative);
        // Each of the five custom mobs gets its attribute map here; a mob type left out of this
        // list would have no attributes when the game creates it.
        modEventBus.addListener((EntityAttributeCreationEvent e) -> {
            e.put(ModEntities.SMILER.get(), SmilerEntity.createAttributes().build());
            e.put(ModEntities.GAPING.get(), GapingEntity.createAttributes().build());
            e.put(ModEntities.GAPING_HATCHLING.get(), GapingHatchlingEntity.createAttributes().build());
            e.put(ModEntities.TRADER.get(), TraderEntity.createAttributes().build());
            e.put(ModEntities.CHOMPER.get(), ChomperEntity.createAttributes().build());
        });
        // All five mobs use the same placement type and heightmap and differ only in their spawn
        // predicate; REPLACE overrides any placement already registered for these types.
        modEventBus.addListener((RegisterSpawnPlacementsEvent e) -> {
            e.register(ModEntities.SMILER.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SmilerEntity::checkSpawnRules,
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
            e.register(ModEntities.GAPING.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, GapingEntity::checkSpawnRules,
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
            e.register(ModEntities.GAPING_HATCHLING.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, GapingHatchlingEntity::checkSpawnRules,
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
            e.register(ModEntities.TRADER.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, TraderEntity::checkSpawnRules,
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
            e.register(ModEntities.CHOMPER.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ChomperEntity::checkSpawnRules,
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
        });
        // Exposes the water cooler's fluid handler as a block capability so pipes and other mods
        // can reach it from either half of the two-block cooler.
        modEventBus.addListener((RegisterCapabilitiesEvent e) -> e.registerBlock(
                Capabilities.FluidHandler.BLOCK,
                (level, pos, state, blockEntity, side) -> {
                    // The fluid handler lives in the lower half of the cooler.
                    BlockPos lowerPos = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF)
                            == DoubleBlockHalf.LOWER ? pos : pos.below();
                    // A null return means no capability, which happens when the lower half has no
                    // block entity or one of another type.
                    BlockEntity lower = level.getBlockEntity(lowerPos);
                    return lower instanceof WaterCoolerBlockEntity cooler ? cooler : null;
                },
                ModBlocks.WATER_COOLER.get()
        ));
        // Each Mod* helper attaches its own deferred registers to the mod bus so its entries are
        // created during the registry events.
        ModBlocks.register(modEventBus);
        ModArmorMaterials.register(modEventBus);
        ModItems.register(modEventBus);
        ModFluids.register(modEventBus);
        ModEntities.register(modEventBus);
        ModLootFunctions.register(modEventBus);
        ModParticles.register(modEventBus);
        CHUNK_GENERATORS.register(modEventBus);
        // enqueueWork defers the fluid interaction setup to the main thread, because common setup
        // listeners can run in parallel with other mods.
        modEventBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            // The almond water fluid type is resolved once and captured by all three interactions
            // below.
            var almond = ModFluids.ALMOND_WATER.fluidType().get();
            // When lava touches almond water, the lava block is replaced by obsidian if it is a
            // source and by sandstone if it is flowing.
            FluidInteractionRegistry.addInteraction(NeoForgeMod.LAVA_TYPE.value(),
                    new FluidInteractionRegistry.InteractionInformation(almond,
                            fluidState -> fluidState.isSource()
                                    ? Blocks.OBSIDIAN.defaultBlockState()
                                    : Blocks.SANDSTONE.defaultBlockState()));
            // Covers lava sitting directly above almond water: the almond water below is turned
            // into sandstone, not the lava itself.
            FluidInteractionRegistry.addInteraction(NeoForgeMod.LAVA_TYPE.value(),
                    new FluidInteractionRegistry.InteractionInformation(
                            (level, currentPos, relativePos, currentState) ->
                                    level.getFluidState(currentPos.below()).getFluidType() == almond,
                            (level, currentPos, relativePos, currentState) -> {
                                BlockPos target = currentPos.below();
                                // The place-block event lets other code change or swap the
                                // sandstone before it is set.
                                level.setBlockAndUpdate(target, net.neoforged.neoforge.event.EventHooks
                                        .fireFluidPlaceBlockEvent(level, target, currentPos,
                                                Blocks.SANDSTONE.defaultBlockState()));
                                // Plays the vanilla fizz sound and particles at the converted
                                // block.
                                level.levelEvent(LevelEvent.LAVA_FIZZ, target, 0);
                            }));
            // Water becomes almond jelly when almond water is beside it or directly below it; here
            // the water block itself is replaced.
            FluidInteractionRegistry.addInteraction(NeoForgeMod.WATER_TYPE.value(),
                    new FluidInteractionRegistry.InteractionInformation(
                            (level, currentPos, relativePos, currentState) ->
                                    level.getFluidState(relativePos).getFluidType() == almond
                                            || level.getFluidState(currentPos.below()).getFluidType() == almond,
                            (level, currentPos, relativePos, currentState) -> {
                                level.setBlockAndUpdate(currentPos, net.neoforged.neoforge.event.EventHooks
                                        .fireFluidPlaceBlockEvent(level, currentPos, currentPos,
                                                ModBlocks.ALMOND_JELLY.get().defaultBlockState()));
                                ModUtils.playJellyCoolingEffects(level, currentPos);
                            }));
        }));
        // The remaining deferred registers are attached here so their static entries get created.
        BIOME_SOURCES.register(modEventBus);
        FEATURES.register(modEventBus);
        STRUCTURE_TYPES.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        modEventBus.addListener((net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent e) -> {
            // Payload protocol version "1"; client and server must report the same version for
            // these payloads to be accepted.
            PayloadRegistrar registrar = e.registrar("1");
            // The four library packets get mod-specific types and codecs from MODID, and each
            // client handler is queued onto the main thread before touching client state.
            registrar.playToClient(
                    TimerSyncPacket.typeFor(MODID),
                    TimerSyncPacket.codecFor(MODID),
                    (pkt, ctx) -> ctx.enqueueWork(() -> ClientSetup.handleTimerSync(pkt))
            );
            registrar.playToClient(
                    SquadSyncPacket.typeFor(MODID),
                    SquadSyncPacket.codecFor(MODID),
                    (pkt, ctx) -> ctx.enqueueWork(() -> ClientSetup.handleSquadSync(pkt))
            );
            registrar.playToClient(
                    TimerEventPacket.typeFor(MODID),
                    TimerEventPacket.codecFor(MODID),
                    (pkt, ctx) -> ctx.enqueueWork(() -> ClientSetup.handleTimerEvent(pkt))
            );
            registrar.playToClient(
                    SquadStatusPacket.typeFor(MODID),
                    SquadStatusPacket.codecFor(MODID),
                    (pkt, ctx) -> ctx.enqueueWork(() -> ClientSetup.handleSquadStatus(pkt))
            );
            registrar.playToClient(
                    RespawnUnitRejectPacket.TYPE,
                    RespawnUnitRejectPacket.CODEC,
                    (pkt, ctx) -> ctx.enqueueWork(() -> {
                        // Looks up the block entity in the client's own level; if the position
                        // holds no respawn unit, the packet does nothing.
                        BlockEntity be = ctx.player().level().getBlockEntity(pkt.pos());
                        if (be instanceof LiminalRespawnUnitBlockEntity res) {
                            res.triggerRejectAnimation(pkt.item());
                        }
                    })
            );
            // Client-to-server request; the server checks it before acting.
            registrar.playToServer(
                    ChomperMinePacket.TYPE,
                    ChomperMinePacket.CODEC,
                    (pkt, ctx) -> ctx.enqueueWork(() -> {
                        // Resolves the entity id in the sending player's level, so an id from
                        // another level or an unknown id yields nothing to mine.
                        Entity entity = ctx.player().level().getEntity(pkt.entityId());
                        if (entity instanceof ChomperEntity chomper
                                && ctx.player().distanceToSqr(chomper) <= 25.0) {
                            chomper.mine(ctx.player());
                        }
                    })
            );
        });
        // Providers flagged includeClient write assets such as models, block states, sounds and
        // language, and those flagged includeServer write data such as recipes, loot, tags and
        // advancements.
        modEventBus.addListener((GatherDataEvent e) -> {
            DataGenerator gen = e.getGenerator();
            PackOutput output = gen.getPackOutput();
            gen.addProvider(e.includeClient(), new FamiliarWallDataGen(output));
            gen.addProvider(e.includeClient(), new BeigeWallDataGen(output));
            gen.addProvider(e.includeClient(),
                    new CompassModelDataGen(output, MODID, "temporal_compass", TEMPORAL_COMPASS_TEXTURES));
            gen.addProvider(e.includeServer(), new MineableEntityDataGen(output));
            gen.addProvider(e.includeClient(), new ExtractroomsBlockStateProvider(output, e.getExistingFileHelper()));
            gen.addProvider(e.includeClient(), new ExtractroomsItemModelProvider(output, e.getExistingFileHelper()));
            gen.addProvider(e.includeServer(), new ExtractroomsRecipeProvider(output, e.getLookupProvider()));
            gen.addProvider(e.includeServer(), new ExtractroomsLootTableProvider(output, e.getLookupProvider()));
            // The block tag provider is kept so its contentsGetter can feed the item tag provider,
            // which copies block tags; it must be created first.
            ExtractroomsBlockTagsProvider blockTags = gen.addProvider(e.includeServer(),
                    new ExtractroomsBlockTagsProvider(output, e.getLookupProvider(), e.getExistingFileHelper()));
            gen.addProvider(e.includeServer(),
                    new ExtractroomsItemTagsProvider(output, e.getLookupProvider(), blockTags.contentsGetter(),
                            e.getExistingFileHelper()));
            gen.addProvider(e.includeClient(), new ExtractroomsLanguageProvider(output));
            gen.addProvider(e.includeClient(),
                    new ExtractroomsSoundDefinitionsProvider(output, e.getExistingFileHelper()));
            gen.addProvider(e.includeServer(),
                    new AdvancementProvider(output, e.getLookupProvider(), e.getExistingFileHelper(),
                            List.of(new ExtractroomsAdvancementProvider())));
        });
        modEventBus.addListener((AddPackFindersEvent e) -> {
            // Adds a built-in optional resource pack for client resources; false means it is not
            // forced on, and TOP places it above other packs when enabled.
            if (e.getPackType() == PackType.CLIENT_RESOURCES) {
                e.addPackFinders(
                        ResourceLocation.fromNamespaceAndPath(MODID, "resourcepacks/vanilla_lootr_filing_cabinets"),
                        PackType.CLIENT_RESOURCES,
                        Component.literal("Vanilla Lootr Filing Cabinets"),
                        PackSource.BUILT_IN,
                        false,
                        Pack.Position.TOP
                );
            }
            // Generated dye packs exist only on the physical client; each is registered with a
            // function that rebuilds its contents when called.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                VirtualPackResources.register(e, "extractrooms:generated_tape_dyes",
                        Component.literal("Extractrooms Generated Tape Dyes"),
                        PaintersTapeDyePackGenerator::refreshAndGet);
                VirtualPackResources.register(e, "extractrooms:generated_hazmat_dyes",
                        Component.literal("Extractrooms Generated Hazmat Dyes"),
                        HazmatDyePackGenerator::refreshAndGet);
            }
        });

        // Loaded reflectively so the compat class is only touched when Waystones is present.
        if (ModList.get().isLoaded("waystones")) {
            try {
                // The static register method is called by name, so this class still loads when the
                // compat class would fail to link; any failure is logged and loading continues
                // without the integration.
                Class.forName("net.lorbenix.extractrooms.compat.WaystoneCompat").getMethod("register").invoke(null);
            } catch (Exception ex) {
                LOGGER.error("Failed to register Waystones compatibility", ex);
            }
        }

        // Registers the common, client and server config specs.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC);
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SERVER_SPEC);

        // These listeners go on the game bus, not the mod bus, so the room templates, time
        // extender data, loot pools, zone config and keyword blacklist reload together with data
        // packs.
        NeoForge.EVENT_BUS.addListener((AddReloadListenerEvent e) -> {
            e.addListener(RoomTemplateManager.INSTANCE.engine);
            e.addListener(TimeExtenderManager.INSTANCE);
            e.addListener(LOOT_POOLS);
            e.addListener(BackroomsZoneConfig.INSTANCE);
            e.addListener(ChestLootHandler.KEYWORD_BLACKLIST_MANAGER);
        });

        // Only applies when the endless world exists; then new and respawning players are routed
        // into the endless backrooms.
        SpawnDimensionRouter.register(new SpawnDimensionRule() {
            @Override
            public boolean matches(MinecraftServer server) {
                return isEndlessWorld(server);
            }

            @Override
            public ResourceKey<Level> getSpawnDimension(MinecraftServer server) {
                return BACKROOMS_ENDLESS_LEVEL_KEY;
            }

            @Override
            public Vec3 getSpawnPosition(ServerLevel level, ServerPlayer player, boolean isRespawn) {
                // Spawns at the bottom center of a safe backrooms position searched from the
                // origin columns; isRespawn is ignored, so first spawns and respawns land at the
                // same point.
                return Vec3.atBottomCenterOf(ModUtils.findSafeBackroomsSpawn(level, 0, 0));
            }

            @Override
            public boolean isPortalDimension(ResourceKey<Level> dimension) {
                // Both backrooms dimensions count as portal dimensions for this rule.
                return isBackroomsDimension(dimension);
            }
        });
        // Registers both backrooms dimensions with the router as portal dimensions, separately
        // from the rule above.
        SpawnDimensionRouter.registerPortalDimension(BACKROOMS_ENDLESS_LEVEL_KEY);
        SpawnDimensionRouter.registerPortalDimension(BACKROOMS_LEVEL_KEY);

        // Client-only setup runs only on the physical client, so a dedicated server never loads
        // client classes.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientSetup.init(modEventBus, modContainer);
        }
    }

    /**
     * Sixteen compass texture names, passed in this order to the compass model generator; adding
     * or reordering entries changes the generated model.
     */
    public static final String[] TEMPORAL_COMPASS_TEXTURES = {
            "temporal_compass_0n",
            "temporal_compass_1",
            "temporal_compass_2",
            "temporal_compass_3",
            "temporal_compass_4e",
            "temporal_compass_5",
            "temporal_compass_6",
            "temporal_compass_7",
            "temporal_compass_8s",
            "temporal_compass_9",
            "temporal_compass_10",
            "temporal_compass_11",
            "temporal_compass_12w",
            "temporal_compass_13",
            "temporal_compass_14",
            "temporal_compass_15"
    };

    /**
     * Adds the mod's items to vanilla creative tabs; some items, such as asphalt tuft, itchy twine
     * and almond jelly, are added to both the building and natural tabs, so they appear twice in
     * the creative menu.
     */
    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.BUILDING_BLOCKS) {
            event.accept(ModItems.FAMILIAR_WALL_ITEM.get());
            event.accept(ModItems.GLARING_LAMP_ITEM.get());
            event.accept(ModItems.ASPHALT_WOOL_ITEM.get());
            event.accept(ModItems.ASPHALT_CARPET_ITEM.get());
            event.accept(ModItems.ASPHALT_TUFT_ITEM.get());
            event.accept(ModItems.ITCHY_WOOL_ITEM.get());
            event.accept(ModItems.ITCHY_CARPET_ITEM.get());
            event.accept(ModItems.ITCHY_TWINE_ITEM.get());
            event.accept(ModItems.GAPING_HEAD_ITEM.get());
            event.accept(ModItems.ALMOND_JELLY_ITEM.get());
        }
        if (event.getTabKey() == CreativeModeTabs.NATURAL_BLOCKS) {
            event.accept(ModItems.ASPHALT_TUFT_ITEM.get());
            event.accept(ModItems.ITCHY_TWINE_ITEM.get());
            event.accept(ModItems.ALMOND_JELLY_ITEM.get());
        }
        if (event.getTabKey() == CreativeModeTabs.REDSTONE_BLOCKS) {
            event.accept(ModItems.NON_LINEAR_OBSERVER_ITEM.get());
        }
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.TEMPORAL_COMPASS.get());
        }
    }
}
