package net.lorbenix.milkywaylib.client.palette;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.NativeImage;

import net.lorbenix.milkywaylib.client.resource.ClientResources;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * Dyed variants of grayscale template textures: recoloured PNGs for textures outside the block atlas, and
 * {@code paletted_permutations} atlas sources (vanilla names each result {@code <texture>_<permutation>}) for
 * the ones inside it.
 */
public final class MultiTintAtlasBuilder {
    private MultiTintAtlasBuilder() {}

    /** One paletted-permutations atlas source: templates painted in {@code paletteKey}, one variant per permutation. */
    public record PermutationsSource(ResourceLocation paletteKey, List<ResourceLocation> textures,
                                     Map<String, ResourceLocation> permutations) {
    }

    /**
     * The template {@code texture} (a texture id, e.g. {@code ns:item/x} for {@code textures/item/x.png}) with
     * every pixel of key colour i replaced by palette colour i, alpha kept. Null if the template is missing.
     */
    @Nullable
    public static byte[] recolorTextureBytes(@Nullable ResourceManager rm, ResourceLocation texture, PaletteKey key,
                                             ColorPalette palette, ClassLoader fallback) {
        try (NativeImage image = ColorPalette.read(ClientResources.read(rm, textureFile(texture), fallback))) {
            if (image == null) return null;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int abgr = image.getPixelRGBA(x, y);
                    int stop = key.indexOf(ColorPalette.swapRedBlue(abgr));
                    if (stop >= 0 && abgr >>> 24 != 0) {
                        image.setPixelRGBA(x, y, (abgr & 0xFF000000) | ColorPalette.swapRedBlue(palette.color(stop)));
                    }
                }
            }
            return image.asByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * {@code atlases/blocks.json} adding one paletted-permutations source per entry. Atlas source lists add up
     * across packs, so only the new sources are written; with a resource manager, templates it lacks are left
     * out (the atlas would otherwise log each missing one).
     */
    public static byte[] mergeBlocksJson(@Nullable ResourceManager rm, List<PermutationsSource> sources) {
        JsonArray list = new JsonArray();
        for (PermutationsSource source : sources) {
            JsonArray textures = new JsonArray();
            for (ResourceLocation texture : source.textures()) {
                if (rm == null || rm.getResource(textureFile(texture)).isPresent()) textures.add(texture.toString());
            }
            if (textures.isEmpty()) continue;
            JsonObject permutations = new JsonObject();
            source.permutations().forEach((name, palette) -> permutations.addProperty(name, palette.toString()));
            JsonObject entry = new JsonObject();
            entry.addProperty("type", "paletted_permutations");
            entry.add("textures", textures);
            entry.addProperty("palette_key", source.paletteKey().toString());
            entry.add("permutations", permutations);
            list.add(entry);
        }
        JsonObject root = new JsonObject();
        root.add("sources", list);
        return root.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static ResourceLocation textureFile(ResourceLocation texture) {
        return ResourceLocation.fromNamespaceAndPath(texture.getNamespace(), "textures/" + texture.getPath() + ".png");
    }
}
