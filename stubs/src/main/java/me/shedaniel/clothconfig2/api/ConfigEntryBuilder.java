// Stand-in for Cloth Config's ConfigEntryBuilder: only what Extractrooms calls.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.EnumSelectorBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;
import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
    /**
     * Each start method here drops the name, and startEnumSelector also drops its class; Cloth
     * Config shows the name as the entry's label.
     */
    public SubCategoryBuilder startSubCategory(Component name) {
        return new SubCategoryBuilder();
    }

    public BooleanToggleBuilder startBooleanToggle(Component name, boolean value) {
        return new BooleanToggleBuilder(value);
    }

    public IntSliderBuilder startIntSlider(Component name, int value, int min, int max) {
        return new IntSliderBuilder(value, min, max);
    }

    public <T extends Enum<?>> EnumSelectorBuilder<T> startEnumSelector(Component name, Class<T> clazz, T value) {
        return new EnumSelectorBuilder<>(value);
    }

    public IntFieldBuilder startIntField(Component name, int value) {
        return new IntFieldBuilder(value);
    }
}
