// Stand-in for Minecraft 1.21.1's client Main: the single-player start. The mods load for the client, the integrated server starts as the dedicated start's does, and Steve plays on a client whose GUI text, sounds, tooltips and F3 lines are printed.
package net.minecraft.client.main;

import static net.minecraft.server.Main.postModBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.MixinLauncher;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class Main {
    private static final Minecraft mc = Minecraft.getInstance();
    private static ServerPlayer steve;
    private static List<String> lastFrame = List.of();
    /** How far the client sees, in chunks: as far as the server loads around a player. */
    private static final int VIEW = 8;

    /** Console: the server start's lines; "tick N" runs the client's tick and frame after each server tick; "f3" prints the debug screen once; "tooltip SLOT" the tooltip of Steve's item in that slot; Steve's "sneak on|off" is his client's sneak key. */
    public static void main(String[] args) throws Exception {
        if (MixinLauncher.relaunch(Main.class, args, Dist.CLIENT)) return; // the client's mixins woven too
        net.minecraft.server.Main.loadMods(Dist.CLIENT);
        setUp();
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, (PlayerEvent.PlayerLoggedInEvent e) -> { if (steve == null) connect((ServerPlayer) e.getEntity()); });
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (PlaySoundEvent e) -> { if (e.getSound() != null) print("sound", e.getSound().getLocation().toString()); });
        net.minecraft.server.Main.toClient = (player, payload) -> { if (player == steve) handle(payload, false, mc.player); };
        net.minecraft.server.Main.soundToClient = (player, sound) -> { if (player == steve && mc.player != null) mc.player.connection.handleSoundEvent(sound); };
        net.minecraft.server.Main.blockEntityToClient = (player, packet) -> {
            if (player == steve && mc.player != null && mc.level.dimension().equals(player.level().dimension())) mc.player.connection.handleBlockEntityData(packet);
        };
        net.minecraft.server.Main.onAttack = (player, target) -> { if (player == steve) holdAttack(target); };
        net.minecraft.server.Main.start(args.length > 0 ? Long.parseLong(args[0]) : 0L);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) if (!console(line)) break;
    }

    /** The client's mod-bus events, in the loader's order. Models are not baked here, so the baking result holds none. */
    private static void setUp() {
        postModBus(new RegisterClientExtensionsEvent());
        List<String> packs = new ArrayList<>();
        postModBus(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, source -> source.loadPacks(pack -> packs.add(pack.getId()))));
        postModBus(new RegisterColorHandlersEvent.Item(new ItemColors()));
        postModBus(new RegisterParticleProvidersEvent(mc.particleEngine));
        postModBus(new EntityRenderersEvent.RegisterLayerDefinitions(mc.getEntityModels()));
        postModBus(new EntityRenderersEvent.RegisterRenderers());
        postModBus(new RegisterShadersEvent(mc.getResourceManager()));
        postModBus(new ModelEvent.RegisterAdditional(new HashSet<>()));
        postModBus(new ModelEvent.ModifyBakingResult(new HashMap<>(), m -> mc.getTextureAtlas(m.atlasLocation()).apply(m.texture())));
        postModBus(new FMLClientSetupEvent());
        System.out.println("Client set up, resource packs " + packs);
    }

    /** Steve's client joins before the server's login listeners run: his local player, then LoggingIn. Payloads he sends reach the server's handlers as him. */
    private static void connect(ServerPlayer player) {
        steve = player;
        ClientPacketListener connection = new ClientPacketListener() {
            @Override public void send(CustomPacketPayload payload) { handle(payload, true, steve); }
        };
        ClientLevel level = level(player.serverLevel());
        mc.player = new LocalPlayer(level, connection, player.getGameProfile());
        level.addFreshEntity(mc.player);
        mc.cameraEntity = mc.player;
        sync();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.player));
    }

    /** A client level for the server's: it reads the chunks the server has (no copies are sent). */
    private static ClientLevel level(ServerLevel server) {
        ClientLevel level = new ClientLevel(server.dimension(), server.dimensionType(), server.registryAccess()) {
            @Override public ChunkAccess getChunk(int x, int z, boolean load) { return server.getChunk(x, z, load); }
        };
        mc.setLevel(level);
        return level;
    }

    /** What the server tells the client about Steve: his dimension (a new client level on a change), place, health, inventory; the time; a hit entity that is gone no longer is; the players and block entities his client sees. */
    private static void sync() {
        LocalPlayer me = mc.player;
        if (!mc.level.dimension().equals(steve.level().dimension())) {
            me.setLevel(level(steve.serverLevel()));
            mc.level.addFreshEntity(me);
        }
        me.moveTo(steve.getX(), steve.getY(), steve.getZ(), steve.getYRot(), steve.getXRot());
        me.setHealth(steve.getHealth());
        me.experienceLevel = steve.experienceLevel;
        Inventory from = steve.getInventory(), to = me.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) to.setItem(i, from.getItem(i).copy());
        to.selected = from.selected;
        mc.level.setGameTime(steve.level().getGameTime());
        if (mc.hitResult instanceof EntityHitResult hit && hit.getEntity().isRemoved()) mc.hitResult = null;
        entities();
        blockEntities();
    }

    private static boolean inView(BlockPos pos) {
        return Math.abs((pos.getX() >> 4) - (steve.blockPosition().getX() >> 4)) <= VIEW && Math.abs((pos.getZ() >> 4) - (steve.blockPosition().getZ() >> 4)) <= VIEW;
    }

    /** The player list with each player's game mode; the other players of Steve's dimension within view as remote players (id, name, place, health), and the vehicle he rides, which carries his local player; a copy no longer seen is removed. */
    private static void entities() {
        mc.player.connection.handlePlayerInfoUpdate(steve.server.getPlayerList().getPlayers().stream().collect(Collectors.toMap(Entity::getUUID, p -> p.gameMode.getGameModeForPlayer())));
        List<Entity> seen = new ArrayList<>();
        for (ServerPlayer p : steve.serverLevel().players()) if (p != steve && inView(p.blockPosition())) seen.add(p);
        if (steve.getVehicle() != null) seen.add(steve.getVehicle());
        Map<UUID, Entity> copies = new HashMap<>();
        List<Entity> all = new ArrayList<>();
        mc.level.entitiesForRendering().forEach(all::add);
        for (Entity e : all)
            if (e != mc.player && seen.stream().noneMatch(s -> s.getUUID().equals(e.getUUID()))) mc.level.removeEntity(e.getId(), Entity.RemovalReason.DISCARDED);
            else copies.put(e.getUUID(), e);
        for (Entity s : seen) {
            Entity c = copies.get(s.getUUID());
            if (c == null) {
                c = s instanceof Player p ? new RemotePlayer(mc.level, p.getGameProfile()) : s.getType().create(mc.level);
                c.setUUID(s.getUUID());
                mc.level.addFreshEntity(c);
                copies.put(s.getUUID(), c);
            }
            c.moveTo(s.getX(), s.getY(), s.getZ(), s.getYRot(), s.getXRot());
            if (c instanceof LivingEntity to && s instanceof LivingEntity from) to.setHealth(from.getHealth());
        }
        Entity vehicle = steve.getVehicle() == null ? null : copies.get(steve.getVehicle().getUUID());
        if (mc.player.getVehicle() != vehicle) {
            mc.player.stopRiding();
            if (vehicle != null) mc.player.startRiding(vehicle, true);
        }
    }

    /** The block entities of the chunks Steve's client shows (the server's loaded ones within view): for each of the server's, a new one of its type at the client level, loaded from its update tag; one gone on the server, or out of view, is removed. */
    private static void blockEntities() {
        ServerLevel server = steve.serverLevel();
        Set<BlockPos> shown = new HashSet<>();
        int cx = steve.blockPosition().getX() >> 4, cz = steve.blockPosition().getZ() >> 4;
        for (int x = cx - VIEW; x <= cx + VIEW; x++)
            for (int z = cz - VIEW; z <= cz + VIEW; z++) {
                ChunkAccess chunk = server.getChunk(x, z, false);
                if (chunk != null) for (BlockEntity from : List.copyOf(chunk.getBlockEntities().values())) {
                    if (from.isRemoved()) continue;
                    shown.add(from.getBlockPos());
                    BlockEntity own = mc.level.getBlockEntity(from.getBlockPos());
                    if (own != null && own.getType() == from.getType()) own.setBlockState(from.getBlockState());
                    else {
                        own = from.getType().create(from.getBlockPos(), from.getBlockState());
                        mc.level.setBlockEntity(own);
                        own.handleUpdateTag(from.getUpdateTag(server.registryAccess()), mc.level.registryAccess());
                    }
                }
            }
        for (BlockPos pos : mc.level.blockEntityPositions()) if (!shown.contains(pos)) mc.level.removeBlockEntity(pos);
    }

    /** The local player's input as its aiStep reads it: the keys, then MovementInputUpdateEvent; a change of the sneak key the listeners leave reaches the server. */
    private static void input() {
        Input input = mc.player.input;
        input.shiftKeyDown = mc.options.keyShift.isDown();
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(mc.player, input));
        if (input.shiftKeyDown != mc.player.isShiftKeyDown()) {
            mc.player.setShiftKeyDown(input.shiftKeyDown);
            steve.setShiftKeyDown(input.shiftKeyDown);
        }
    }

    /** The tooltip the inventory screen shows for Steve's item in a slot: its lines, unless RenderTooltipEvent.Pre is cancelled; an empty slot shows none. */
    private static void tooltip(int slot) {
        ItemStack stack = mc.player.getInventory().getItem(slot);
        if (stack.isEmpty()) return;
        List<Component> lines = stack.getTooltipLines(Item.TooltipContext.of(mc.level), mc.player, TooltipFlag.NORMAL);
        if (!NeoForge.EVENT_BUS.post(new RenderTooltipEvent.Pre(stack, new GuiGraphics(mc, new MultiBufferSource.BufferSource()))).isCanceled())
            lines.forEach(line -> print("tooltip", line.getString()));
    }

    /** A payload through the handler registered for its direction, its work done at once, with the receiving side's player as the context's. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(T payload, boolean toServer, Player player) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) return;
        registration.handler().handle(payload, new IPayloadContext() {
            public CompletableFuture<Void> enqueueWork(Runnable task) { task.run(); return CompletableFuture.completedFuture(null); }
            public Player player() { return player; }
        });
    }

    /** Steve holds attack with the crosshair on the target from now on; null lets go. A player's attack line sets this for Steve. */
    public static void holdAttack(@Nullable Entity target) {
        mc.options.keyAttack.setDown(target != null);
        mc.hitResult = target == null ? null : new EntityHitResult(target, target.position());
    }

    /** Runs one console line; false once stopped. */
    public static boolean console(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].equals("tick")) {
            for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                net.minecraft.server.Main.console("tick 1");
                sync();
                input();
                mc.level.tickBlockEntities();
                mc.getSoundManager().tick(mc.isPaused());
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                render();
            }
            return true;
        }
        if (w[0].equals("f3")) {
            GuiGraphics gui = new GuiGraphics(mc, new MultiBufferSource.BufferSource());
            new DebugScreenOverlay(mc).render(gui);
            gui.bufferSource().text.forEach(t -> print("f3", t.text()));
            return true;
        }
        if (line.matches("tooltip \\d{1,2}")) {
            sync();
            tooltip(Integer.parseInt(w[1]));
            return true;
        }
        if (line.matches("sneak (on|off)")) {
            mc.options.keyShift.setDown(w[1].equals("on"));
            return true;
        }
        if (w[0].equals("stop")) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.player));
            mc.setLevel(null);
            mc.player = null;
        }
        return net.minecraft.server.Main.console(line);
    }

    /** One frame: the lightmap, the camera at Steve's eyes and its angles, the FOV, the GUI; the text drawn that the last frame did not draw is printed. */
    private static void render() {
        mc.gameRenderer.lightTexture().updateLightTexture(1f);
        Camera camera = mc.gameRenderer.getMainCamera();
        camera.setup(mc.level, mc.player, false, false, 1f);
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, mc.player.getYRot(), mc.player.getXRot()));
        NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(mc.player, 1f));
        GuiGraphics gui = new GuiGraphics(mc, new MultiBufferSource.BufferSource());
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(gui));
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
        List<String> frame = gui.bufferSource().text.stream()
                .map(t -> t.text() + ((t.color() & 0xFFFFFF) == 0xFFFFFF ? "" : String.format(" #%06X", t.color() & 0xFFFFFF))).toList();
        for (String text : frame) if (!lastFrame.contains(text)) print("hud", text);
        lastFrame = frame;
    }

    private static void print(String kind, String text) { System.out.println("Steve [" + kind + "] " + text); }
}
