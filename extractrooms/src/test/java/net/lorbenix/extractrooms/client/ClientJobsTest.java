/*
 * Drives the mod's client code in two ways. Tests whose names end in "through the client start"
 * run the client main class in a child JVM with console-style command lines. They then assert on
 * the tagged lines it prints, such as "Steve [hud] ...". The other tests run in this JVM against
 * one shared client level and local player, installed into the game's singleton before any test
 * runs. Server payloads reach the code through receive, which calls each payload's registered
 * handler directly. Tests that touch the config, the event bus, the environment dist or the level
 * undo their change in finally blocks. forget clears the timer and squad state after every test.
 */
package net.lorbenix.extractrooms.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.IExtendableCraftingRecipeCategory;
import mezz.jei.api.registration.IRecipeRegistration;
import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.FilingCabinetBlockEntity;
import net.lorbenix.extractrooms.blocks.custom.LockdownFrameBlockEntity;
import net.lorbenix.extractrooms.client.sound.ShutterSoundHandler;
import net.lorbenix.extractrooms.client.model.ChomperModel;
import net.lorbenix.extractrooms.client.model.GapingModel;
import net.lorbenix.extractrooms.compat.JadePlugin;
import net.lorbenix.extractrooms.compat.jei.ExtractroomsJeiPlugin;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.entities.custom.ChomperEntity;
import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.lorbenix.extractrooms.entities.custom.GapingHatchlingEntity;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.milkywaylib.client.palette.DyePaletteSource;
import net.lorbenix.milkywaylib.network.SquadSyncPacket;
import net.lorbenix.milkywaylib.network.TimerSyncPacket;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.core.BlockPos;
import net.lorbenix.extractrooms.ChildStart;
import net.lorbenix.extractrooms.EventJobsTest;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.view.FluidView;
import snownee.jade.api.view.IClientExtensionProvider;
import snownee.jade.api.view.IServerExtensionProvider;

/**
 * The client side: through the client start (in a JVM of its own) the HUD, the server's sounds, players and block entities, tooltips and the
 * sneak key, and, driven as the client host drives
 * them, payloads through their registered handlers, the view and glow listeners, the mod's client mixin hooks, the
 * resource packs it offers, models posed from entities, the config screen and the JEI and Jade plugins. Every global
 * changed here is put back.
 */
class ClientJobsTest {
    /**
     * The game's singleton client; client() installs the level, player and camera on it, and
     * host() clears them again.
     */
    static final Minecraft mc = Minecraft.getInstance();
    static final String MOD = Extractrooms.MODID;
    /**
     * The client level that every in-process test shares. Its chunks are served from the server's
     * Backrooms level.
     */
    static ClientLevel backrooms;
    /**
     * The local player, who sends every payload received in receive and whose UUID the squad test
     * relies on.
     */
    static LocalPlayer me;

    @BeforeAll
    static void client() throws Exception {
        // The server must be up before a player can join. The joined player's server supplies the
        // level whose chunks the client level reads.
        Main.start(0L);
        ServerLevel server = EventJobsTest.join("Clio", false).getServer().getLevel(Extractrooms.BACKROOMS_LEVEL_KEY); // the client reads the server's chunks
        // getChunk is overridden so that every chunk lookup on the client level goes to the server
        // level. Blocks placed on the server are then visible to client code without chunk
        // packets.
        backrooms = new ClientLevel(Extractrooms.BACKROOMS_LEVEL_KEY, new DimensionType(OptionalLong.of(6000), false, false, 0, 384), new RegistryAccess()) {
            @Override public ChunkAccess getChunk(int x, int z, boolean load) { return server.getChunk(x, z, load); }
        };
        // A random UUID keeps this player distinct from the teammate UUIDs the squad test makes
        // up.
        me = new LocalPlayer(backrooms, new ClientPacketListener(), new GameProfile(UUID.randomUUID(), "Me"));
        // Client code reads the level, player and camera from the singleton, so all three point at
        // this shared world until host() resets them.
        mc.setLevel(backrooms);
        mc.player = me;
        mc.cameraEntity = me;
    }

    @AfterAll
    static void host() {
        mc.setLevel(null);
        mc.player = null;
        mc.cameraEntity = null;
    }

    @AfterEach
    void forget() {
        // The timer and squad state are static. Without this, a TimerSyncPacket from one test (for
        // example the overtime packet in the lightmap test) would carry into the next.
        TimerHudRenderer.reset();
        SquadGlowClientHandler.clearSquad();
    }

    /** The payload arrives: its registered handler runs, its work on the client thread. */
    @SuppressWarnings("unchecked")
    static <T extends CustomPacketPayload> void receive(T payload) {
        // Payloads are looked up by their type id. An unregistered payload gives null here, and
        // the next line then fails with a NullPointerException.
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        // Only client-bound payloads may be delivered this way. A server-bound one fails the test
        // instead of being run on the wrong side.
        assertFalse(registration.toServer());
        registration.handler().handle(payload, new IPayloadContext() {
            // Queued work runs at once on the calling thread and the future is already complete.
            // This means everything the handler does is visible as soon as receive returns.
            public CompletableFuture<Void> enqueueWork(Runnable task) { task.run(); return CompletableFuture.completedFuture(null); }
            public Player player() { return me; }
        });
    }

