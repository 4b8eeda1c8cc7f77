/*
 * Declares the mod's entity types in a deferred register, so each builder lambda runs only when
 * NeoForge fires the entity type registry event. The five creature types use the MONSTER category.
 * The tape, the chair seat and the shutter collision helper use MISC. register must be called with
 * the mod event bus before any holder can resolve.
 */
package net.lorbenix.extractrooms.entities;

import net.lorbenix.extractrooms.entities.custom.ChairSeatEntity;
import net.lorbenix.extractrooms.entities.custom.ChomperEntity;
import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.lorbenix.extractrooms.entities.custom.GapingHatchlingEntity;
import net.lorbenix.extractrooms.entities.custom.PaintersTapeEntity;
import net.lorbenix.extractrooms.entities.custom.SmilerEntity;
import net.lorbenix.extractrooms.entities.custom.TraderEntity;
import net.lorbenix.milkywaylib.entity.DynamicCollisionEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "extractrooms");

    /**
     * sized takes width then height in blocks. The string given to build always matches the
     * registry path.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SmilerEntity>> SMILER =
            ENTITY_TYPES.register("smiler", () -> EntityType.Builder.of(SmilerEntity::new, MobCategory.MONSTER)
                    .sized(0.6625f, 1.8f).build("smiler"));

    public static final DeferredHolder<EntityType<?>, EntityType<GapingEntity>> GAPING =
            ENTITY_TYPES.register("gaping", () -> EntityType.Builder.of(GapingEntity::new, MobCategory.MONSTER)
                    .sized(0.9825f, 2.76f).build("gaping"));

    public static final DeferredHolder<EntityType<?>, EntityType<GapingHatchlingEntity>> GAPING_HATCHLING =
            ENTITY_TYPES.register("gaping_hatchling", () -> EntityType.Builder.of(GapingHatchlingEntity::new, MobCategory.MONSTER)
                    .sized(0.8f, 1.0f).build("gaping_hatchling"));

    public static final DeferredHolder<EntityType<?>, EntityType<TraderEntity>> TRADER =
            ENTITY_TYPES.register("trader", () -> EntityType.Builder.of(TraderEntity::new, MobCategory.MONSTER)
                    .sized(1.25f, 2.8f).build("trader"));

    public static final DeferredHolder<EntityType<?>, EntityType<ChomperEntity>> CHOMPER =
            ENTITY_TYPES.register("chomper", () -> EntityType.Builder.of(ChomperEntity::new, MobCategory.MONSTER)
                    .sized(1.0f, 0.5625f).build("chomper"));

    /**
     * noSave keeps these entities out of saved chunk data, so none survive a chunk unload or a
     * restart.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DynamicCollisionEntity>> LOCKDOWN_SHUTTER_COLLISION =
            ENTITY_TYPES.register("lockdown_shutter_collision", () -> EntityType.Builder.of(DynamicCollisionEntity::new, MobCategory.MISC)
                    .sized(1.0f, 1.0f).noSave().build("lockdown_shutter_collision"));

    /**
     * Clients track this entity within 10 chunks. The Integer.MAX_VALUE update interval means the
     * server in practice never resends its position after spawning.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PaintersTapeEntity>> PAINTERS_TAPE =
            ENTITY_TYPES.register("painters_tape", () -> EntityType.Builder.<PaintersTapeEntity>of(PaintersTapeEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).clientTrackingRange(10).updateInterval(Integer.MAX_VALUE).build("painters_tape"));

    /**
     * A zero-size box that, like the shutter collision entity, is excluded from saves.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ChairSeatEntity>> CHAIR_SEAT =
            ENTITY_TYPES.register("chair_seat", () -> EntityType.Builder.of(ChairSeatEntity::new, MobCategory.MISC)
                    .sized(0.0f, 0.0f).noSave().build("chair_seat"));

    /**
     * Attaches the deferred register to the given bus; calling get on any holder above fails until
     * that registry event has fired.
     */
    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
