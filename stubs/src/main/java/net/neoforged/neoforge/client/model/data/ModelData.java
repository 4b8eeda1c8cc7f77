// Stand-in for NeoForge 1.21.1's ModelData: property values a block entity hands its baked model.
package net.neoforged.neoforge.client.model.data;

import java.util.HashMap;
import java.util.Map;

public final class ModelData {
    public static final ModelData EMPTY = builder().build();
    private final Map<ModelProperty<?>, Object> properties;

    private ModelData(Map<ModelProperty<?>, Object> properties) {
        this.properties = properties;
    }

    public static Builder builder() {
        return new Builder();
    }


    public static final class Builder {
        private final Map<ModelProperty<?>, Object> properties = new HashMap<>();

        /**
         * NeoForge checks the value against the property's test and throws if it fails, while this
         * stub stores any value.
         */
        public <T> Builder with(ModelProperty<T> property, T value) {
            properties.put(property, value);
            return this;
        }

        public ModelData build() {
            return new ModelData(Map.copyOf(properties));
        }
    }
}