    /** The lines the client start prints for the console lines. In the Backrooms the ticks are kept few: a mob by the random entry point may bite. */
    static List<String> client(Path dir, String... lines) throws Exception {
        // Each console line is passed to the child client in order, and the child's output is
        // split into lines so single lines can be matched exactly.
        return ChildStart.run(dir, "net.minecraft.client.main.Main", lines).lines().toList();
    }

    static void has(List<String> out, String line) {
        // The message is built only on failure and prints the whole output, so a missing line can
        // be compared with what the child printed.
        assertTrue(out.contains(line), () -> "expected \"" + line + "\" in:\n" + String.join("\n", out));
    }

    @Test
    void hudShowsTheTimerTheSquadAndOvertimeThroughTheClientStart(@TempDir Path dir) throws Exception {
        // Steve enters, Alex joins, enters and exits, and then the timer is set to 0 and ticked
        // into overtime before F3 is opened. Each step is followed by ticks, so the HUD prints a
        // line for each state.
        List<String> out = client(dir, "/extractrooms enter", "tick 20", "join Alex", "as Alex /extractrooms enter", "tick 1",
                "as Alex /extractrooms exit", "tick 1", "/extractrooms run time set 0", "tick 2", "f3", "stop");
        // Alex's line appears once plain and once with a colour suffix, and the overtime line
        // carries its own colour. Even in the child client, the F3 line shows the coordinates
        // hidden.
        for (String line : List.of("Steve [hud] 299s", "Steve [hud] Alex", "Steve [hud] Alex #808080", "Steve [hud] +0s #FF4444", "Steve [f3] XYZ: ??? / ??? / ???")) has(out, line);
    }

    @Test
    void soundsAndPlayersTheServerSendsReachStevesClientThroughTheClientStart(@TempDir Path dir) throws Exception {
        // Alex's cabinet is placed and opened about 42 blocks from Steve, and Steve's is placed
        // two blocks beside him. The open sound is then printed only for a cabinet close enough to
        // be heard by Steve.
        List<String> out = client(dir, "join Alex", "as Alex /tp Alex 40 -60 0", "as Alex /give Alex extractrooms:filing_cabinet", "as Alex use 42 -61 0",
                "as Alex use 42 -60 0", "/give Steve extractrooms:filing_cabinet", "use ~2 ~-1 ~", "use ~2 ~ ~", // Alex's cabinet 42 blocks away, then Steve's
                "as Alex /tp Alex 1 -60 0", "/extractrooms enter", "as Alex /extractrooms enter", "tick 1", "/give Steve extractrooms:temporal_compass", "tick 1",
                "/summon extractrooms:gaping ~1 ~ ~", "attack extractrooms:gaping", "tick 1", "stop");
        // Exactly one open sound: a second one would mean Alex's distant cabinet reached Steve
        // too.
        assertEquals(1, out.stream().filter("Steve [sound] extractrooms:filing_cabinet_open"::equals).count(), "Steve hears his own cabinet, not Alex's");
        // If the chat line is missing, indexOf gives -1, subList(0, -1) throws and the test fails.
        int compass = out.indexOf("Steve [chat] Gave 1 [Temporal Compass] to Steve");
        // asMatchPredicate must match the whole line. A line with the same distance text but extra
        // text after it does not count.
        Predicate<String> distance = Pattern.compile("Steve \\[hud\\]  \\(\\d+m\\) #55FF55").asMatchPredicate();
        // Every HUD line before the compass is given is checked for a distance, and after it at
        // least one line must show one.
        assertTrue(out.subList(0, compass).stream().noneMatch(distance), "no distance to Alex without the compass");
        assertTrue(out.subList(compass, out.size()).stream().anyMatch(distance), () -> "Alex's distance with the compass in:\n" + String.join("\n", out));
        has(out, "Steve [sound] extractrooms:gaping_hurt");
    }

    @Test
    void aClosingLockdownGatePlaysItsShutterLoopOnStevesClientThroughTheClientStart(@TempDir Path dir) throws Exception {
        List<String> lines = new ArrayList<>();
        // Only border cells are placed. Of the 5 x 5 = 25 positions at z 3, the 9 inner ones are
        // skipped, leaving a 16-block ring.
        for (int x = 0; x <= 4; x++) // a 5x5 frame 3 blocks south of Steve; the watcher beside it, facing him, powers it
            for (int y = -61; y <= -57; y++) if (x == 0 || x == 4 || y == -61 || y == -57) lines.add("/setblock " + x + " " + y + " 3 extractrooms:lockdown_door_frame");
        // One tick lets the frame settle before the watcher is placed at z 2, between the frame
        // and Steve. Thirty ticks then give the shutter time to close.
        lines.addAll(List.of("tick 1", "/setblock 0 -59 2 extractrooms:watcher", "tick 30", "stop"));
        List<String> out = client(dir, lines.toArray(String[]::new));
        // The loop sound must start once for the whole movement, not once per tick.
        assertEquals(1, out.stream().filter("Steve [sound] extractrooms:shutter_loop"::equals).count(), "one loop while the shutter moves");
        // If the close sound never plays, its index is -1, the loop's index cannot be below it and
        // the assertion fails.
        assertTrue(out.indexOf("Steve [sound] extractrooms:shutter_loop") < out.indexOf("Steve [sound] extractrooms:shutter_close"), "the loop starts before the shutter lands");
    }

