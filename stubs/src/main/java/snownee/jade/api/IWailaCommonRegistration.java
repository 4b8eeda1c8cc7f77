// Stand-in for Jade's IWailaCommonRegistration: only what Extractrooms calls.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import snownee.jade.api.view.IServerExtensionProvider;

public interface IWailaCommonRegistration {
    void registerEntityDataProvider(IServerDataProvider<EntityAccessor> provider, Class<? extends Entity> entityClass);

    void registerItemStorage(IServerExtensionProvider<ItemStack> provider, Class<?> clazz);

    void registerFluidStorage(IServerExtensionProvider<CompoundTag> provider, Class<?> clazz);
}
