// Stand-in for Minecraft 1.21.1's GsonHelper: only what Extractrooms calls.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {}

    private static JsonElement get(JsonObject obj, String key, String expected) {
        if (!obj.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find " + expected);
        return obj.get(key);
    }

    private static JsonElement primitive(JsonObject obj, String key, String expected, boolean number) {
        JsonElement e = get(obj, key, expected);
        // Messages quote the element itself, where the game's messages name its kind.
        if (!e.isJsonPrimitive() || number && !e.getAsJsonPrimitive().isNumber())
            throw new JsonSyntaxException("Expected " + key + " to be " + expected + ", was " + e);
        return e;
    }

    public static float getAsFloat(JsonObject obj, String key) { return primitive(obj, key, "a Float", true).getAsFloat(); }
    public static int getAsInt(JsonObject obj, String key) { return primitive(obj, key, "an Int", true).getAsInt(); }
    public static int getAsInt(JsonObject obj, String key, int fallback) { return obj.has(key) ? getAsInt(obj, key) : fallback; }
    public static String getAsString(JsonObject obj, String key) { return primitive(obj, key, "a string", false).getAsString(); }
    public static String getAsString(JsonObject obj, String key, String fallback) { return obj.has(key) ? getAsString(obj, key) : fallback; }

    public static boolean getAsBoolean(JsonObject obj, String key, boolean fallback) {
        if (!obj.has(key)) return fallback;
        JsonElement e = obj.get(key);
        // Only a JSON boolean passes; the game's takes any primitive, so the string "true" gives
        // true there.
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isBoolean()) throw new JsonSyntaxException("Expected " + key + " to be a Boolean, was " + e);
        return e.getAsBoolean();
    }

    public static JsonArray getAsJsonArray(JsonObject obj, String key) {
        JsonElement e = get(obj, key, "a JsonArray");
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }
    public static JsonArray getAsJsonArray(JsonObject obj, String key, JsonArray fallback) { return obj.has(key) ? getAsJsonArray(obj, key) : fallback; }

    public static JsonObject getAsJsonObject(JsonObject obj, String key, JsonObject fallback) {
        if (!obj.has(key)) return fallback;
        JsonElement e = obj.get(key);
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + e);
        return e.getAsJsonObject();
    }
}
