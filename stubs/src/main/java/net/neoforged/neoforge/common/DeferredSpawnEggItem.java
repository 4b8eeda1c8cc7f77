// Stand-in for NeoForge 21.1's DeferredSpawnEggItem: only what Extractrooms calls.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

/** A spawn egg whose entity type is looked up only when used, after registration. */
public class DeferredSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public DeferredSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor,
                                Properties props) {
        super(null, backgroundColor, highlightColor, props);
        this.type = type;
    }

    @Override
    public EntityType<?> getType(ItemStack stack) { return type.get(); }
}
