/*
 * Turns a Blockbench block model JSON, read through ClientResources, into unculled quads that all
 * sample one sprite. Each element's listed faces get four corners in vanilla order. Those corners
 * are rotated by the element's own rotation in model units, then scaled to block units, then given
 * whole quarter turns about the vertical axis through the block centre. bake then packs each face
 * into vertex data with its UV, UV rotation, normal and tint index. A missing resource or a model
 * without elements yields an empty list.
 */
package net.lorbenix.milkywaylib.client.model;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.lorbenix.milkywaylib.client.resource.ClientResources;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

/**
 * Bakes a Blockbench (Java block model) JSON into quads on one sprite: element boxes with their rotation,
 * per-face UV and UV rotation, then the whole model turned about the block centre from its authored NORTH
 * facing to {@code facing}. All quads are unculled.
 */
public final class BlockbenchModelBaker {
    /**
     * The index of a face name here is the code that corners switches on; face names outside this
     * list are skipped.
     */
    private static final String[] FACES = {"down", "up", "north", "south", "west", "east"};

    private BlockbenchModelBaker() {}

    public static List<BakedQuad> bakeModel(ResourceLocation json, TextureAtlasSprite sprite, Direction facing) {
        List<BakedQuad> quads = new ArrayList<>();
        byte[] bytes = ClientResources.read(Minecraft.getInstance().getResourceManager(), json,
                BlockbenchModelBaker.class.getClassLoader());
        if (bytes == null) return quads;
        JsonObject root = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        if (!root.has("elements")) return quads;
        // get2DDataValue is south 0, west 1, north 2, east 3, so north gives (2+2)%4 = 0 turns,
        // east 1, south 2 and west 3; up and down give none.
        int turns = (facing.getAxis().isHorizontal() ? facing.get2DDataValue() + 2 : 0) % 4;
        for (JsonElement e : root.getAsJsonArray("elements")) {
            JsonObject element = e.getAsJsonObject();
            Vector3f from = vec(element.getAsJsonArray("from"));
            Vector3f to = vec(element.getAsJsonArray("to"));
            // Shading defaults to on when the element does not say.
            boolean shade = !element.has("shade") || element.get("shade").getAsBoolean();
            JsonObject faces = element.getAsJsonObject("faces");
            if (faces == null) continue;
            for (Map.Entry<String, JsonElement> face : faces.entrySet()) {
                int dir = List.of(FACES).indexOf(face.getKey());
                if (dir < 0) continue;
                Vector3f[] corners = corners(dir, from, to);
                for (Vector3f c : corners) {
                    // The rotation origin is in 0..16 model units, so this has to run before the
                    // division by 16.
                    if (element.has("rotation")) rotateElement(c, element.getAsJsonObject("rotation"));
                    c.div(16f);
                    // Each turn maps (x, z) to (1 - z, x) about the centre (0.5, 0.5): a
                    // north-side point (0.5, y, 0) lands on the east side at (1, y, 0.5).
                    for (int i = 0; i < turns; i++) c.set(1f - c.z(), c.y(), c.x());
                }
                quads.add(bake(corners, face.getValue().getAsJsonObject(), sprite, shade));
            }
        }
        return quads;
    }

    private static Vector3f vec(JsonArray a) {
        return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }

    /** Corners in vanilla face order, so UV corner i belongs to vertex i. */
    private static Vector3f[] corners(int dir, Vector3f f, Vector3f t) {
        return switch (dir) {
            // Corner i is paired with UV corner i in bake, so reordering any case mirrors or
            // rotates that face's texture.
            case 0 -> new Vector3f[] {new Vector3f(f.x, f.y, t.z), new Vector3f(f.x, f.y, f.z), new Vector3f(t.x, f.y, f.z), new Vector3f(t.x, f.y, t.z)};
            case 1 -> new Vector3f[] {new Vector3f(f.x, t.y, f.z), new Vector3f(f.x, t.y, t.z), new Vector3f(t.x, t.y, t.z), new Vector3f(t.x, t.y, f.z)};
            case 2 -> new Vector3f[] {new Vector3f(t.x, t.y, f.z), new Vector3f(t.x, f.y, f.z), new Vector3f(f.x, f.y, f.z), new Vector3f(f.x, t.y, f.z)};
            case 3 -> new Vector3f[] {new Vector3f(f.x, t.y, t.z), new Vector3f(f.x, f.y, t.z), new Vector3f(t.x, f.y, t.z), new Vector3f(t.x, t.y, t.z)};
            case 4 -> new Vector3f[] {new Vector3f(f.x, t.y, f.z), new Vector3f(f.x, f.y, f.z), new Vector3f(f.x, f.y, t.z), new Vector3f(f.x, t.y, t.z)};
            default -> new Vector3f[] {new Vector3f(t.x, t.y, t.z), new Vector3f(t.x, f.y, t.z), new Vector3f(t.x, f.y, f.z), new Vector3f(t.x, t.y, f.z)};
        };
    }

