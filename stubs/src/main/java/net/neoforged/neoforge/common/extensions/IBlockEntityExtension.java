// Stand-in for NeoForge 21.1's IBlockEntityExtension: only what Extractrooms calls.
package net.neoforged.neoforge.common.extensions;

import net.neoforged.neoforge.client.model.data.ModelData;

public interface IBlockEntityExtension {
    default ModelData getModelData() { return ModelData.EMPTY; }
}
