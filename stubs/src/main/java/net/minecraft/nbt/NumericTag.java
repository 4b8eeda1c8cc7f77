// Stand-in for Minecraft 1.21.1's NumericTag: the six number tags share it; only what Extractrooms calls.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    private final Number value;

    NumericTag(Number value) { this.value = value; }

    public Number getAsNumber() { return value; }
    public byte getAsByte() { return value.byteValue(); }
    public short getAsShort() { return value.shortValue(); }
    /**
     * Float and double values truncate toward zero here, so -1.5 gives -1; the game's float and
     * double tags floor it to -2.
     */
    public int getAsInt() { return value.intValue(); }
    public long getAsLong() { return value.longValue(); }
    public float getAsFloat() { return value.floatValue(); }
    public double getAsDouble() { return value.doubleValue(); }

    @Override public Tag copy() { return this; }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.getId() == getId() && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return value + new String[]{"", "b", "s", "", "L", "f", "d"}[getId()]; }
}