    /** Element rotation about its origin (model units), with vanilla's optional rescale. */
    private static void rotateElement(Vector3f c, JsonObject rotation) {
        float angle = (float) Math.toRadians(rotation.get("angle").getAsFloat());
        // A zero angle returns before origin and axis are read.
        if (angle == 0f) return;
        Vector3f origin = vec(rotation.getAsJsonArray("origin"));
        String axis = rotation.get("axis").getAsString();
        boolean rescale = rotation.has("rescale") && rotation.get("rescale").getAsBoolean();
        // With rescale, 45 degrees gives k = 1/cos 45 ≈ 1.414, stretching the two axes across the
        // rotation axis.
        float k = rescale ? 1f / (float) Math.cos(angle) : 1f;
        c.sub(origin);
        switch (axis) {
            case "x" -> { c.rotateX(angle); c.mul(1f, k, k); }
            case "y" -> { c.rotateY(angle); c.mul(k, 1f, k); }
            // Any axis value other than "x" or "y" lands here and turns about z.
            default -> { c.rotateZ(angle); c.mul(k, k, 1f); }
        }
        c.add(origin);
    }

    private static BakedQuad bake(Vector3f[] c, JsonObject face, TextureAtlasSprite sprite, boolean shade) {
        float[] uv = {0f, 0f, 16f, 16f};
        if (face.has("uv")) {
            JsonArray a = face.getAsJsonArray("uv");
            for (int i = 0; i < 4; i++) uv[i] = a.get(i).getAsFloat();
        }
        // A face rotation of 90, 180 or 270 gives shift 1, 2 or 3, so vertex i takes UV corner (i
        // + shift) % 4.
        int shift = face.has("rotation") ? face.get("rotation").getAsInt() / 90 : 0;
        // For a north face, (c2 - c1) points along -x and (c0 - c1) along +y, and their cross
        // product points along -z, out of the face.
        Vector3f normal = new Vector3f(c[2]).sub(c[1]).cross(new Vector3f(c[0]).sub(c[1])).normalize();
        // Each component is scaled to a signed byte: x in the low byte, then y, then z, so (0, 0,
        // -1) packs to 0x810000.
        int packedNormal = ((int) (normal.x * 127f) & 0xFF) | ((int) (normal.y * 127f) & 0xFF) << 8 | ((int) (normal.z * 127f) & 0xFF) << 16;
        // Eight ints per vertex: position 0-2, colour 3 (-1 is opaque white), UV 4-5, slot 6 left
        // 0, normal 7.
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            int idx = (i + shift) % 4;
            // UV corners 0 and 1 take u0, and 0 and 3 take v0, which matches the top-left,
            // bottom-left, bottom-right, top-right corner order.
            float u = uv[idx == 0 || idx == 1 ? 0 : 2];
            float v = uv[idx == 0 || idx == 3 ? 1 : 3];
            int o = i * 8;
            data[o] = Float.floatToRawIntBits(c[i].x);
            data[o + 1] = Float.floatToRawIntBits(c[i].y);
            data[o + 2] = Float.floatToRawIntBits(c[i].z);
            data[o + 3] = -1;
            // UV values are in 0..16 model units and are divided by 16 to get the 0..1 fraction
            // the sprite maps into its atlas area.
            data[o + 4] = Float.floatToRawIntBits(sprite.getU(u / 16f));
            data[o + 5] = Float.floatToRawIntBits(sprite.getV(v / 16f));
            data[o + 7] = packedNormal;
        }
        int tint = face.has("tintindex") ? face.get("tintindex").getAsInt() : -1;
        // The face direction comes from the turned normal, so a north face baked for east reports
        // EAST.
        return new BakedQuad(data, tint, Direction.getNearest(normal.x, normal.y, normal.z), sprite, shade);
    }
}
