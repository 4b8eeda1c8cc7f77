// Stand-in for Cloth Config's FieldBuilder: the setters Extractrooms chains on every entry builder.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public abstract class FieldBuilder<T, SELF extends FieldBuilder<T, SELF>> {
    protected T value;
    protected T defaultValue;
    protected Component[] tooltip;
    protected Consumer<T> saveConsumer;

    protected FieldBuilder(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    private SELF self() {
        return (SELF) this;
    }

    public SELF setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return self();
    }

    public SELF setTooltip(Component... tooltip) {
        this.tooltip = tooltip;
        return self();
    }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return self();
    }

    public AbstractConfigListEntry<T> build() {
        // Only the value and save consumer reach the entry; the default value and tooltip are
        // dropped, unlike Cloth Config's entries.
        return new AbstractConfigListEntry<>(value, saveConsumer);
    }
}
