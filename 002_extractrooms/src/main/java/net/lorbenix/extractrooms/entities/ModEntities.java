/*
 * Declares the mod's two monster entity types in a deferred register under the "extractrooms"
 * namespace. The builder suppliers run lazily, so the holders only resolve once register has
 * hooked the register to the mod event bus and the registry event has fired.
 */
package net.lorbenix.extractrooms.entities;

import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.lorbenix.extractrooms.entities.custom.SmilerEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities
{
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "extractrooms");

    public static final DeferredHolder<EntityType<?>, EntityType<SmilerEntity>> SMILER_ENTITY =
            ENTITY_TYPES.register("smiler_entity", () -> EntityType.Builder.of(SmilerEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.8f)
                    .build("smiler_entity"));

    /**
     * The hitbox is 0.92 wide and 2.76 tall, about 1.53 times the smiler's 0.6 by 1.8 on both
     * axes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GapingEntity>> GAPING_ENTITY =
            ENTITY_TYPES.register("gaping_entity", () -> EntityType.Builder.of(GapingEntity::new, MobCategory.MONSTER)
                    .sized(0.92f, 2.76f)
                    .build("gaping_entity"));

    /**
     * Attaches the deferred register to the given bus so both entity types get created and
     * registered when the registry event fires.
     */
    public static void register(IEventBus eventBus)
    {
        ENTITY_TYPES.register(eventBus);
    }
}
