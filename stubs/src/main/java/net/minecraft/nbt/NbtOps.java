// Stand-in for Minecraft 1.21.1's NbtOps: DynamicOps over NBT tags; only what Extractrooms calls.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}

    @Override public Tag createNumeric(Number n) {
        if (n instanceof Byte b) return ByteTag.valueOf(b);
        if (n instanceof Short s) return ShortTag.valueOf(s);
        if (n instanceof Long l) return LongTag.valueOf(l);
        if (n instanceof Float f) return FloatTag.valueOf(f);
        if (n instanceof Double d) return DoubleTag.valueOf(d);
        return IntTag.valueOf(n.intValue());
    }
    @Override public Tag createString(String s) { return StringTag.valueOf(s); }
    @Override public Tag createBoolean(boolean b) { return ByteTag.valueOf((byte) (b ? 1 : 0)); }
    /**
     * Elements of mixed types throw from ListTag.add, where the game wraps them in compounds, and
     * byte, int or long streams stay lists instead of becoming arrays.
     */
    @Override public Tag createList(Stream<Tag> values) {
        ListTag l = new ListTag();
        values.forEach(l::add);
        return l;
    }
    @Override public Tag createMap(Map<String, Tag> map) {
        CompoundTag c = new CompoundTag();
        map.forEach(c::put);
        return c;
    }
    @Override public DataResult<Number> getNumberValue(Tag in) {
        return in instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number");
    }
    @Override public DataResult<String> getStringValue(Tag in) {
        return in instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string");
    }
    @Override public DataResult<Boolean> getBooleanValue(Tag in) { return getNumberValue(in).map(n -> n.byteValue() != 0); }
    @Override public DataResult<Stream<Tag>> getStream(Tag in) {
        // Array tags give an error here, where the game streams their elements.
        return in instanceof ListTag l ? DataResult.success(l.stream()) : DataResult.error(() -> "Not a list");
    }
    @Override public DataResult<Map<String, Tag>> getMapValues(Tag in) {
        if (!(in instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + in);
        Map<String, Tag> m = new LinkedHashMap<>();
        for (String k : c.getAllKeys()) m.put(k, c.get(k));
        return DataResult.success(m);
    }
}
