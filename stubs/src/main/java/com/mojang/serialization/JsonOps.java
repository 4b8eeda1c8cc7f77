// Stand-in for Mojang DataFixerUpper's JsonOps: only what Extractrooms calls.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    @Override public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }
    @Override public JsonElement createString(String s) { return new JsonPrimitive(s); }
    @Override public JsonElement createBoolean(boolean b) { return new JsonPrimitive(b); }
    @Override public JsonElement createList(Stream<JsonElement> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }
    @Override public JsonElement createMap(Map<String, JsonElement> map) {
        JsonObject o = new JsonObject();
        map.forEach(o::add);
        return o;
    }
    @Override public DataResult<Number> getNumberValue(JsonElement in) {
        if (in.isJsonPrimitive() && in.getAsJsonPrimitive().isNumber()) return DataResult.success(in.getAsNumber());
        if (in.isJsonPrimitive() && in.getAsJsonPrimitive().isBoolean()) return DataResult.success(in.getAsBoolean() ? 1 : 0);
        return DataResult.error(() -> "Not a number: " + in);
    }
    @Override public DataResult<String> getStringValue(JsonElement in) {
        // Any primitive passes, so numbers and booleans read as strings; DataFixerUpper's
        // uncompressed JsonOps accepts only JSON strings and errors on the rest.
        return in.isJsonPrimitive() ? DataResult.success(in.getAsString()) : DataResult.error(() -> "Not a string: " + in);
    }
    @Override public DataResult<Boolean> getBooleanValue(JsonElement in) {
        if (in.isJsonPrimitive() && in.getAsJsonPrimitive().isBoolean()) return DataResult.success(in.getAsBoolean());
        if (in.isJsonPrimitive() && in.getAsJsonPrimitive().isNumber()) return DataResult.success(in.getAsNumber().byteValue() != 0);
        return DataResult.error(() -> "Not a boolean: " + in);
    }
    @Override public DataResult<Stream<JsonElement>> getStream(JsonElement in) {
        return in.isJsonArray() ? DataResult.success(StreamSupport.stream(in.getAsJsonArray().spliterator(), false))
                : DataResult.error(() -> "Not a json array: " + in);
    }
    @Override public DataResult<Map<String, JsonElement>> getMapValues(JsonElement in) {
        if (!in.isJsonObject()) return DataResult.error(() -> "Not a JSON object: " + in);
        Map<String, JsonElement> m = new LinkedHashMap<>();
        in.getAsJsonObject().entrySet().forEach(e -> m.put(e.getKey(), e.getValue()));
        return DataResult.success(m);
    }
}
