// Stand-in for Cloth Config's BooleanToggleBuilder: only what Extractrooms calls.
package me.shedaniel.clothconfig2.impl.builders;

public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
    public BooleanToggleBuilder(boolean value) {
        super(value);
    }
}
