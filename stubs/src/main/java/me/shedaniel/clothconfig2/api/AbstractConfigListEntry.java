// Stand-in for Cloth Config's AbstractConfigListEntry: a built entry holding its value and save hook.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

public class AbstractConfigListEntry<T> {
    private final T value;
    private final Consumer<T> saveConsumer;

    public AbstractConfigListEntry(T value, Consumer<T> saveConsumer) {
        this.value = value;
        this.saveConsumer = saveConsumer;
    }

    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }
}