    @Test
    void theShutterLoopGoesOnWhileItsFrameMovesAndStopsOnceItLands() {
        BlockPos pos = new BlockPos(5, 70, 5);
        LockdownFrameBlockEntity frame = new LockdownFrameBlockEntity(pos, ModBlocks.LOCKDOWN_FRAME.get().defaultBlockState());
        // The loop sound looks up its frame by position in the client level, so the block entity
        // must be in that level before the sound plays.
        backrooms.setBlockEntity(frame);
        ShutterSoundHandler.ShutterLoopSoundInstance loop = new ShutterSoundHandler.ShutterLoopSoundInstance(Vec3.atCenterOf(pos), pos);
        try {
            mc.getSoundManager().play(loop);
            // One sound manager tick lets the instance check its frame. The frame has not landed,
            // so the sound is still active.
            mc.getSoundManager().tick(false);
            assertTrue(mc.getSoundManager().isActive(loop), "the shutter is still moving");
            // Setting the progress to 1 lands the shutter directly, without stepping the
            // animation.
            frame.clampedLandingProgress = 1f;
            mc.getSoundManager().tick(false);
            assertFalse(mc.getSoundManager().isActive(loop), "landed: the loop stopped itself and is dropped");
        } finally {
            // Removed in finally, so later tests that use this level do not find a leftover frame
            // at this position.
            backrooms.removeBlockEntity(pos);
        }
    }

    @Test
    void tooltipsAndTheSneakKeyOnAVehicleThroughTheClientStart(@TempDir Path dir) throws Exception {
        // Slot 2 is empty, so its tooltip command prints nothing. With an item held and sneak on,
        // using the chest must not open it. Then the Trader is summoned next to Steve, and after
        // 100 ticks he is riding it, sneaking and using the chest again.
        List<String> out = client(dir, "/give Steve extractrooms:almond_water_bottle", "/give Steve extractrooms:slot_noise", "tooltip 0", "tooltip 1", "tooltip 2",
                "/setblock 2 -60 1 minecraft:chest", "hold 1", "sneak on", "tick 1", "use 2 -60 1", // sneaking with an item in hand: the chest stays shut
                "sneak off", "/summon extractrooms:trader ~ ~ ~-1", "tick 100", "sneak on", "tick 1", "use 2 -60 1", "stop");
        // "Steve [tooltip] " is 16 characters long, so substring(16) keeps only the tooltip text.
        // The lines from slots 0 to 2 appear in order, and the empty slot adds none.
        assertEquals(List.of("Almond Water Bottle", "Hurts when drunk outside the Backrooms", "Nausea outside the Backrooms", "", "When Applied:", "+10 seconds on the timer"),
                out.stream().filter(l -> l.startsWith("Steve [tooltip] ")).map(l -> l.substring(16)).toList(), "the filler's tooltip is not shown, an empty slot has none");
        // The advancement line marks the moment Steve is on the Trader. If it is missing, grabbed
        // is -1 and the check below fails.
        int grabbed = out.indexOf("Steve [advancement] extractrooms:i_wanna_run_away");
        List<String> opened = out.stream().filter(l -> l.startsWith("Steve [container] Chest")).toList();
        // Exactly one chest opening must appear, and it must come after the advancement. Sneaking
        // on foot kept the chest shut, and sneaking on the Trader did not count as a sneak.
        assertTrue(grabbed >= 0 && opened.size() == 1 && out.indexOf(opened.get(0)) > grabbed, () -> "on the Trader the sneak key is dropped, on foot it is not:\n" + String.join("\n", out));
    }

    @Test
    void holdingAttackOnAChomperMinesItAwayThroughItsPayloadForItsLoot(@TempDir Path dir) throws Exception {
        // This run's output is kept as one string, because EventJobsTest.has searches raw text.
        String out = ChildStart.run(dir, "net.minecraft.client.main.Main", "/summon extractrooms:chomper ~1 ~ ~", "attack extractrooms:chomper", "tick 80",
                "attack extractrooms:chomper", "inv", "stop");
        EventJobsTest.has(out, "No extractrooms:chomper within Steve's reach"); // a hand mines 3 of 100 a hit, a hit every other tick
        // Only the item name is matched, because the amount the loot table drops can vary.
        EventJobsTest.has(out, "Steve [inv] 0: Bone Meal x"); // its loot table's drop, picked up
    }

    @Test
    void timerWidensTheViewAsTimeRunsOut() {
        // 3000 of 6000 left: half the time gone.
        receive(new TimerSyncPacket(MOD, 3000, 6000));
        Boolean pulse = Config.TOGGLE_FOV_PULSE.get();
        // The pulse is switched off so the modifier comes from the timer alone. The old value is
        // restored even if the handler throws.
        Config.TOGGLE_FOV_PULSE.set(false);
        ComputeFovModifierEvent fov = new ComputeFovModifierEvent(me, 1f);
        try {
            TimerHudRenderer.onComputeFovModifier(fov);
        } finally {
            Config.TOGGLE_FOV_PULSE.set(pulse);
        }
        // The expected value scales the configured maximum by the half of the time gone and
        // divides by 0.99. For example, with a maximum of 0.3 it is 1 + 0.3 × 0.5 / 0.99 ≈ 1.1515.
        assertEquals(1 + Config.TIMER_FOV_MAX_EXTENSION.get() * 0.5 / 0.99, fov.getNewFovModifier(), 1e-5, "half the time gone, half the widening");
    }

