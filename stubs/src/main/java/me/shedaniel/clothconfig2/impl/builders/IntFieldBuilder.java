// Stand-in for Cloth Config's IntFieldBuilder: only what Extractrooms calls.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

public class IntFieldBuilder extends FieldBuilder<Integer, IntFieldBuilder> {
    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;

    public IntFieldBuilder(int value) {
        super(value);
    }

    public IntFieldBuilder setMin(int min) {
        this.min = min;
        return this;
    }

    public IntFieldBuilder setMax(int max) {
        this.max = max;
        return this;
    }

    @Override
    public AbstractConfigListEntry<Integer> build() {
        // Clamps into range; Cloth Config flags out-of-range input as an error instead.
        return new AbstractConfigListEntry<>(Math.max(min, Math.min(max, value)), saveConsumer);
    }
}
