// Stand-in for Cloth Config's IntSliderBuilder: only what Extractrooms calls.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class IntSliderBuilder extends FieldBuilder<Integer, IntSliderBuilder> {
    private final int min;
    private final int max;
    /** Labels the slider's value on screen. */
    private Function<Integer, Component> textGetter;

    public IntSliderBuilder(int value, int min, int max) {
        super(value);
        this.min = min;
        this.max = max;
    }

    public IntSliderBuilder setTextGetter(Function<Integer, Component> textGetter) {
        this.textGetter = textGetter;
        return this;
    }

    @Override
    public AbstractConfigListEntry<Integer> build() {
        // The text getter is never passed to the entry, so it labels nothing here.
        return new AbstractConfigListEntry<>(Math.max(min, Math.min(max, value)), saveConsumer);
    }
}