    @Test
    void squadTeammatesGlowWhileTheCompassIsHeld() {
        UUID ann = UUID.randomUUID();
        // The packet lists the local player too. The handler must leave him out of his own
        // teammates.
        receive(new SquadSyncPacket(MOD, List.of(me.getUUID(), ann)));
        assertTrue(SquadGlowClientHandler.isSquadTeammate(ann));
        assertFalse(SquadGlowClientHandler.isSquadTeammate(me.getUUID()));
        assertFalse(SquadGlowClientHandler.isGlowingTeammate(ann), "teammates glow only while the compass is held");
        me.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TEMPORAL_COMPASS.get()));
        // Glow state is updated only on a client tick. Holding the compass without a tick would
        // change nothing.
        SquadGlowClientHandler.onClientTick(new ClientTickEvent.Post());
        me.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Emptying the hand does not clear the glow until the next tick, so the flag set by the
        // last tick is still true here.
        assertTrue(SquadGlowClientHandler.isGlowingTeammate(ann));
        // One more tick with an empty hand lets the handler see that the compass is gone before
        // the test ends.
        SquadGlowClientHandler.onClientTick(new ClientTickEvent.Post());
    }

    @Test
    void f3CoordinatesAreScrubbedOnlyWhileObfuscationIsOn() {
        me.setPos(12.5, 61, -3.2);
        assertEquals(List.of("XYZ: ??? / ??? / ???", "Block: ??? ??? ???", "Chunk: ??? ??? ??? in ??? ??? ???"), debugLines().subList(2, 5));
        Boolean was = Config.OBFUSCATE_COORDINATES.get();
        Config.OBFUSCATE_COORDINATES.set(false);
        try {
            // The values follow from the position 12.5, 61, -3.2. The block z is floor(-3.2) = -4.
            // The chunk coordinates are 12>>4 = 0, 61>>4 = 3 and -4>>4 = -1. The in-chunk offsets
            // are 12&15 = 12, 61&15 = 13 and -4&15 = 12. The in-region chunk is 0&31 = 0 and -1&31
            // = 31, in region r.0.-1.
            assertEquals(List.of("XYZ: 12.500 / 61.00000 / -3.200", "Block: 12 61 -4 [12 13 12]", "Chunk: 0 3 -1 [0 31 in r.0.-1.mca]"), debugLines().subList(2, 5));
        } finally {
            Config.OBFUSCATE_COORDINATES.set(was);
        }
    }

    /** The F3 screen's left lines, as DebugScreenOverlay builds them with the mod's mixin woven in. */
    static List<String> debugLines() {
        // getGameInformation is protected, so an anonymous subclass exposes it through lines().
        return new DebugScreenOverlay(mc) { List<String> lines() { return getGameInformation(); } }.lines();
    }

    @Test
    void backroomsLightmapIsCrushedFlooredAndCappedInOvertime() throws Exception {
        NativeImage map = darken();
        // Column 15 holds grey 15 × 17 = 255, which is white with full alpha.
        assertEquals(0xFFFFFFFF, map.getPixelRGBA(15, 3), "full light stays full");
        assertEquals(0xFF000000, map.getPixelRGBA(0, 3), "dark zones stay dark");
        // Column 10 starts at grey 170. After darkening, its lowest colour byte must be below 170
        // / 4 = 42 (integer division).
        assertTrue((map.getPixelRGBA(10, 3) & 0xFF) < 170 / 4, "dim light is crushed");
        // Light level 1 must come out the same as the configured minimum level, which shows that
        // weak light is raised to that floor.
        assertEquals(map.getPixelRGBA(Config.BACKROOMS_LIGHT_MIN.get(), 3), map.getPixelRGBA(1, 3), "weak light is raised to the floor");
        // A negative time left puts the client in overtime, and that changes the next darken()
        // result.
        receive(new TimerSyncPacket(MOD, -20, 6000));
        map = darken();
        int cap = Config.OVERTIME_LIGHT_CAP_LEVEL.get();
        // In overtime the brightest corner (15, 15) must equal the pixel at the cap level on both
        // axes.
        assertEquals(map.getPixelRGBA(cap, cap), map.getPixelRGBA(15, 15), "in overtime nothing is brighter than the cap");
        // This check keeps the cap assertion meaningful: equality alone would also pass if nothing
        // had changed and both pixels were white.
        assertNotEquals(0xFFFFFFFF, map.getPixelRGBA(15, 15));
    }

    /** A frame's LightTexture.updateLightTexture, with the mod's mixin woven in, over vanilla's lightmap (grey 17 per block light level; not computed by the stand-in). */
    static NativeImage darken() throws Exception {
        LightTexture texture = new LightTexture();
        // lightPixels is private, so the test reaches it by reflection to seed known values before
        // the update.
        Field f = LightTexture.class.getDeclaredField("lightPixels");
        f.setAccessible(true);
        NativeImage map = (NativeImage) f.get(texture);
        // Each column gets the same grey on all rows: x × 17 copied into three channels by ×
        // 0x010101, with full alpha. For example, x = 2 gives 0xFF222222.
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) map.setPixelRGBA(x, y, 0xFF000000 | x * 17 * 0x010101);
        // The update runs on the seeded image in place, so the returned map shows the result
        // directly.
        texture.updateLightTexture(1f);
        return map;
    }

    @Test
    void shriekShakesTheCameraNearbyForAMoment() {
        Dist dist = FMLEnvironment.dist;
        // The handler is registered while the dist is CLIENT. The old dist is restored in finally,
        // so later tests run under the one they started with.
        FMLEnvironment.dist = Dist.CLIENT;
        NeoForge.EVENT_BUS.register(ScreenShakeHandler.class);
        try {
            // The instance initializer sets z to 4, putting the shriek 4 blocks from the origin
            // camera used by yawAt.
            AbstractSoundInstance shriek = new AbstractSoundInstance(ModSounds.GAPING_SHRIEK.get(), SoundSource.HOSTILE, RandomSource.create()) {{ z = 4; }};
            mc.getSoundManager().play(shriek);
            assertNotEquals(0f, yawAt(new Vec3(0, 0, 0)), "a shriek 4 blocks away shakes the camera");
            // The sleep of 300 ms is longer than the 250 ms shake, so the second reading must be
            // back at 0.
            Thread.sleep(300);
            assertEquals(0f, yawAt(new Vec3(0, 0, 0)), "the shake has died out after 250 ms");
        } catch (InterruptedException e) {
            // Thread.sleep throws a checked exception, and the test declares none, so it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        } finally {
            NeoForge.EVENT_BUS.unregister(ScreenShakeHandler.class);
            // The shake state is static, so it is reset as well as unregistered. Otherwise a
            // leftover shake would show up in later camera events.
            ScreenShakeHandler.reset();
            FMLEnvironment.dist = dist;
        }
    }

    static float yawAt(Vec3 at) {
        // The camera position is set in an instance initializer, because the test only has an
        // anonymous subclass to work with.
        Camera camera = new Camera() {{ setPosition(at); }};
        // The event is posted with a starting yaw of 0, so any non-zero yaw read back came from a
        // listener.
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, 0f, 0f)).getYaw();
    }

    /** The client's resource packs, as the client host collects them from the mods' buses. */
    @SuppressWarnings("unchecked")
    static PackResources clientPack(String id) throws Exception {
        // The host's list of mod buses is a private static field. The method reads it by
        // reflection to post the same event the host posts.
        Field buses = Main.class.getDeclaredField("modBuses");
        buses.setAccessible(true);
        Map<String, PackResources> packs = new HashMap<>();
        Dist dist = FMLEnvironment.dist;
        FMLEnvironment.dist = Dist.CLIENT;
        try {
            // Each bus gets a client-resources pack-finder event. Every pack a source offers is
            // opened and stored by id, and a later pack with the same id replaces an earlier one.
            for (IEventBus bus : (List<IEventBus>) buses.get(null))
                bus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, source -> source.loadPacks(p -> packs.put(p.getId(), p.open()))));
        } finally {
            FMLEnvironment.dist = dist;
        }
        // An id that no bus offered gives null.
        return packs.get(id);
    }

    static byte[] file(PackResources pack, String path) throws Exception {
        var supplier = pack.getResource(PackType.CLIENT_RESOURCES, ResourceLocation.fromNamespaceAndPath(MOD, path));
        // A missing resource gives a null supplier. The assertion names the path instead of
        // failing later with a NullPointerException.
        assertNotNull(supplier, path);
        // The stream is closed by try-with-resources once all its bytes are read.
        try (InputStream in = supplier.get()) { return in.readAllBytes(); }
    }

    static JsonObject json(PackResources pack, String path) throws Exception {
        return JsonParser.parseString(new String(file(pack, path))).getAsJsonObject();
    }

    /**
     * The list index of a grey is the palette stop it maps to. For example, 0x808080 is index 2
     * and takes palette pixel (2, 0).
     */
    static final List<Integer> KEY_GREYS = List.of(0x404040, 0x606060, 0x808080, 0xA0A0A0, 0xC0C0C0);

    /** Every pixel painted in key grey i of the template is the dye's palette colour i in the dyed copy, alpha kept. */
    static void assertRecoloured(String template, byte[] dyed, DyeColor dye) throws Exception {
        // The template is read from the test classpath, and the palette strip is built from the
        // fallback palette for the same dye.
        try (NativeImage t = NativeImage.read(ClientJobsTest.class.getResourceAsStream("/assets/extractrooms/textures/" + template));
             NativeImage d = NativeImage.read(new ByteArrayInputStream(dyed));
             NativeImage p = NativeImage.read(new ByteArrayInputStream(DyePaletteSource.fallbackDyePalette(dye).createStripPngBytes()))) {
            int keyed = 0;
            for (int y = 0; y < t.getHeight(); y++)
                for (int x = 0; x < t.getWidth(); x++) {
                    // Alpha is masked off before the lookup, so a key grey matches at any opacity.
                    // stop is -1 for any other colour.
                    int c = t.getPixelRGBA(x, y), stop = KEY_GREYS.indexOf(c & 0xFFFFFF);
                    // Pixels that are not key greys, and key greys with zero alpha, must come
                    // through unchanged.
                    if (stop < 0 || c >>> 24 == 0) assertEquals(c, d.getPixelRGBA(x, y));
                    else { keyed++; assertEquals(c & 0xFF000000 | p.getPixelRGBA(stop, 0) & 0xFFFFFF, d.getPixelRGBA(x, y)); }
                }
            // Without this check, a template with no key greys would pass, since every pixel only
            // has to stay unchanged.
            assertTrue(keyed > 0, template + " has key greys");
        }
    }

    @Test
    void tapeDyePackServesRecolouredTexturesModelsStatesAndNames() throws Exception {
        PackResources pack = clientPack("extractrooms:generated_tape_dyes");
        // Every dye and every tape size is checked: 16 dyes × 6 sizes = 96 textures.
        for (DyeColor dye : DyeColor.values())
            for (String size : List.of("1x1", "1x2", "2x1", "2x2", "2x3", "3x3"))
                assertRecoloured("block/painters_tape_" + size + ".png", file(pack, "textures/block/painters_tape_" + size + "_" + dye.getName() + ".png"), dye);
        // Item ids put the colour first, while texture names put it last.
        assertEquals("extractrooms:item/painters_tape_light_blue",
                json(pack, "models/item/light_blue_painters_tape.json").getAsJsonObject("textures").get("layer0").getAsString());
        // The north-east corner model is expected to point at the south-west line texture, so this
        // checks that the generator maps the corner to that line texture.
        assertEquals("extractrooms:block/painters_tape_strip_line_sw_red",
                json(pack, "models/block/painters_tape_strip_corner_ne_red.json").getAsJsonObject("textures").get("texture").getAsString());
        // The generated blockstate for one colour must list 20 multipart cases.
        assertEquals(20, json(pack, "blockstates/red_painters_tape_strip.json").getAsJsonArray("multipart").size());
        JsonObject lang = json(pack, "lang/en_us.json");
        assertEquals("Light Blue Painters Tape", lang.get("item.extractrooms.light_blue_painters_tape").getAsString());
        assertEquals("Red Painters Tape Strip", lang.get("block.extractrooms.red_painters_tape_strip").getAsString());
    }

    @Test
    void hazmatDyePackServesRecolouredArmorIconsModelsAndNames() throws Exception {
        PackResources pack = clientPack("extractrooms:generated_hazmat_dyes");
        byte[] worn = file(pack, "textures/models/armor/hazmat_lime_layer_1.png");
        assertRecoloured("models/armor/hazmat_layer_1.png", worn, DyeColor.LIME);
        // Both armor layers must be the same bytes, so the second layer is served from the first
        // layer's image.
        assertArrayEquals(worn, file(pack, "textures/models/armor/hazmat_lime_layer_2.png"));
        // The helmet icon uses its own tint template and the same lime palette.
        assertRecoloured("item/hazmat_helmet_tint.png", file(pack, "textures/item/hazmat_helmet_tint_lime.png"), DyeColor.LIME);
        JsonObject model = json(pack, "models/item/lime_hazmat_chestplate.json").getAsJsonObject("textures");
        assertEquals("extractrooms:item/hazmat_chestplate_tint_lime", model.get("layer0").getAsString());
        // Only the tint layer is dyed. The overlay layer keeps the one undyed texture for every
        // colour.
        assertEquals("extractrooms:item/hazmat_chestplate_overlay", model.get("layer1").getAsString());
        assertEquals("Lime Hazmat Leggings", json(pack, "lang/en_us.json").get("item.extractrooms.lime_hazmat_leggings").getAsString());
    }

    @Test
    void modelsArePosedByTheirEntitysAnimations() {
        GapingEntity gaping = new GapingEntity(ModEntities.GAPING.get(), backrooms);
        GapingModel model = new GapingModel(GapingModel.createBodyLayer().bakeRoot());
        var jaw = model.root().getChild("body").getChild("head").getChild("jaw");
        // The third argument is the age in ticks. With no animation started, the jaw stays at
        // rest.
        model.setupAnim(gaping, 0, 0, 10, 0, 0);
        assertEquals(0f, jaw.xRot, "no animation running");
        // The shriek starts at tick 0, so an age of 10 is half a second into it.
        gaping.shriekAnimationState.start(0);
        model.setupAnim(gaping, 0, 0, 10, 0, 0);
        // The expected angle is 65° in radians, within a small tolerance.
        assertEquals(65f * Mth.DEG_TO_RAD, jaw.xRot, 1e-4f, "the shriek throws the jaw open");

        ChomperEntity chomper = new ChomperEntity(ModEntities.CHOMPER.get(), backrooms);
        ChomperModel chomp = new ChomperModel(ChomperModel.createBodyLayer().bakeRoot());
        chomper.chompAnimationState.start(0);
        // Age 2 is 0.1 s after the bite started at tick 0.
        chomp.setupAnim(chomper, 0, 0, 2, 0, 0);
        assertEquals(-40f * Mth.DEG_TO_RAD, chomp.root().getChild("upper_jaw").xRot, 1e-4f, "wide open 0.1 s into a bite");
        // At age 10, or 0.5 s, the single bite has finished and the jaw is closed again.
        chomp.setupAnim(chomper, 0, 0, 10, 0, 0);
        assertEquals(0f, chomp.root().getChild("upper_jaw").xRot, 1e-4f, "one bite, then shut");
    }

    @Test
    @SuppressWarnings("unchecked")
    void configScreenShowsTheConfigAndSavesItBack(@TempDir Path dir) throws Exception {
        Map<ModConfigSpec.ConfigValue<Object>, Object> before = new HashMap<>();
        // Every public ConfigValue field is saved first, so the finally block can put back every
        // value the screen or this test changes.
        for (Field f : Config.class.getFields())
            if (f.get(null) instanceof ModConfigSpec.ConfigValue<?> v) before.put((ModConfigSpec.ConfigValue<Object>) v, v.get());
        ModConfigSpec[] specs = {Config.SPEC, Config.CLIENT_SPEC, Config.SERVER_SPEC};
        String[] types = {"common", "client", "server"};
        // The three specs are pointed at the temp directory, so saving from the screen does not
        // write to the real config files.
        for (int i = 0; i < 3; i++) specs[i].setFile(dir.resolve(types[i] + ".toml"));
        try {
            Config.SCREEN_SHAKE_INTENSITY.set(1.2345);
            Config.LAMP_BUZZ_RADIUS.set(20);
            // The screen takes the current values when it is built: 1.2345 and 20.
            mc.setScreen(ClothConfigScreen.create(null));
            // These values change behind the open screen. Closing the screen must write its own
            // values back over them.
            Config.SCREEN_SHAKE_INTENSITY.set(4.0);
            Config.LAMP_BUZZ_RADIUS.set(3);
            mc.screen.onClose();
            assertNull(mc.screen, "back to the parent screen");
            // The slider has 1000 steps, so it shows 1.2345 as 1.235, and that shown value is what
            // gets saved.
            assertEquals(1.235, Config.SCREEN_SHAKE_INTENSITY.get(), 1e-9, "the value shown, on the 1000-step slider, is saved");
            assertEquals(20, Config.LAMP_BUZZ_RADIUS.get());
            // The radius is written to the client file, which shows that it belongs to the client
            // spec.
            assertTrue(Files.readString(dir.resolve("client.toml")).contains("lampBuzzRadius = 20"));
        } finally {
            before.forEach(ModConfigSpec.ConfigValue::set);
            // The paths are put back to config/ for the common and client specs (index 0 and 1)
            // and to world/serverconfig for the server spec (index 2). Each file is named with the
            // mod id, a dash and the type.
            for (int i = 0; i < 3; i++) specs[i].setFile(Path.of(i == 2 ? "world/serverconfig" : "config", MOD + "-" + types[i] + ".toml"));
        }
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void jeiPluginAddsOneRecipePerDyeLaysItOutAndHidesTheOriginals() {
        ExtractroomsJeiPlugin plugin = new ExtractroomsJeiPlugin();
        Map<Class<?>, ICraftingCategoryExtension> extensions = new HashMap<>();
        // Extensions are kept by recipe class, so the grid below can be laid out by the extension
        // registered for the red variant's class.
        plugin.registerVanillaCategoryExtensions(() -> new IExtendableCraftingRecipeCategory() {
            public <R extends CraftingRecipe> void addExtension(Class<? extends R> type, ICraftingCategoryExtension<R> extension) { extensions.put(type, extension); }
        });
        Map<String, RecipeHolder<CraftingRecipe>> added = new HashMap<>();
        plugin.registerRecipes(new IRecipeRegistration() {
            // Added recipes are stored by id path. A later recipe with the same path replaces an
            // earlier one.
            public <T> void addRecipes(RecipeType<T> type, List<T> recipes) { recipes.forEach(r -> added.put(((RecipeHolder<CraftingRecipe>) r).id().getPath(), (RecipeHolder<CraftingRecipe>) r)); }
        });
        // One strip variant per dye colour: 16.
        assertEquals(16, added.keySet().stream().filter(id -> id.startsWith("jei_variant/painters_tape_strip_from_dye/")).count());
        assertTrue(added.containsKey("jei_variant/hazmat_helmet_recolor/magenta"));

        RecipeHolder<CraftingRecipe> red = added.get("jei_variant/painters_tape_strip_from_dye/red");
        List<List<ItemStack>> grid = new ArrayList<>();
        extensions.get(red.value().getClass()).setRecipe(red, () -> {}, new ICraftingGridHelper() {
            // Inputs are added first and outputs appended last, so the last entry holds the output
            // and the one before it the last input slot.
            public void createAndSetInputs(mezz.jei.api.gui.builder.IRecipeLayoutBuilder b, List<List<ItemStack>> in, int w, int h) { grid.addAll(in); }
            public void createAndSetOutputs(mezz.jei.api.gui.builder.IRecipeLayoutBuilder b, List<ItemStack> out) { grid.add(out); }
        }, new IFocusGroup() {});
        // The last input slot shows only the red dye.
        assertEquals(List.of(DyeItem.byColor(DyeColor.RED)), grid.get(grid.size() - 2).stream().map(ItemStack::getItem).toList());
        // The output shows only the red strip and not the other colours.
        assertEquals(List.of(ModItems.DYED_PAINTERS_TAPE_STRIP_ITEMS.get(DyeColor.RED).get()), grid.get(grid.size() - 1).stream().map(ItemStack::getItem).toList(),
                "a colour's variant shows that colour only");

        // Both holders wrap the same recipe value with different ids, so hiding can only depend on
        // the id.
        RecipeHolder<CraftingRecipe> original = new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath(MOD, "painters_tape_recolor"), red.value());
        RecipeHolder<CraftingRecipe> other = new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath(MOD, "almond_water"), red.value());
        List<Object> hidden = new ArrayList<>();
        plugin.onRuntimeAvailable(() -> new IRecipeManager() {
            // The lookup offers the original, a variant and an unrelated recipe, in that order.
            public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> type) { return () -> (Stream<R>) Stream.of(original, red, other); }
            public <T> void hideRecipes(RecipeType<T> type, java.util.Collection<T> recipes) { hidden.addAll(recipes); }
        });
        // Only the original is hidden. The variant and the unrelated recipe stay visible.
        assertEquals(List.of(original), hidden);
    }

    @Test
    @SuppressWarnings("unchecked")
    void jadeShowsHatchlingGrowthAndLootWithoutFillers() {
        // Providers are stored by a class key. The entity data provider is stored under the
        // IServerDataProvider interface, because only one is expected.
        Map<Class<?>, Object> providers = new HashMap<>();
        JadePlugin plugin = new JadePlugin();
        plugin.register(new IWailaCommonRegistration() {
            public void registerEntityDataProvider(IServerDataProvider<EntityAccessor> p, Class<? extends Entity> c) { providers.put(IServerDataProvider.class, p); }
            public void registerItemStorage(IServerExtensionProvider<ItemStack> p, Class<?> c) { providers.put(c, p); }
            public void registerFluidStorage(IServerExtensionProvider<CompoundTag> p, Class<?> c) { providers.put(c, p); }
        });
        plugin.registerClient(new IWailaClientRegistration() {
            public void registerEntityComponent(IEntityComponentProvider p, Class<? extends Entity> c) { providers.put(c, p); }
            public void registerFluidStorageClient(IClientExtensionProvider<CompoundTag, FluidView> p) { providers.put(FluidView.class, p); }
        });

        GapingHatchlingEntity hatchling = new GapingHatchlingEntity(ModEntities.GAPING_HATCHLING.get(), backrooms);
        CompoundTag data = new CompoundTag();
        ((IServerDataProvider<EntityAccessor>) providers.get(IServerDataProvider.class)).appendServerData(data, accessor(hatchling, null));
        assertEquals(Config.GAPING_HATCHLING_GROW_TICKS.get(), data.getInt("GrowTicks"));
        IEntityComponentProvider growth = (IEntityComponentProvider) providers.get(GapingHatchlingEntity.class);
        List<Component> tooltip = new ArrayList<>();
        // The client component reads the grow time from the server data passed to the accessor.
        growth.appendTooltip(tooltip::add, accessor(hatchling, data), null);
        assertEquals(List.of("jade.mobgrowth.time"), tooltip.stream().map(Component::getString).toList());
        tooltip.clear();
        // An empty tag has no GrowTicks, so the component adds nothing.
        growth.appendTooltip(tooltip::add, accessor(hatchling, new CompoundTag()), null);
        assertEquals(List.of(), tooltip, "nothing once grown");

        FilingCabinetBlockEntity cabinet = new FilingCabinetBlockEntity(BlockPos.ZERO, ModBlocks.FILING_CABINET.get().defaultBlockState());
        // Slot 0 holds a filler and slot 3 holds two paper, with the slots between them empty.
        cabinet.setItem(0, new ItemStack(ModItems.FILLER.get()));
        cabinet.setItem(3, new ItemStack(Items.PAPER, 2));
        // The storage provider was registered for the container base class. The cabinet is looked
        // up through that key.
        List<ItemStack> shown = ((IServerExtensionProvider<ItemStack>) providers.get(RandomizableContainerBlockEntity.class))
                .getGroups(accessor(cabinet, null)).get(0).views;
        // Empty views are filtered out first, so only the filler's absence is tested.
        assertEquals(List.of(Items.PAPER), shown.stream().filter(s -> !s.isEmpty()).map(ItemStack::getItem).toList(), "filler slots are left out");
    }

    static EntityAccessor accessor(Object target, CompoundTag data) {
        return new EntityAccessor() {
            // The cast happens only when getEntity is called. A block entity can be passed as
            // target as long as the provider reads only getTarget.
            public Entity getEntity() { return (Entity) target; }
            public Level getLevel() { return backrooms; }
            public CompoundTag getServerData() { return data; }
            public Object getTarget() { return target; }
            // The tick rate is fixed at 20, the platform's normal rate.
            public float tickRate() { return 20f; }
        };
    }
}
