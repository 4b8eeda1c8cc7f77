/*
 * Supplies Jade's item-storage view for randomizable containers. The registered provider reads
 * each slot straight from the block entity and returns one view group with filler stacks left out.
 * For any other target it returns null.
 */
package net.lorbenix.extractrooms.compat;

import java.util.ArrayList;
import java.util.List;

import net.lorbenix.extractrooms.items.custom.FillerItem;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import snownee.jade.api.Accessor;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.view.IServerExtensionProvider;
import snownee.jade.api.view.ViewGroup;

/** Jade integration: the storage preview of a randomizable container leaves out filler items.
 *  Containers whose loot table hasn't been rolled yet fall back to the default provider. */
@WailaPlugin
public class JadePlugin implements IWailaPlugin {

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Registered for RandomizableContainerBlockEntity, so Jade consults it for chests and
        // other containers of that base type.
        registration.registerItemStorage(new IServerExtensionProvider<>() {
            @Override
            public List<ViewGroup<ItemStack>> getGroups(Accessor<?> accessor) {
                if (!(accessor.getTarget() instanceof RandomizableContainerBlockEntity chest)) return null;
                if (chest.getLootTable() != null) return null;

                List<ItemStack> items = new ArrayList<>();
                // Walks every slot index in order, and keeps empty slots too, since an empty
                // stack's item is not a FillerItem.
                for (int i = 0; i < chest.getContainerSize(); i++) {
                    ItemStack s = chest.getItem(i);
                    if (!(s.getItem() instanceof FillerItem)) items.add(s);
                }
                // All kept stacks go into a single group, in slot order.
                return List.of(new ViewGroup<>(items));
            }

            @Override
            public ResourceLocation getUid() {
                return ResourceLocation.fromNamespaceAndPath("extractrooms", "jade_filler_filter");
            }
        }, RandomizableContainerBlockEntity.class);
    }
}
