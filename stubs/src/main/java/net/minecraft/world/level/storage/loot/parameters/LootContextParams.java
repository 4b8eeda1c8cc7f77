// Stand-in for Minecraft 1.21.1's LootContextParams: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LootContextParams {
    public static final LootContextParam<Entity> THIS_ENTITY = create("this_entity");
    public static final LootContextParam<Entity> ATTACKING_ENTITY = create("attacking_entity");
    public static final LootContextParam<DamageSource> DAMAGE_SOURCE = create("damage_source");
    public static final LootContextParam<Vec3> ORIGIN = create("origin");
    public static final LootContextParam<ItemStack> TOOL = create("tool");

    private static <T> LootContextParam<T> create(String name) { return new LootContextParam<>(ResourceLocation.withDefaultNamespace(name)); }
}
