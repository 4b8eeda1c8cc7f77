// Stand-in for Minecraft 1.21.1's dedicated server Main: the start. It loads the mods on the class path as NeoForge's loader does, builds the server from their data, logs in an operator and reads console lines.
package net.minecraft.server;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.tags.TagManager;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.MixinLauncher;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public class Main {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final List<String> modIds = new ArrayList<>();
    private static final List<IEventBus> modBuses = new ArrayList<>();
    /** The packs the mods and the host bring, in load order: data and client resources. */
    public static final List<Path> packs = new ArrayList<>();
    private static MinecraftServer server;
    /** Where the payloads a player gets go after being printed: the client start hands Steve's to his client. */
    public static BiConsumer<ServerPlayer, CustomPacketPayload> toClient = (player, payload) -> {};
    /** Where the sounds a player hears go: the client start plays Steve's on his client. */
    public static BiConsumer<ServerPlayer, ClientboundSoundPacket> soundToClient = (player, sound) -> {};
    /** Where the block entity updates a player gets go: the client start hands Steve's to his client. */
    public static BiConsumer<ServerPlayer, ClientboundBlockEntityDataPacket> blockEntityToClient = (player, packet) -> {};
    /** The entity a player's attack line hits: what that player's client holds meanwhile (the client start sets it). */
    public static BiConsumer<ServerPlayer, Entity> onAttack = (player, target) -> {};

    /** Console: "/command" or a player action (as the first player), "as NAME /command" or "as NAME action", "join NAME", "tick N", "where" (each player's place), "stop". */
    public static void main(String[] args) throws Exception {
        if (MixinLauncher.relaunch(Main.class, args, Dist.DEDICATED_SERVER)) return; // the mods' mixins woven into the classes, as the game loads them
        start(args.length > 0 ? Long.parseLong(args[0]) : 0L);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) if (!console(line)) break;
    }

    /** Loads the mods and starts the server with one operator, Steve; later calls do nothing. */
    public static synchronized void start(long seed) throws Exception {
        if (server != null) return;
        if (modIds.isEmpty()) loadMods(Dist.DEDICATED_SERVER);
        server = new MinecraftServer();
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, Path.of("world", "serverconfig"));
        server.resourceManager = new MultiPackResourceManager(PackType.SERVER_DATA, Stream.concat(packs.stream(), worldDataPacks()).toList());
        server.structureManager = new StructureTemplateManager(server.resourceManager);
        RegistryDataLoader.load(server.resourceManager, server.registryAccess, RegistryDataLoader.WORLDGEN_REGISTRIES);
        RegistryDataLoader.load(server.resourceManager, server.registryAccess, RegistryDataLoader.DIMENSION_REGISTRIES);
        ReloadableServerRegistries.reload(server.registryAccess, server.resourceManager);
        // The overworld is a plain superflat world: vanilla's own worldgen data is not part of the host.
        addLevel(Level.OVERWORLD, new DimensionType(OptionalLong.empty(), true, true, -64, 384), seed, new FlatLevelSource(new FixedBiomeSource(Holder.direct(new Biome(List.of()))),
                -64, List.of(Blocks.BEDROCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.DIRT.defaultBlockState())));
        server.registryAccess.registryOrThrow(Registries.LEVEL_STEM).holders().forEach(stem -> addLevel(ResourceKey.create(Registries.DIMENSION, stem.key().location()),
                stem.value().type().value(), seed, stem.value().generator()));
        server.reloadListeners.add(new TagManager()); // tags first, as the game loads them before the rest of the data
        server.reloadListeners.add(server.advancements);
        server.reloadListeners.add(server.recipes);
        server.reloadListeners.addAll(NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands.getDispatcher()));
        server.reloadResources(modIds);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        System.out.println("Started with " + modIds + ", levels " + server.levels.keySet().stream().map(k -> k.location().toString()).toList());
        join("Steve");
    }

    /** The world's data packs, as the game finds them in world/datapacks: folders and zips holding a pack.mcmeta, above the mods' data. */
    private static Stream<Path> worldDataPacks() throws Exception {
        Path dir = Path.of("world", "datapacks");
        if (!Files.isDirectory(dir)) return Stream.empty();
        List<Path> roots = new ArrayList<>();
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : files.sorted().toList()) {
                Path root = f.toString().endsWith(".zip") ? FileSystems.newFileSystem(f).getPath("/") : f;
                if (Files.isRegularFile(root.resolve("pack.mcmeta"))) roots.add(root);
            }
        }
        return roots.stream();
    }

    /** Finds and loads the mods on the class path for one side, as the loader does: construction, registration and setup; the language for printed lines. */
    public static synchronized void loadMods(Dist dist) throws Exception {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory"); // the event bus logs through log4j's API
        FMLEnvironment.dist = dist;
        Path host = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()); // the host's own vanilla data
        packs.add(Files.isDirectory(host) ? host : FileSystems.newFileSystem(host).getPath("/"));
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) loadMod(url);
        if (dist == Dist.CLIENT) ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, Path.of("config"));
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, Path.of("config"));
        register();
        Map<String, String> english = new HashMap<>(); // printed lines read as a client shows them: in the mods' English
        new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs).listResources("lang", id -> id.getPath().endsWith("/en_us.json")).forEach((id, r) -> {
            try (Reader reader = r.openAsReader()) { JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> english.put(e.getKey(), e.getValue().getAsString())); }
            catch (Exception e) { throw new IllegalStateException("Bad language file " + id, e); }
        });
        Language.inject(new Language(english));
    }

    /** One mod: its file's root is also a data pack; its @Mod class is built with a mod bus, then its @EventBusSubscriber classes are registered. */
    private static void loadMod(URL toml) throws Exception {
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) {}
        Path root = Path.of(uri).getParent().getParent();
        String text = Files.readString(Path.of(uri));
        Matcher m = MOD_ID.matcher(text);
        if (!m.find(Math.max(0, text.indexOf("[[mods]]")))) throw new IllegalStateException("No [[mods]] modId in " + toml);
        IEventBus bus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(m.group(1), bus);
        ModList.get().add(container);
        modIds.add(container.getModId());
        modBuses.add(bus);
        packs.add(root);
        List<Class<?>> subscribers = new ArrayList<>();
        Class<?> modClass = null;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String bytes = new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1);
                if (!bytes.contains("Lnet/neoforged/fml/common/")) continue;
                String name = root.relativize(f).toString().replace('\\', '/').replace('/', '.');
                Class<?> c = Class.forName(name.substring(0, name.length() - 6), false, Main.class.getClassLoader());
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(container.getModId())) modClass = c;
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub != null && Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) subscribers.add(c);
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + container.getModId() + "\") class in " + root);
        Constructor<?> ctor = modClass.getConstructors()[0];
        Map<Class<?>, Object> args = Map.of(IEventBus.class, bus, ModContainer.class, container, Dist.class, FMLEnvironment.dist);
        ctor.newInstance(Arrays.stream(ctor.getParameterTypes()).map(args::get).toArray());
        for (Class<?> c : subscribers) (c.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD ? bus : NeoForge.EVENT_BUS).register(c);
    }

    public static void postModBus(Event event) { for (IEventBus bus : modBuses) bus.post(event); }

    /** Registration and setup, in the loader's order: every registry (blocks before what uses them), then the other mod-bus events. */
    private static void register() {
        List<Registry<?>> registries = new ArrayList<>(List.of(BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.FLUID, BuiltInRegistries.BLOCK, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.ITEM));
        NeoForgeRegistries.FLUID_TYPES.key();
        BuiltInRegistries.REGISTRY.forEach(r -> { if (!registries.contains(r)) registries.add(r); });
        for (Registry<?> r : registries) postModBus(new RegisterEvent(r.key(), r));
        postModBus(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        Map<EntityType<?>, RegisterSpawnPlacementsEvent.Placement<?>> placements = new HashMap<>();
        postModBus(new RegisterSpawnPlacementsEvent(placements));
        placements.forEach(Main::addPlacement);
        postModBus(new RegisterCapabilitiesEvent());
        postModBus(new RegisterPayloadHandlersEvent());
        postModBus(new FMLCommonSetupEvent());
        for (var tab : List.of(CreativeModeTabs.BUILDING_BLOCKS, CreativeModeTabs.NATURAL_BLOCKS, CreativeModeTabs.REDSTONE_BLOCKS, CreativeModeTabs.TOOLS_AND_UTILITIES))
            postModBus(new BuildCreativeModeTabContentsEvent(tab));
        postModBus(new AddPackFindersEvent(PackType.SERVER_DATA, source -> {})); // the host reads only the mods' own data packs
    }

    @SuppressWarnings("unchecked")
    private static <T extends net.minecraft.world.entity.Entity> void addPlacement(EntityType<?> type, RegisterSpawnPlacementsEvent.Placement<?> p) {
        SpawnPlacements.register((EntityType<T>) type, p.placementType(), p.heightmap(), (SpawnPlacements.SpawnPredicate<T>) p.predicate());
    }

    private static void addLevel(ResourceKey<Level> key, DimensionType type, long seed, ChunkGenerator generator) {
        ServerLevel level = new ServerLevel(server, key, type, generator, seed);
        server.levels.put(key, level);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
    }

    /** Logs in an operator (permission level 4) at the overworld spawn; what the game sends to its client is printed. */
    private static void join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        server.operators.put(id, 4);
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        ServerPlayer player = new ServerPlayer(server, overworld, new GameProfile(id, name)) {
            @Override public void sendSystemMessage(Component message, boolean overlay) { print(name, overlay ? "actionbar" : "chat", message.getString()); }
            @Override public void receivePayload(CustomPacketPayload payload) { print(name, "payload", payload.type().id() + " " + payload); toClient.accept(this, payload); }
            @Override public void receiveSound(ClientboundSoundPacket sound) { soundToClient.accept(this, sound); }
            @Override public void receiveBlockEntityData(ClientboundBlockEntityDataPacket packet) { blockEntityToClient.accept(this, packet); }
            @Override public void advancementDone(AdvancementHolder advancement) { print(name, "advancement", advancement.id().toString()); }
            @Override public void openScreen(AbstractContainerMenu menu, Component title) { // chests are the only menus here; a nameless item shows as nothing
                Container c = ((ChestMenu) menu).getContainer();
                print(name, "container", title.getString() + ": " + IntStream.range(0, c.getContainerSize()).mapToObj(c::getItem)
                        .filter(s -> !s.isEmpty() && !s.getHoverName().getString().isEmpty()).map(Main::describe).collect(Collectors.joining(", ")));
            }
        };
        server.playerList.placeNewPlayer(player);
        overworld.addFreshEntity(player);
        System.out.println(name + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private static void print(String player, String kind, String text) { System.out.println(player + " [" + kind + "] " + text); }

    private static String describe(ItemStack stack) { return stack.getHoverName().getString() + " x" + stack.getCount(); }

    /** Runs one console line; false once the server is stopped. Then a dead player respawns, as when the client presses Respawn. */
    public static boolean console(String line) {
        String[] w = line.trim().split("\\s+", 3);
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        switch (w[0]) {
            case "" -> {}
            case "stop" -> {
                for (ServerPlayer p : List.copyOf(players)) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
                for (ServerLevel level : server.levels.values()) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
                System.out.println("Stopping the server");
                return false;
            }
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "join" -> join(w[1]);
            case "where" -> {
                for (ServerPlayer p : players) {
                    ServerLevel level = p.serverLevel();
                    System.out.println(p.getName().getString() + " is in " + level.dimension().location() + " at " + p.blockPosition() + " on "
                            + BuiltInRegistries.BLOCK.getKey(level.getBlockState(p.blockPosition().below()).getBlock()) + ", chunks by "
                            + level.getChunkSource().getGenerator().getClass().getSimpleName());
                }
            }
            case "as" -> {
                ServerPlayer p = server.getPlayerList().getPlayerByName(w[1]);
                if (p == null) System.out.println("No player named " + w[1]);
                else if (w.length < 3 || !act(p, w[2])) System.out.println("Unknown console line: " + line);
            }
            default -> {
                if (players.isEmpty() || !act(players.get(0), line.trim())) System.out.println("Unknown console line: " + line);
            }
        }
        for (ServerPlayer p : List.copyOf(players)) if (p.isDeadOrDying()) server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        return true;
    }

    /** Lays the named items from the inventory into a 3x3 crafting grid in order, as a crafting table does; the matching recipe's result
     *  (and what the ingredients leave) goes to the inventory, else the items go back. */
    private static void craft(ServerPlayer p, String items) {
        String name = p.getName().getString();
        Inventory inventory = p.getInventory();
        List<ItemStack> grid = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        String[] ids = items.trim().split("\\s+");
        for (int i = 0; i < ids.length; i++) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(ids[i]));
            ItemStack from = inventory.items.stream().filter(s -> !s.isEmpty() && s.is(item)).findFirst().orElse(null);
            if (from == null || i >= grid.size()) {
                print(name, "craft", from == null ? "no " + ids[i] + " in the inventory" : "the grid holds 9 items");
                grid.forEach(inventory::add);
                return;
            }
            grid.set(i, from.split(1));
        }
        CraftingInput input = CraftingInput.of(3, 3, grid);
        Optional<RecipeHolder<CraftingRecipe>> recipe = server.getRecipeManager().getRecipeFor(input, p.level());
        ItemStack result = recipe.map(r -> r.value().assemble(input, server.registryAccess())).orElse(ItemStack.EMPTY);
        if (result.isEmpty()) {
            print(name, "craft", "nothing matches");
            grid.forEach(inventory::add);
            return;
        }
        print(name, "craft", recipe.get().id() + " gives " + result.getCount() + " " + BuiltInRegistries.ITEM.getKey(result.getItem()));
        recipe.get().value().getRemainingItems(input).forEach(inventory::add);
        if (!inventory.add(result)) p.drop(result, false); // a full inventory: dropped at the player's feet
    }

    /** N server ticks: each level ticks its blocks and entities, then LevelTickEvent.Post. */
    public static void tick(int n) {
        for (; n > 0; n--)
            for (ServerLevel level : List.copyOf(server.levels.values())) {
                level.tick(() -> true);
                NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
            }
    }

    /** What a player does, as their client has the server do it: "/command", "hold SLOT", "use [X Y Z [FACE]]", "break X Y Z" (a coordinate may be "~" or "~N"), "attack TYPE", "sneak on|off", "inv", "craft ITEM..."; false for none of these. */
    public static boolean act(ServerPlayer p, String line) {
        String[] w = line.trim().split("\\s+");
        if (line.startsWith("/")) run(p, line);
        else if (line.matches("hold [0-8]")) p.getInventory().selected = Integer.parseInt(w[1]);
        else if (line.equals("use")) use(p, null);
        else if (line.matches("(use|break)( (~?-?\\d+|~)){3}( (down|up|north|south|west|east))?")) { // "~N": N blocks from the player's feet
            BlockPos feet = p.blockPosition();
            BlockPos pos = new BlockPos(coordinate(w[1], feet.getX()), coordinate(w[2], feet.getY()), coordinate(w[3], feet.getZ()));
            if (new AABB(pos).distanceToSqr(p.getEyePosition()) > 4.5 * 4.5) System.out.println(p.getName().getString() + " can't reach " + pos);
            else if (w[0].equals("break")) breakBlock(p, pos);
            else {
                Direction face = w.length > 4 ? Direction.valueOf(w[4].toUpperCase(Locale.ROOT)) : Direction.UP;
                use(p, new BlockHitResult(Vec3.atCenterOf(pos).relative(face, 0.5), face, pos, false));
            }
        }
        else if (line.matches("attack [a-z0-9_.-]+:[a-z0-9_./-]+")) attack(p, BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(w[1])));
        else if (line.matches("sneak (on|off)")) p.setShiftKeyDown(w[1].equals("on"));
        else if (line.startsWith("craft ")) craft(p, line.substring(6));
        else if (line.equals("inv")) {
            Inventory inventory = p.getInventory(); // slots 0-8 the hotbar, 9-35 the rest, 36-39 armour (feet to head), 40 the off hand
            for (int i = 0; i < inventory.getContainerSize(); i++)
                if (!inventory.getItem(i).isEmpty()) print(p.getName().getString(), "inv", i + ": " + describe(inventory.getItem(i)));
        }
        else return false;
        return true;
    }

    private static int coordinate(String word, int feet) { return word.startsWith("~") ? feet + (word.length() > 1 ? Integer.parseInt(word.substring(1)) : 0) : Integer.parseInt(word); }

    /** A right click, as the client does it: for each hand, the use on the clicked block (if one is given), then the item's own use; the button is held until that use (drinking) ends, the server ticking meanwhile. */
    public static void use(ServerPlayer p, @Nullable BlockHitResult hit) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = p.getItemInHand(hand);
            if (hit != null) {
                InteractionResult r = p.gameMode.useItemOn(p, p.serverLevel(), stack, hand, hit);
                if (r.consumesAction() || r == InteractionResult.FAIL) break;
            }
            if (!stack.isEmpty() && p.gameMode.useItem(p, p.serverLevel(), stack, hand).consumesAction()) break;
        }
        while (p.isUsingItem() && !p.isRemoved()) tick(1);
    }

    /** The block is mined (at once: no mining time passes here; an unbreakable one only in creative), then the server breaks it for the player. */
    public static void breakBlock(ServerPlayer p, BlockPos pos) {
        BlockState state = p.level().getBlockState(pos);
        if (!state.isAir() && (p.isCreative() || state.getDestroySpeed(p.level(), pos) >= 0)) p.gameMode.destroyBlock(pos);
    }

    /** A left click on the nearest entity of the type within the player's reach (3 blocks from the eyes). */
    public static void attack(ServerPlayer p, EntityType<?> type) {
        Vec3 eye = p.getEyePosition();
        p.level().getEntities(p, p.getBoundingBox().inflate(4), e -> e.getType() == type && e.getBoundingBox().distanceToSqr(eye) <= 9).stream()
                .min(Comparator.comparingDouble(e -> e.getBoundingBox().distanceToSqr(eye)))
                .ifPresentOrElse(e -> { onAttack.accept(p, e); p.attack(e); }, () -> System.out.println("No " + EntityType.getKey(type) + " within " + p.getName().getString() + "'s reach"));
    }

    private static void run(ServerPlayer p, String command) {
        server.commands.performPrefixedCommand(new CommandSourceStack(server, p.serverLevel(), p.position(), p, server.getProfilePermissions(p.getGameProfile())), command);
    }
}
