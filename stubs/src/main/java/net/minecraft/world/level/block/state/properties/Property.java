// Stand-in for Minecraft 1.21.1's Property: only what Extractrooms calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    private final List<T> values;

    protected Property(String name, Class<T> clazz, List<T> values) {
        this.name = name;
        this.clazz = clazz;
        this.values = List.copyOf(values);
    }

    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }
    public Collection<T> getPossibleValues() { return values; }
    public abstract String getName(T value);

    public Optional<T> getValue(String text) {
        for (T v : values) if (getName(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }

    @Override public boolean equals(Object o) {
        return o instanceof Property<?> p && p.name.equals(name) && p.clazz == clazz && p.values.equals(values);
    }
    @Override public int hashCode() { return 31 * name.hashCode() + values.hashCode(); }
    @Override public String toString() { return name; }
}
