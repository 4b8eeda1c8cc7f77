// Stand-in for Minecraft 1.21.1's ListTag: only what Extractrooms calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public byte getElementType() { return type; }

    private boolean accepts(Tag t) {
        if (type == TAG_END) { type = t.getId(); return true; }
        return type == t.getId();
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) {
        if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
        return list.set(i, t);
    }
    @Override public void add(int i, Tag t) {
        if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
        list.add(i, t);
    }
    @Override public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return t;
    }

    /**
     * A negative index throws in these getters, where the game's getters return the default value.
     */
    public CompoundTag getCompound(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public int getInt(int i) { return i < size() && get(i) instanceof IntTag n ? n.getAsInt() : 0; }
    public float getFloat(int i) { return i < size() && get(i) instanceof FloatTag n ? n.getAsFloat() : 0; }
    public double getDouble(int i) { return i < size() && get(i) instanceof DoubleTag n ? n.getAsDouble() : 0; }
    public String getString(int i) { return i < size() ? get(i).getAsString() : ""; }

    @Override public byte getId() { return TAG_LIST; }
    @Override public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.add(t.copy());
        return c;
    }
    /**
     * Uses AbstractList's form with a space after each comma, unlike the game's bare commas.
     */
    @Override public String getAsString() { return toString(); }
}
