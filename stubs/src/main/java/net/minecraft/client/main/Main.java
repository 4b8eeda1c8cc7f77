// Stand-in for Minecraft 1.21.1's client Main: the single-player start. The mods load for the client, the integrated server starts as the dedicated start's does, and Steve plays on a client whose GUI text, sounds and F3 lines are printed.
package net.minecraft.client.main;

import static net.minecraft.server.Main.postModBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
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
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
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

    /** Console: the server start's lines; "tick N" runs the client's tick and frame after each server tick; "f3" prints the debug screen once. */
    public static void main(String[] args) throws Exception {
        if (MixinLauncher.relaunch(Main.class, args, Dist.CLIENT)) return; // the client's mixins woven too
        net.minecraft.server.Main.loadMods(Dist.CLIENT);
        setUp();
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, (PlayerEvent.PlayerLoggedInEvent e) -> { if (steve == null) connect((ServerPlayer) e.getEntity()); });
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (PlaySoundEvent e) -> { if (e.getSound() != null) print("sound", e.getSound().getLocation().toString()); });
        net.minecraft.server.Main.toClient = (player, payload) -> { if (player == steve) handle(payload, false, mc.player); };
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

    /** What the server tells the client about Steve: his dimension (a new client level on a change), place, health, inventory; the time; a hit entity that is gone no longer is. */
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
        if (w[0].equals("stop")) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.player));
            mc.setLevel(null);
            mc.player = null;
        }
        return net.minecraft.server.Main.console(line);
    }

    /** One frame: the camera at Steve's eyes and its angles, the FOV, the GUI; the text drawn that the last frame did not draw is printed. */
    private static void render() {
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
