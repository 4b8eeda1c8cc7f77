// Stand-in for Jade's IWailaClientRegistration: only what Extractrooms calls.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import snownee.jade.api.view.FluidView;
import snownee.jade.api.view.IClientExtensionProvider;

public interface IWailaClientRegistration {
    void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass);

    void registerFluidStorageClient(IClientExtensionProvider<CompoundTag, FluidView> provider);
}
