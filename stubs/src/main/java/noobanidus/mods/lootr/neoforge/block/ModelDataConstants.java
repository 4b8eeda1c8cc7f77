// Stand-in for Lootr's ModelDataConstants: only what Extractrooms calls.
package noobanidus.mods.lootr.neoforge.block;

import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

public final class ModelDataConstants {
    public static final ModelProperty<Boolean> OPENED = new ModelProperty<>();
    public static final ModelData OPENED_MODEL_DATA = ModelData.builder().with(OPENED, true).build();
    public static final ModelData CLOSED_MODEL_DATA = ModelData.builder().with(OPENED, false).build();

    private ModelDataConstants() {}
}
