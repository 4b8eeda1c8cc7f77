// Stand-in for Minecraft 1.21.1's HolderSet: only what Extractrooms calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();
    int size();

    class Named<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        Named(List<Holder<T>> contents) { this.contents = contents; }

        @Override public Stream<Holder<T>> stream() { return contents.stream(); }
        @Override public int size() { return contents.size(); }
        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
