// Stand-in for Cloth Config's EnumSelectorBuilder: only what Extractrooms calls.
package me.shedaniel.clothconfig2.impl.builders;

public class EnumSelectorBuilder<T extends Enum<?>> extends FieldBuilder<T, EnumSelectorBuilder<T>> {
    public EnumSelectorBuilder(T value) {
        super(value);
    }
}
