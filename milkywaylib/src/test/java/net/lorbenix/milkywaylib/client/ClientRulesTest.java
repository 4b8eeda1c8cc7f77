/*
 * Checks three client-side behaviours against a live client: the vignette texture's shape and
 * colour at two scales, the dye palette and paletted-atlas JSON built from a temporary resource
 * pack, and camera shakes fading with distance and running only on the client. The helpers read
 * results back through the paths the game itself uses. vignetteAt reads the registered dynamic
 * texture after a render, and swingAt posts a camera-angles event to the NeoForge bus so that
 * whatever shake listeners are registered apply their offsets. The camera test changes global
 * state, the dist and the shake switch, and restores both in a finally block so later tests see
 * the defaults.
 */
package net.lorbenix.milkywaylib.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.lorbenix.milkywaylib.client.fx.CameraShakeAPI;
import net.lorbenix.milkywaylib.client.palette.ColorPalette;
import net.lorbenix.milkywaylib.client.palette.DyePaletteSource;
import net.lorbenix.milkywaylib.client.palette.MultiTintAtlasBuilder;
import net.lorbenix.milkywaylib.client.render.VignetteTextureCache;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientRulesTest {
    /**
     * Both helpers go through this one client, for its texture manager and to build GUI graphics.
     */
    static final Minecraft mc = Minecraft.getInstance();

    @Test
    void vignetteIsARingInItsColourThatThinsAsItsScaleGrows() {
        // A pixel scale of 8 on the helper's 160x96 screen gives a 20x12 texture (160 / 8 = 20, 96
        // / 8 = 12).
        VignetteTextureCache vignette = VignetteTextureCache.builder("rules").pixelScale(8).color(255, 0, 0).build();
        NativeImage small = vignetteAt(vignette, 1.0f), large = vignetteAt(vignette, 1.9f);
        // (10, 6) is the centre of the 20x12 texture. The unsigned shift by 24 keeps only the
        // alpha byte of the packed pixel, and it stays positive even when alpha is 255.
        assertEquals(0, small.getPixelRGBA(10, 6) >>> 24, "clear in the middle");
        // Read as ABGR, 0xFF0000FF is alpha FF, blue 00, green 00 and red FF.
        assertEquals(0xFF0000FF, small.getPixelRGBA(0, 0), "opaque red in the corners");
        // (0, 6) is the middle of the left edge, which is still fully covered at scale 1.
        assertEquals(255, small.getPixelRGBA(0, 6) >>> 24);
        // At scale 1.9 the left-edge middle drops below alpha 16, while the corner below stays
        // fully opaque.
        assertTrue(large.getPixelRGBA(0, 6) >>> 24 < 16, "a larger scale leaves the edge middles clear");
        assertEquals(255, large.getPixelRGBA(0, 0) >>> 24);
    }

    /** The 20x12 texture a 160x96 screen gets at 8 pixels a texel. */
    static NativeImage vignetteAt(VignetteTextureCache vignette, float scale) {
        // The scale is set before rendering so that the texture drawn reflects it.
        vignette.setScale(scale);
        vignette.render(new GuiGraphics(mc, new MultiBufferSource.BufferSource()), 160, 96, 1f);
        // The texture is looked up under the id built from the builder's name "rules", which is
        // where the render is expected to have put it.
        NativeImage shown = ((DynamicTexture) mc.getTextureManager().getTexture(ResourceLocation.fromNamespaceAndPath("milkywaylib", "vignette/rules"))).getPixels();
        // Copying into a separate image keeps this scale's pixels, so a later render at another
        // scale cannot change what the caller compares.
        NativeImage copy = new NativeImage(shown.getWidth(), shown.getHeight(), false);
        for (int y = 0; y < shown.getHeight(); y++) for (int x = 0; x < shown.getWidth(); x++) copy.setPixelRGBA(x, y, shown.getPixelRGBA(x, y));
        return copy;
    }

    @Test
    void dyePaletteTakesFiveStopsOfTheDyesHueDarkToLight(@TempDir Path pack) throws Exception {
        NativeImage dye = new NativeImage(4, 4, false); // ABGR: twelve reds, two blue outline pixels, two clear
        // Rows 0 to 2 get opaque pixels whose low (red) byte rises by 18 each step, from 40 at i =
        // 0 to 238 at i = 11.
        for (int i = 0; i < 12; i++) dye.setPixelRGBA(i % 4, i / 4, 0xFF000000 | (40 + i * 18));
        dye.setPixelRGBA(0, 3, 0xFFFF0000);
        dye.setPixelRGBA(1, 3, 0xFFFF0000);
        // The file is written where the vanilla red dye's item texture resolves, so a resource
        // manager over this directory serves it in place of the game's own.
        Path file = pack.resolve("assets/minecraft/textures/item/red_dye.png");
        Files.createDirectories(file.getParent());
        Files.write(file, dye.asByteArray());
        var rm = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of(pack));
        assertNotNull(Items.PAPER); // the host's vanilla items, dyes included, are registered
        var red = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("red_dye"));
        // detectDyes maps a colour name to the registered dye item.
        assertSame(red, DyePaletteSource.detectDyes().get("red"));

        ColorPalette palette = DyePaletteSource.extractPalette(rm, "red", red, 30f);
        // The palette comes back as PNG bytes, so it is decoded to check one pixel per stop.
        NativeImage strip = NativeImage.read(new ByteArrayInputStream(palette.createStripPngBytes()));
        assertEquals(5, strip.getWidth());
        for (int i = 0; i < 5; i++) {
            int c = strip.getPixelRGBA(i, 0);
            // Masking with 0xFFFF00 keeps the green and blue bytes. Both being zero shows that the
            // blue outline pixels fed into no stop.
            assertEquals(0, c & 0xFFFF00, "pure red: the blue outline is left out");
            // Each stop's red byte must be strictly above the one before, so stop 0 is the
            // darkest.
            if (i > 0) assertTrue((c & 0xFF) > (strip.getPixelRGBA(i - 1, 0) & 0xFF), "darkest first");
        }
        assertNull(DyePaletteSource.extractPalette(rm, "blue", BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("blue_dye")), 30f),
                "no texture, no palette: the caller falls back");

        // The source lists two templates but only minecraft:item/red_dye exists in the pack, so
        // x:item/none must vanish from the JSON.
        String atlas = new String(MultiTintAtlasBuilder.mergeBlocksJson(rm, List.of(new MultiTintAtlasBuilder.PermutationsSource(
                ResourceLocation.parse("x:palette/key"), List.of(ResourceLocation.parse("minecraft:item/red_dye"), ResourceLocation.parse("x:item/none")),
                Map.of("red", ResourceLocation.parse("x:palette/red"))))));
        assertEquals("{\"sources\":[{\"type\":\"paletted_permutations\",\"textures\":[\"minecraft:item/red_dye\"],\"palette_key\":\"x:palette/key\","
                + "\"permutations\":{\"red\":\"x:palette/red\"}}]}", atlas, "templates the packs lack are left out");
    }

    @Test
    void cameraShakesFadeWithDistanceAndHappenOnlyOnTheClient() {
        // Kept so the finally block can restore it.
        Dist dist = FMLEnvironment.dist;
        try {
            // A trigger made while the dist reads as dedicated server must register nothing. The
            // dist is switched back before measuring so that the measurement itself runs as a
            // client.
            FMLEnvironment.dist = Dist.DEDICATED_SERVER;
            CameraShakeAPI.triggerAt(Vec3.ZERO, 10_000L, 2f, 20f);
            FMLEnvironment.dist = Dist.CLIENT;
            assertEquals(0f, swingAt(Vec3.ZERO), 1e-6f, "a server call shakes nothing");
            CameraShakeAPI.triggerAt(Vec3.ZERO, 10_000L, 2f, 20f);
            // One camera at 5 blocks from the shake and one at 15 blocks.
            float near = swingAt(new Vec3(0, 0, 5)), far = swingAt(new Vec3(0, 0, 15));
            assertTrue(near > far && far > 0f, near + " > " + far);
            assertEquals(0f, swingAt(new Vec3(0, 0, 25)), "beyond the shake distance");
            // Turning shakes off must silence the shake already running from the second trigger,
            // not only block new ones.
            CameraShakeAPI.setEnabled(false);
            assertEquals(0f, swingAt(new Vec3(0, 0, 5)), "turning shakes off stops running ones");
        } finally {
            CameraShakeAPI.setEnabled(true);
            FMLEnvironment.dist = dist;
        }
    }

    /** How far the shakes turn a camera at {@code at}, pitch and yaw together. */
    static float swingAt(Vec3 at) {
        // The anonymous subclass's initializer block calls setPosition, which Camera does not
        // expose publicly.
        Camera camera = new Camera() {{ setPosition(at); }};
        // Pitch and yaw start at zero, so whatever the event reports after the post is purely the
        // listeners' offset.
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, 0f, 0f));
        // Absolute values are summed so that offsets of opposite sign cannot cancel to zero.
        return Math.abs(angles.getPitch()) + Math.abs(angles.getYaw());
    }
}
